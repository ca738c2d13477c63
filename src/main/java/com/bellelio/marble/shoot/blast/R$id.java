/*
 * An empty holder class whose private constructor blocks all instantiation.
 */
package com.bellelio.marble.shoot.blast;

public final class R$id {
  private R$id() {}
}
