package game;

/** Stands in for the billing library's game-side hook run before a purchased reward is granted. */
public class GameState {
    public static void refresh() {
    }
}
