/*
 * Chooses and runs the win condition of the current level. loadGoal disposes the old goal, reads
 * the level's target type and builds one of four goals. The time, collect and worker goals
 * subscribe to GameEvents signals in their constructors and unsubscribe in dispose. Each goal
 * updates its own counters from ball-hit or frame-time signals and then calls onEvent, which calls
 * checkCompletion once its condition holds. That call wins the game on every ball path unless some
 * path's flow is interrupted, while the clear-all goal reacts only to BallEvent.
 */
package app.audio;

import app.actions.MoveAction;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.bootstrap.GameEvents;
import app.game.GameFlow;
import app.game.GameSession;
import app.game.shooter.FrogShooter;
import app.game.shooter.GoldWorkerActor;
import app.game3.GameFlowController;
import com.badlogic.gdx.utils.Disposable;
import app.json.SceneUtils;
import app.layer.GameLayer;
import app.leaderboard.ApplicationBeanContextHolder;
import app.model.Level;
import app.model.LevelTargetType;
import app.model.TargetCounter;
import app.particle.ScaledParticleActor;
import app.platform2.PrefFiles;
import app.prefs.BooleanPref;
import app.scene.ProgressBarActor;
import app.ui.widget.GuideMaskActor;
import app.ui3.LabelFactory;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import effects.flow.FlowLightBox;
import game.ball2.Ball;
import inject.Component;
import scene.action.CallAction;
import util.events.PairListener;
import util.events.SharedInstance;
import util.events.ValueListener;
import util.events.VoidListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered as a component and fetched through ApplicationBeanContextHolder, so GameManager and
 * the constructor's listener work on the same instance.
 */
@Component
public class GoalController {
    /**
     * Level given to the last loadGoal call.
     */
    private Level level;
    /**
     * Active goal, replaced on every loadGoal.
     */
    private Goal goal;


    static void checkCompletion() {
        finishIfAllDone();
    }
    public GoalController() {
        // Registered once per controller. When the active goal is a TimeGoal and the session's
        // remaining value is zero or below, it is refilled with the level's move limit.
        GameEvents.stateSignal2.add(session -> {
            if (ApplicationBeanContextHolder.getBean(GoalController.class).getGoal() instanceof TimeGoal) {
                if (session.getRemaining() <= 0) session.setRemaining(session.getSession().level.getMoveLimit());
            }
        });
    }

    private static void finishIfAllDone() {
        // Completion needs every path settled; a single interrupted flow postpones the win until a
        // later call.
        BallPath[] squads = GameManager.getGameWorld().getBoardLayer().getSquads();

        for(BallPath gameSquad : squads) {
            if (gameSquad.getContext().flow.isInterrupted()) {
                return;
            }
        }

        // Only reached when no path is interrupted, and then every path's HUD is told the game is
        // won.
        for(BallPath gameSquad : squads) {
            gameSquad.getHud().winGame();
        }

    }
    public Level getLevel() {
        return this.level;
    }

    public Goal getGoal() {
        return this.goal;
    }

    public void loadGoal(Level level) {
        this.level = level;
        // Disposing removes the old goal's signal listeners, so a replaced goal stops counting.
        if (this.goal instanceof Disposable) {
            ((Disposable)this.goal).dispose();
        }

        LevelTargetType type = LevelTargetType.getById(level.getLevelType());
        switch (type) {
            case TIME:
                this.goal = new TimeGoal(level);
                break;
            case COLLECT:
                // Targets are counted before the goal is chosen, so a collect level with nothing
                // to collect falls back to ClearAllGoal. The return skips nothing else because the
                // switch is the last step.
                Map<BallType, Integer> map = TargetCounter.countTargets(level);
                if (map.isEmpty()) {
                    this.goal = new ClearAllGoal();
                    return;
                }

                this.goal = new CollectGoal(level);
                break;
            case CLEAR_ALL:
                this.goal = new ClearAllGoal();
                break;
            case GOLD_WOKER:
                this.goal = new GoldWorkerGoal(level);
        }

    }

    /**
     * onEvent is where each goal checks its own finish condition; the goals call it themselves
     * after updating their counters.
     */
    public interface Goal {
        LevelTargetType getType();

        void onEvent(SharedInstance event);
    }

