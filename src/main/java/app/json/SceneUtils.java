/*
 * Static helpers for libGDX scene2d screens: coordinate conversion relative to the nearest
 * BaseLayer ancestor, sizing and scaling actors, toasts and overlays, angle math, string and JSON
 * parsing, analytics logging, and building reward icon rows. localPointToRoot, centerInRoot and
 * getSafeTop all write into the shared public scratchVector, so a vector returned by the first two
 * is that shared instance and must be copied before the next such call. Several helpers need the
 * actor to already have a parent (addHorizonTo, replaceActor, resizeAboveBanner). trackEvent and
 * trackEventWithUploads turn alternating key/value arguments into a map for the GameEvents sink
 * and swallow any exception.
 */
package app.json;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.scene.ProgressBarActor;

import app.layer.MainLayer;

import analytics2.GameEvents;

import app.texture.TextureCache;

import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import app.json.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.data.Callback;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.WastageService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.elmetra.ElmeTraActive;

import app.ui3.TouchScaleHelper;

import app.dialog.BaseLayer;
import app.dialog.BaseGame;

import app.audio.GameManager;
import app.audio.ResourceManager;

import app.input.LayerManager;

import app.util2.ActorUtil;
import app.util2.ImageFactory;
import app.util2.Log;
import app.util2.StringUtil;

import app.winstreak.WinStreakAdController;

import app.cynomex.ArrowRankActivity;

import app.lanlevio.LanleVioActivity;

import app.collection.CollectRedBallActivity;
import app.collection.CollectionType;

import app.bootstrap.ServiceEvents;

import app.ui3.LabelFactory;
import app.ui3.LabelPresets;

import app.ui5.ItemCard;

import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import scene.action.CallAction;

import layout.LayoutConfig;

import ui.json.ActorStyleRegistry;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import completion.Completion;

