/*
 * Base for per-BallType configs kept in a static registry. The static initializer registers one
 * instance of each listed config under its type, and getConfig looks one up by type. Subclasses
 * override the clear mode, ball creation and hooks that read Level arrays. The defaults return 0,
 * null or false, so a config that overrides nothing reports no targets.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import app.ball2.FixedPosGenManager;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import java.util.HashMap;

public abstract class ZenraNex {
    public final BallType type;

    public ZenraNex(BallType type){
        this.type = type;
    }

    /**
     * Keyed by each config's type: a later register call with the same type replaces the earlier
     * entry, and an unregistered type makes getConfig return null.
     */
    public static HashMap<BallType, ZenraNex> registry = new HashMap<>();

    /**
     * The cast is unchecked, so asking for the wrong subclass compiles but throws
     * ClassCastException where the result is assigned to that subclass.
     */
    @SuppressWarnings("unchecked")
    public static <T extends ZenraNex> T getConfig(BallType type) {
        return (T) registry.get(type);
    }

    private static void register(ZenraNex config) {
        registry.put(config.type, config);
    }

    static {
        // Runs once at class initialisation, so any access to registry or getConfig already sees
        // these entries.
        register(new BaseBall());
        register(new BirdBall());
        register(new EggBall());
        register(new ButterflyBall());
        register(new VineBall());
        register(new ColorChangeBall());
        register(new CoverBall());
        register(new CrystalBall());
        register(new DiamondBall());
        register(new DragonflyBall());
        register(new FlowerBall());
        register(new FireflyBall());
        register(new IceBall());
        register(new LightningBall());
        register(new QuestionBall());
        register(new MagnetZenraNex());
        register(new ShellZenraNex());
        register(new SkullZenraNex());
        register(new SnowZenraNex());
        register(new TriColorZenraNex());
        register(new WindmillZenraNex());
        register(new BarrelZenraNex());
        register(new GoldBall());
    }

    public boolean isLinkable(Ball ball) {
        return false;
    }

    public abstract BallClearMode getClearType(int linkSize);

    /**
     * Ignores fixedGen and delegates to createBall, so overriding createBall alone controls what
     * spawns.
     */
    public Ball spawnBall(int row, int col, FixedPosGenManager fixedGen, Array<Ball> dropQueue) {
        return createBall(row, col, dropQueue);
    }

    public void onBallPlaced(Ball ball, int row, int col, Array<Ball> dropQueue) {
    }

    /**
     * The default returns null, so a config that does not override this spawns no ball.
     */
    public Ball createBall(int row, int col, Array<Ball> dropQueue) {
        return null;
    }

    public int getDropInterval() {
        return 20;
    }

    public int getLinkedIndex(int index) {
        return -1;
    }

    public int getTargetCount(Level level) {
        return 0;
    }

    public int[] mergeSortedIndices(Level level) {
        return null;
    }

    public int[] mergeSortedValues(Level level) {
        return null;
    }

    public int[] getLeftBalls(Level level) {
        return null;
    }

    public int[] getAdjacentBalls(Level level) {
        return null;
    }

    public int[] getBridgeBalls(Level level) {
        return null;
    }

    public void onBoardReset(Level level) {
    }

    public boolean isSpecial() {
        return false;
    }

    public boolean isFixed() {
        return false;
    }

    public boolean isValidIndex(int index) {
        return true;
    }

    public boolean hasBonus(Level level) {
        return false;
    }

    /**
     * True only when getAdjacentBalls returns a non-empty array. With the base default of null it
     * is false; BarrelZenraNex with two woodCounts entries gives true.
     */
    public boolean hasTargets(Level level) {
        int[] adjacent = getAdjacentBalls(level);
        return adjacent != null && adjacent.length > 0;
    }

    @Override
    public String toString() {
        // Produces ZenraNex(<type>){a[<isAppendType>]}, reading isAppendType from the type.
        return "ZenraNex(" + type + "){a[" + type.isAppendType + "]}";
    }
}
