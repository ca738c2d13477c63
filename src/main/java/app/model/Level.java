/*
 * Holds one level's settings and per-run records. applyConfig copies a LevelConfig into fields and
 * converts ball, rail and boss coordinates through transformPoints. loadLevel picks that config
 * from LevelNetManager or, failing that, from the level's JSON map file parsed with Gson. The
 * getters derive gameplay values from the stored fields, such as roll speed, rail count, ball bit
 * mask and a level id offset by level type, while the score and combo setters keep running maxima.
 * Construct with an id and type, then call loadLevel or applyConfig before reading positions,
 * since the point arrays stay null until then.
 */
package app.model;

import app.texture.TextureCache;
import app.evdanor.LevelNetManager;
import app.json.GameConfig;
import app.util2.Log;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.level.LevelConfig;
import com.google.gson.Gson;

/**
 * 关卡信息
 */
public class Level {
    /**
     * applyConfig fills the element fields below by plain reference assignment, so each array is
     * shared with the config object rather than copied, and editing one changes the other.
     */
    public boolean beeIsTarget;
    public int[] beePos;
    public int[] beeIces;
    public int beeNum;
    public int[] iceCounts;
    public int[] iceLayerPRs;
    public int[] icePRs;
    public int[] snowCounts;
    public int[] snowPRs;
    public int[] bottleCounts;
    public int[] bottlePRs;
    public int[] coverCounts;
    public int[] coverPRs;
    public int[] lavaCounts;
    public int[] lavaPRs;
    public int[] magicCounts;
    public int[] magicPRs;
    public int[] glowwormCounts;
    public int[] glowwormPRs;
    public int[] cageCounts;
    public int[] cagePRs;
    public int[] lightningCounts;
    public int[] lightningPRs;
    public int[] triColorCounts;
    public int[] triColorPRs;
    public int[] triColorIceLayerPRs;
    public int[] colorChangeCounts;
    public int[] colorChangePRs;
    public int[] colorChangeIceLayerPRs;
    public int[] blueStoneCounts;
    public int[] blueStonePRs;
    public int[] stonePRs;
    public int[] stoneCounts;
    public int[] stoneIceLayerPRs;
    public int[] dragonflyCounts;
    public int[] dragonflyPRs;
    public int[] spiderCounts;
    public int[] spiderPRs;
    public int[] woodCounts;
    public int[] woodPRs;
    public int[] birdCounts;
    public int[] birdPRs;
    public int[] birdIceLayerPRs;
    public int[] butterFlyCounts;
    public int[] butterFlyPRs;
    public int[] butterFlyIceLayerPRs;
    public int[] beeCounts;
    public int[] beePRs;
    public int goldenMineNum;
    public int[] goldenMineCounts;
    public int[] goldenMinePos;
    public int[] goldenMinePRs;
    public int[] ballSameCountPRs;
    public int[] ballPRs;
    public int keyNum;
    public int[] keyPos;
    public int lightningNum;
    public int[] jellyCounts;
    public int[] jellyPRs;
    public int[] jellyPos;
    public int jellyNum;
    public int[] lavaPos;
    public int lavaNum;
    public int stoneNum;
    public int[] stonePos;
    public int blueStoneNum;
    public int blueStonePos[];
    public int woodNum;
    public int[] woodPos;
    public int iceNum;
    public int[] icePos;
    public int[] kptPos;
    public int[] lightningPos;
    public int tricolorNum;
    public int[] tricolorPos;
    public int spiderNum;
    public boolean spiderIsTarget;
    public int[] spiderPos;
    public int[] butterFlyPos;
    public int butterFlyNum;
    public int[] ices;
    public int discolorNum;
    public int[] discolorPos;
    public int[] discolorIces;
    public float discolorTime;
    public int cageNum;
    public boolean cageIsTarget;
    public int[] cagePos;
    public int coverNum;
    public boolean coverIsTarget;
    public int[] coverPos;
    public int thornNum;
    public int[] thornPos;
    public int birdNum;
    public boolean birdIsTarget;
    public int[] birdPos;
    public int[] birdIces;
    public boolean keyIsTarget;
    public int[] keyBirdPos;
    public boolean lavaIsTarget;
    public int[] lavaIces;
    public int[] tricolorIces;
    public boolean blueStoneIsTarget;
    public boolean iceIsTarget;
    public boolean butterFlyIsTarget;
    public int[] butterFlyIces;
    public boolean stoneIsTarget;
    public int[] stoneIces;
    private int levelType;
    public boolean tricolorIsTarget;
    /**
     * Raw id given at construction. getLevelId returns a type-dependent value instead, so
     * loadLevel reads this field directly for the network lookup and the map file name.
     */
    public final int levelId;
    private LevelType type;
    /**
     * Defaults such as 4 balls, 100 moves, 5 pops, roll-in 150 and speed 50 hold only until
     * applyConfig overwrites them.
     */
    private int ballNum = 4;

