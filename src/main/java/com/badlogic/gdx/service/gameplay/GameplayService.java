/*
 * Wires gameplay reactions to GameEvents signals in a static block, so nothing happens until the
 * class is initialized; init exists only to trigger that. The handlers refresh each path's last
 * ball on a speed change, fly a star image to the star bar when the score crosses a star
 * threshold, and turn the guide off when a skill ball comes up. They also queue a level entry when
 * preparation is available. On settle panels they add a red-ball settle actor, animate star
 * rewards into it, and queue its settle animation. The shared event queue then runs once a win
 * panel completes, or at once for other panels.
 */
package com.badlogic.gdx.service.gameplay;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ballpath.BallPath;
import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.collection.CollectStarActivity;
import app.game3.GameplayScene;
import app.input.LayerManager;
import app.json.EventRegistry;
import app.debug2.DebugState;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.ui3.LevelEntry;
import app.game.shooter.BaseSkillActor;
import settle.SettleWinPanel;
import settle.TripleClaimPanel;
import settle.ball.RedBallSettle;

import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.service.PreparationService;
import com.badlogic.gdx.utils.Align;

import util.events.MulticastPairListener;

public class GameplayService {
    /**
     * Score seen at the previous threshold check, kept across sessions; 0 means no earlier score.
     */
    private static float lastScore;

