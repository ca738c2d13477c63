/*
 * Enumerates the lucky activity's prize kinds, each bound to a fixed icon texture path.
 */
package app.lucky;

public enum LuckyPrize {
    Meat("images/texture2d/activity/actLucky/lhj-icon1.png"),
    ManyMeat("images/texture2d/activity/actLucky/lhj-icon2.png"),
    Pig("images/texture2d/activity/actLucky/lhj-icon3.png"),
    FreeToken("images/texture2d/activity/actLucky/lhj-icon4.png"),

    Coin("images/texture2d/activity/actLucky/lhj-icon5.png")
            ;
    LuckyPrize(String icon){
        this.icon=icon;
    }
    public final String icon;
}