    private Point[] ballPositions;
    private Point[] rail1;
    private Point[] rail2;
    public boolean isDifficult;
    private int moveLimit = 100;
    private int popCount = 5;
    private int time;
    private int star1Score;
    private int star2Score;
    private int star3Score;
    private int star1Threshold;


    private int rollInPos = 150;
    private int maxScore = 0;
    private int failCount = 0;
    private int maxCombo = 0;
    private int star3Threshold;
    private int currentScore = 0;
    private int shootType = 0;
    private int speed = 50;
    private int comboCount = 0;
    /**
     * Added to the second coordinate of every transformed point. applyConfig resets it to 0 before
     * transforming, so a value set beforehand has no effect on that run.
     */
    int offset = 0;

    private int bonusScore;
    /**
     * 滚动速度加成
     */
    public int speedBonus = 0;
    private int totalLayers;
    private int bossId;
    private String bossSet;
    private Point[] bossPos;
    /**
     * Last config applied, read only by reapplyConfig. loadLevel clears it after loading, so a
     * later reapplyConfig does nothing.
     */
    private LevelConfig config;


    /**
     * 游戏关卡
     *
     * @param levelId 关卡编码(对应maps/level${levelId}.json)
     * @param type    关卡类型
     */
    public Level(int levelId, LevelType type) {
        this.levelId = levelId;
        this.type = type;
    }

