/*
 * Runs a tutorial driven by a NewGuideConfig. startGuide applies per-config setup, swaps the
 * launcher balls, and then shows the first step. Each step adds a mask around a focus point chosen
 * by focusId, a pointer at 45 degrees, and a label placed to stay inside guideG. A press outside
 * the mask can fire at two rail balls; it then removes that step's mask and label, advances
 * stepIndex, and shows the next step. When stepIndex reaches the end of the step list, finishGuide
 * is called with the config's unique id.
 */
package com.badlogic.gdx.service.guide;

import app.ball.BallBits;

import app.dialog2.IngameHud;

import app.json.SceneUtils;

import app.scene2.AlignUtils;

import app.ui.ChargeBar;

import app.ui.widget.GuideMaskActor;

import app.ui3.LabelFactory;

import app.widget.OutlinedLabel;

import app.ballpath.BallPath;

import com.badlogic.gdx.data.guide.BaseGuide;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.service.gameplay.EnergyBottleService;
import com.badlogic.gdx.utils.Align;

import game.ball2.Ball;

import game.ball2.BallFactory;

import java.util.List;

/**
 * 配置式新手引导
 */
public class ConfigGuide extends BaseGuide {

    /**
     * Index into newGuideConfig's steps; only the outside-press handler advances it.
     */
    private int stepIndex = 0;

    /**
     * Supplies setup, ball ids and steps; it is read but never modified here.
     */
    private final NewGuideConfig newGuideConfig;

    public ConfigGuide(NewGuideConfig newGuideConfig) {
        this.newGuideConfig = newGuideConfig;
    }

    /**
     * 使文字在引导组里不出框
     *
     * @param label 文字
     */
    private void focusInContainer(Actor label, Actor container, Actor focusArea) {
        //引导框中心点（舞台坐标）
        Vector2 areaPosition = AlignUtils.localToStageCoords(focusArea, Align.center);
        //容器中心点
        Vector2 containerCenter = AlignUtils.localToStageCoords(container, Align.center);
        //引导框相对容器中心的偏移
        Vector2 centerPosition = new Vector2(areaPosition).sub(containerCenter);
        //文本中心点
        Vector2 labelPosition = AlignUtils.localToStageCoords(label, Align.center);
        // Starts from the label's current center; each axis is then considered on its own and kept
        // only if it does not move the label further from the container center.
        Vector2 expectedPosition = new Vector2(labelPosition.x, labelPosition.y);

        // A full focus width is used, not half. Example: area center x 300, container center x
        // 200, width 100 gives expected x 200, on the side nearer the center.
        if (centerPosition.x > 0) {
            //框在中心点右边，取文字在框的左边的位置
            expectedPosition.x = areaPosition.x - focusArea.getWidth();
        } else {
            expectedPosition.x = areaPosition.x + focusArea.getWidth();
        }
        //比较下，哪边与中心点更近
        float lastDistance = new Vector2(labelPosition).sub(containerCenter).len2();
        float nowDistance = new Vector2(expectedPosition).sub(containerCenter).len2();
        // lastDistance is measured once, from the label's original center. Both axis checks
        // compare against it.
        if (nowDistance > lastDistance) {
            expectedPosition.x = labelPosition.x;
        }

        if (centerPosition.y > 0) {
            //框在中心点上边，取文字在框的下边的位置
            expectedPosition.y = areaPosition.y - focusArea.getHeight();
        } else {
            expectedPosition.y = areaPosition.y + focusArea.getHeight();
        }
        //同上比较，哪边与中心点更近
        nowDistance = new Vector2(expectedPosition).sub(containerCenter).len2();
        if (nowDistance > lastDistance) {
            expectedPosition.y = labelPosition.y;
        }

        // setPosition takes parent coordinates, so the label must already have a parent.
        // tryStartGuideSteps adds it to guideG before calling this method.
        expectedPosition = label.getParent().stageToLocalCoordinates(expectedPosition);
        label.setPosition(expectedPosition.x, expectedPosition.y, Align.center);
    }

