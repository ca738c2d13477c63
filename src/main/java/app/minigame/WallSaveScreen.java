/*
 * Runs a two-chain rescue mini game in which the leading bubble of each chain pushes one wall
 * inward toward the character. Each frame, updateGame resets the speed and the movement flag, then
 * calls pushWall for the right wall with chain 0 and for the left wall with chain 1. While a
 * bubble touches a wall, pushWall halves the speed and shifts that wall along x. A wall that
 * passes its limit calls finishGame, which shows the lose result once.
 */
package app.minigame;

import app.audio.ResourceManager;
import app.audio.SoundManager;

import app.effects.BubbleChain;

import app.json.SceneUtils;

import app.spine.SkeletonActor;

import app.touch.SpineListenerAdapter;

import app.util2.RandomUtil;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.loader.UiLoader;

import game.ball.BallActor;

import scene.action.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class WallSaveScreen extends BaseMiniGame {

    Group gameBox, roadPath1, roadPath2, shooter, elemBox;
    Image landPic, rolePic, wallLeftPic, wallRightPic;
    SkeletonActor helpSpine;
    /**
     * leftLimit and rightLimit are the walls' starting x positions moved inward by edgeMargin;
     * moveCooldown throttles the move sound.
     */
    float leftLimit, rightLimit, edgeMargin = 120f, moveCooldown;
    boolean moving;

    private void finishGame() {
        if (won) return;
        won = true;
        scoreBoard.clearFlyingBalls();
        helpSpine.setAnimationByIndex(0, false);
        SoundManager.playEffectOnce("sound/se/miniGame/save3-zharen.mp3");
        root.addAction(Actions.delay(1f, new CallAction() {
            @Override
            public void call() {
                showLoseResult();
            }
        }));
    }

    /**
     * Works in root coordinates, with each wall's box enlarged by 30 on every side; if the
     * bubble's center lies outside that box, neither the wall nor the speed changes.
     */
    private void pushWall(BallActor bubble, Image wall) {
        if (bubble == null) return;
        Vector2 ballPos = SceneUtils.scratchVector;
        ballPos.set(bubble.getWidth() / 2, bubble.getHeight() / 2);
        bubble.localToAscendantCoordinates(root, ballPos);
        float bubbleX = ballPos.x, bubbleY = ballPos.y;
        ballPos.set(0, 0);
        wall.localToAscendantCoordinates(root, ballPos);
        float wallXMin = ballPos.x - 30, wallYMin = ballPos.y - 30;
        ballPos.set(wall.getWidth(), wall.getHeight());
        wall.localToAscendantCoordinates(root, ballPos);
        float wallXMax = ballPos.x + 30, wallYMax = ballPos.y + 30;
        // the right wall is mirrored, so its x edges come out swapped
        if (wall == wallRightPic) {
            // Example: a right wall spanning x 500 to 700 gives min 670 and max 530 before the
            // swap, and 470 to 730 after it, the same 30 margin the left wall gets.
            float tmp = wallXMax - 60;
            wallXMax = wallXMin + 60;
            wallXMin = tmp;
        }
        if ( bubbleX < wallXMin || bubbleX > wallXMax || bubbleY < wallYMin || bubbleY > wallYMax ) return;
        baseSpeed = currentSpeed * 0.5f;
        // The branch depends on which edge the bubble center is near, not on which wall was
        // passed. Within 60 of the enlarged min edge the wall moves by bubbleX - wallXMin;
        // otherwise it moves by bubbleX - wallXMax. For example, min 470 and bubbleX 500 move the
        // wall 30 to the right.
        if (bubbleX - 30 < wallXMin + 30) {
            wall.moveBy(bubbleX - wallXMin, 0);
            moving = true;
            if (wall.getX() >= leftLimit) {
                finishGame();
            }
        } else {
            wall.moveBy(bubbleX - wallXMax, 0);
            moving = true;
            if (wall.getX() <= rightLimit) {
                finishGame();
            }
        }
    }

    @Override
    protected void resetState() {
        target = 10;
        count = 0;
    }

    @Override
    protected void setupLayout() {
        UiLoader.load("pages/main/miniGame/pageGame3.json", root, null, false);
        loadSpeedConfig();
        gameBox = root.findActor("gameBox");
        roadPath1 = gameBox.findActor("roadPath1");
        roadPath2 = gameBox.findActor("roadPath2");
        shooter = gameBox.findActor("shooter");
        elemBox = gameBox.findActor("elemBox");
        landPic = elemBox.findActor("landPic");
        rolePic = elemBox.findActor("rolePic");
        wallLeftPic = elemBox.findActor("wallLeft");
        wallRightPic = elemBox.findActor("wallRight");

        wallRightPic.setOrigin(Align.center);
        wallRightPic.setScaleX(-1);
        // The limits are fixed from the layout positions before any push; the mirrored wall's getX
        // is unaffected by its negative scale.
        leftLimit = wallLeftPic.getX() + edgeMargin;
        rightLimit = wallRightPic.getX() - edgeMargin;

        helpSpine = ResourceManager.newSpineActor("images/texture2d/miniGame/spine2/YuanShiRenHelp.json");
        SceneUtils.replaceActor(helpSpine, rolePic);
        helpSpine.setAnimationByIndex(3, true);
        helpSpine.getAnimationState().addListener(new SpineListenerAdapter(helpSpine) {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry event) {
                if (event.getAnimation() == target.getSkeleton().getData().getAnimations().get(1)) {
                    target.setAnimationByIndex(3, true);
                }
            }
        });

        // After a random 3 to 8 seconds, plus the length of animation 1 on later rounds, the
        // character plays animation 1 once; the listener then returns it to loop 3, and this
        // action ends once won is set.
        helpSpine.addAction(new Action() {
            float cooldown = RandomUtil.randomFloat(3, 8);
            @Override
            public boolean act(float delta) {
                if ((cooldown -= delta) <= 0) {
                    cooldown = RandomUtil.randomFloat(3, 8) + helpSpine.getAnimationDuration(1);
                    if (won) return true;
                    helpSpine.setAnimationByIndex(1, false);
                }
                return false;
            }
        });
    }

    @Override
    protected String getBackgroundPath() {
        return "images/texture2d/miniGame/game3/save3-bg.jpg";
    }

    @Override
    protected int getBallCount() {
        return 2;
    }

    @Override
    protected Vector2 getBallPosition() {
        Vector2 gunBall = SceneUtils.scratchVector;
        gunBall.set(shooter.getWidth() / 2, shooter.getHeight() / 2);
        shooter.localToAscendantCoordinates(root, gunBall);
        return gunBall;
    }

    @Override
    protected void setupBall(BubbleChain ball, int idx) {
        int x = (int) gameBox.getX(), y = (int) gameBox.getY();
        // Chain 0 follows roadPath1 and chain 1 follows roadPath2, both with the same track
        // texture.
        if (idx == 0) {
            ball.buildPath(roadPath1, x, y, "images/texture2d/miniGame/game3/save3-guidao.png");
        } else {
            ball.buildPath(roadPath2, x, y, "images/texture2d/miniGame/game3/save3-guidao.png");
        }
    }

    @Override
    protected void updateGame(float delta) {
        baseSpeed = currentSpeed;
        moving = false;
        pushWall(ballList.get(0).getFirstBubble(), wallRightPic);
        pushWall(ballList.get(1).getFirstBubble(), wallLeftPic);

        // The move sound plays at most once every 0.8 seconds while a wall moved this frame.
        if (moveCooldown > 0) moveCooldown -= delta;
        if (moving && moveCooldown <= 0) {
            SoundManager.playEffectOnce("sound/se/miniGame/save3-move.mp3");
            moveCooldown = 0.8f;
        }
    }

    @Override
    protected void onStart() { }

    @Override
    protected void onWin() {
        helpSpine.setAnimationByIndex(2, true);
        com.badlogic.gdx.module.minigame.data.MiniGameLevel.Game3.setPassed();
        root.addAction(Actions.delay(1f, new CallAction() {
            @Override
            public void call() {
                showWinResult();
            }
        }));
    }
}
