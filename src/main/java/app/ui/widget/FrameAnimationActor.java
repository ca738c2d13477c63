/*
 * Plays a frame-by-frame animation as a scene2d actor. The constructor loads one cached region per
 * formatted frame number and sizes the actor to the first frame. act advances the index by elapsed
 * time, and draw renders the current frame. Playback runs forward or reversed, and either loops or
 * stops on its end frame and notifies a finish listener, which removeOnFinish sets to detach the
 * actor.
 */
package app.ui.widget;

import app.texture.TextureCache;

import app.util2.ActorDraw;

import app.util2.StringUtil;

import com.badlogic.gdx.scenes.scene2d.Actor;

import util.events.ValueListener;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 一个可以从图集中以帧的形式绘制动画的演员。
 *
 * @see #FrameAnimationActor(String, int, int)
 */
public class FrameAnimationActor extends Actor {

    /**
     * 循环动画
     */
    public boolean looping = false;

    /**
     * 动画是否在运行
     */
    public boolean playing = true;

    /**
     * 动画是否倒序播放
     */
    public boolean reversed = false;

    /**
     * 动画图片
     */
    protected TextureRegion[] frames;

    /**
     * 每次动画之间的间隔
     */
    protected float frameDuration = 0.06f;

    /**
     * 使用从 {@code from} 到 {@code to} 的纹理图集区域名称创建 FrameAnimationActor。
     *
     * @param textureName 纹理图集命名模式，按帧序号格式化得到每帧的区域名称。
     * @param from        包含起始帧。
     * @param to          包含结束帧，结束帧必须大于等于起始帧。
     */
    public FrameAnimationActor(String textureName, int from, int to) {
        // Both ends are inclusive, so from=3 and to=7 give five frames; to=from-1 gives an empty
        // array, and resizeToFrame then throws ArrayIndexOutOfBoundsException.
        frames = new TextureRegion[to - from + 1];
        for (int i = from; i <= to; ++i) {
            frames[i - from] = TextureCache.getInstance().getTexture(StringUtil.format(textureName, i));
        }
        this.resizeToFrame();
    }

    protected FrameAnimationActor() {
    }

    @Override
    public void act(float delta) {
        this.advanceFrame(delta);
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (frames != null) {
            // frameIndex is protected and can be set outside advanceFrame, so it is clamped before
            // indexing.
            if (frameIndex < 0) {
                frameIndex = 0;
            } else if (frameIndex >= frames.length) {
                frameIndex = frames.length - 1;
            }
            ActorDraw.drawActor(batch, parentAlpha, frames[frameIndex], this);
        }
    }

    /**
     * 根据当前动画帧的大小调整Actor
     */
    protected void resizeToFrame() {
        if (frames != null) {
            this.setSize(frames[0].getRegionWidth(), frames[0].getRegionHeight());
            // Origin alignment 1 is Align.center, so scaling and rotation pivot on the middle of
            // the frame.
            this.setOrigin(1);
        }
    }

    /**
     * 添加一个监听器，在播放完毕时移除 Actor
     */
    public void removeOnFinish() {
        final FrameAnimationActor that = this;
        // Replaces any earlier finish listener instead of adding a second one.
        finishListener = (sender) -> that.remove();
    }

    /**
     * 当动画播放完毕时将调用的事件。
     */
    private ValueListener<FrameAnimationActor> finishListener;

    /**
     * 当前动画的下标
     */
    protected int frameIndex;

    /**
     * 上一帧动画移动的时间
     */
    protected float frameTime;

    /**
     * 更新动画状态
     */
    protected void advanceFrame(float delta) {
        if (!playing || frames == null) {
            return;
        }
        // The check comes before delta is added, so a step lands one call after the time crosses
        // frameDuration. At most one frame advances per call, and subtracting keeps the remainder:
        // 0.07 with a 0.06 duration leaves 0.01.
        if (frameTime >= frameDuration) {
            if (reversed) {
                --frameIndex;
            } else {
                ++frameIndex;
            }
            frameTime -= frameDuration;
        }
        frameTime += delta;
        if (reversed) {
            // Running back past frame 0 wraps to the last frame when looping. Otherwise it holds
            // frame 0, stops, and fires the listener once, because playing=false makes later calls
            // return early.
            if (frameIndex < 0) {
                frameIndex = 0;
                if (looping) {
                    frameIndex = frames.length - 1;
                } else {
                    playing = false;
                    if (finishListener != null) {
                        finishListener.invoke(this);
                    }
                }
            }
        } else {
            // Forward mirror of the case above: wrap to 0 when looping, else hold the last frame,
            // stop and notify.
            if (frameIndex >= frames.length) {
                if (looping) {
                    frameIndex = 0;
                } else {
                    frameIndex = frames.length - 1;
                    playing = false;
                    if (finishListener != null) {
                        finishListener.invoke(this);
                    }
                }
            }
        }
    }
}
