/*
 * Runs a one-chain rescue mini game in which a rope, drawn as a textured polyline, links a fixed
 * anchor to a bone of the character's Spine skeleton. setupLayout turns three placeholder images
 * into rope points and starts a per-frame action that rebuilds the rope mesh, while updateGame
 * compares the first bubble's getSpeed value with maxHeight. Once that value reaches maxHeight, a
 * three-second countdown drains the progress bar, and when it runs out finishGame shows the lose
 * result. Falling back below maxHeight cancels the countdown and restores the idle state.
 */
package app.minigame;

import app.audio.ResourceManager;
import app.audio.SoundManager;

import app.effects.BubbleChain;
import app.effects.PolylineActor;

import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;

import app.scene.ProgressBarActor;

import app.spine.SkeletonActor;

import app.touch.SpineListenerAdapter;

import app.util2.RandomUtil;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.Bone;
import com.badlogic.gdx.utils.Align;

import app.loader.UiLoader;

import game.ball.BallActor;

import scene.action.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class RopeSaveScreen extends BaseMiniGame {

    Group gameBox, roadPath, shooter, elemBox;
    Image lifeBarPic, boxPic, rolePic;
    Image join2Pic, join1Pic, ropeP1Pic, ropeP2Pic, ropeP3Pic;
    SkeletonActor roleSpine;
    PolylineActor saveSprite;
    Bone hookBone;
    ProgressBarActor progressBar;
    Group lifeBox;
    /**
     * maxHeight is the getSpeed value of the first bubble that starts the countdown; holdTime
     * counts the seconds since the countdown began.
     */
    float maxHeight = 2490.f, holdTime;
    /**
     * Indices 0 to 2 come from the rope images and index 3 follows the hook bone; the rope action
     * reads index 1 and writes indices 0 and 3, so four points must exist before it first runs.
     */
    Array<Vector2> ropePoints = new Array<>();

    /**
     * Records each image's center in its parent's coordinates, in argument order, and removes the
     * image so the polyline takes its place.
     */
    private void collectRopes(Image ... ropeList) {
        for (Image ropeActor : ropeList) {
            ropePoints.add(new Vector2(ropeActor.getX(Align.center), ropeActor.getY(Align.center)));
            ropeActor.remove();
        }
    }

    /**
     * The won guard makes repeated calls from updateGame do nothing; animation 5 plays once, and
     * the lose result follows one second later.
     */
    private void finishGame() {
        if (won) return;
        won = true;
        scoreBoard.clearFlyingBalls();
        join2Pic.clearActions();
        roleSpine.setAnimationByIndex(5, false);
        root.addAction(Actions.delay(1f, new CallAction() {
            @Override
            public void call() {
                showLoseResult();
            }
        }));
    }

    @Override
    protected void resetState() {
        target = 10;
        count = 0;
    }

    @Override
    protected void setupLayout() {
        UiLoader.load("pages/main/miniGame/pageGame2.json", root, null, false);
        loadSpeedConfig();
        gameBox = root.findActor("gameBox");
        roadPath = gameBox.findActor("roadPath");
        shooter = gameBox.findActor("shooter");
        elemBox = gameBox.findActor("elemBox");
        boxPic = elemBox.findActor("boxPic");
        rolePic = elemBox.findActor("rolePic");
        join1Pic = elemBox.findActor("join1");
        join2Pic = elemBox.findActor("join2");
        ropeP1Pic = elemBox.findActor("ropeP1");
        ropeP2Pic = elemBox.findActor("ropeP2");
        ropeP3Pic = elemBox.findActor("ropeP3");
        lifeBox = elemBox.findActor("lifeBox");
        lifeBarPic = lifeBox.findActor("lifeBarPic");
        join2Pic.setOrigin(Align.center);

        progressBar = SceneUtils.addHorizonTo(lifeBarPic, ProgressBarActor.Orientation.Vertical);
        lifeBox.setVisible(false);

        collectRopes(ropeP1Pic, ropeP2Pic, ropeP3Pic);
        // The hook end stays at the origin until the rope action first sees the bone move.
        ropePoints.add(new Vector2());
        saveSprite = new PolylineActor(ResourceManager.loadTexture("images/texture2d/miniGame/game1/save1-shengzi2.png"), 20f, false);
        saveSprite.buildMesh(ropePoints);
        elemBox.addActorAt(1, saveSprite);

        roleSpine = ResourceManager.newSpineActor("images/texture2d/miniGame/spine1/YuanShiRen.json");
        hookBone = roleSpine.getSkeleton().findBone("sehgnzi1");
        SceneUtils.replaceActor(roleSpine, rolePic);
        roleSpine.setAnimationByIndex(8, true);

        roleSpine.getAnimationState().addListener(new SpineListenerAdapter(roleSpine) {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry event) {
                // When the one-shot animation 6 started by the countdown finishes, the character
                // switches to looping animation 7.
                if (event.getAnimation() == target.getSkeleton().getData().getAnimations().get(6)) {
                    target.setAnimationByIndex(7, true);
                }
            }
        });

        // keeps the rope's last point on the hook bone; the first point jitters while join2 is moving
        saveSprite.addAction(new Action() {

            float lastX, lastY;
            float start1X = ropePoints.get(0).x;
            float start1Y = ropePoints.get(0).y;
            Vector2 strSide = new Vector2(ropePoints.get(1).x - start1X, ropePoints.get(1).y - start1Y).nor();
            Vector2 mutate = strSide.cpy();

            @Override
            public boolean act(float delta) {
                // Returning true ends this action, so the rope freezes once both won and succeeded
                // are set.
                if (won && succeeded) return true;

                // The mesh is rebuilt only when the bone's world position has changed since the
                // last rebuild, so the anchor jitter also pauses while the skeleton is still.
                if (hookBone.getWorldX() != lastX || hookBone.getWorldY() != lastY) {
                    if (join2Pic.hasActions()) {
                        // strSide is the unit direction from point 0 to point 1; a random factor
                        // of 1.5, for example, moves the anchor 1.5 units toward point 1.
                        mutate.set(strSide).scl(RandomUtil.randomFloat(-1f, 2f));
                        ropePoints.get(0).set(start1X, start1Y).add(mutate);
                    } else {
                        ropePoints.get(0).set(start1X, start1Y);
                    }
                    ropePoints.get(3).set(hookBone.getWorldX(), hookBone.getWorldY());
                    // The bone position is treated as stage coordinates and converted into elemBox
                    // space, where the other rope points were recorded.
                    elemBox.stageToLocalCoordinates(ropePoints.get(3));
                    saveSprite.buildMesh(ropePoints);
                    lastX = hookBone.getWorldX();
                    lastY = hookBone.getWorldY();
                }

                return false;
            }
        });
    }

    @Override
    protected String getBackgroundPath() {
        return "images/texture2d/miniGame/game2/save2-bg.jpg";
    }

    @Override
    protected int getBallCount() {
        return 1;
    }

    @Override
    protected Vector2 getBallPosition() {
        // Returns the shared scratch vector, so the caller must read it before anything else
        // writes to SceneUtils.scratchVector.
        Vector2 gunBall = SceneUtils.scratchVector;
        gunBall.set(shooter.getWidth() / 2, shooter.getHeight() / 2);
        shooter.localToAscendantCoordinates(root, gunBall);
        return gunBall;
    }

    @Override
    protected void setupBall(BubbleChain ball, int idx) {
        int x = (int) gameBox.getX(), y = (int) gameBox.getY();
        ball.buildPath(roadPath, x, y, "images/texture2d/miniGame/game2/save2-guidao.png");
    }

    @Override
    protected void updateGame(float delta) {
        baseSpeed = currentSpeed;
        BallActor bubble = ballList.get(0).getFirstBubble();
        if (bubble == null) return;

        // With maxHeight at 2490, the half-speed slowdown starts at 2310; baseSpeed goes back to
        // full at the start of each frame.
        if (bubble.getSpeed() >= maxHeight - 180) {
            baseSpeed = currentSpeed * 0.5f;
        }
        if (bubble.getSpeed() >= maxHeight) {
            // On the first frame at the limit the bar is full, animation 6 plays once, and join2
            // tilts to -30 degrees, then wobbles between -32 and -30 until its actions are
            // cleared.
            if (!lifeBox.isVisible()) {
                roleSpine.clearActions();
                roleSpine.setAnimationByIndex(6, false);
                lifeBox.setVisible(true);
                holdTime = 0f;
                progressBar.setProgress(1f, true);
                join2Pic.addAction(Actions.sequence(Actions.rotateBy(-30, 0.2f),
                        Actions.forever(Actions.sequence(
                                Actions.rotateTo(-32,0.05f),
                                Actions.rotateTo(-31,0.05f),
                                Actions.rotateTo(-30,0.1f)
                        ))));
                SoundManager.playEffectOnce("sound/se/miniGame/save2-chilun.mp3");
            } else {
                holdTime += delta;
                // The bar drains linearly, so holdTime 1.5 gives progress 0.5; at 3 seconds
                // finishGame runs.
                progressBar.setProgress(1f - holdTime / 3f, true);
                if (holdTime >= 3f) {
                    finishGame();
                }
            }
        } else {
            // Leaving the limit undoes the countdown: join2 rotates back to 0, the bar hides, idle
            // loop 8 resumes and holdTime restarts.
            if (lifeBox.isVisible()) {
                join2Pic.clearActions();
                join2Pic.addAction(Actions.rotateTo(0, 0.2f));
                SoundManager.playEffectOnce("sound/se/miniGame/save2-chilun.mp3");
                lifeBox.setVisible(false);
                roleSpine.setAnimationByIndex(8, true);
                holdTime = 0f;
            }
        }
    }

    @Override
    protected void onStart() { }

    @Override
    protected void onWin() {
        roleSpine.setAnimationByIndex(9, false);
        // Animation 9 plays once, and loop 10 starts after exactly that animation's duration; the
        // win result appears one second after onWin.
        roleSpine.addAction(Actions.delay(roleSpine.getAnimationDuration(9), new CallAction() {
            @Override
            public void call() {
                roleSpine.setAnimationByIndex(10, true);
            }
        }));
        com.badlogic.gdx.module.minigame.data.MiniGameLevel.Game2.setPassed();
        root.addAction(Actions.delay(1f, new CallAction() {
            @Override
            public void call() {
                showWinResult();
            }
        }));
    }
}