    /**
     * Collection goal with two parts. 25 ordinary ball hits charge a worker that replaces the
     * shooter for 8 seconds of gameplay. Hit balls of type JK金矿球 fly to a target box and count
     * toward a target read from level.getTime.
     */
    public static class GoldWorkerGoal implements Goal, Disposable {
        /**
         * Seconds the worker has been out, counted only during live gameplay.
         */
        float elapsed;
        /**
         * Ordinary hits since the last retreat; the charge bar shows hitCount / 25.
         */
        int hitCount;
        /**
         * True while the worker is out. It stops further charging and lets the 8 second timer run.
         */
        boolean guideShown;
        /**
         * Set by attach; updateGuide does nothing until it is true.
         */
        boolean ready;
        FrogShooter actor;
        OutlinedLabel targetLabel;
        Vector2 targetPosition;
        GameSession scene;
        GameLayer stage;
        GameFlowController levelMap;
        /**
         * Kept in fields so dispose can remove the exact listener objects that were added.
         */
        private final PairListener<Ball, GameEvents.LaunchMode> collectListener = (ball, mode) -> this.onBallHit(ball, mode);
        private final ValueListener<Float> timeListener = dt -> this.updateGuide(dt);
        private final VoidListener resetListener = () -> this.attach();
        /**
         * Stored flag marking the guide as completed, so showGuide is only called while it is
         * false.
         */
        BooleanPref guide = new BooleanPref("GuideGoldWorker", PrefFiles.getGuide());
        /**
         * Container for the charge bar, hung on the shooter in attach.
         */
        Group group = new Group();
        private final int target;
        private int collected;
        ProgressBarActor progressBar;
        GoldWorkerActor worker;

        public GoldWorkerGoal(Level level) {
            // The target count is taken from the level's time value.
            this.target = level.getTime();
            this.collected = 0;
            GameEvents.shooterMapSignal.add(this.collectListener);
            GameEvents.speedSignal.add(this.timeListener);
            GameEvents.pauseSignal.add(this.resetListener);
            Image image = ResourceManager.newCachedImage("images/game/ingame/goldworker/paotai2-jindudi.png");
            this.group.addActor(image);
            ProgressBarActor bar = new ProgressBarActor(ResourceManager.loadTexture("images/game/ingame/goldworker/paotai2-jindutiao.png"), ProgressBarActor.Orientation.Horizon);
            this.progressBar = bar;
            this.group.addActor(bar);
            ActorUtil.centerOn(bar, this.group);
            // The charge bar starts empty.
            this.progressBar.setProgress(0.0F, true);
            this.worker = new GoldWorkerActor();
        }

        /**
         * Swaps the shooter for the worker. The worker copies the shooter's rotation and becomes
         * visible after 0.2 seconds, and the timer restarts. After 0.5 seconds the matching balls
         * are highlighted, and the guide is shown if it has not been completed.
         */
        private void launch() {
            this.guideShown = true;
            this.actor.setVisible(false);
            this.worker.setRotation(this.actor.getRotation());
            this.worker.addAction(Actions.delay(0.2F, Actions.visible(true )));
            this.elapsed = 0.0F;
            this.playSmoke();
            this.worker.addAction(Actions.delay(0.5F, new CallAction() {
                public void call() {
                    GoldWorkerGoal.this.highlightBalls();
                    if (!GoldWorkerGoal.this.guide.getValue()) {
                        GoldWorkerGoal.this.showGuide();
                    }

                }
            }));
        }

        /**
         * Reverse of launch. The worker hides at once, the shooter takes the worker's current
         * rotation and reappears after 0.2 seconds, and the charge starts again from zero.
         */
        private void retreat() {
            this.worker.setVisible(false);
            this.actor.addAction(Actions.delay(0.2F, new CallAction() {
                public void call() {
                    // guideShown clears only when the shooter reappears, so hits during the 0.2
                    // second swap do not charge.
                    GoldWorkerGoal.this.guideShown = false;
                    GoldWorkerGoal.this.actor.setVisible(true);
                }
            }));
            this.actor.setRotation(this.worker.getRotation());
            this.playSmoke();
            this.hitCount = 0;
            this.progressBar.setProgress(0.0F, true);
        }

