/*
 * Builds a tappable hot-air balloon that drifts across the main layer along a randomly chosen
 * curve for 35 seconds and then removes itself. The constructor samples the curve once into a
 * point list, and a per-frame action walks that list by elapsed time to offset the inner spine
 * group. Tapping the group plays a rewarded ad and opens the balloon dialog on success. A static
 * instance, set in the constructor and cleared in dispose, lets tryShow keep to one balloon at a
 * time.
 */
package com.badlogic.gdx.ui.main.hotAirBalloon;

import app.layer.MainLayer;

import util.events.ResultFunction;

import app.audio.ResourceManager;

import app.scene2.AlignUtils;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.service.MainLayerService;
import com.badlogic.gdx.service.TipService;
import com.badlogic.gdx.service.hotairballoon.HotAirBalloonService;
import com.badlogic.gdx.ui.main.HotAirBalloonDialog;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import app.util2.RandomUtil;

import com.badlogic.gdx.utils.Disposable;
import app.json.TimeUtil;
import app.json.AdManager;
import app.json.EventRegistry;

import app.prefs3.BalloonPrefs;

import app.scene2.ActorChains;

import app.spine.SkeletonActor;

public class HotAirBalloon extends Group implements Disposable {

    /**
     * Set when a balloon is built and set back to null by dispose; tryShow treats null as "no
     * balloon showing".
     */
    private static HotAirBalloon instance;

    private HotAirBalloon() {
        instance = this;
        setTouchable(Touchable.childrenOnly);
        EventRegistry.register(this);

        // One of the two curves is picked at random and sampled from x = 0 to 12 in steps of
        // 1/140, giving roughly 1,680 points.
        List<Vector2> points = createScaledPoints(new ArrayList<ResultFunction<Float, Float>>() {{
            add(x -> (float) (Math.sin(x * 2) - Math.sin(x) / 2));
            add(x -> (float) (Math.cos(x * 2) - Math.cos(x) / 3));
        }}.get(RandomUtil.randomIntRange(0, 1)), 0f, 12f, 1f / 140, this.getHeight() * 1.5f, this.getWidth() * 0.25f);

        HotAirBalloonGroup group = new HotAirBalloonGroup();
        addActor(group);
        addAction(new Action() {
            private float elapsed = 0f;

            @Override
            public boolean act(float delta) {
                elapsed += delta;
                // The index tracks the share of the 35 seconds that has passed: at 17.5 s it is
                // about half the list. At 35 s it equals the size, so it is clamped to the last
                // point.
                int index = Math.round(points.size() * (elapsed / 35f));
                if (index >= points.size()) {
                    index = points.size() - 1;
                }

                // The alignment is redone every frame before the offset is applied.
                AlignUtils.alignToParent(group, Align.top, Align.bottom);

                //每一帧更新一次位置
                Vector2 point = points.get(index);
                // The sample's y is passed as the horizontal offset and its x as the vertical
                // offset.
                group.moveBy(point.y, point.x);

                // Reaching 35 s ends the flight through remove(), which also records the disappear
                // time. Returning false keeps the action running until then.
                if (elapsed >= 35) {
                    remove();
                }
                return false;
            }
        });

        // Without a ready rewarded ad the tap only shows a tip and the balloon stays. Otherwise
        // input is blocked and the balloon removed before the ad plays. The dialog opens only when
        // the callback reports true, and input is re-enabled either way.
        ActorChains.addTimedAction(group, 0.25f, 0, () -> {

            if (!AdManager.isRewardReady()) {
                TipService.tips(GameStrings.noAds);
                return;
            }

            MainLayer.getInstance().setInputEnabled(false);
            remove();
            AdManager.showRewarded("hotAirBalloon", b -> {
                if (b) {
                    new HotAirBalloonDialog();
                }
                MainLayer.getInstance().setInputEnabled(true);
            });
        });
    }

    public static HotAirBalloon getInstance() {
        return instance;
    }

    /**
     * Samples from, from+step, … while x <= to, so float accumulation can leave the last sample
     * just short of to. X is scaled by width over the range: width 600 over 12 units gives 50 per
     * unit.
     */
    private static List<Vector2> createScaledPoints(ResultFunction<Float, Float> resultFunction, float from, float to, float step, float width, float height) {
        List<Vector2> points = new ArrayList<>();
        for (float x = from; x <= to; x += step) {
            float y = resultFunction.invoke(x);
            Vector2 point = new Vector2(x, y);
            points.add(point);
        }


        float maxHeight = points.stream().map(point -> Math.abs(point.y)).max(Float::compareTo).orElse(0f) -
                points.stream().map(point -> Math.abs(point.y)).max(Float::compareTo).orElse(0f);
        // Forcing a zero to 1 keeps the y division below finite.
        if (maxHeight == 0) {
            maxHeight = 1;
        }

        float scaleX = width / Math.abs(to - from);
        float scaleY = height / maxHeight;
        points.forEach(point -> point.scl(scaleX, scaleY));
        return points;
    }

    /**
     * Only one balloon at a time, and only while the main screen is on top with no dialog or popup
     * open and few children.
     */
    public static void tryShow() {
        if (HotAirBalloonService.isRewardAvailable()
                && HotAirBalloon.getInstance() == null
                && HotAirBalloonDialog.getInstance() == null
                && MainLayerService.isMainLayerAvailable()
                && MainLayer.getInstance().getChildren().size <= 4
                && MainLayer.getInstance().getPopups().size <= 0) {
            MainLayer.getInstance().addActor(new HotAirBalloon());
        }
    }


    @Override
    public void dispose() {
        // Clearing the instance lets tryShow add a new balloon; the saved timestamp marks when
        // this one went away.
        instance = null;
        BalloonPrefs.setDisappearTimestamp(TimeUtil.now());
    }

    @Override
    public boolean remove() {
        // Routing every removal through dispose means the tap and the timeout both clear the
        // instance and store the timestamp.
        dispose();
        return super.remove();
    }

    private static class HotAirBalloonGroup extends Group {

        private final static Logger logger = Logger.getLogger("HotAirBalloonGroup");

        private HotAirBalloonGroup() {

            // The looped spine animation sets the group's size, and the group is then scaled to
            // 0.65 about its center.
            final SkeletonActor from = ResourceManager.newSpineActor("images/dbres/shoot_reqiqiu.json");
            addActor(from);
            from.setAnimationByIndex(0, true);
            from.setApplyScale(true);

            AlignUtils.matchSize(this, from);
            setOrigin(Align.center);
            setScale(0.65f);
            logger.info("生成热气球");
            setTouchable(Touchable.childrenOnly);
        }


    }
}
