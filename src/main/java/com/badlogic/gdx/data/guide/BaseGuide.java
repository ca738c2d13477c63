/*
 * Shows scripted tutorial overlays on the game layer. A subclass needs two calls in order:
 * init(GameLayer) stores the layer and session parts, builds the full-screen guideG group and lets
 * the subclass queue its balls; init() then takes the shooter and ball paths and waits for the
 * shooter to be ready before calling startGuide. Helpers add labels and a bobbing pointer to
 * guideG. finishGuide records the guide, resumes play and removes the overlay.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ballpath.BallPath;
import callback.ActionCallback;
import app.game.GameFlow;
import app.game.GameSession;
import app.game.BallFactory;
import app.ui3.LabelFactory;
import app.game.shooter.FrogShooter;
import app.layer.GameLayer;
import app.audio.GameManager;
import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public abstract class BaseGuide {
    /**
     * Full-screen overlay group built in init(GameLayer); every label and pointer helper adds to
     * it, so it must exist before they run.
     */
    protected Group guideG;
    protected BallFactory inGameBallData;
    protected GameFlow inGameData;
    protected FrogShooter shooter;

    protected BallPath[] engines;
    protected GameLayer layerGame;
    protected GameSession gameData;

    protected Image createAndAttachPointer(float posRad, float rad, float rotation) {
        // Converts the point with the game world's toBoardCoordinates first, whereas
        // rawCreateAndAttachPointer takes guideG coordinates as they are.
        Vector2 worldPos = GameManager.getGameWorld().toBoardCoordinates(posRad, rad);
        return rawCreateAndAttachPointer(worldPos.x, worldPos.y, rotation);
    }

    /**
     * uniqueId should match the guide's GuideData entry. Removing guideG also removes the mask, labels
     * and pointer it holds.
     */
    protected void finishGuide(int uniqueId) {
        // The guide is recorded as shown first, then play resumes, then the overlay is removed.
        com.badlogic.gdx.persistence.guide.GuidePersistence.markGuideShown(uniqueId);
        layerGame.getFlowController().beginPlay();
        guideG.remove();
    }

    protected Image rawCreateAndAttachPointer(float posRad, float rad, float rotation) {
        Image guideJt = ResourceManager.newCachedImage("images/texture2d/litec/game/yd-jiantou.png");
        guideG.addActor(guideJt);
        // The image's bottom centre sits on the point, and the origin is bottom, so the rotation
        // turns the arrow about the point it marks.
        guideJt.setPosition(posRad, rad, Align.bottom);
        guideJt.setOrigin(Align.bottom);
        guideJt.setTouchable(Touchable.disabled);
        guideJt.setRotation(rotation);

        // 动起来
        float px = MathUtils.cosDeg(rotation + 90) * 50;
        // The bob runs 50 units along rotation + 90 degrees, the way the rotated image points. For
        // rotation -45, px = cos 45 * 50 ≈ 35.4 and py ≈ 35.4, so the arrow moves up-right and
        // back, 0.5 s each way, until guideG is removed.
        float py = MathUtils.sinDeg(rotation + 90) * 50;
        guideJt.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(px, py, 0.5f),
                Actions.moveBy(-px, -py, 0.5f)
        )));

        return guideJt;
    }

    /**
     * layerGame must be set here before init() reads it; overrideBallAfterInit runs last, once
     * inGameBallData is in place.
     */
    public void init(GameLayer gameLayer) {
        layerGame = gameLayer;
        gameData = gameLayer.getGameData();
        inGameData = gameData.flow;
        inGameBallData = gameData.ballFactory;

        // 初始化界面
        SceneUtils.fillScreen(guideG = new Group());
        gameLayer.addActor(guideG);

        overrideBallAfterInit();
    }

    /**
     * Unlike rawCreateAndAttachLabel, the label is made non-touchable, its point goes through
     * toBoardCoordinates, and txtPosSet picks its side and clamps it.
     */
    public OutlinedLabel lbTxt(String txt, float cw, float ch, float posWorldX, float posWorldY) {
        OutlinedLabel lbTxt = LabelFactory.createBoldSizedLabel(txt, SceneUtils.rgbColor(255, 249, 233), cw, ch);
        lbTxt.setFontScale(0.5769230769230769f);
        lbTxt.setWrap(true);

        ActorUtil.disable(lbTxt);
        guideG.addActor(lbTxt);

        Vector2 pos = GameManager.getGameWorld().toBoardCoordinates(posWorldX, posWorldY);
        txtPosSet(lbTxt, pos.x, pos.y);

        return lbTxt;
    }

    public OutlinedLabel rawCreateAndAttachLabel(String txt, float cw, float ch, float posX, float posY) {
        OutlinedLabel lbTxt = LabelFactory.createBoldSizedLabel(txt, SceneUtils.rgbColor(255, 249, 233), cw, ch);
        guideG.addActor(lbTxt);
        lbTxt.setPosition(posX, posY);
        lbTxt.setFontScale(0.5769230769230769f);
        lbTxt.setWrap(true);
        return lbTxt;
    }

    // Puts the label on the side of the point that has the most free room, then keeps it 10 units inside the group.
    protected void txtPosSet(OutlinedLabel lbText, float x, float y) {
        float w = guideG.getWidth();
        float h = guideG.getHeight();

        // Example: group 720x1280, point (500, 300), label 300x110. 500 > 220 puts the point in
        // the right half. 980 - 110 = 870 > 500 - 300 = 200, and 980 > 300, so the label's bottom
        // centre goes to (500, 400).
        if (x > w - x) {
            if (Math.max(h - y, y) - lbText.getHeight() > x - lbText.getWidth()) {
                if (h - y > y) {
                    lbText.setPosition(x, y + 100, Align.bottom);
                }
                else {
                    lbText.setPosition(x, y - 100, Align.top);
                }
            }
            else {
                lbText.setPosition(x - 100, y, Align.right);
            }
        }
        else {
            if (Math.max(h - y, y) - lbText.getHeight() > w - x - lbText.getWidth()) {
                if (h - y > y) {
                    lbText.setPosition(x, y + 100, Align.bottom);
                }
                else {
                    lbText.setPosition(x, y - 100, Align.top);
                }
            }
            else {
                lbText.setPosition(x + 100, y, Align.left);
            }
        }

        // The clamps keep a 10-unit margin. The right clamp runs after the left one, so a label
        // wider than the group minus 20 ends with X below 10.
        if (lbText.getX() < 10) {
            lbText.setX(10);
        }
        if (lbText.getRight() > guideG.getWidth() - 10) {
            lbText.setX(guideG.getWidth() - 10 - lbText.getWidth());
        }
        if (lbText.getY() < 10) {
            lbText.setY(10);
        }
        if (lbText.getTop() > guideG.getHeight() - 10) {
            lbText.setY(guideG.getHeight() - 10 - lbText.getHeight());
        }
    }

    /**
     * Reads layerGame, so init(GameLayer) must come first; startGuide waits for the shooter's
     * whenReady callback.
     */
    public void init() {
        shooter = layerGame.getBoardLayer().getHero();
        engines = layerGame.getBoardLayer().getSquads();

        shooter.whenReady(new ActionCallback() {
            @Override
            public void call() {
                startGuide();
            }
        });
    }

    protected abstract void overrideBallAfterInit();

    protected abstract void startGuide();
}