    /**
     * 加载关卡配置
     *
     * @param config 关卡配置
     */
    public void applyConfig(LevelConfig config) {
        // A null config returns before any field changes, so the level keeps whatever values it
        // already had.
        if (config == null) return;


        // Reset before the transforms below, because transformPoints reads offset.
        this.offset = 0;
        this.config = config;
        this.speed = config.speed;
        this.moveLimit = config.num;
        this.popCount = config.popNum;

        // config.pos must be non-null, because transformPoints reads its length. A non-vertical
        // transform maps (x, y) to (y, 1280 - x + offset), e.g. (1000, 300) to (300, 280) with
        // offset 0.
        this.ballPositions = this.transformPoints(config.pos, false);

        // Cleared first so that a config without rails does not leave behind rails from a
        // previously applied config.
        this.rail1 = null;
        this.rail2 = null;

        if (config.rail1 != null) {

            this.rail1 = this.transformPoints(config.rail1, true);
        }

        if (config.rail2 != null) {

            this.rail2 = this.transformPoints(config.rail2, true);
        }


        this.ballNum = config.ballNum;
        this.shootType = config.shootType;
        this.rollInPos = config.rollInPos;
        this.levelType = config.levelType;
        this.time = config.time;
        this.star1Score = config.star1Score;
        this.star2Score = config.star2Score;
        this.star3Score = config.star3Score;
        // Integer math: star3Score 700 gives 1000, and 100 gives 142 because 1000 / 7 truncates.
        this.star3Threshold = this.star3Score * 10 / 7;
        this.star1Threshold = this.star1Score;


        this.stoneNum = config.stoneNum;
        this.stoneIsTarget = config.stoneIsTarget;
        this.stonePos = config.stonePos;
        this.stoneIces = config.stoneIces;
        this.iceNum = config.iceNum;
        this.iceIsTarget = config.iceIsTarget;
        this.icePos = config.icePos;
        this.ices = config.ices;
        this.cageNum = config.cageNum;
        this.cageIsTarget = config.cageIsTarget;
        this.cagePos = config.cagePos;
        this.coverNum = config.coverNum;
        this.coverIsTarget = config.coverIsTarget;
        this.coverPos = config.coverPos;
        this.thornNum = config.thornNum;
        this.thornPos = config.thornPos;
        this.birdNum = config.birdNum;
        this.birdIsTarget = config.birdIsTarget;
        this.birdPos = config.birdPos;
        this.birdIces = config.birdIces;
        this.keyNum = config.keyNum;
        this.keyIsTarget = config.keyIsTarget;
        this.keyPos = config.keyPos;
        this.keyBirdPos = config.keyBirdPos;
        this.lavaNum = config.lavaNum;
        this.lavaIsTarget = config.lavaIsTarget;
        this.lavaPos = config.lavaPos;
        this.lavaIces = config.lavaIces;
        this.tricolorNum = config.tricolorNum;
        this.tricolorIsTarget = config.tricolorIsTarget;
        this.tricolorPos = config.tricolorPos;
        this.tricolorIces = config.tricolorIces;
        this.butterFlyNum = config.butterFlyNum;
        this.butterFlyIsTarget = config.butterFlyIsTarget;
        this.butterFlyPos = config.butterFlyPos;
        this.butterFlyIces = config.butterFlyIces;
        this.discolorNum = config.discolorNum;
        // The stored value is a tenth of the config integer, e.g. 25 becomes 2.5f.
        this.discolorTime = (float) config.discolorTime / 10f;
        this.discolorPos = config.discolorPos;
        this.discolorIces = config.discolorIces;
        this.lightningNum = config.lightningNum;
        this.lightningPos = config.lightningPos;
        this.blueStoneNum = config.blueStoneNum;
        this.blueStoneIsTarget = config.blueStoneIsTarget;
        this.blueStonePos = config.blueStonePos;
        this.beeNum = config.beeNum;
        this.beeIsTarget = config.beeIsTarget;
        this.beePos = config.beePos;
        this.beeIces = config.beeIces;
        this.spiderNum = config.spiderNum;
        this.spiderIsTarget = config.spiderIsTarget;
        this.spiderPos = config.spiderPos;
        this.woodNum = config.woodNum;
        this.woodPos = config.woodPos;


        this.magicCounts = config.magicCounts;
        this.magicPRs = config.magicPRs;
        this.lavaCounts = config.lavaCounts;
        this.lavaPRs = config.lavaPRs;
        this.glowwormCounts = config.glowwormCounts;
        this.glowwormPRs = config.glowwormPRs;
        this.jellyNum = config.jellyNum;
        this.jellyPos = config.jellyPos;
        this.jellyCounts = config.jellyCounts;
        this.jellyPRs = config.jellyPRs;
        this.snowCounts = config.snowCounts;
        this.snowPRs = config.snowPRs;
        this.bottleCounts = config.bottleCounts;
        this.bottlePRs = config.bottlePRs;
        this.coverCounts = config.coverCounts;
        this.coverPRs = config.coverPRs;
        this.cageCounts = config.cageCounts;
        this.cagePRs = config.cagePRs;
        this.iceCounts = config.iceCounts;
        this.iceLayerPRs = config.iceLayerPRs;
        this.icePRs = config.icePRs;
        this.colorChangeCounts = config.colorChangeCounts;
        this.colorChangePRs = config.colorChangePRs;
        this.colorChangeIceLayerPRs = config.colorChangeIceLayerPRs;
        this.lightningCounts = config.lightningCounts;
        this.lightningPRs = config.lightningPRs;
        this.triColorCounts = config.triColorCounts;
        this.triColorPRs = config.triColorPRs;
        this.triColorIceLayerPRs = config.triColorIceLayerPRs;
        this.blueStoneCounts = config.blueStoneCounts;
        this.blueStonePRs = config.blueStonePRs;
        this.spiderCounts = config.spiderCounts;
        this.spiderPRs = config.spiderPRs;
        this.woodCounts = config.woodCounts;
        this.woodPRs = config.woodPRs;
        this.birdCounts = config.birdCounts;
        this.birdPRs = config.birdPRs;
        this.birdIceLayerPRs = config.birdIceLayerPRs;
        this.stoneCounts = config.stoneCounts;
        this.stonePRs = config.stonePRs;
        this.stoneIceLayerPRs = config.stoneIceLayerRPs;
        this.dragonflyCounts = config.dragonflyCounts;
        this.dragonflyPRs = config.dragonflyPRs;
        this.butterFlyCounts = config.butterFlyCounts;
        this.butterFlyPRs = config.butterFlyPRs;
        this.butterFlyIceLayerPRs = config.butterFlyIceLayerPRs;
        this.beeCounts = config.beeCounts;
        this.beePRs = config.beePRs;
        this.goldenMineNum = config.goldenMineNum;
        this.goldenMineCounts = config.goldenMineCounts;
        this.goldenMinePos = config.goldenMinePos;
        this.goldenMinePRs = config.goldenMinePRs;
        this.ballSameCountPRs = config.ballSameCountPRs;
        this.ballPRs = config.ballPRs;


        this.isDifficult = config.isDifficult;

        this.bossId = config.bossId;
        this.bossSet = config.bossSet;
        // Boss points use the same non-vertical transform as ball positions.
        if (config.bossPos != null) {
            this.bossPos = this.transformPoints(config.bossPos, false);

        }

        // Flipping y after the vertical transform gives rail points a net mapping of (x, y) to
        // (720 - y, 1280 - x + offset); e.g. (1000, 300) becomes (420, 440) and then (420, 280).
        // The loop edits the new Point objects built by transformPoints, so reapplying the same
        // config never flips the config's own points twice.
        if (this.rail1 != null) {
            for (Point p : this.rail1) {
                p.y = 720 - p.y;
            }
        }
        if (this.rail2 != null) {
            for (Point p : this.rail2) {
                p.y = 720 - p.y;
            }

        }
    }

