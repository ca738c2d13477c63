/*
 * Generic single-method callback that takes one P argument and returns a T.
 */
package com.badlogic.gdx.data;

public interface Callback<P, T> {
    T call(P p1);
}
