/*
 * Defines the contract every skeleton constraint fulfils through one apply call.
 */
package com.badlogic.gdx.spine;

public interface Constraint {
    void apply();
}