    private Vector2 getFocusPositionInGuideGroup(NewGuideStep focus) {
        Vector2 result = new Vector2();
        switch (focus.getFocusId()) {
            // Indexes count back from the end of engines[0]'s ball list. With 10 balls and indexes
            // [0, 2], the balls at list positions 9 and 7 are used.
            case 500: {
                //聚焦轨道上两颗小球的中点
                List<Integer> focusBallIndexes = focus.getFocusBallIndexes();
                BallPath ballList = engines[0];
                int ballCount = ballList.getBallCount();
                Ball combineBall1 = ballList.getBalls().get(ballCount - focusBallIndexes.get(0) - 1);
                Ball combineBall2 = ballList.getBalls().get(ballCount - focusBallIndexes.get(1) - 1);
                Vector2 pos1 = AlignUtils.localToStageCoords(combineBall1, Align.center);
                Vector2 pos2 = AlignUtils.localToStageCoords(combineBall2, Align.center);
                // Half of the stage-space gap, added to ball1's center, gives the midpoint of the
                // two balls, expressed in guideG coordinates.
                float deltaX = (pos2.x - pos1.x) / 2;
                float deltaY = (pos2.y - pos1.y) / 2;
                return AlignUtils.localToActorOffset(combineBall1, Align.center, guideG, deltaX, deltaY);
            }
            // If the HUD, bar, bottle or liquid is null, control falls through to default and the
            // zero vector is returned.
            case 1001: {
                //聚焦能量瓶
                IngameHud hud = IngameHud.getInstance();
                if (hud != null) {
                    IngameHud.SkillBar skillBar = hud.getBottomBar();
                    if (skillBar != null) {
                        IngameHud.SkillBar.EnergyBottle bottle = skillBar.getEnergyBottle();
                        if (bottle != null) {
                            ChargeBar liquid = bottle.getLiquid();
                            if (liquid != null) {
                                return AlignUtils.localToActorCoords(liquid, Align.center, guideG);
                            }
                        }
                    }
                }
            }
            default:
                break;
        }
        // Any other focusId focuses on (0,0) of guideG.
        return result;
    }

    private Vector2 getFocusPositionInLocal(NewGuideStep focus) {
        Vector2 result = new Vector2();
        // Same midpoint as in getFocusPositionInGuideGroup, but built from getX/getY, so it is in
        // the balls' parent coordinates rather than guideG's.
        if (focus.getFocusId() == 500) {
            List<Integer> focusBallIndexes = focus.getFocusBallIndexes();
            BallPath ballList = engines[0];
            int ballCount = ballList.getBallCount();
            Ball combineBall1 = ballList.getBalls().get(ballCount - focusBallIndexes.get(0) - 1);
            Ball combineBall2 = ballList.getBalls().get(ballCount - focusBallIndexes.get(1) - 1);
            Vector2 pos1 = new Vector2(combineBall1.getX(Align.center), combineBall1.getY(Align.center));
            Vector2 pos2 = new Vector2(combineBall2.getX(Align.center), combineBall2.getY(Align.center));
            float posX = pos1.x + (pos2.x - pos1.x) / 2;
            float posY = pos1.y + (pos2.y - pos1.y) / 2;
            return new Vector2(posX, posY);
        }
        return result;
    }

    private void onStartGuide() {
        int uniqueId = newGuideConfig.getUniqueId();
        switch (uniqueId) {
            // Only config 1001 has setup here: energy is set to 91 before the launcher balls are
            // swapped and the first step appears.
            case 1001: {
                EnergyBottleService.setEnergy(91);
                break;
            }
            default:
                break;
        }
    }