    /**
     * Re-runs applyConfig on the stored config, rebuilding every field and point array from it. It
     * does nothing when no config is stored, which is the case right after loadLevel.
     */
    public void reapplyConfig() {
        if (this.config != null) {
            this.applyConfig(this.config);
        }
    }

    public boolean isHardChallenge() {
        return this.type == LevelType.HardChallengeLevel;
    }

    public boolean isMainLevel() {
        return this.type == LevelType.MainLevel;
    }

    public boolean isFirstMainLevel() {
        return isMainLevel() && this.comboCount < 1;
    }

    public boolean isBonusStage() {
        return false;
    }

    public boolean isTestLevel() {
        return this.type == LevelType.TestLevel;
    }

    public void setFailCount(int value) {
        this.failCount = value;
    }

    /**
     * Only raises maxCombo; smaller values are ignored.
     */
    public void setMaxCombo(int combo) {
        if (combo > this.maxCombo) this.maxCombo = combo;
    }

    public void setFlag(boolean isPass) {


    }

    /**
     * Always replaces the current score but only raises maxScore, so maxScore keeps the best value
     * this object has seen.
     */
    public void setCurrentScore(int value) {
        this.currentScore = value;
        if (value > this.maxScore) this.maxScore = value;
    }

    /**
     * 设置当前关卡连击(会记录单局最大连击数)
     *
     * @param value 单局连击
     */
    public void setComboCount(int value) {
        // Values not above the stored count are dropped, so comboCount never decreases here, and
        // isFirstMainLevel depends on it.
        if (value > this.comboCount) this.comboCount = value;

    }

