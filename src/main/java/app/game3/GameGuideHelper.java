/*
 * Picks and prepares the tutorial guide for the current level. selectGuide runs first. On main
 * levels it scans the built-in GuideData entries for one tied to the level id, and only when none
 * matches does it fall back to the configured guides from GuideService. createGuide turns the
 * chosen entry into a BaseGuide, or into a PropUseGuide for prop entries, and initializes it with
 * the game. hasGuide and startGuide only read the guide or itemGuide fields that this selection
 * fills in, so they report nothing until selectGuide has run.
 */
package app.game3;

import app.game.GameSession;
import app.json.SceneUtils;
import app.layer.GameLayer;
import app.leaderboard.ApplicationBeanContextHolder;
import app.util2.Log;
import com.badlogic.gdx.data.guide.FeatherCoverGuide;
import com.badlogic.gdx.data.guide.FlowerGuide;
import com.badlogic.gdx.data.guide.LightningGuide;
import com.badlogic.gdx.data.guide.PearlGuide;
import com.badlogic.gdx.data.guide.QuestionMarkGuide;
import com.badlogic.gdx.data.guide.SkullGuide;
import com.badlogic.gdx.data.guide.BubbleGuide;
import com.badlogic.gdx.data.guide.TricolorGuide;
import com.badlogic.gdx.data.guide.WoodGuide;
import com.badlogic.gdx.data.guide.LauncherShootGuide;
import com.badlogic.gdx.data.guide.VineCoverGuide;
import com.badlogic.gdx.data.guide.GuideData;
import com.badlogic.gdx.data.guide.PropUseGuide;
import com.badlogic.gdx.data.guide.BaseGuide;
import com.badlogic.gdx.data.guide.BirdGuide;
import com.badlogic.gdx.data.guide.BirdEggGuide;
import com.badlogic.gdx.data.guide.ButterflyGuide;
import com.badlogic.gdx.data.guide.ColorChangeGuide;
import com.badlogic.gdx.data.guide.CrystalStoneGuide;
import com.badlogic.gdx.data.guide.DiamondGuide;
import com.badlogic.gdx.data.guide.DragonflyGuide;
import com.badlogic.gdx.data.guide.FeatherGuide;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.service.GuideService;
import com.badlogic.gdx.service.guide.ConfigGuide;
import com.badlogic.gdx.service.guide.NewGuideConfig;

import java.util.Map;

public class GameGuideHelper extends GameContext {
    /**
     * Built-in guide entry chosen by selectGuide; createGuide resets it to null when the entry has
     * no matching case.
     */
    private GuideData guideData;
    /**
     * Holds the guide for ball and launcher entries or for a configured guide; stays null for prop
     * entries and when nothing matches.
     */
    private BaseGuide guide;
    /**
     * Set only by the three prop entries; startGuide falls back to it when guide is null.
     */
    private PropUseGuide itemGuide = null;

    public GameGuideHelper(GameLayer layer, GameSession session) {
        super(layer, session);
    }

