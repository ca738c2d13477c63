package testsupport;

import app.audio.GameManager;
import app.bootstrap.ServiceEvents;
import app.layer.MainLayer;
import app.texture.TextureCache;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.service.LifeService;
import app.audio.LevelManager;
import app.ballpath.BallPath;
import app.dialog.BaseGame;
import app.dialog2.IngameHud;
import app.game.GameFlow;
import app.game.shooter.FrogShooter;
import app.input.InputManager;
import app.input.LayerManager;
import app.model.Level;
import app.widget.BasePopup;
import app.dialog.BaseDialog;
import app.ui.update.DialogFrame;
import com.badlogic.gdx.ui.common.RewardPanel;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
import settle.SettleWinPanel;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.utils.Array;

import game.ball2.Ball;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Test helper: the game started behind the licence check, a level entered as the level map does, taps and touches. A
 * test class that extends it starts the game once and begins each test on the main screen with a life.
 */
public class LevelPlay {
    public static Headless app;

    /** The program's own start with no saved data: a new player, who meets the title over level 1. */
    @BeforeClass
    public static void start() {
        DesktopLauncher.setUp();
        app = Headless.start(new t_2(new DesktopPlatform())).frames(2);
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    @Before
    public void onTheMainScreenWithALife() {
        LayerManager.displayLayer(MainLayer.class);
        ServiceEvents.dataEvent.clear(); // the main screen's own popups
        if (!LifeService.isLifeAvailable()) ItemType.LIFE.increase(1);
        app.frames(2);
    }

    /** Enters the level and runs frames until its play starts and the frog's ball has settled. */
    public static void play(int levelId) {
        GameManager.enterLevel(LevelManager.createLevel(levelId));
        GameManager.toGameLayer();
        for (int i = 0; i < 600 && !ready(); i++) app.frames(1);
        app.frames(15);
    }

    private static boolean ready() {
        FrogShooter frog = GameManager.getGameRenderer().getHero();
        return GameManager.getGameScene().flow.getState() == GameFlow.State.GamePlay && frog.isCanShoot() && !frog.getCurrentBall().hasActions();
    }

    /** Records the level as passed with three stars, as a won level does. */
    public static void pass(int levelId) {
        Level level = LevelManager.createLevel(levelId);
        level.setComboCount(3);
        LevelManager.onLevelPassed(level);
    }

    public static BallPath path() {
        return GameManager.getGameRenderer().getSquads()[0];
    }

    /** A player's touch at that actor's centre, through the stage's input. */
    public static void touch(Actor actor) {
        touchAt(centre(actor));
    }

    /** A player's touch at that stage point, through the stage's input. */
    private static void touchAt(Vector2 point) {
        Stage stage = BaseGame.getStage();
        Vector2 at = stage.stageToScreenCoordinates(point);
        stage.touchDown((int) at.x, (int) at.y, 0, 0);
        stage.touchUp((int) at.x, (int) at.y, 0, 0);
    }

    /** A player's shot at that ball: a touch of the field on the line to it where no HUD covers it (see aimAt). */
    public static void shootAt(Actor ball) {
        touchAt(aimAt(ball));
    }

    /** A player's drag from that actor's centre by (dx, dy) in stage units, through the stage's input, then a frame. */
    public static void drag(Actor actor, float dx, float dy) {
        Stage stage = BaseGame.getStage();
        Vector2 from = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Vector2 at = stage.stageToScreenCoordinates(from.cpy());
        Vector2 to = stage.stageToScreenCoordinates(from.add(dx, dy));
        stage.touchDown((int) at.x, (int) at.y, 0, 0);
        stage.touchDragged((int) to.x, (int) to.y, 0);
        stage.touchUp((int) to.x, (int) to.y, 0, 0);
        app.frames(1);
    }

    /** A player's tap at that actor's centre, through the stage's hit test, then 30 frames. */
    public static void tap(Actor actor) {
        touch(actor);
        app.frames(30);
    }

    /** The device's back key, through the game's input, then 30 frames. */
    public static void back() {
        InputManager.getInputProcessor().keyDown(Input.Keys.BACK);
        InputManager.getInputProcessor().keyUp(Input.Keys.BACK);
        app.frames(30);
    }

    /** The first actor of that type on the stage, depth first, or null. */
    public static <T> T find(Class<T> type) {
        return find(BaseGame.getStage().getRoot(), type);
    }

    public static <T> T find(Group group, Class<T> type) {
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) return type.cast(child);
            T found = child instanceof Group ? find((Group) child, type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The label showing that text under the group (a tap on it bubbles to its button), or null. */
    public static Actor withText(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) return child;
            Actor found = child instanceof Group ? withText((Group) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A player's shot (see target), then frames until the shot has landed. */
    public static void shoot() {
        FrogShooter frog = GameManager.getGameRenderer().getHero();
        // the frog's new ball pops in first; a touch during that is throttled by the wall clock (FrogShooter.isTapAllowed)
        for (int i = 0; i < 30 && frog.getCurrentBall().hasActions(); i++) app.frames(1);
        Actor target = target(), shot = frog.getCurrentBall();
        if (target == frog) touch(frog);
        else if (target != null) touchAt(aimAt(target));
        for (int i = 0; i < 90 && target != frog && shot.getStage() != null && !inChain(shot); i++) app.frames(1);
        app.frames(5);
    }

    /**
     * Where a player aims: the nearest chain ball that makes three with the frog's ball, else the frog (a touch on it
     * swaps its balls) when the next ball makes three; else one that makes two, the same way; else the nearest ball.
     * A skill in the frog (a combo's bomb) is not swapped (FrogShooter.swapBalls): it goes at the nearest ball.
     */
    public static Actor target() {
        FrogShooter frog = GameManager.getGameRenderer().getHero();
        Vector2 from = centre(frog);
        Actor target = null;
        for (int need = 2; need > 0 && target == null; need--) {
            target = aim(frog.getCurrentBall(), from, need);
            if (target == null && frog.getCurrentBall() instanceof Ball && aim(frog.getNextBall(), from, need) != null) target = frog;
        }
        return target != null ? target : aim(null, from, 0);
    }

    /**
     * The frog aims where the field is touched: a point on the line to the target ball, at most 300 from the frog, and
     * nearer where the HUD (its bars over the top and along the bottom) covers it; off the frog (a touch there swaps).
     */
    private static Vector2 aimAt(Actor target) {
        Vector2 from = centre(GameManager.getGameRenderer().getHero()), to = centre(target).sub(from).limit(300).add(from);
        Stage stage = BaseGame.getStage();
        IngameHud hud = find(IngameHud.class);
        for (float t = 1; t > 0; t -= 0.05f) {
            Vector2 at = from.cpy().lerp(to, t);
            Actor hit = stage.hit(at.x, at.y, true);
            if (at.dst(from) > 75 && hit != null && (hud == null || !hit.isDescendantOf(hud))) return at;
        }
        return to;
    }

    /** For a try's tapPoint: where a player touches for the target (see shoot) while the level is in play, else null. Only looks. */
    public static Vector2 aimPoint() {
        if (GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay || !GameManager.getGameRenderer().getHero().isCanShoot()) return null;
        Actor target = target();
        return target == null ? null : target instanceof FrogShooter ? centre(target) : aimAt(target);
    }

    private static boolean inChain(Actor ball) {
        for (BallPath path : GameManager.getGameRenderer().getSquads()) if (ball instanceof Ball && path.ballControls.balls.contains((Ball) ball, true)) return true;
        return false;
    }

    /** The nearest free chain ball matching the shot that has need - 1 neighbours of its colour (any free ball for need 0). */
    private static Ball aim(Actor shot, Vector2 from, int need) {
        if (need > 0 && !(shot instanceof Ball)) return null;
        Ball best = null;
        for (BallPath path : GameManager.getGameRenderer().getSquads()) {
            Array<Ball> balls = path.ballControls.balls;
            for (int i = 0; i < balls.size; i++) {
                Ball ball = balls.get(i);
                if (!ball.isVisible() || !free(ball, from, shot) || best != null && centre(best).dst2(from) <= centre(ball).dst2(from)) continue;
                if (need > 0 && !ball.matchesBall((Ball) shot)) continue;
                boolean pair = i > 0 && balls.get(i - 1).matchesBall(ball) || i + 1 < balls.size && balls.get(i + 1).matchesBall(ball);
                if (need < 2 || pair) best = ball;
            }
        }
        return best;
    }

    /** True when no ball of another colour than the shot's stands before the target on the shot's line. */
    private static boolean free(Ball target, Vector2 from, Actor shot) {
        Vector2 to = centre(target);
        for (BallPath path : GameManager.getGameRenderer().getSquads())
            for (Ball other : path.ballControls.balls)
                if (other != target && other.isVisible() && !(shot instanceof Ball && other.matchesBall((Ball) shot)) && centre(other).dst2(from) < to.dst2(from)
                        && Intersector.distanceSegmentPoint(from, to, centre(other)) < other.getWidth()) return false;
        return true;
    }

    private static Vector2 centre(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /**
     * Level 2 entered as the map does and won by a player's shots; runs until its settlement has shown its stars and
     * run what the win queued.
     */
    public static SettleWinPanel winLevel2() {
        GuidePersistence.markGuideShown(1); // level 2's config guide: seen
        play(2);
        for (int i = 0; i < 30 && !GameManager.getGameScene().flow.isOver(); i++) shoot();
        for (int i = 0; i < 900 && find(SettleWinPanel.class) == null; i++) app.frames(1);
        SettleWinPanel settle = find(SettleWinPanel.class);
        boolean[] shown = {false};
        settle.onComplete.add(() -> shown[0] = true);
        for (int i = 0; i < 900 && !shown[0]; i++) app.frames(1);
        app.frames(60);
        return settle;
    }

    /** A win of level 2 and the settlement's home button. */
    public static void winLevel2AndGoHome() {
        tap(badge(winLevel2()));
        app.frames(60);
    }

    /** Closes the popups and dialogs the layer shows, the top one first, each by its close button, as a player does. */
    public static void closePopups(Group layer) {
        for (int i = 0; i < 10; i++) {
            app.frames(60);
            Actor close = null;
            for (Actor child : layer.getChildren()) {
                if (!child.isVisible()) continue;
                if (child instanceof BasePopup) close = badge((BasePopup) child);
                else if (child instanceof RewardPanel) close = child;
                else if (child instanceof BaseDialog && find((BaseDialog) child, DialogFrame.class) != null)
                    close = find((BaseDialog) child, DialogFrame.class).getCloseButton();
            }
            if (close == null) break;
            tap(close);
        }
    }

    /** The popup's close (or home) button. */
    public static Actor badge(BasePopup popup) {
        return popup.getBadge();
    }

    /** Runs frames until the level is over (the chain reached the end, or it was cleared). */
    public static void untilOver() {
        for (int i = 0; i < 3000 && !GameManager.getGameScene().flow.isOver(); i++) app.frames(1);
    }
}
