package registry;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.config.ApplicationConfig;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.utils.Array;

import app.activity.ActivityManager;
import app.input.LayerManager;
import app.json.AdManager;
import app.layer.MainLayer;
import app.ranking.ActiveConfigs;
import app.webapi.GameApi;
import app.boost.DialogPreparation;
import app.bootstrap.GameEvents;
import app.collection.CollectRedBallActivity;
import app.collection.CollectStarActivity;
import app.cynomex.ArrowRankActivity;
import app.elmetra.ElmeTraActive;
import app.game.GameSession;
import app.lanlevio.LanleVioActivity;
import app.platform2.PrefCache;
import app.widget.BasePopup;
import app.winstreak.WinStreakAdController;
import app.zenrilio.ZenriLioEvent;

import com.badlogic.gdx.service.MiscService;
import com.badlogic.gdx.service.WebRequestService;

import java.util.List;

/**
 * The game's timed activities (events with their own data, panels and rewards): one manager each,
 * made once the services are up. The level flow reaches every manager through the ActivityManager
 * hooks: a new level's session (onReceive), a win (handleEvent), a loss or a quit (handleTrigger),
 * the settle panel (applyData) and the preparation dialog (onTick). Each time the main screen comes
 * back, every manager adopts the config it holds and queues its main-screen popup (reset). At
 * start the game sends its version to the server, whose reply names the newest version and lists
 * the network activities; each is handed to its manager (by activeType) and adopted at once.
 */
public class ActivityRegistry {
    private static CollectRedBallActivity redBall;
    private static CollectStarActivity star;
    private static ArrowRankActivity arrowRank;
    private static ElmeTraActive elmeTra;
    private static LanleVioActivity lanleVio;
    private static WinStreakAdController winStreak;
    private static final Array<ActivityManager<?>> managers = new Array<>();

    /** Makes the managers (a new start replaces any earlier ones) and loads each one's stored activity. */
    public static void init() {
        managers.clear();
        redBall = new CollectRedBallActivity();
        star = new CollectStarActivity();
        arrowRank = new ArrowRankActivity();
        elmeTra = new ElmeTraActive();
        lanleVio = new LanleVioActivity();
        winStreak = new WinStreakAdController();
        managers.addAll(redBall, star, arrowRank, elmeTra, lanleVio, winStreak, new ZenriLioEvent());
        for (ActivityManager<?> m : managers) m.initLocal();
    }

    /**
     * Adopts the held configs and queues the popups now and on every return to the main screen;
     * asks the server for its activities.
     */
    public static void start() {
        refresh();
        GameEvents.refreshSignal.add(ActivityRegistry::refresh);
        WebRequestService.WEB_REQUEST.sendGameVersion(ApplicationConfig.getVersionCode(), "", GameApi.getActives(ActivityRegistry::onActives));
    }

    /** The server's reply: a failure (-1) or an empty reply (0) leaves the activities as they were. */
    private static void onActives(long mainVer, List<ActiveConfigs> configs) {
        if (mainVer <= 0) return;
        AdManager.remoteVersion = (int) mainVer;
        // the main screen checked the version when it came up, before this reply
        if (LayerManager.top() instanceof MainLayer) MiscService.versionUpdateCheck();
        if (configs.isEmpty()) return;
        for (ActiveConfigs config : configs) {
            for (ActivityManager<?> m : managers) {
                if (m.getPanel().activeType == config.activeType) m.updateConfig(config);
            }
        }
        refresh();
    }

    private static void refresh() {
        for (ActivityManager<?> m : managers) {
            m.syncData();
            m.reset();
        }
    }

    /** A preference file of the activities (e.g. "COLLECTSTAR"). */
    public static Preferences getStore(String name) {
        return PrefCache.getPrefs(name, false);
    }

    public static void setGameSession(GameSession session) {
        for (ActivityManager<?> m : managers) m.onReceive(session);
    }

    public static void reportWin(GameSession session, boolean firstTry, LevelSettings settings) {
        for (ActivityManager<?> m : managers) m.handleEvent(session, firstTry, settings);
    }

    /** A lost level, or one left from the quit dialog (quit = true). */
    public static void reportLose(GameSession session, boolean quit) {
        for (ActivityManager<?> m : managers) m.handleTrigger(session, quit);
    }

    public static void attach(LevelSettings settings, BasePopup panel) {
        for (ActivityManager<?> m : managers) m.applyData(settings, panel);
    }

    public static void register(DialogPreparation preparation) {
        for (ActivityManager<?> m : managers) m.onTick(preparation);
    }

    public static CollectRedBallActivity getRedBallActivity() {
        return redBall;
    }

    public static CollectStarActivity getStarActivity() {
        return star;
    }

    public static ArrowRankActivity getArrowRankActivity() {
        return arrowRank;
    }

    public static ElmeTraActive elmeTra() {
        return elmeTra;
    }

    public static LanleVioActivity getLanleVio() {
        return lanleVio;
    }

    public static WinStreakAdController getManager() {
        return winStreak;
    }
}
