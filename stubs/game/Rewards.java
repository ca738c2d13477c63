package game;

/** Stands in for the billing library's game-side hook that grants a purchased reward. */
public class Rewards {
    public static void grant(int amount) {
    }
}
