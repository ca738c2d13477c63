/*
 * Holds static, settable options for customising one level and applies them at points in level
 * setup. The options cover ball colour limits, track and edge colours, a replacement track image
 * or background, a hidden cannon track, a perspective track drawer, and a rotation of the level's
 * point data. Every apply method first checks isModeMismatch and does nothing unless the current
 * level's id equals mode, so the options act on a single level. Null paths or colours and false
 * flags leave the default behaviour untouched.
 */
package game.track;

import app.audio.GameManager;

import app.audio.ResourceManager;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.g;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.TipService;

import app.game.GameSession;

import app.model.Level;

import app.road.RenderConfig;

import app.util2.ActorUtil;
import app.util2.Log;
import app.util2.StringUtil;

import ingame.TextureActor;

public class TrackConfig {
    /**
     * 运行模式
     */
    public static int mode;
    /**
     * 摄像机视野角度
     */
    public static int cameraFov = 60;
    /**
     * 摄像机偏移
     */
    public static float cameraOffsetY;
    public static float cameraOffsetZ;
    public static float lookOffsetY;

    /**
     * 背景图片路径
     */
    public static String backgroundPath;

    /**
     * 轨道图片路径
     */
    public static String trackImagePath;
    /**
     * 自定义轨道颜色
     */
    public static String trackColor;
    /**
     * 轨道边缘颜色
     */
    public static String edgeColor;
    /**
     * 自定义球颜色
     */
    public static String ballColor;
    /**
     * 关卡球颜色配置
     */
    public static String levelBallColor;
    /**
     * 隐藏横向炮台轨道
     */
    public static boolean hideCannonTrack;
    /**
     * 旋转球轨道数据
     */
    public static boolean rotatePoints;

    public static float ratio = 0.2f;

    public static boolean perspectiveTrack;

    public static void applyCustomBallColor(final GameSession session) {
        if (isModeMismatch()) {
            return;
        }
        if (ballColor != null) {
            Log.trace("AppendGameFunc", "自定义球配置:", ballColor);
        }
        if (levelBallColor != null) {
            // The parsed count must be positive. A zero or negative result leaves the ball factory
            // unchanged and shows a tip instead.
            int colorFor = StringUtil.parseInt(levelBallColor, 15);
            if (colorFor > 0) {
                session.ballFactory.setLimit(colorFor);
            } else {
                TipService.tips("自定义关卡球颜色配置错误!");
            }
        }
    }

    public static void applyCustomTrackColors() {
        if (isModeMismatch()) {
            return;
        }
        //自定义轨道颜色
        if (trackColor != null) {
            try {
                // substring(2) skips a two-character prefix such as 0x before hex parsing. Parsing
                // as long accepts eight-digit values above Integer.MAX_VALUE, and the int cast
                // keeps their low 32 bits, so 0xFF00FF00 becomes -16711936. A null or too-short
                // string throws and lands in the catch.
                long parseLong = Long.parseLong(trackColor.substring(2), 16);
                // The assignment to RenderConfig.roadColor sits inside the log call, so removing
                // the log also removes the color change.
                Log.trace("AppendGameFunc", "自定义轨道颜色[", Integer.toHexString(RenderConfig.roadColor = (int) parseLong), "]");
            } catch (Exception e) {
                e.printStackTrace();
                TipService.tips("轨道颜色配置解析失败!");
            }
        }
        //轨道边缘颜色
        if (edgeColor != null) {
            try {
                // Uses the same format as trackColor, but the result goes to
                // RenderConfig.shadowColor.
                long parseLong = Long.parseLong(edgeColor.substring(2), 16);
                Log.trace("AppendGameFunc", "自定义边缘颜色[", Integer.toHexString(RenderConfig.shadowColor = (int) parseLong), "]");
            } catch (Exception e) {
                e.printStackTrace();
                TipService.tips("轨道边缘颜色配置解析失败!");
            }
        }
    }

    public static void applyCustomTrackImage(final TextureActor[] trackActors) {
        if (isModeMismatch()) {
            return;
        }
        //根据提供的Res资源路径创建轨道图片
        if (trackImagePath != null) {
            Log.trace("AppendGameFunc", "自定义轨道图片:", trackImagePath);
            // Every original track actor is hidden and one image replaces them all. trackActors
            // must hold at least one element, since its first actor's parent receives the new
            // image, centred on that parent.
            for (TextureActor trackActor : trackActors) {
                trackActor.setVisible(false);
            }
            Image trackImage = ResourceManager.newCachedImage(trackImagePath);
            Group parent = trackActors[0].getParent();
            parent.addActor(trackImage);
            ActorUtil.centerOn(trackImage, parent);
        }
    }

    public static void hideCannonTrack(final TextureActor cannonTrack) {
        if (isModeMismatch()) {
            return;
        }
        //隐藏炮台轨道
        if (hideCannonTrack) {
            Log.trace("AppendGameFunc", "隐藏横向炮台轨道");
            cannonTrack.setVisible(false);
        }
    }

    public static void applyPerspectiveTrack(Group parent){
        if(isModeMismatch()){
            return;
        }
        if(perspectiveTrack){
            Log.trace("AppendGameFunc", "使用透视轨道模式");
            // The drawer joins the parent's own parent and the parent itself is hidden, so the
            // track is drawn only through the drawer's camera. The parent must already have a
            // parent.
            PerspectiveTrackDrawer perspectiveTrackDrawer = new PerspectiveTrackDrawer(parent);
            parent.getParent().addActor(perspectiveTrackDrawer);
            parent.setVisible(false);
        }

    }

    private static boolean isModeMismatch() {
        // With mode left at its default 0, options apply only to a level whose id is 0.
        return GameManager.getCurrentLevel().levelId != mode;
    }

    public static void rotateCustomPoints(Level level) {
        if (isModeMismatch()) {
            return;
        }
        //根据指示旋转轨道数据
        if (rotatePoints) {
            // Each point array from the level is rotated in place, and a null array is skipped.
            // Calling this twice turns the points 180 degrees.
            rotatePointArray(level.getBallPositions());
            rotatePointArray(level.getRail1());
            rotatePointArray(level.getRail2());
        }
    }

    private static void rotatePointArray(Point[] points) {
        //绕中心逆时针旋转90度
        if (points != null) {
            // The rotation centre is half of g.a and half of g.b.
            int centerX = g.a / 2;
            int centerY = g.b / 2;
            for (Point point : points) {
                int dx = point.x - centerX;
                float dy = point.y - centerY;
                // degrees
                float angle = (90 + MathUtils.atan2(dy, dx) * 57.295776F);
                float len = Vector2.len(dx, dy);
                point.x = (int) (MathUtils.cosDeg(angle) * len) + centerX;
                point.y = (int) (MathUtils.sinDeg(angle) * len) + centerY;
            }
        }
    }

    public static Image applyCustomBackground(Image background) {
        if (isModeMismatch()) {
            return background;
        }
        if (backgroundPath != null) {
            // The given image is not changed. Callers must use the returned value, which here is a
            // new cached image from backgroundPath.
            Log.trace("AppendGameFunc", "自定义背景:", background);
            return ResourceManager.newCachedImage(backgroundPath);
        }
        return background;
    }
}
