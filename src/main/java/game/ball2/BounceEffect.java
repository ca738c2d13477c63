package game.ball2;

/**
 * Bounce settings a ball keeps (CrystalStoneBall makes one with 7, 12, 20 and reads nothing of it).
 */
public class BounceEffect {

    public BounceEffect(int a, int b, int c) {
    }
}
