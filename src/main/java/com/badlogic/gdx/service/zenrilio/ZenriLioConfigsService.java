/*
 * Holds the level a player must pass before the winning-streak feature opens.
 */
package com.badlogic.gdx.service.zenrilio;

public class ZenriLioConfigsService {
    private ZenriLioConfigsService() {
    }

    /**
     * 连胜所需要达到的关卡
     */
    public static final int AVAILABLE_LEVEL = 7;
}
