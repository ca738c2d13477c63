/*
 * Turns touches on the game screen into aiming, ball swapping, lane switching and shooting, and
 * adds debug keyboard shortcuts. The constructor builds a screen-wide touch catcher. Its listener
 * routes each pointer-0 gesture either to a visible miner controller, which aims and shoots by
 * itself, or to the frog shooter through hitBall, moveBall, handleRoadPointTouch and tryShoot.
 * attachInput must be called to put that catcher into the UI group and register the keys. The
 * static autoShoot and speed flags are shared by every instance, and updateAutoShoot drives a
 * timer while autoShoot is on.
 */
package app.game3;

import app.audio.GameManager;
import app.audio.LevelManager;
import game.ball2.Ball;
import game.ball2.BallActor;
import app.buff.BallType;
import app.dialog.BaseGame;
import app.game.GameSession;
import app.game.SpeedBuff;
import app.game.shooter.FrogShooter;
import app.game.shooter.GoldWorkerActor;
import app.game.shooter.LightningSkill;
import app.game.shooter.BaseSkillActor;
import app.game2.SoundEffects;
import app.json.DebugFlags;
import app.json.GameConfig;
import app.layer.GameLayer;
import app.scene2.ActionFactory;
import app.aim.SnapController;
import app.sound.SoundManager;
import app.util2.Log;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.g;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import game.track.TrackConfig;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class GameInputHelper extends GameContext {
    /**
     * Invisible actor that receives touches not taken by UI actors checked before it; see
     * attachInput.
     */
    private final Actor touchTarget;
    /**
     * These three flags are static, so toggling them affects every instance and the values persist
     * when new helpers are created, as on a debug level switch.
     */
    public static boolean autoShoot = false;
    public static boolean speedX2 = false;
    public static boolean speedX5 = false;
    /**
     * Seconds accumulated since the last auto-shoot tick.
     */
    public float autoShootTimer;
    /**
     * Set by touchDown and cleared by touchDragged or touchUp, so a second touchDown is ignored
     * until the current gesture moves or ends.
     */
    private boolean touchLocked;
    public boolean levelSwitchEnabled = true;
    public final boolean guideLocked = false;

    public void updateAutoShoot(float delta) {
        if (autoShoot) {
            autoShootTimer += delta;
            // The timer resets to zero instead of subtracting the period, so overshoot is dropped:
            // with a period of 0.5 and 0.3-second frames, ticks fire at 0.6 and then at 1.2.
            if (autoShootTimer >= TrackConfig.ratio) {
                autoShootTimer = 0;
                SnapController.attachStage(game);
            }
        }
    }

    /**
     * Each toggle only flips its static flag and refreshes the matching indicator on the item
     * layer.
     */
    protected void toggleAutoShoot() {
        autoShoot = !autoShoot;
        game.getItemLayer().setAutoIndicator(autoShoot);
    }

    protected void toggleSpeedX2() {
        speedX2 = !speedX2;
        game.getItemLayer().setSpeed2xIndicator(speedX2);
    }

    protected void toggleSpeedX5() {
        speedX5 = !speedX5;
        game.getItemLayer().setSpeed5xIndicator(speedX5);
    }

    public GameInputHelper(GameLayer layer, GameSession session) {
        super(layer, session);
        touchTarget = new Actor() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                if (touchTarget.isTouchable()) return touchTarget;
                return null;
            }
        };
        touchTarget.addListener(new InputListener() {
            // Reassigned by findMiner on every call; only meaningful right after findMiner
            // returned true.
            GoldWorkerActor miner;
            private final Vector2 touchPoint = new Vector2();

            // With a visible miner, only its shooting state blocks input. Otherwise input is
            // blocked only when the flow is busy and its isInputBlocked flag is also true.
            private boolean isBusy() {
                if (findMiner()) {
                    return miner.isShooting();
                }
                return session.flow.isBusy() && session.flow.isInputBlocked();
            }

            boolean findMiner() {
                return (miner = layer.getBoardLayer().getController()) != null && miner.isVisible();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts a gesture; returning true makes scene2d send this
                // pointer's drag and up events to this listener, while returning false leaves them
                // unrouted.
                if (pointer == 0 && !touchLocked && !isBusy()) {
                    touchLocked = true;
                    touchPoint.set(x, y);
                    // All hit tests below compare against board-group coordinates, so the stage
                    // point is converted first.
                    layer.getBoardGroup().parentToLocalCoordinates(touchPoint);
                    if (findMiner()) {
                        miner.aimAt(touchPoint.x, touchPoint.y);
                    } else {
                        // A press on the frog only claims the gesture; the actual swap happens on
                        // touchUp.
                        if (hitBall(touchPoint.x, touchPoint.y, false))
                            return true;
                        // With shoot type 1 the frog is not aimed on press; on release it slides
                        // to the touch instead.
                        if (session.level.getShootType() != 1)
                            moveBall(touchPoint.x, touchPoint.y);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0) {
                    // Dragging clears touchLocked, so a new touchDown is accepted even while this
                    // pointer is still held.
                    touchLocked = false;
                    if (isBusy()) return;
                    touchPoint.set(x, y);
                    layer.getBoardGroup().parentToLocalCoordinates(touchPoint);
                    if (findMiner()) {
                        miner.aimAt(touchPoint.x, touchPoint.y);
                    } else {
                        if (!hitBall(touchPoint.x, touchPoint.y, false) && session.level.getShootType() != 1)
                            moveBall(touchPoint.x, touchPoint.y);
                    }
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    touchLocked = false;
                    if (isBusy()) return;
                    touchPoint.set(x, y);
                    layer.getBoardGroup().parentToLocalCoordinates(touchPoint);
                    if (findMiner()) {
                        miner.aimAt(touchPoint.x, touchPoint.y);
                        miner.shoot();
                    } else {
                        // Releasing on the frog swaps its balls instead of shooting.
                        if (hitBall(touchPoint.x, touchPoint.y, true)) return;

                        FrogShooter frogShooter = layer.getBoardLayer().getHero();
                        if (session.level.getShootType() == 1) {
                            // Moves horizontally so the frog's origin sits at the touch x, keeping
                            // its current y.
                            frogShooter.setPosition(touchPoint.x - frogShooter.getOriginX(), frogShooter.getY());
                            tryShoot();
                            return;
                        }

                        // Lane switching needs at least two lane points; a release near one moves
                        // the frog there instead of shooting.
                        if (layer.getBoardLayer().getLanePoints().length > 1) {
                            if (handleRoadPointTouch(touchPoint.x, touchPoint.y)) return;
                        }
                        moveBall(touchPoint.x, touchPoint.y);
                        tryShoot();
                    }
                }
            }
        });
    }

    /**
     * Tests the release against a 140-by-140 square centred on each of the first two lane points,
     * with exclusive edges; where the squares overlap, point 0 wins. Nothing happens while
     * session.flow.isInputBlocked() is false, which moveFrogToRoadPoint arranges during a move.
     * Example: lane point 0 at (200, 300) accepts x in (130, 270) and y in (230, 370).
     */
    protected boolean handleRoadPointTouch(float touchX, float touchY) {
        Point[] roadPoints = game.getBoardLayer().getLanePoints();
        boolean enabled = session.flow.isInputBlocked();
        Point p1 = roadPoints[0];
        float x1 = p1.x, y1 = p1.y;
        Point p2 = roadPoints[1];
        float x2 = p2.x, y2 = p2.y;
        if (touchX > x1 - 70 && touchX < x1 + 70 && touchY > y1 - 70 && touchY < y1 + 70 && enabled) {
            moveFrogToRoadPoint(0);
            return true;
        } else if (touchX > x2 - 70 && touchX < x2 + 70 && touchY > y2 - 70 && touchY < y2 + 70 && enabled) {
            moveFrogToRoadPoint(1);
            return true;
        }
        return false;
    }

    protected void registerDebugKeys() {
        // Registers the keys only when one of the two flags is set.
        if (!g.i && !DebugFlags.a) return;
        // The game actor needs keyboard focus for keyDown to reach its listener.
        BaseGame.getStage().setKeyboardFocus(game);
        game.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                FrogShooter frogShooter = game.getBoardLayer().getHero();
                float x = frogShooter.getX(1), y = frogShooter.getY(1);
                if (9 == event.getKeyCode()) {
                    Log.trace("GameInputHelper","DEBUG Item:Meteorite");
                    SoundEffects.playProp();
                    GameManager.getGameRenderer().startSpawnPattern();
                } else if (10 == event.getKeyCode()) {
                    Log.trace("GameInputHelper","DEBUG Shoot:Boom");
                    frogShooter.shoot(x, y, BallType.ComboBomb, false);
                } else if (11 == event.getKeyCode()) {
                    Log.trace("GameInputHelper","DEBUG Shoot:Laser");
                    frogShooter.shoot(x, y, BallType.ComboLazer, false);
                } else if (12 == event.getKeyCode()) {
                    Log.trace("GameInputHelper","DEBUG RoadPush:Back");
                    game.getFlowController().setSpeedState(SpeedBuff.BACKWARD);
                } else if (13 == event.getKeyCode()) {
                    Log.trace("GameInputHelper","DEBUG RoadPush:Slow");
                    game.getFlowController().setSpeedState(SpeedBuff.SLOW_DOWN);
                } else if (14 == event.getKeyCode()) {
                    Log.trace("GameInputHelper","DEBUG RoadPush:Stop");
                    game.getFlowController().setSpeedState(SpeedBuff.STOP);
                } else if (7 == event.getKeyCode()) {
                    game.getBoardLayer().resumeBattle();
                } else if (22 == event.getKeyCode()) {
                    if (levelSwitchEnabled) {
                        GameManager.enterLevel(LevelManager.getNextLevel(session.level.levelId));
                        GameManager.toGameLayer();
                    }
                } else if (21 == event.getKeyCode()) {
                    if (levelSwitchEnabled) {
                        // Steps back one level but never below 1, so on level 1 the same level is
                        // entered again.
                        int level = session.level.levelId - 1;
                        if (level < 1) level = 1;
                        GameManager.enterLevel(LevelManager.createLevel(level));
                        GameManager.toGameLayer();
                    }
                } else if (29 == event.getKeyCode()) {
                    toggleAutoShoot();
                    Log.trace("GameInputHelper","DEBUG AutoShoot [", autoShoot, "]");
                } else if (44 == event.getKeyCode()) {
                    toggleSpeedX2();
                    Log.trace("GameInputHelper","DEBUG Speedx2 [", speedX2, "]");
                } else if (43 == event.getKeyCode()) {
                    toggleSpeedX5();
                    Log.trace("GameInputHelper","DEBUG Speedx5 [", speedX5, "]");
                } else if (40 == event.getKeyCode()) {
                    Log.trace("GameInputHelper","DEBUG Auto&Speed");
                    // Unless all three modes are already on, all are cleared first so the toggles
                    // below switch each one on; when all are on, the toggles switch them all off.
                    if(!autoShoot || !speedX2 || !speedX5){
                        autoShoot = false;
                        speedX2 = false;
                        speedX5 = false;
                    }
                    toggleAutoShoot();
                    toggleSpeedX2();
                    toggleSpeedX5();

                }
                // Every key, handled or not, falls through to InputListener's default keyDown,
                // which returns false.
                return super.keyDown(event, keycode);
            }
        });
    }

    /**
     * Returns true, so tryShoot must not shoot, when session.flow.isInputBlocked() is false, the
     * hero refuses taps, the flow is busy, or the hero is hidden.
     */
    public boolean isInputBlocked() {
        return !session.flow.isInputBlocked() || !game.getBoardLayer().getHero().isTapAllowed() || session.flow.isBusy() || !game.getBoardLayer().getHero().isVisible();
    }

    /**
     * Clears the flow flag for the 0.4-second slide, which stops lane taps and shooting. A
     * one-shot action then restores the flag and sets the bounds once more, so the frog ends
     * exactly centred on the lane point.
     */
    protected void moveFrogToRoadPoint(final int index) {
        SoundEffects.playDoubleCannonTransform();
        session.flow.setInputBlocked(false);
        final FrogShooter frog = game.getBoardLayer().getHero();
        final Point[] points = game.getBoardLayer().getLanePoints();
        frog.addAction(Actions.sequence(Actions.moveTo(points[index].x - frog.getWidth() / 2, points[index].y - frog.getHeight() / 2, 0.4f), new Action() {
            @Override
            public boolean act(float delta) {
                session.flow.setInputBlocked(true);
                frog.setBounds(points[index].x - frog.getWidth() / 2, points[index].y - frog.getHeight() / 2, frog.getWidth(), frog.getHeight());
                return true;
            }
        }));
    }

    public BallActor shootBall() {
        FrogShooter frogShooter = game.getBoardLayer().getHero();
        BallActor currentBall = frogShooter.takeCurrentBall();
        // The shot direction is the shooter's rotation minus 90 degrees; a rotation of 0 gives
        // -90.
        float angle = -90 + frogShooter.getRotation();

        // 颜色编号小于 6 的球计入统计并播放对应音效
        if (currentBall instanceof Ball) {
            currentBall.clearActions();
            currentBall.setScale(1);
            Ball ball = (Ball) currentBall;
            // Body colour values below 6 are counted as collected and play a sound for that
            // colour; higher values are neither counted nor sounded.
            if (ball.getBodyColor() < 6) {
                session.counters.collected++;
                SoundManager.playSoundDelayed(ball.getBodyColor());
            }
        }

        game.getEffectLayer().onItemAdded(currentBall);

        // LightningSkill is tested before the general BaseSkillActor case, so it never reaches
        // activate. Instead it hides the next ball and blocks shooting for 1.5 seconds.
        if (currentBall instanceof LightningSkill) {
            ((LightningSkill) currentBall).hide();
            game.getBoardLayer().spawnLightning(angle);
            frogShooter.setCanShoot(false);
            frogShooter.getCurrentBall().setVisible(false);
            frogShooter.addAction(ActionFactory.delay(1.5f, () -> {
                frogShooter.setCanShoot(true);
                frogShooter.getCurrentBall().setVisible(true);
            }));
            SoundEffects.playLightningTrackBallBreak();
        } else if (currentBall instanceof BaseSkillActor) {
            ((BaseSkillActor) currentBall).activate();
            SoundEffects.playEnergyShoot();
        } else {
            SoundEffects.playBallCannonShot();
        }

        Vector2 pos = frogShooter.getSlotPosition(currentBall);
        // Alignment 1 is the centre alignment, so the shot is centred on the shooter's slot.
        currentBall.setPosition(pos.x, pos.y, 1);
        currentBall.setRotation(angle);
        game.getBoardLayer().addToWorld(currentBall);

        // Every shot, whether ball or skill, gets the same configured speed and travels along
        // angle.
        currentBall.moveX = GameConfig.ballSpeed;
        game.getBoardLayer().trackMonster(currentBall, angle);
        frogShooter.playIdle();

        // Only real balls get an effect bound to them; other shots have their actions cleared
        // after being added to the world.
        if (currentBall instanceof Ball) {
            game.getBoardLayer().obtainEffect().setTarget((Ball) currentBall);
            return currentBall;
        }
        currentBall.clearActions();
        return currentBall;
    }

    public void moveBall(float targetX, float targetY) {
        game.getBoardLayer().getHero().aimAt(targetX, targetY);
    }

    public void attachInput() {
        // Index 0 puts the catcher first among the UI children, so scene2d hit-tests it last and
        // any other UI actor under the touch takes priority.
        game.getUiGroup().addActorAt(0, touchTarget);
        registerDebugKeys();
    }

    protected boolean hitBall(float x, float y, boolean swap) {
        FrogShooter frogShooter = game.getBoardLayer().getHero();
        float fx = frogShooter.getX() + frogShooter.getOriginX(), fy = frogShooter.getY() + frogShooter.getOriginY();
        // A touch counts as on the frog within 50 units of its origin on both axes, and only while
        // the hero allows taps; swap decides whether the balls are also exchanged.
        if (x > fx - 50 && x < fx + 50 && y > fy - 50 && y < fy + 50 && frogShooter.isTapAllowed()) {
            if (swap) frogShooter.swapBalls();
            return true;
        }
        return false;
    }

    protected void tryShoot() {
        if (!isInputBlocked()) {
            shootBall();
        }
    }

    /**
     * Does nothing while the flow is busy and otherwise flushes the score; both paths return
     * false.
     */
    public boolean tryUseSkill() {
        if (session.flow.isBusy()) return false;
        session.flow.flushScore();
        return false;
    }
}
