package app.json;

/**
 * The level after which each feature opens. The numbers are set here: no table in the game
 * holds them.
 */
public class FeatureConfig {

    public enum Feature {
        PREPARATION(5),
        PREPARATION_EGG(12),
        WINNING_STRIKE(7),
        ActiveNetWinStreak(15),
        ActiveTormeLor(18),
        ActiveNetLucky(20),
        ActiveArrowRank(22);

        public final int availableLevel;

        Feature(int availableLevel) {
            this.availableLevel = availableLevel;
        }
    }
}
