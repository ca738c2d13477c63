/*
 * A memberless final class whose private constructor prevents any instantiation.
 */
package com.bellelio.marble.shoot.blast;

public final class R$xml {
  private R$xml() {}
}