import callback.ActionCallback;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class SceneUtils {
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * 坐标转换
     */
    public static Vector2 localPointToRoot(Actor actor, float localX, float localY) {
        // Writes into the shared scratchVector and returns it after conversion, so a later call
        // overwrites an earlier result.
        scratchVector.set(localX, localY);
        return localToRootCoordinates(actor, scratchVector);
    }

    /**
     * 找到根容器
     */
    public static BaseLayer findRootContainer(Actor child) {
        // Returns the actor itself when it is a BaseLayer, otherwise the nearest BaseLayer
        // ancestor, or null when no ancestor qualifies.
        BaseLayer result = null;
        if (child instanceof BaseLayer) {
            return (BaseLayer) child;
        }
        Group parent = child.getParent();
        while (parent != null) {
            if (parent instanceof BaseLayer) {
                result = (BaseLayer) parent;
                break;
            }
            parent = parent.getParent();
        }
        return result;
    }

    public static Vector2 localToRootCoordinates(Actor actor, Vector2 point) {
        // The point is converted in place through each parent up to the root container.
        return actor.localToAscendantCoordinates(findRootContainer(actor), point);
    }

    //get the center position
    public static Vector2 centerInRoot(Actor actor) {
        // An actor of 200x100 maps its local point (100, 50) into root coordinates.
        return localPointToRoot(actor, actor.getWidth() / 2.0f, actor.getHeight() / 2.0f);
    }

    //root-container coordinate to actor's local coordinate
    public static Vector2 remapToLocal(Actor target, Vector2 stageCoordinate) {
        // Inverse of localToRootCoordinates: the vector is taken as root-container coordinates,
        // lifted to stage space, then brought down into the target's space, mutating and returning
        // the same instance.
        findRootContainer(target).localToStageCoordinates(stageCoordinate);
        target.stageToLocalCoordinates(stageCoordinate);
        return stageCoordinate;
    }

    public static void showQuickToast(String msg) {
        // Zero delay, so the toast appears on the next action update.
        showToast(0f, msg);
    }


    public static void showToast(float delay, final String msg) {
        final Stage stage = BaseGame.getStage();
        final Group panel = ActorUtil.createGroup();
        // The panel spans the stage width at a minimum height of 128.
        panel.setSize(stage.getWidth(), 128);
        ActorUtil.disable(panel);
        final Actor background = createBlockRect(Color.BLACK, panel.getWidth(), panel.getHeight());
        background.getColor().a = 0.6f;
        panel.addActor(background);

        OutlinedLabel label = LabelFactory.createDefaultLabel(msg);
        label.setFontScale(0.5f);
        // 30 units of margin on each side.
        label.setWidth(panel.getWidth() - 60);
        label.setWrap(true);
        float labelHeight = label.getPrefHeight();
        // The panel grows when the wrapped text needs more than 68 units, e.g. a label 100 high
        // gives a 160-high panel; the background is resized to match.
        if (labelHeight > panel.getHeight() - 60) {
            panel.setHeight(labelHeight + 60);
            background.setHeight(panel.getHeight());
        }
        panel.addActor(label);
        ActorUtil.centerOn(label, panel);
        stage.addActor(panel);
        // Hidden until the delay elapses; alignment 1 is center, so the panel is centered on the
        // stage.
        panel.setVisible(false);
        panel.setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, 1);
        // Lifetime: wait the delay, show, hold 3 seconds, fade for 0.2 seconds, then remove.
        panel.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.delay(3f),
                Actions.fadeOut(0.2f), Actions.removeActor()));
        Log.trace("UU", "Msg:"+msg);
        // after a short grace period, a touch dismisses the toast
        panel.addAction(new Action() {
            // A 0.2-second countdown, started when the action is added, during which touches are
            // ignored.
            float delta = 0.2f;

            @Override
            public boolean act(float delta) {
                if (this.delta > 0) {
                    this.delta -= delta;
                } else {
                    // Any touch anywhere on the screen counts, not just one on the panel.
                    if (Gdx.input.justTouched()) {
                        // The main sequence already removed the panel, so this action just
                        // finishes.
                        if (panel.getParent() == null) {
                            return true;
                        }
                        // Clearing drops the 3-second sequence so the shorter fade-and-remove is
                        // the only one running.
                        panel.clearActions();
                        panel.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shared mutable vector used by localPointToRoot and getSafeTop; results that live in it must
     * be copied before reuse.
     */
    public static final Vector2 scratchVector = new Vector2();

    public static void addListenerAndLock(Group grayForGroup, EventListener listener) {
        // With every child untouchable, hits inside the group resolve to the group itself, so its
        // listener handles them.
        disableTouch(grayForGroup);
        ActorUtil.enable(grayForGroup);
        grayForGroup.addListener(listener);
    }

    public static String normalizePath(String input) {
        // The regex matches a single backslash, so "a\b\c" becomes "a/b/c".
        return input.replaceAll("\\\\", "/");
    }

    public static ProgressBarActor addHorizon(Image progress) {
        return addHorizonTo(progress, ProgressBarActor.Orientation.Horizon);
    }

    public static ProgressBarActor addHorizonTo(Image progress, ProgressBarActor.Orientation orientation) {
        // The image must use a TextureRegionDrawable and already have a parent.
        TextureRegion region = ((TextureRegionDrawable) progress.getDrawable()).getRegion();
        // The bar reuses the image's region. The image is then hidden and the bar placed directly
        // above it in draw order, with the same size and bounds.
        ProgressBarActor pb = new ProgressBarActor(region, orientation);

        progress.setVisible(false);

        progress.getParent().addActorAfter(progress, pb);
        pb.setSize(progress.getWidth(), progress.getHeight());
        ActorUtil.centerOnBounds(pb, progress);
        pb.setSpeed(0.8f);
        return pb;
    }

    public static CaptionedImage createBottomLabelBackground() {
        // Differs from createTopLabelBackground only in the caption text; both share the same
        // background texture and highlight effect.
        return TouchScaleHelper.addHighlightEffect(new CaptionedImage(ResourceManager.newCachedImage(
                "images/texture2d/leaderboard/labelBackground.png"), LabelFactory.createGradientFontLabel("Bottom")));
    }

    public static CaptionedImage createTopLabelBackground() {
        return TouchScaleHelper.addHighlightEffect(new CaptionedImage(ResourceManager.newCachedImage(
                "images/texture2d/leaderboard/labelBackground.png"), LabelFactory.createGradientFontLabel("Top")));
    }

    public static TextureRegion getAtlasRegion(String name) {
        return TextureCache.getInstance().getTexture(name);
    }

    /**
     * 用 dragIcon 替换 refBar 所在的位置
     */
    public static void replaceActor(Actor dragIcon, Actor refBar) {

        // Inserting before removing keeps refBar's parent available and puts dragIcon at refBar's
        // draw position; refBar must have a parent.
        refBar.getParent().addActorAfter(refBar, dragIcon);
        ActorUtil.centerOnBounds(dragIcon, refBar);
        refBar.remove();
    }

    public static void replaceActorSized(Actor dragIcon, Actor refBar) {

        // Copying the size first makes the bounds-centering in replaceActor line the two actors up
        // exactly.
        dragIcon.setSize(refBar.getWidth(), refBar.getHeight());
        replaceActor(dragIcon, refBar);
    }

    public static void scaleToHeight(Actor actor, float toHeight) {
        // Changes size, not the scale property, keeping aspect ratio: 200x100 to height 50 gives
        // factor 0.5 and 100x50.
        scaleBy(actor, toHeight / actor.getHeight());
    }

    public static void scaleBy(Actor actor, float scale) {
        actor.setSize(scale * actor.getWidth(), scale * actor.getHeight());
    }

    public static float scaleToWidth(Actor actor, float toWidth) {
        // The factor is returned so callers can apply it to related actors; 200 wide to 50 gives
        // 0.25.
        float scale = toWidth / actor.getWidth();
        scaleBy(actor, scale);
        return scale;
    }

    /**
     * the actor should be put inside the target rect. not excessed
     */
    public static void fitInside(Actor actor, float targetWidth, float targetHeight) {
        float scaleX = targetWidth;
        float scaleY = targetHeight;
        // Contain-style fit keeping aspect ratio: 300x100 (ratio 3) into 150x150 (ratio 1) takes
        // the width branch and becomes 150x50.
        float ratio = actor.getWidth() / actor.getHeight();
        float targetRatio = scaleX / scaleY;
        if (ratio > targetRatio) { //need to fit target width
            actor.setSize(scaleX, scaleX / ratio);
        } else {
            actor.setSize(ratio * scaleY, targetHeight);
        }
        // Alignment 1 centers the origin, so later scaling or rotation pivots on the middle.
        actor.setOrigin(1);
    }

    public static float normalizeAngle(float angle) {
        if (angle < 0) {
            // Java's % keeps the dividend's sign, so -30 gives -30 % 360 = -30, then +360 gives
            // 330.
            return angle % 360f + 360f;
        } else if (angle >= 360f) {
            // 725 gives 5.
            return angle % 360f;
        }
        return angle;
    }

    public static float angleDistance(float angle1, float angle2) {
        float aa = normalizeAngle(angle1), ab = normalizeAngle(angle2);
        float ret;
        // Takes the shorter way round: 350 and 10 differ by 340, which is over 180, so the result
        // is 20.
        if (Math.abs(aa - ab) > 180) {
            ret = 360 - Math.abs(aa - ab);
        } else {
            ret = Math.abs(aa - ab);
        }
        return ret;
    }

    public static float shortestAngleDelta(float from, float to) {
        float ret = angleDistance(from, to);
        float halfRet = ret / 2;
        // Probes the target shifted half the distance each way to pick a sign. From 10 to 30: the
        // +10 probe (40) is 30 away, the -10 probe (20) is 10 away, so the result is -20. From 10
        // to 350 it gives +20.
        return angleDistance(from, to + halfRet) < angleDistance(from, to - halfRet) ? ret : -ret;
    }

    public static void fillScreen(Actor actor) {
        // Takes the size of the current global stage at call time; it is not updated on resize.
        actor.setSize(BaseGame.getStage().getWidth(), BaseGame.getStage().getHeight());
    }

    public static String concat(Object... strings) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < strings.length; ++i) {
            // append(Object) writes null arguments as "null"; formatRatio(3, 5) yields "3/5".
            buffer.append(strings[i]);
        }
        return buffer.toString();
    }

    public static int[] parseIntArray(String def, String spliter) {
        if (isNullOrEmpty(def)) {
            return null;
        }
        // The separator is a regex for String.split, and trailing empty fields are dropped.
        String[] numStrs = def.split(spliter);

        int[] numbers = new int[numStrs.length];
        try {
            for (int i = 0; i < numStrs.length; i++) {
                // Entries are trimmed, so "1, 2,3" with "," gives [1, 2, 3]; an empty middle field
                // as in "1,,2" fails to parse and the whole result is null.
                numbers[i] = Integer.parseInt(numStrs[i].trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return numbers;
    }

    public static String getJsonString(JsonObject conf, String key) {
        String ret = null;
        if (conf == null) {
            return null;
        }
        // Null is returned when conf is null, the key is absent, or getAsString throws, e.g. for a
        // nested object or array.
        JsonElement element = conf.get(key);
        if (element != null) {
            try {
                ret = element.getAsString();
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * 换行符 转义
     * @param content .
     * @return .
     */
    public static String unescapeNewlines(String content) {
        if (content != null && !content.isEmpty()) {
            // Text containing backslash then n becomes a real newline; text containing two
            // backslashes then n comes out as one backslash then n after the next step.
            content = content.replaceAll("\\\\n", "\n");
            // 将被转义的 "\\n" 还原为字面的 "\n"
            content = content.replaceAll("\\\\\n", "\\\\n");
        }
        return content;
    }

    /**
     * 填充父容器的 match_parent 空间
     */
    public static void resizeAboveBanner(Group group) {
        // Fills the parent's height except for the banner strip at the bottom: parent 1280 with
        // banner 100 gives height 1180 at y 100; requires a parent.
        if (AdService.isBannerAdDisplay()) {      //ensure in the area above bottom panel
            float panelHeight = AdService.currentBannerAdPlaceHolderHeight();
            //need to consider the banner ad height
            group.setHeight(group.getParent().getHeight() - panelHeight);
            group.setY(panelHeight);
        } else {
            group.setHeight(group.getParent().getHeight());
            group.setY(0);
        }
    }

    public static void trackEventWithUploads(String event, RewardGroup gain, Object... params) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            if (params != null && params.length > 0) {
                // Arguments pair up as key, value, key, value; an odd trailing argument is
                // ignored.
                int count = params.length / 2;
                for (int i = 0; i < count; i++)
                    map.put(params[i * 2].toString(), params[i * 2 + 1]);
            }
            Iterator<? extends RewardItem> iterator = gain.items.iterator();
            while (iterator.hasNext()) {
                RewardItem rewardItem = iterator.next();
                // Reward counts go in under each item type's upload key. HashMap.put means a
                // reward overwrites a same-named parameter, and the later of two items of one type
                // wins.
                map.put(rewardItem.getType().getUploadKey(), rewardItem.getCount());
            }
            GameEvents.getSink().logEvent(event, map);
        } catch (Exception e) {
            e.printStackTrace();
            Log.trace("UU", "UploadException:", e.getMessage());
        }
    }

    /**
     * arrange cards in a column at x {@code rootStageY}, spread evenly over {@code rootStageX}
     * and centered on {@code stageY}
     */
    public static void arrangeHorizontally(float rootStageX, float rootStageY, float stageY, Actor... cards) {
        if (cards.length == 0) {
            return;
        }
        // Cards are centered (alignment 1) at x = rootStageY and spread along y. Three cards with
        // rootStageX 300 and stageY 500 give offsetMul 1 and spacing 100, so y is 400, 500, 600.
        final float offsetMul = cards.length / 2f - 0.5f;
        final float fixedIntervalX_2 = rootStageX / cards.length;
        for (int i = 0; i < cards.length; i++) {
            cards[i].setPosition(rootStageY, (i - offsetMul) * fixedIntervalX_2 + stageY, 1);
        }
    }

    public static void trackEvent(String event, Object... params) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // A null params array throws here; it is caught and nothing is logged to the sink.
            int count = params.length / 2;
            for (int i = 0; i < count; i++)
                map.put(params[i * 2].toString(), params[i * 2 + 1]);
            GameEvents.getSink().logEvent(event, map);
        } catch (Exception e) {
            e.printStackTrace();
            Log.trace("UU", "UploadException:", e.getMessage());
        }
    }

    /**
     * updates the actor's actions the same way Actor.act does
     */
    public static void updateActions(Actor target, float delta) {
        // Mirrors the action loop of Actor.act so a caller can advance an actor's actions with its
        // own delta.
        final Array<Action> actions = target.getActions();
        if (actions.size > 0) {
            // Only matters when continuous rendering is off and the stage asks actions to trigger
            // a redraw.
            if (target.getStage() != null && target.getStage().getActionsRequestRendering()) Gdx.graphics.requestRendering();

            // Execute actions, removing any that have finished.
            // Prevent actions added during act from being executed until next frame.
            for (int i = 0; i < actions.size; i++) {
                Action action = actions.get(i);
                // The bounds check guards against an action that cleared the list while acting.
                if (action.act(delta) && i < actions.size) {
                    // If earlier entries shifted during act, the finished action is located by
                    // identity.
                    int index = actions.get(i) == action ? i : actions.indexOf(action, true);
                    if (index != -1) {
                        actions.removeIndex(index);
                        action.setActor(null);
                        // Stepping back keeps the action that slid into this slot from being
                        // skipped.
                        i--;
                    }
                }
            }
        }
    }

    // Applies safe-area offset consistently: if a style exists, nudge its offsetY; otherwise nudge the actor directly.
    public static void applyTopSafeOffset(Actor actor, ActorStyleRegistry reg) {
        // Negative because the safe top inset pushes content down; a 40-unit inset lowers ay, or
        // the actor, by 40.
        final float delta = -getSafeTop();
        LayoutConfig s = (reg == null) ? null : reg.getStyle(actor);
        if (s != null) s.ay += delta;
        else actor.moveBy(0, delta);
    }

    /**
     * 在主界面显示飞向目标的图标, 全部到达后执行回调
     */
    public static void showRewardRow(String scope, String keyImageResource, int lockedLevel, int count, Callback<MainLayer, Actor> rootMoveTarget
            , app.callback.Callback<Completion> then) {
        // At most lockedLevel icons fly: count 5 with lockedLevel 3 shows 3, and zero or fewer
        // shows none.
        int displayCount = Math.min(count, lockedLevel);
        if (displayCount < 1) {
            Log.trace(scope, "添加主界面弹窗失败, 获取数为 0");
            return;
        }
        Log.trace(scope, "添加主界面弹窗");
        // The work is deferred until a data event of type 7 fires; the main layer is blocked for
        // input until the last icon lands.
        ServiceEvents.dataEvent.add(7, data -> {
            BaseLayer main = MainLayer.getInstance();
            Actor moveTo = (Actor) ((Callback) rootMoveTarget).call(main);
            main.setBlocked(true);

            final List<Actor> targets = new ArrayList();
            // Single-element array so the lambdas can share a mutable countdown of icons still
            // flying.
            final int[] removeSignal = new int[]{displayCount};
            for (int i = 0; i < displayCount; i++) {
                final Image caption = ResourceManager.newCachedImage(keyImageResource);
                AlignUtils.scaleToHeight(caption, 75);
                targets.add(caption);
                main.addActor(caption);
                Vector2 p = AlignUtils.localToActorCoords(moveTo, 1, main);
                // Each icon starts 350 to the right of the target, waits 0.2*i seconds, moves onto
                // it in 0.5 seconds, then pauses 0.2 seconds, so icons land one after another.
                caption.addAction(Actions.sequence(Actions.moveToAligned(p.x + 350, p.y, 1), Actions.delay(0.2f * i), Actions.moveToAligned(p.x, p.y, 1, 0.5f), Actions.delay(0.2f), ActionFactory.runOnAct(() -> {
                    removeSignal[0]--;
                    // The last arrival removes every icon, unblocks the layer and passes the event
                    // data on; earlier arrivals just hide.
                    if (removeSignal[0] == 0) {
                        Iterator<? extends Actor> iterator = targets.iterator();
                        while (iterator.hasNext())
                            iterator.next().remove();
                        main.setBlocked(false);
                        then.call(data);
                    } else {
                        caption.setVisible(false);
                    }
                })));
            }
        });
    }

    /**
     * @param a 左边
     * @param b 右边
     * @return 数字a+”/“+数字b
     */
    public static String formatRatio(int a, int b) {
        return concat(a, "/", b);
    }

    /**
     * 整除向上取整
     */
    public static int ceilDivide(int divident, int divisor) {
        // Adds one when there is a remainder: for positive operands 7 and 3 give 2 + 1 = 3, and 6
        // and 3 give 2. A zero divisor throws ArithmeticException.
        return divident / divisor + (((divident % divisor) != 0) ? 1 : 0);
    }

    /**
     * 延迟一定的时间
     */
    public static void runAfterDelay(float wait, ActionCallback callback) {
        // The layer is captured now, so the same layer is unblocked even if another layer is on
        // top when the delay ends.
        final BaseLayer layer = LayerManager.top();
        layer.setBlocked(true);
        layer.addAction(Actions.delay(wait, new CallAction() {
            @Override
            public void call() {
                // The layer is unblocked before the callback runs, so the callback can start new
                // input-driven work; a null callback only ends the wait.
                layer.setBlocked(false);
                //执行 回调
                if (callback != null) {
                    callback.call();
                }
            }
        }));
    }

    /**
     * @param r 0-255  范围
     * @param g 0 - 255 范围
     * @param b 0 - 255 范围
     * @return 颜色
     */
    public static Color rgbColor(float r, float g, float b) {
        // Inputs are divided by 255 with alpha fixed at 1: (255, 128, 0) gives about (1, 0.502,
        // 0).
        return new Color(r / 255.0F, g / 255.0F, b / 255.0F, 1.0F);
    }

    /**
     * Convert color of integer format to Color object.
     * @param color整数格式的颜色
     * @return Color对象
     */
    public static Color colorFromInt(int color) {
        // libGDX reads the int as RGBA8888, so 0xFF0000FF is opaque red.
        return new Color(color);
    }

    public static Image createBlockRect(Color color, float width, float height) {

        // A white region tinted by the color acts as a solid fill; callers can adjust alpha
        // afterwards, as showToast does.
        final Image image = new Image(ResourceManager.getWhiteRegion());

        image.setSize(width, height);
        image.setColor(color);
        return image;
    }

    /**
     * 设置奖励的图标
     */
    public static void addRewardIcons(Array<Group> rewards, Group rewardHolder, float height) {
        // Added to both rewardHolder and the rewards list in this fixed order: red ball, key,
        // win-streak box, arrow rank, win-streak ad, hammer, lucky.
        if (WastageService.getCollectionActivity() == CollectionType.RED_BALL) {     //only shown while red balls can still be collected
            int count = GameManager.getGameScene().counters.collected;
            if (CollectRedBallActivity.canCollect(count, GameManager.getCurrentLevel())) {
                BuffCard iconItem = new BuffCard(false, ResourceManager.newCachedImage("images/texture2d/activity/collection/redBall.png"), "x" + count, height);

                rewardHolder.addActor(iconItem);
                rewards.add(iconItem);
            }
        }
        int keyCount = WastageService.getPassServiceKeyCount();    //key system
        if (keyCount > 0) {
            BuffCard iconItem = new BuffCard(false, ResourceManager.newCachedImage("images/texture2d/pass/key.png"), "x" + keyCount, height);
            rewardHolder.addActor(iconItem);
            rewards.add(iconItem);
        }

        int wsLevel = WastageService.getZenriLioLevel();         //win streak level
        if (wsLevel > 0) {
            final Image icon = ResourceManager.newCachedImage(StringUtil.format("images/texture2d/activity/zenriLio/preparation/windmillBox%d.png", wsLevel));
            AlignUtils.scaleToHeight(icon, height);
            Group container = new Group();
            addSized(container, icon);
            rewardHolder.addActor(container);
            rewards.add(container);
        }
        int arCount = ArrowRankActivity.getCurrentWinCount();            //arrow winning
        // The arrow rank icon needs at least 2 wins, unlike the other counts, which need only one.
        if (arCount > 1) {
            Image icon = ResourceManager.newCachedImage("images/texture2d/activity/galmeVia/lsrank-icon.png");
            AlignUtils.scaleToHeight(icon, height);
            Group container = new Group();
            addSized(container, icon);
            rewardHolder.addActor(container);
            rewards.add(container);
            final Actor lab = LabelPresets.createHeaderTextScaled("x" + arCount, 1.5f);
            container.addActor(lab);
            // Alignment 20 is bottom-right, so the count label's bottom-right corner sits on the
            // container's bottom-right corner.
            lab.setPosition(container.getWidth(), 0, 20);
        }

        //win streak ad
        int streakCount = WinStreakAdController.getWinStreak();
        // The last three entries are only added while the list holds fewer than 4, counting
        // anything it held on entry.
        if (streakCount > 0 && rewards.size < 4) {
            Image streakR = ResourceManager.newCachedImage("images/texture2d/activity/actWinStreak/lsjl-rukouicon.png");
            AlignUtils.scaleToHeight(streakR, height);
            Group streakContainer = new Group();
            addSized(streakContainer, streakR);
            rewardHolder.addActor(streakContainer);
            rewards.add(streakContainer);
            final OutlinedLabel winStreakLabel = LabelFactory.createOutlinedLabel(streakCount, ActorUtil.rgb(253, 254, 212), ActorUtil.rgb(25, 115, 19), 2F);
            winStreakLabel.setSizeAndFit(34, 34);
            streakContainer.addActor(winStreakLabel);
            // The streak number is centered horizontally at y 53 inside the icon.
            winStreakLabel.setPosition(streakContainer.getWidth() / 2, 53, 1);
        }

        int hiddenCount = ElmeTraActive.getHammerCount();
        if (hiddenCount > 0 && rewards.size < 4) {            //hidden task
            Image hiddenA = ResourceManager.newCachedImage("images/texture2d/activity/actTormeLor/gem-chuizi.png");
            AlignUtils.scaleToHeight(hiddenA, height);
            Group hiddenContainer = new Group();
            addSized(hiddenContainer, hiddenA);
            rewardHolder.addActor(hiddenContainer);
            rewards.add(hiddenContainer);
            final Actor lab = LabelPresets.createHeaderTextScaled("x" + hiddenCount, 1.5f);
            hiddenContainer.addActor(lab);
            lab.setPosition(hiddenContainer.getWidth(), 0, 20);
        }
        int luckyCount = LanleVioActivity.getRemainingLucky();
        if (luckyCount > 0 && rewards.size < 4) {            //lucky task
            Image luckyA = ResourceManager.newCachedImage("images/texture2d/activity/actLucky/lhj-huobi.png");
            AlignUtils.scaleToHeight(luckyA, height);
            Group luckyContainer = new Group();
            addSized(luckyContainer, luckyA);
            rewardHolder.addActor(luckyContainer);
            rewards.add(luckyContainer);
            final Actor lab = LabelPresets.createHeaderTextScaled("x" + luckyCount, 1.5f);
            luckyContainer.addActor(lab);
            lab.setPosition(luckyContainer.getWidth(), 0, 20);
        }
    }

    /**
     * 创建全屏半透明黑色遮罩
     */
    public static Image createOverlay() {
        Image overlay = new Image(TextureCache.getInstance().getColorTexture(Color.BLACK));
        fillScreen(overlay);
        overlay.getColor().a = 0.8f;
        // Returning false keeps the action alive for ever, so the overlay is resized to the stage
        // every frame.
        overlay.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                fillScreen(overlay);
                return false;
            }
        });
        return overlay;
    }

    /**
     * 创建文字按钮
     */
    public static ItemCard createLabelButton(String buttonText) {
        Image bg = SceneUtils.createBlockRect(Color.WHITE, 140, 40);
        final OutlinedLabel grayLabel = LabelFactory.createDefaultLabel(buttonText);
        grayLabel.setStyleColor(Color.BLACK);
        grayLabel.setAutoFit(true);
        // The text is fitted into 120x30, inside the 140x40 white background.
        grayLabel.setSizeAndFit(120, 30);
        return new ItemCard(bg, grayLabel);
    }

    /**
     * pops the actors in one after another, each one {@code delay} later than the previous
     */
    public static void popInSequence(float firstStartDelay, float delay, Actor... actors) {
        // The first actor starts at firstStartDelay + delay rather than firstStartDelay: 0.5 and
        // 0.1 give 0.6, 0.7, 0.8.
        float sum = delay;
        for (Actor a : actors) {
            a.setVisible(false);
            a.setOrigin(1);
            a.setScale(0f);
            if (a instanceof Group) {
                ((Group) a).setTransform(true);
            }
            a.addAction(Actions.sequence(Actions.delay(firstStartDelay + sum), Actions.visible(true), Actions.scaleTo(1, 1, 0.2f)));
            sum += delay;
        }
    }

    public static void disableTouch(Group group) {
        // Only direct children are changed; their descendants also stop receiving hits, since a
        // disabled actor is skipped by hit testing.
        Iterator<Actor> iter = group.getChildren().iterator();
        while (iter.hasNext()) {
            iter.next().setTouchable(Touchable.disabled);
        }
    }

    /**
     * 暂时禁用舞台触摸, 延迟后恢复并执行 enableAction
     */
    public static void fadeInThen(final Stage group, float duration, CallAction enableAction) {
        ActorUtil.disable(group.getRoot());
        // Stage.addAction runs on the root, so after the duration the root becomes touchable again
        // and then enableAction runs.
        group.addAction(Actions.sequence(Actions.delay(duration), Actions.touchable(Touchable.enabled), enableAction));
    }

    /**
     * 获取状态栏高度, 转换成舞台坐标并限制在 0-100
     */
    public static float getSafeTop() {
        // Screen y grows downward, so this point maps to a stage y near the top inset in stage
        // units; with stage and screen at 1:1, an 80-pixel inset gives 80.
        scratchVector.set(0.0F, Gdx.graphics.getHeight() - Gdx.graphics.getSafeInsetTop());
        // Also writes the shared scratchVector.
        LayerManager.top().getStage().screenToStageCoordinates(scratchVector);
        float safeTop = scratchVector.y;
        Log.trace("UU", "safeTop:" + safeTop);
        return ActorUtil.clamp(0f, 100f, safeTop);
    }

    /**
     * 缩放图片显示目标大小
     */
    public static float fitScale(float sw, float sh, float blockBound, float topLimit) {
        // Picks the width-based factor when the source's height/width ratio exceeds
        // topLimit/blockBound, otherwise the height-based one: sw 100, sh 200, blockBound 80,
        // topLimit 100 give 1.25 < 2, so 0.8.
        return ((topLimit) / (blockBound)) < (sh / sw) ? blockBound / sw : topLimit / sh;
    }

    /**
     * Set group's size same as child
     */
    public static Actor addSized(Group group, Actor child) {
        group.addActor(child);
        // The group copies the child's size at this moment; later changes to the child are not
        // followed.
        group.setSize(child.getWidth(), child.getHeight());
        return child;
    }

    public static Image addLoadedImage(Group group, String resource) {
        final Image image = ImageFactory.createImage(resource);
        group.addActor(image);
        group.setSize(image.getWidth(), image.getHeight());
        return image;
    }

    /**
     * 是否开启调试模式
     */
    public static boolean isDebugMode() {
        // True if any one of the three debug flags is set.
        return DebugService.getDebug().isEnabled() || GameConfig.debug || DebugFlags.enabled;
    }

}