        private void onBallHit(Ball ball, GameEvents.LaunchMode mode) {
            // Hits after the game is over are ignored.
            if (!GameManager.getGameScene().flow.isOver()) {
                BallType type = ball.getBodyType();
                if (type == BallType.JK金矿球) {
                    Image image = ResourceManager.newCachedImage("images/game/balls/golden/nei-jinqiu.png");
                    // Shared scratch vector, converted in place from the ball's centre into
                    // game-world coordinates.
                    Vector2 localPos = SceneUtils.scratchVector;
                    localPos.set(ball.getWidth() / 2.0F, ball.getHeight() / 2.0F);
                    ball.localToAscendantCoordinates(GameManager.getGameWorld(), localPos);
                    GameManager.getGameWorld().addActor(image);
                    // Alignment 1 is libGDX Align.center, so the image is centred on the ball.
                    image.setPosition(localPos.x, localPos.y, 1);
                    // After a 0.2 second move toward the target box, the ball is counted and the
                    // label shows collected/target, for example 3/10. Completion is then checked
                    // and the image removed.
                    image.addAction(Actions.sequence(MoveAction.create(new Vector2(-100.0F, 0.0F), this.targetPosition, 0.2F, Interpolation.sineIn), new CallAction() {
                        public void call() {
                            ++GoldWorkerGoal.this.collected;
                            GoldWorkerGoal.this.targetLabel.setText(GoldWorkerGoal.this.collected + "/" + GoldWorkerGoal.this.target);
                            GoldWorkerGoal.this.onEvent(SharedInstance.INSTANCE);
                        }
                    }, Actions.removeActor()));
                } else if (!type.isAppendType && !this.guideShown) {
                    // 25 ordinary hits charge the gold worker
                    ++this.hitCount;
                    // For example, 10 hits put the bar at 0.4; the 25th hit launches the worker.
                    this.progressBar.setProgress((float)this.hitCount / 25.0F, false);
                    if (this.hitCount >= 25) {
                        this.launch();
                    }
                }

                // Also checked right away, so a target already met (for example a target of zero)
                // reaches onEvent without waiting for an animation.
                if (this.collected >= this.target) {
                    this.onEvent(SharedInstance.INSTANCE);
                }

            }
        }

        /**
         * Runs on every pause signal. It must run before the first launch or the first hit on a
         * JK金矿球 ball, because actor, targetLabel and targetPosition stay null until it does.
         */
        private void attach() {
            this.ready = true;
            this.actor = GameManager.getGameRenderer().getHero();
            this.actor.addActor(this.group);
            // Alignment 2 is top: the group's top centre goes to the middle of the shooter's
            // bottom edge, so the bar hangs below it.
            this.group.setPosition(this.actor.getWidth() / 2.0F, 0.0F, 2);
            this.actor.getParent().addActor(this.worker);
            ActorUtil.centerOnBounds(this.worker, this.actor);
            GameManager.getGameRenderer().setController(this.worker);
            this.worker.setVisible(false);
            // Both actors are looked up by name in the effects layer, so that layer must contain
            // them.
            this.targetLabel = (OutlinedLabel)GameManager.getGameLayer().getEffects().findActor("GOLD_WORKER_TARGET_LB");
            Actor actor = GameManager.getGameLayer().getEffects().findActor("GOLD_WORKER_TARGET_BOX");
            // The box centre is converted to game-world coordinates, the same space the flying
            // images use.
            this.targetPosition = new Vector2(actor.getWidth() / 2.0F, actor.getHeight() / 2.0F);
            actor.localToAscendantCoordinates(GameManager.getGameWorld(), this.targetPosition);
        }

        /**
         * Adds a light effect for 2 seconds to each visible, unselected JK金矿球 ball on every
         * non-null path.
         */
        private void highlightBalls() {
            for (BallPath gameSquad : GameManager.getGameRenderer().getSquads()) {
                if (gameSquad != null) {
                    Iterator iterator = gameSquad.getBalls().iterator();

                    while (iterator.hasNext()) {
                        Ball ball = (Ball) iterator.next();
                        if (!ball.isBodySelected() && ball.isVisible() && ball.getBodyType() == BallType.JK金矿球) {
                            FlowLightBox effect = new FlowLightBox(ResourceManager.getCachedSprite("images/game/balls/golden/nei-jinqiu.png"));
                            ball.addActor(effect);
                            ActorUtil.disable(effect);
                            ActorUtil.centerOn(effect, ball);
                            // The effect runs at 80% of its starting speed.
                            effect.speed *= 0.8F;
                            effect.addAction(Actions.delay(2.0F, Actions.removeActor()));
                        }
                    }
                }
            }

        }

        private void playSmoke() {
            ScaledParticleActor smoke = ResourceManager.createParticleEffect("images/game/ingame/goldworker/pe/Particle/yanwu");
            this.actor.getParent().addActor(smoke);
            ActorUtil.centerOnBounds(smoke, this.actor);
            smoke.setRemoveOnComplete();
            SoundManager.playEffectOnce("sound/se/goldWorker/pao-change.mp3");
        }

