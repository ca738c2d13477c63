/*
 * Maps the leading character of a reward code to a kind of reward. For each kind, it decides
 * whether the numeric parameter after that character is acceptable. Kinds override isParamValid
 * and parseParam only where they differ from the reject-all defaults.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.data.types.ItemType;

import app.util2.StringUtil;

public enum ItemKind {

    NONE(' '),
    Coin('G') {
        @Override
        public boolean isParamValid(int param) {
            return true; //no sense
        }
    },
    Item('I') {
        @Override
        public boolean isParamValid(int param) {
            return ItemType.getItemTypeById(param) != ItemType.NONE;
        }

        @Override
        public int parseParam(String text) {
            return StringUtil.parseInt(text.substring(1), -1);
        }
    },
    Life('L') {
        @Override
        public boolean isParamValid(int param) {
            return true; //no sense
        }

        @Override
        public int parseParam(String text) {
            return StringUtil.parseInt(text.substring(1), -1);
        }
    },
    ;

    private final char typeChar;

    /**
     * Linear scan over the constants. An unmatched character returns NONE, never null, and so does
     * a space, since NONE's own character is ' '.
     */
    public static ItemKind getByTypeChar(char c) {
        for (int i = 0; i < ItemKind.values().length; i++) {
            if (ItemKind.values()[i].typeChar == c) {
                return ItemKind.values()[i];
            }
        }
        return NONE;
    }

    /**
     * Default used by NONE: every parameter is rejected.
     */
    public boolean isParamValid(int param) {
        return false; //default都不合法
    }

    public int parseParam(String text) {
        return -1;
    }

    ItemKind(char typeChar) {
        this.typeChar = typeChar;
    }
}