    /** 根据引导数据创建对应的引导。 */
    private void createGuide() {
        // guideData must be non-null here, since a Java switch on a null enum throws
        // NullPointerException; selectGuide assigns it from GuideData.values() just before calling.
        switch (guideData) {
            case VINE_BALL_COVER:
                guide = new VineCoverGuide(); // 藤蔓覆盖球引导
                break;
            case FEATHER_BALL_COVER:
                guide = new FeatherCoverGuide(); // 羽毛覆盖球引导
                break;
            // The three prop cases set only itemGuide and leave guide null, so the init(game)
            // below is skipped; PropUseGuide already received game in its constructor.
            case PROP_BOMB_BALL:
            case PROP_LIGHTING:
            case PROP_METEORITE:
                itemGuide = new PropUseGuide(game); // 道具使用引导
                break;
            case BIRD_BALL:
                guide = new BirdGuide(); // 鸟类球引导
                break;
            case SKULL_BALL:
                guide = new SkullGuide(); // 骷髅球引导
                break;
            case QUESTION_MARK_BALL:
                guide = new QuestionMarkGuide(); // 问号球引导
                break;
            case DRAGONFLY_BALL:
                guide = new DragonflyGuide(); // 蜻蜓球引导
                break;
            case LAUNCHER_SHOOT:
                guide = new LauncherShootGuide(); // 发射器击发引导
                break;
            case COLORFUL_BALL_COVER:
                guide = new ColorChangeGuide(); // 彩球覆盖引导
                break;
            case PEARL_BALL:
                guide = new PearlGuide(); // 珍珠球引导
                break;
            case BIRD_EGG_BALL:
                guide = new BirdEggGuide(); // 鸟蛋球引导
                break;
            case FEATHER_BALL:
                guide = new FeatherGuide(); // 羽毛球引导
                break;
            case BUBBLE_BALL:
                guide = new BubbleGuide(); // 气泡球引导
                break;
            case LIGHTNING_BALL:
                guide = new LightningGuide(); // 闪电球引导
                break;
            case CRYSTAL_STONE_BALL:
                guide = new CrystalStoneGuide(); // 水晶石球引导
                break;
            case DIAMOND_BALL:
                guide = new DiamondGuide(); // 钻石球引导
                break;
            case FLOWER_BALL:
                guide = new FlowerGuide(); // 花球引导
                break;
            case TRICOLOR_BALL:
                guide = new TricolorGuide(); // 三色球引导
                break;
            case WOOD_BALL:
                guide = new WoodGuide(); // 木球引导
                break;
            case BUTTER_FLY_BALL:
                guide = new ButterflyGuide(); // 蝴蝶球引导
                break;
            // Entries without a case assign no guide here, so the init call below is skipped for
            // them.
            default:
                guideData = null;
                break;
        }
        if (guide == null) return;
        // This init(game) is a separate call from the no-argument init that startGuide makes
        // later.
        guide.init(game);
    }

    public BaseGuide getGuide() {
        return guide;
    }

    /**
     * True once either a BaseGuide or a prop guide was prepared by selectGuide.
     */
    public boolean hasGuide() {
        return guide != null || itemGuide != null;
    }

    /**
     * guide takes precedence over itemGuide; with neither set, nothing happens.
     */
    public void startGuide() {
        if (guide != null) {
            guide.init(); // 调用引导初始化方法
        } else if (itemGuide != null) {
            itemGuide.showItemChoice(game);
        }
    }

    /** 选择当前关卡需要展示的引导。 */
    public void selectGuide() {
        // Only main levels get guides; for other levels both guide fields are left as they are.
        if (!session.level.isMainLevel()) {
            // 非主线模式不需要引导
            Log.trace("GameGuideHelper", "非主线关卡,无需引导, guide data : ", guideData);
            return;
        }
        //系列引导,流程上先触发
        for (GuideData guideLevel : GuideData.values()) {
            if (guideLevel.getLevel() != session.level.levelId) continue;
            //判断是否已完成道具引导
            com.badlogic.gdx.data.types.ItemType itemType = guideLevel.getItemType();
            // An entry tied to an item counts as done once that item's guide id has been shown,
            // whatever isRepeatGuide says.
            if (itemType != null && GuidePersistence.isGuideShown(itemType.uniqueId)) {
                Log.trace("GameGuideHelper", "关卡已完成道具引导, guide data : ", guideLevel);
                return;
            }
            //判断是否已完成非重复的局内引导
            if (GuidePersistence.isGuideShown(guideLevel.getUniqueId()) && !guideLevel.isRepeatGuide) {
                Log.trace("GameGuideHelper", "关卡已完成非重复的局内引导, guide data : ", guideLevel);
                return;
            }
            guideData = guideLevel;
            createGuide();
            Log.trace("GameGuideHelper", "关卡存在引导, guide data : ", guideData);
            return;
        }
        System.out.println("hahahahahaah1");
        // Reached only when no built-in entry matches the level id; the service is fetched from
        // the application bean context on each call.
        GuideService service = ApplicationBeanContextHolder.getBean(GuideService.class);
        System.out.println("hahahahahaah2");
        // The first matching entry in the map's iteration order wins; in debug mode the isGuideShown
        // check is bypassed so the guide appears every time.
        for (Map.Entry<Integer, NewGuideConfig> cfg : service.getConfigMap().entrySet()) {
            if (cfg.getValue().getLevel() == session.level.levelId &&
                    (SceneUtils.isDebugMode() || !GuidePersistence.isGuideShown(cfg.getValue().getUniqueId()))) {
                guide = new ConfigGuide(cfg.getValue());
                break;
            }
        }
        // guide is still null when no configured entry matches, and the method returns without
        // init.
        if (guide == null) return;
        guide.init(game);
    }

}