        /**
         * Shown only when a matching ball exists and the worker is visible. It pauses the flow
         * through startGuide and masks the screen except a 120 by 120 area centred on that ball.
         */
        private void showGuide() {
            Ball ball = GameManager.getGameRenderer().findTarget(BallType.JK金矿球);
            if (ball == null) {
                return;
            }
            Actor worker = this.worker;
            if (worker == null || !worker.isVisible()) {
                return;
            }
            GameManager.getGameScene().flow.startGuide();

            Group group = ActorUtil.createGroup();
            SceneUtils.fillScreen(group);
            GameManager.getGameWorld().addActor(group);
            GuideMaskActor guide = new GuideMaskActor();
            group.addActor(guide);
            guide.setTargetArea(ball.getX(1), ball.getY(1), 120.0F, 120.0F);
            // A touch reported as outside fires the worker at the ball, removes the mask, resumes
            // the flow and stores the guide as done.
            guide.outsideTouchSignal = (outsideTouch) -> {
                if (outsideTouch) {
                    this.worker.aimAt(ball.getX(1), ball.getY(1));
                    this.worker.shoot();
                    group.remove();
                    GameManager.getGameScene().flow.resume();
                    this.guide.setValue(true);
                }
            };
            OutlinedLabel label = LabelFactory.createOutlinedLabel(GameStrings.goldWorkerGuideTxt, Color.WHITE, Color.BLACK, 1.0F);
            label.setAutoFit(false);
            label.setFontScale(0.75F);
            label.setWidth(450.0F);
            label.setWrap(true);
            group.addActor(label);
            // Alignment 4 is bottom: the label's bottom centre sits 200 units above the worker's
            // bottom edge, centred on the worker.
            label.setPosition(this.worker.getX(1), this.worker.getY() + 200.0F, 4);
        }

        private void updateGuide(Float dt) {
            this.scene = GameManager.getGameScene();
            if (this.scene != null) {
                this.stage = this.scene.getRoot();
                if (this.stage != null) {
                    this.levelMap = this.stage.getFlowController();
                    // Time accrues only during live gameplay with the worker out, and only after
                    // attach has run.
                    if (this.levelMap != null && !this.scene.flow.isOver() && !this.scene.flow.isBusy() && this.levelMap.isGamePlay() && this.ready && this.guideShown && this.worker.isVisible()) {
                        // the gold worker stays active for 8 seconds
                        this.elapsed += dt;
                        // Past 8 seconds the worker retreats unless it is mid-shot; in that case
                        // the check repeats on later frames.
                        if (this.elapsed >= 8.0F) {
                            if (this.worker.isShooting()) {
                                return;
                            }

                            this.retreat();
                        }

                        // The worker's bar drains with time; after 2 seconds it shows 1 - 2/8 =
                        // 0.75.
                        this.worker.getProgressBar().setProgress(1.0F - this.elapsed / 8.0F, true);
                    }
                }
            }
        }

        public LevelTargetType getType() {
            return LevelTargetType.GOLD_WOKER;
        }

        /**
         * Removes the three listeners added in the constructor; the actors are left in place.
         */
        public void dispose() {
            GameEvents.shooterMapSignal.remove(this.collectListener);
            GameEvents.speedSignal.remove(this.timeListener);
            GameEvents.pauseSignal.remove(this.resetListener);
        }

        /**
         * Completion is checked only once collected has reached target.
         */
        public void onEvent(SharedInstance e) {
            if (this.target > this.collected) {
                return;
            }

            GoalController.checkCompletion();
        }

        /**
         * For example, 3 collected of 12 gives 0.25.
         */
        public float getProgress() {
            return (float)this.collected * 1.0F / (float)this.target;
        }
    }

    /**
     * Win condition that ends the game on paths that have emptied.
     */
    public static class ClearAllGoal implements Goal {
        public static void clearBalls() {
            // Walks the paths in order and stops at the first interrupted path, or at the first
            // path that is not both empty and input-blocked. Only the empty, blocked paths before
            // that stop get tryEndGame.
            BallPath[] squads = GameManager.getGameWorld().getBoardLayer().getSquads();

            for (BallPath gameSquad : squads) {
                if (gameSquad.getContext().flow.isInterrupted()) {
                    break;
                }

                // disabled is true when input is not blocked, so the paused condition below means
                // no balls and blocked input.
                boolean disabled = !gameSquad.getContext().flow.isInputBlocked();
                gameSquad.setPaused(gameSquad.getBalls().size == 0 && !disabled);
                if (!gameSquad.isPaused()) {
                    break;
                }

                gameSquad.getHud().tryEndGame();
            }


        }
        public LevelTargetType getType() {
            return LevelTargetType.CLEAR_ALL;
        }

