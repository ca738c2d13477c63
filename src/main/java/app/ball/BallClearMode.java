/*
 * Ways a ball can be cleared. Each constant records whether a one-time effect clear may apply:
 * true, unless the constant passes false.
 */
package app.ball;

public enum BallClearMode {
    None(false), LinkClear, ShootBallHit, ShootBallHitAndClear, RollIntoHole(false), AttrackLinkClear(false), EffectClearOnce, EffectClearFull(false), ClearBySideBallCleared, ClearByAppendBallCleared;

    public final boolean isCouldClearedByEffectOnce;

    BallClearMode() {
        this(true);
    }

    BallClearMode(boolean isCouldClearedByEffectOnce) {
        this.isCouldClearedByEffectOnce = isCouldClearedByEffectOnce;
    }
}