    private void tryReplaceLauncherBalls() {
        List<Integer> launcherBallIds = newGuideConfig.getLauncherBallIds();
        if (launcherBallIds != null && !launcherBallIds.isEmpty()) {
            Ball currentBall = (Ball) shooter.getCurrentBall();
            // Each id is used as an index into BallBits.FLAGS, so it must be within that array's
            // bounds.
            currentBall.replaceBody(BallBits.FLAGS[launcherBallIds.get(0)]);
            currentBall.enabled = false;
            // One id changes only the current ball. Entries after the second are ignored.
            if (launcherBallIds.size() != 1) {
                Ball nextBall = (Ball) shooter.getNextBall();
                nextBall.replaceBody(BallBits.FLAGS[launcherBallIds.get(1)]);
                nextBall.enabled = false;
            }
        }
    }

    private void tryStartGuideSteps() {
        List<NewGuideStep> steps = newGuideConfig.getSteps();
        if (steps != null && !steps.isEmpty()) {
            // Reached after the last step's press, because stepIndex is incremented before the
            // recursive call. A null or empty step list never reaches finishGuide from here.
            if (stepIndex >= steps.size()) {
                finishGuide(newGuideConfig.getUniqueId());
                return;
            }

            NewGuideStep step = steps.get(stepIndex);

            final GuideMaskActor area = new GuideMaskActor();
            guideG.addActor(area);
            Vector2 guidePosition = getFocusPositionInGuideGroup(step);
            area.setMaskRect(guidePosition.x, guidePosition.y, step.getFocusSize().x, step.getFocusSize().y);

            float pointerAngle = 45f;
            // The pointer shares the mask's focus point.
            rawCreateAndAttachPointer(guidePosition.x, guidePosition.y, pointerAngle);
            final OutlinedLabel label = LabelFactory.createBoldSizedLabel(step.getDescription(), SceneUtils.rgbColor(255f, 249f, 233f), step.getDescriptionSize().x, step.getDescriptionSize().y);
            guideG.addActor(label);
            // Must follow addActor, because focusInContainer converts coordinates through the
            // label's parent.
            focusInContainer(label, guideG, area);

            //点击后进入下一步骤
            area.outsideTouchSignal = pressed -> {
                if (pressed) {
                    // A press while guideG runs actions is ignored and the step stays visible.
                    if (guideG.hasActions()) {
                        //处于动画中，不让响应
                        return;
                    }
                    if (step.isOnClickEnabled()) {
                        //可发射
                        List<Integer> focusBallIndexes = step.getFocusBallIndexes();
                        // Firing needs both isOnClickEnabled and a non-empty index list. The aim
                        // point is meaningful only for focusId 500; other ids aim at (0,0).
                        if (focusBallIndexes != null && !focusBallIndexes.isEmpty()) {
                            Vector2 local = getFocusPositionInLocal(step);
                            layerGame.getInputHelper().moveBall(local.x, local.y);
                            layerGame.getInputHelper().shootBall();
                        }
                    }
                    area.remove();
                    label.remove();
                    // Incremented before the recursive call, so the next call shows the next step
                    // or finishes the guide.
                    stepIndex++;
                    tryStartGuideSteps();
                }
            };

        }
    }

    @Override
    protected void overrideBallAfterInit() {
        List<Integer> railBallIds = newGuideConfig.getRailBallIds();
        // A null or empty list leaves the rail balls as initialized. Otherwise the balls are
        // created by code, in list order.
        if (railBallIds != null && !railBallIds.isEmpty()) {
            Ball[] balls = new Ball[railBallIds.size()];
            for (int i = 0; i < railBallIds.size(); i++) {
                balls[i] = BallFactory.createByCode(railBallIds.get(i));
            }
            inGameBallData.release(balls);
        }
    }

    @Override
    protected void startGuide() {
        // Order matters: energy setup and the launcher ball swap happen before the first step's
        // mask appears.
        onStartGuide();
        tryReplaceLauncherBalls();
        tryStartGuideSteps();
    }

}
