/*
 * Contains no members, and the private constructor forbids creating instances of it.
 */
package com.bellelio.marble.shoot.blast;

public final class R$style {
  private R$style() {}
}