    /**
     * 转换坐标轴(x,y)变换为(y,x)
     *
     * @param points  坐标组
     * @param vertial 是否绕轴变换(true,使用720-y为新点坐标.
     *                false,使用1280-x为新点坐标
     * @return 转换后的坐标组
     */
    public Point[] transformPoints(Point[] points, boolean vertial) {
        // Builds new Point objects and leaves the input points untouched. The result has the same
        // length and order as the input.
        Point[] items = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            if (vertial) {
                // Vertical case maps (x, y) to (720 - y, x - 560 - offset), e.g. (1000, 300) to
                // (420, 440).
                items[i] = new Point(720 - points[i].y, points[i].x - 560 - offset);
            } else {
                // Otherwise (x, y) maps to (y, 1280 - x + offset), e.g. (1000, 300) to (300, 280).
                items[i] = new Point(points[i].y, 1280 - points[i].x + offset);
            }
        }
        return items;
    }

    public int getBallNum() {
        return ballNum;
    }

    public LevelType getType() {
        return this.type;
    }

    public int getLevelType() {
        return this.levelType;
    }

    public int getStar3Threshold() {
        return this.star3Threshold;
    }

    public int getMoveLimit() {
        return moveLimit;
    }

    public int getPopCount() {
        return popCount;
    }

    public Point[] getBallPositions() {
        return ballPositions;
    }

    /**
     * Index 0 and 1 select the two rails. Any other index yields null, as does a rail the config
     * did not provide.
     */
    public Point[] getRailPoints(int index) {
        if (index == 0) return this.rail1;
        else if (index == 1) return this.rail2;
        else return null;
    }

    public Point[] getRail1() {
        return this.rail1;
    }

    public Point[] getRail2() {
        return this.rail2;
    }

    public int getRailCount() {
        // Reports two rails only when rail2 has points; otherwise it reports 1, even if rail1 is
        // null.
        if (this.rail2 != null && this.rail2.length > 0) return 2;
        return 1;
    }

    public int getRollInPos() {
        return rollInPos;
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public int getShootType() {
        return this.shootType;
    }


    /**
     * 获取水珠滚动速度
     *
     * @return 水珠滚动速度
     */
    public float getSpeed() {
        // Adds speedBonus, applies a floor of 20 with two rails or 17 with one, then scales by
        // 1/1000. For example, speed 50 with no bonus gives 0.05f, while 10 on a single rail is
        // raised to 17 and gives 0.017f.
        int speed = this.speed + this.speedBonus;
        if (this.rail2 != null && this.rail2.length > 0) return Math.max(20, speed) / 1000f;
        else return Math.max(17, speed) / 1000f;
    }

    public int getComboCount() {
        return this.comboCount;
    }

    public int getStar1Score() {
        return star1Score;
    }

    public int getStar2Score() {
        return star2Score;
    }

    public int getStar3Score() {
        return star3Score;
    }

    public int getTime() {
        return time;
    }

    public int getBonusScore() {
        return bonusScore;
    }

    public int getLevelId() {
        // Main levels return the raw id, hard challenges add 10000 (id 12 gives 10012), and test
        // levels give 0.
        if (isMainLevel()) {
            return this.levelId;
        } else if (isHardChallenge()) {
            return this.levelId + 10000;
        } else return 0;
    }

    public int getTotalLayers() {
        return totalLayers;
    }

    /**
     * 根据 ballNum 返回对应的位掩码.
     */
    public int getBallMask() {
        // Sets the lowest ballNum bits for 2 to 5 balls, e.g. 4 gives 0b1111 = 15. Any other
        // count, including 0 or 6, gives 1.
        if (this.ballNum == 4) return 0b1111;
        if (this.ballNum == 5) return 0b11111;
        if (this.ballNum == 3) return 0b111;
        if (this.ballNum == 2) return 0b11;
        return 0b1;
    }

    public void loadLevel() {
        // The network config takes priority, and the debug flag below discards it to force the
        // local file.
        LevelConfig config = LevelNetManager.getLevelConfig(this.levelId);

        if (GameConfig.disableNetLevels) {
            Log.trace("网络配置", "DEBUG 取消应用网络关卡数据");
            config = null;
        }

        if (config != null) {
            Log.trace("网络配置", "关卡[" + this.levelId + "]存在网络配置,使用网络配置关卡数据.");
            // Clearing config after applying means reapplyConfig will not rerun this load.
            applyConfig(config);
            this.config = null;
        } else {
            // Falls back to maps/level<id>.json, resolved through TextureCache and parsed with
            // Gson. If Gson returns null, applyConfig ignores it and the fields keep their
            // previous values.
            applyConfig(new Gson().fromJson(TextureCache.resolveFile("maps/level" + levelId + ".json").readString(), LevelConfig.class));
            this.config = null;
        }
    }
}
