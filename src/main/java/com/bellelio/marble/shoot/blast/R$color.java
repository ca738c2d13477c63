/*
 * Holds no members, and its private constructor prevents creating any instance.
 */
package com.bellelio.marble.shoot.blast;

public final class R$color {
  private R$color() {}
}
