/*
 * Runs a one-chain rescue mini game in which a spinning saw rides the track just ahead of the
 * leading bubble and carves a groove into a log drawn from an editable Pixmap. Each frame,
 * updateGame calls cutWood, which moves the saw to a path point 30 past the bubble's getSpeed
 * value. While the saw's tip is inside the log, cutWood paints the cut into the log's pixels,
 * spawns throttled chip particles and sound, and calls finishGame once the cut is deep enough.
 * finishGame sets won, plays animation 0 once and shows the lose result after one second.
 */
package app.minigame;

import app.audio.ResourceManager;
import app.audio.SoundManager;

import app.effects.BubbleChain;
import app.effects.TemplateActor;

import app.json.SceneUtils;

import app.particle.ScaledParticleActor;

import app.spine.SkeletonActor;

import app.touch.SpineListenerAdapter;

import app.util2.RandomUtil;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.loader.UiLoader;

import game.ball.BallActor;

import scene.action.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class WoodSaveScreen extends BaseMiniGame {

    Group gameBox, roadPath, shooter, elemBox, chainsawBox;
    Image woodBox, rolePic, bodyPic, sawPic, maskPic;
    SkeletonActor helpSpine;
    TemplateActor woodSprite;
    /**
     * cutX is the saw's distance along the path; sawCooldown throttles the particle effect and the
     * sound.
     */
    float cutX, sawCooldown;
    /**
     * Painted before the smaller cleared circle, so a 4-pixel ring of bark stays around the saw's
     * bite.
     */
    final Color barkColor = Color.valueOf("4b2e1a");

    private void finishGame() {
        if (won) return;
        won = true;
        scoreBoard.clearFlyingBalls();
        helpSpine.setAnimationByIndex(0, false);
        root.addAction(Actions.delay(1f, new CallAction() {
            @Override
            public void call() {
                showLoseResult();
            }
        }));
    }

    private void cutWood(float delta) {
        baseSpeed = currentSpeed;
        BubbleChain ballChain = ballList.get(0);
        BallActor bubble = ballChain.getFirstBubble();
        // The cooldown ticks down even on frames when the chain has no bubble.
        if (sawCooldown > 0) sawCooldown -= delta;
        if (bubble == null) return;

        // cutX only moves forward, so the saw never slides back when the bubble does, and the
        // Pixmap is painted only on frames where the saw advances.
        if (cutX < bubble.getSpeed() + 30) {
            cutX = bubble.getSpeed() + 30;
            float[] cutPos = ballChain.getPathPoint(cutX);
            // getPathPoint yields x, y and an angle; y has gameBox's y subtracted while x is used
            // as is, and the left-edge origin set in setupLayout makes the rotation pivot on that
            // edge.
            chainsawBox.setPosition(cutPos[0], cutPos[1] - gameBox.getY(), Align.left);
            chainsawBox.setRotation(cutPos[2]);
            if (cutX >= 1920) {
                baseSpeed = currentSpeed * .5f;
            }
            // The effect point is the saw box's vertical center and half a saw width past its
            // right edge, both in elemBox space; nothing is painted while it lies outside the log.
            float effY = chainsawBox.getY(Align.center) - elemBox.getY();
            float effX = chainsawBox.getRight() + sawPic.getWidth() / 2 - elemBox.getX();
            if (effY < woodSprite.getY() || effY > woodSprite.getTop() ||
                    effX < woodSprite.getX() || effX > woodSprite.getRight()) return;

            // Converts to Pixmap pixels, whose y runs downward. With the log at x 100, y 50,
            // height 300, effX 170, effY 200 and a saw 60 wide, the circle center is (40, 150)
            // with radius 30.
            int effSpriteX = (int) (effX - sawPic.getWidth() / 2 - woodSprite.getX());
            int effSpriteY = (int) (woodSprite.getHeight() - effY + woodSprite.getY());
            int radius = (int) (sawPic.getWidth() / 2);
            Pixmap woodBuffer = woodSprite.getPixmap();
            woodBuffer.setColor(barkColor);
            woodBuffer.fillCircle(effSpriteX, effSpriteY, radius);

            // clear the cut groove and the saw's circle inside the bark ring to transparent
            woodBuffer.setColor(0, 0, 0, 0);
            // The rectangle runs from the log's left edge to the saw center and is 4 pixels
            // shorter than the bark circle, leaving a 2-pixel bark line above and below the
            // groove.
            woodBuffer.fillRectangle(0, effSpriteY - radius + 2, effSpriteX, 2 * radius - 4);
            woodBuffer.fillCircle(effSpriteX, effSpriteY, radius - 4);
            woodSprite.drawPixmap();

            if (sawCooldown <= 0) {
                ScaledParticleActor effect = ResourceManager.createParticleEffect("images/texture2d/miniGame/game4/pe/particle/wood_particle");
                woodSprite.getParent().addActor(effect);
                effect.setPosition(effX, effY, Align.center);
                effect.setRemoveOnComplete();
                sawCooldown = 0.4f;
                SoundManager.playEffectOnce("sound/se/miniGame/save4-mutousui.mp3");
            }

            // check if the cut has gone far enough into the wood
            if (effSpriteX >= 50) {
                finishGame();
            }
        }
    }

    @Override
    protected void resetState() {

    }

    @Override
    protected void setupLayout() {
        UiLoader.load("pages/main/miniGame/pageGame4.json", root, null, false);
        loadSpeedConfig();
        gameBox = root.findActor("gameBox");
        roadPath = gameBox.findActor("roadPath");
        shooter = gameBox.findActor("shooter");
        elemBox = gameBox.findActor("elemBox");
        woodBox = elemBox.findActor("woodBox");
        rolePic = elemBox.findActor("rolePic");
        chainsawBox = gameBox.findActor("ChainsawBox");

        bodyPic = chainsawBox.findActor("bodyPic");
        sawPic = chainsawBox.findActor("sawPic");
        maskPic = chainsawBox.findActor("maskPic");

        // The log actor owns the Pixmap that cutWood edits and is registered in stage.disposables.
        woodSprite = new TemplateActor();
        SceneUtils.replaceActor(woodSprite, woodBox);
        stage.disposables.add(woodSprite);

        helpSpine = ResourceManager.newSpineActor("images/texture2d/miniGame/game4/pe/YuanShiRenHelp2.json");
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
        // character plays animation 1 once; the listener restores loop 3, and this action ends
        // once won is set.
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

        // Transform and a left origin let setRotation in cutWood pivot the saw box on the same
        // edge that setPosition aligns to the path point.
        chainsawBox.setTransform(true);
        chainsawBox.setOrigin(Align.left);
        sawPic.setOrigin(Align.center);
        // The saw blade spins one full turn every 0.4 seconds for the whole game.
        sawPic.addAction(Actions.forever(Actions.rotateBy(360, 0.4f)));
        chainsawBox.addAction(Actions.delay(0.2f, new CallAction() {
            @Override
            public void call() {
                SoundManager.playEffectOnce("sound/se/miniGame/save4-feidao.mp3");
            }
        }));
    }

    @Override
    protected String getBackgroundPath() {
        return "images/texture2d/miniGame/game4/save4-bg.jpg";
    }

    @Override
    protected int getBallCount() {
        return 1;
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
        ball.buildPath(roadPath, x, y, "images/texture2d/miniGame/game4/save4-guidao.png");
    }

    @Override
    protected void updateGame(float delta) {
        cutWood(delta);
    }

    @Override
    protected void onStart() { }

    @Override
    protected void onWin() {
        helpSpine.setAnimationByIndex(2, true);
        com.badlogic.gdx.module.minigame.data.MiniGameLevel.Game4.setPassed();
        root.addAction(Actions.delay(1f, new CallAction() {
            @Override
            public void call() {
                showWinResult();
            }
        }));
    }
}