    static {
        GameEvents.speedSignal.add((speed) -> {
            GameplayScene scene = GameManager.getGameRenderer();
            if (scene != null) {
                BallPath[] array = scene.getSquads();
                if (array != null) {
                    for (BallPath path : array) {
                        path.ballControls.updateLastBall();
                    }
                }
            }
        });

        GameEvents.modeSpeedSignal.add((session, x, y) -> {
            float startScore = session.flow.score;
            if (lastScore == 0) {
                // Seeding from the current score means the first check crosses nothing and returns
                // without a star.
                lastScore = startScore;
            }
            // number of the star threshold crossed since the last update, -1 if none
            int count;
            // Only the highest crossed threshold counts. With thresholds 100, 200 and 300, a move
            // from 180 to 320 yields count 3 and a single star.
            if (startScore >= session.thirdCount && lastScore < session.thirdCount) {
                count = 3;
            } else if (startScore >= session.secondCount && lastScore < session.secondCount) {
                count = 2;
            } else if (startScore >= session.firstCount && lastScore < session.firstCount) {
                count = 1;
            } else {
                count = -1;
            }
            lastScore = startScore;
            if (count == -1) return;
            Group moveGroup = new Group();
            // The group holds the flying star and is not touchable, so it does not catch input
            // meant for the board.
            moveGroup.setTouchable(Touchable.disabled);
            GameManager.getGameWorld().addActor(moveGroup);
            EventRegistry.register(moveGroup);
            Actor star = ResourceManager.newCachedImage("images/game/ingame/ui/star.png");
            moveGroup.addActor(star);
            star.setPosition(x, y);
            Vector2 stageServicePos = AlignUtils.localToActorCoords(
                    GameManager.getGameWorld().getItemLayer().getEffects().getStarBar().getStar(count), Align.center, moveGroup);
            star.addAction(Actions.sequence(
                    Actions.moveToAligned(stageServicePos.x, stageServicePos.y, Align.center, 0.35f),
                    Actions.removeActor()
            ));
        });

        GameEvents.stateSignal.add((ball) -> {
            // Only a skill actor turns the guide off; any other ball is ignored.
            if (!(ball instanceof BaseSkillActor)) return;
            GameManager.getGameScene().flow.setGuideActive(false);
        });

        GameEvents.configSignal.add((settings) -> {
            if (settings.b){
                if (PreparationService.isPreparationAvailableOnNextLevel()){
                    ServiceEvents.dataEvent.add(12, action -> {
                        // If tryEnterLevel returns false, the queued action's dispose signal is
                        // invoked right away; otherwise the action is passed on to the level
                        // entry.
                        if (!LevelEntry.tryEnterLevel(LevelManager.getProgressLevel(), action)){
                            action.getDisposeSignal().invoke();
                        }
                    });
                }
            }
        });

        MulticastPairListener<Group, LevelSettings> signal = GameEvents.actorMapSignal;

        signal.add((group, settings) -> {
            RedBallSettle ball = RedBallSettle.createIfAvailable();
            // Without a red-ball settle actor, none of the extra animation or queue work is added.
            if (ball == null) return;
            ball.getBall().refresh();
            group.addActor(ball);
            if (group instanceof TripleClaimPanel){
                TripleClaimPanel panel = (TripleClaimPanel) group;
                // The ball sits 15 units below the claim button on a triple-claim panel, or 10
                // units below the second star on a win panel.
                AlignUtils.alignToOffset(ball, Align.top, panel.getClaimButton(), Align.bottom, 0, -15);
            } else if (group instanceof SettleWinPanel){
                SettleWinPanel panel = (SettleWinPanel) group;
                AlignUtils.alignToOffset(ball, Align.top, panel.getStars().get(1), Align.bottom, 0, -10);
                if (CollectionService.getCurrentActive() instanceof CollectStarActivity){
                    // A one-element array lets the lambdas count down the number of star copies
                    // still in flight.
                    int[] counter = new int[1];
                    counter[0] = DebugState.getIndex();
                    GameEvents.eventQueue.add(2, (action2) -> {
                        int currentGenCount = counter[0];
                        LayerManager.top().getBackHandler().begin("afterWinPanelShowed2");
                        for (SettleWinPanel.StarReward r : panel.getStars()) {
                            // Only the first counter[0] stars send a copy. For example, an index
                            // of 2 with three stars sends two copies; the second arrival takes the
                            // counter to 0, ends the back-handler block and disposes action2.
                            if (currentGenCount <= 0) {
                                continue;
                            }
                            currentGenCount--;
                            SettleWinPanel.StarReward move = new SettleWinPanel.StarReward();
                            move.finish();
                            panel.addActor(move);
                            AlignUtils.alignToActor(move, r, Align.center);
                            Actor body = ball.getBall().getRewardIcon();
                            Vector2 adv = AlignUtils.localToActorCoords(body, Align.center, panel);
                            move.setOrigin(Align.center);
                            move.addAction(Actions.sequence(
                                    Actions.parallel(
                                            Actions.moveToAligned(adv.x, adv.y, Align.center, 0.75f),
                                            Actions.scaleTo(body.getWidth() / move.getWidth(), body.getHeight() / move.getHeight(), 0.75f)
                                    ),
                                    ActionFactory.runOnAct(() -> {
                                        move.remove();
                                        counter[0]--;
                                        if (counter[0] == 0) {
                                            LayerManager.top().getBackHandler().end("afterWinPanelShowed2");
                                            action2.getDisposeSignal().invoke();
                                        }
                                    })
                            ));
                        }
                    });
                }
            }

            // The settle animation is queued for every panel that got a red ball, and it receives
            // action3 to manage.
            GameEvents.eventQueue.add(3, (action3) -> {
                ball.getBall().playSettleAnimation(action3);
            });
        });

        signal.add((group, settings) -> {
            if (group instanceof SettleWinPanel) {
                // On a win panel, the back handler stays between begin and end until onComplete
                // fires and the queued actions have been started.
                LayerManager.top().getBackHandler().begin("afterWinPanelShowed");
                ((SettleWinPanel) group).onComplete.add(() -> {
                    GameEvents.eventQueue.run();
                    LayerManager.top().getBackHandler().end("afterWinPanelShowed");
                });
            } else {
                GameEvents.eventQueue.run();
            }
        });
    }

    private GameplayService() {
    }

    /**
     * Empty; calling it forces class initialization, which registers the handlers.
     */
    public static void init(){

    }
}
