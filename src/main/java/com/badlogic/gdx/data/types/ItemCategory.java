/*
 * Groups item types; ItemType checks TimeBuff to choose timed handling over stored counts.
 */
package com.badlogic.gdx.data.types;

public enum ItemCategory {
    None,
    Coin,
    Life,
    ItemGameProp,
    Collect,

    TimeBuff,
    GameStartProp,
}
