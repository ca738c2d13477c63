/*
 * Holds the fixed VIP settings: the level that unlocks VIP and the daily ad-skip allowance.
 */
package com.badlogic.gdx.service.vip;

public class VipConfigsService {
    private VipConfigsService() {
    }

    /**
     * VIP 高级服务开启所需要达到的关卡
     */
    public static final int AVAILABLE_LEVEL = 23;

    /**
     * VIP 每天跳过广告的次数
     */
    public static final int AD_SKIP_COUNT_PER_DAY = 5;
}
