/*
 * Immutable settings for a gameplay scene: a background path plus road and road-border colors held
 * as ints. All three are fixed by the constructor and only read back through the getters or
 * toString.
 */
package app.leaderboard;

public class GamePlaySceneConfigs {
    private final String backgroundPath;

    private final int roadColor;

    private final int roadBorderColor;

    public GamePlaySceneConfigs(String backgroundPath, int roadColor, int roadBorderColor) {
        this.backgroundPath = backgroundPath;
        this.roadColor = roadColor;
        this.roadBorderColor = roadBorderColor;
    }

    public String getBackgroundPath() {
        return this.backgroundPath;
    }

    public int getRoadBorderColor() {
        return this.roadBorderColor;
    }

    public int getRoadColor() {
        return this.roadColor;
    }

    @Override
    public String toString() {
        return "GamePlaySceneConfigs(backgroundPath=" + getBackgroundPath() + ", roadColor=" + getRoadColor() + ", roadBorderColor=" + getRoadBorderColor() + ")";
    }
}
