/*
 * Lists the kinds of ball that can drop, one constant each.
 */
package app.buff;

/** 掉落的球的类型 */
public enum BallType {
    BaseColorBall, ComboLazer, Bomb, ComboBomb, TNT;
}
