/*
 * Lists the level kinds that Level checks. Each carries a display name, and HardChallengeLevel's
 * differs from its constant name.
 */
package app.model;

public enum LevelType {

    /**
     * 正式关卡
     */
    MainLevel("MainLevel"),

    /**
     * 测试关卡
     */
    TestLevel("TestLevel"),

    /**
     * 困难关卡
     */
    HardChallengeLevel("HardChallLevel");

    public final String showName;


    LevelType(String showName) {
        this.showName = showName;
    }

    public String getShowName() {
        return showName;
    }

}
