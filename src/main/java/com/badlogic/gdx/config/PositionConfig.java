/*
 * Collects string identifiers for the places in the game where an entry point or action happens,
 * such as the shop, the settle screen claims and activity entries. Several values differ from
 * their constant names, so code should refer to the constant and not to a value guessed from its
 * name.
 */
package com.badlogic.gdx.config;

public class PositionConfig {
    /**
     * 签到入口
     */
    public static final String CLOCK_IN = "clockIn";
    /**
     * 金币广告位置
     */
    public static final String COIN_AD = "fenviNia";
    /**
     * 金币商店
     */
    public static final String COIN_SHOP = "coinShop";
    /**
     * 收藏
     */
    public static final String COLLECTION = "collection";


    /**
     * 测试
     */
    public static final String DEBUG = "debug";

    /**
     * 结算界面领取
     */
    public static final String GAMEPLAY_SETTLE_CLAIM = "gameplaySettleClaim";
    /**
     * 结算界面三倍领取
     */
    public static final String GAMEPLAY_SETTLE_TRIPLE_CLAIM = "gameplaySettleTripleClaim";

    /**
     * 主界面礼物
     */
    public static final String MAIN_INTERFACE_GIFT = "mainInterfaceGift";
    /**
     * 无广告
     */
    public static final String NO_AD = "noAd";

    /**
     * These two constants are named in the same casing as their values, unlike the other
     * constants, which are upper case.
     */
    public static final String NetGalmeVia = "NetGalmeVia";//箭排行榜入口
    public static final String NetActWinStreak = "NetActWinStreak";//连续胜利入口
    /**
     * 热气球
     */
    public static final String HOT_AIR_BALLOON = "hotAirBalloon";

    /**
     * 连锁宝藏
     */
    public static final String CHAIN_TREASURE = "drareZo";
    /**
     * 幸运转盘
     */
    public static final String LUCKY_TURNTABLE = "luckyTurntable";
    /**
     * 通行证
     */
    public static final String PASS = "pass";
    /**
     * 结算界面
     */
    public static final String SETTLE = "settle";

    /**
     * VIP
     */
    public static final String VIP = "vip";

    /**
     * 商店
     */
    public static final String SHOP = "shop";

    /**
     * 宝箱
     */
    public static final String TREASURE_CHEST = "treasureChest";

    private PositionConfig() {

    }
}