        /**
         * Only a BallEvent triggers the check; any other event is ignored.
         */
        public void onEvent(SharedInstance e) {
            if (!(e instanceof BallEvent)) {
                return;
            }

            clearBalls();
        }
    }


    /**
     * Win condition of hitting given counts of particular ball types.
     */
    public static class CollectGoal implements Goal, Disposable {
        private final PairListener<Ball, GameEvents.LaunchMode> listener = (a, b) -> this.onBallCollected(a, b);
        private final Map<BallType, Integer> targets;
        /**
         * Copy of targets that is decremented per hit; targets itself stays unchanged for
         * progress.
         */
        private final Map<BallType, Integer> remaining;

        public CollectGoal(Level level) {
            this.targets = TargetCounter.countTargets(level);
            this.remaining = new HashMap<>(this.targets);
            GameEvents.shooterMapSignal.add(this.listener);
        }

        private void onBallCollected(Ball collectedBall, GameEvents.LaunchMode mode) {
            BallType type = collectedBall.getBodyType();
            int value;
            // Only types with a target are counted, and their counts can fall below zero.
            if (this.remaining.containsKey(type)) {
                value = this.remaining.get(type);
                --value;
                this.remaining.put(type, value);
            }

            // Every hit checks completion, whether or not it was counted.
            this.onEvent(SharedInstance.INSTANCE);
        }

        public float getProgress() {
            // For example, targets of 5 and 5 with 2 and 5 remaining give 1 - 7/10 = 0.3.
            int totalSum = this.targets.values().stream().reduce(0, Integer::sum);
            int remainingsum = this.remaining.values().stream().reduce(0, Integer::sum);
            return 1.0F - (float)remainingsum * 1.0F / (float)totalSum;
        }

        public LevelTargetType getType() {
            return LevelTargetType.COLLECT;
        }

        public void dispose() {
            GameEvents.shooterMapSignal.remove(this.listener);
        }

        public void onEvent(SharedInstance e) {
            // Finished once no type has a count above zero.
            boolean result = this.remaining.values().stream().anyMatch((value) -> {
                return value > 0;
            });
            if (result) {
                return;
            }

            GoalController.checkCompletion();
        }
    }

    /**
     * Win condition of playing until the level's time runs out.
     */
    public static class TimeGoal implements Goal, Disposable {
        private final ValueListener<Float> listener;
        private final long totalTime;
        private float remaining;

        public TimeGoal(Level level) {
            TimeGoal self = this;
            this.listener = (dt) -> {
                self.tick(dt);
            };
            // Time in seconds from level.getTime, also used as the progress denominator.
            this.totalTime = level.getTime();
            this.remaining = (float) totalTime;
            GameEvents.speedSignal.add(this.listener);
        }

        private void tick(float dt) {
            // The clock only runs in the GamePlay state; every other state freezes it.
            if (GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay) {
                return;
            }

            this.remaining -= dt;
            // Clamped at zero so progress never exceeds 1.
            if (this.remaining < 0.0F) {
                this.remaining = 0.0F;
            }

            this.onEvent(SharedInstance.INSTANCE);
        }

        public float getProgress() {
            // For example, 15 of 60 seconds left gives 0.75.
            return 1.0F - this.remaining / (float) this.totalTime;
        }

        public LevelTargetType getType() {
            return LevelTargetType.TIME;
        }

        public void dispose() {
            GameEvents.speedSignal.remove(this.listener);
        }

        /**
         * Completion needs the GamePlay state and no time left.
         */
        public void onEvent(SharedInstance e) {
            if (GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay) {
                return;
            }

            if (this.remaining > 0.0F) {
                return;
            }

            GoalController.checkCompletion();
        }

        public float getRemaining() {
            return this.remaining;
        }

        public long getTotalTime() {
            return this.totalTime;
        }
    }

    /**
     * Event that carries a ball path; ClearAllGoal responds only to this type.
     */
    public static class BallEvent extends SharedInstance {
        private final BallPath ball;

        public BallEvent(BallPath ball) {
            this.ball = ball;
        }
    }
}
