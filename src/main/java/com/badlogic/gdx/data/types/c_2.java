package com.badlogic.gdx.data.types;

/**
 * Item categories. TimeBuff items take minutes when increased and ignore decreases.
 */
public enum c_2 {
    None,
    Coin,
    Life,
    ItemGameProp,
    Collect,

    TimeBuff,
    GameStartProp,
}
