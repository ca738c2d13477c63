package app.scoring;

/** 分数的值 */
public class ScoreValues {
    /** 命中 */
    public static int hitScore = 20;
    /** 消除 */
    public static int clearScore = 60;
    /** 骷髅头或发射球命中 */
    public static int bigScore = 80;
    /** 闪电球 */
    public static int dropScore = 15;

    /** 连击 */
    public static int extraScore = 20;

    /** 萤火虫 */
    public static int fireScore = 20;

    /** 冰、罩子球、藤蔓额外加分 */
    public static int bonusScore = 5;

    /** 风车球 */
    public static int wideScore = 80;
}
