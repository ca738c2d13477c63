/*
 * Stores the serialisable placement rules for a scene2d actor inside its parent: an Align bit
 * mask, a pivot fraction, a pixel offset, fill fractions of the parent's size and four paddings.
 * apply sizes and positions the actor from these rules, and resetBy works in reverse, recomputing
 * ax and ay from where the actor now is. The static factories return common presets, and Gson maps
 * the fields to short JSON keys.
 */
package layout;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import widget.LayoutListener;

/**
 * 布局配置 - 可序列化的布局配置类
 * <p>统一控制尺寸填充、边距与对齐的定位规则</p>
 * <pre>
 * 作用：记录 UI 元素相对于父级容器的位置关系，用于绝对布局
 *
 * 功能概述：
 * 1. 尺寸填充：按比例自动拉伸到父级容器
 * 2. 边距控制：四个方向的独立边距
 * 3. 对齐定位：按对齐方式定位
 * 4. 偏移调整：结合 pivot 比例和像素偏移
 * 5. 序列化：支持持久化存档
 * </pre>
 */
public class LayoutConfig implements Serializable, Cloneable {
    /**
     * Align bits are center 1, top 2, bottom 4, left 8 and right 16. The default of 12 means
     * bottom-left, and 10 means top-left.
     */
    private static final long serialVersionUID = 1L;

    /** 对齐方式 */
    @SerializedName("align")
    public int align = 12;

    /**
     * X轴偏移量（像素）
     * 相对于对齐点的水平偏移，正值向右，负值向左
     */
    @SerializedName("x")
    public float ax;

    /**
     * Y轴偏移量（像素）
     * 相对于对齐点的垂直偏移，正值向上，负值向下
     */
    @SerializedName("y")
    public float ay;

    /**
     * 中心点X坐标（比例）
     * 相对于元素包围盒的水平位置，0=左边，0.5=中心，1=右边
     */
    @SerializedName("px")
    public float pivotX;

    /**
     * 中心点Y坐标（比例）
     * 相对于元素包围盒的垂直位置，0=底部，0.5=中心，1=顶部
     */
    @SerializedName("py")
    public float pivotY;

    /**
     * 根据父级容器宽度自动拉伸的比例
     * 0表示不拉伸，1表示等于父级宽度
     */
    @SerializedName("fillW")
    public float fillWidthByParent;

    /**
     * 根据父级容器高度自动拉伸的比例
     * 0表示不拉伸，1表示等于父级高度
     */
    @SerializedName("fillH")
    public float fillHeightByParent;

    /** 上边距（像素） */
    @SerializedName("fpT")
    public float fillPadTop;

    /** 右边距（像素） */
    @SerializedName("fpR")
    public float fillPadRight;

    /** 下边距（像素） */
    @SerializedName("fpB")
    public float fillPadBottom;

    /** 左边距（像素） */
    @SerializedName("fpL")
    public float fillPadLeft;

    // ========== 核心功能：自动拉伸到父级容器 ==========

    /**
     * 自动填充父级容器的整个可视区域，四边默认无边距
     * 元素尺寸自动调整：width = parentWidth, height = parentHeight
     */
    public static LayoutConfig fill() {
        // The align (bottom-left) and pivot (0, 0) defaults anchor the filled actor at the
        // parent's bottom-left corner.
        LayoutConfig config = new LayoutConfig();
        config.fillWidthByParent = 1;
        config.fillHeightByParent = 1;
        return config;
    }

    // ========== 对齐定位：快捷方法 ==========

    /**
     * 中心对齐
     * 元素中心点对齐到父级中心点
     */
    public static LayoutConfig center() {
        return of(1, 0.5f, 0.5f, 0, 0);
    }

    /**
     * 顶部对齐
     * 元素顶部中心对齐到父级顶部中心
     */
    public static LayoutConfig top() {
        return LayoutConfig.of(2, 0.5f, 1f, 0, 0);
    }

    /**
     * 顶部+水平填充对齐
     * 元素水平填充、顶部对齐，四边无边距
     * @return 顶部+水平填充对齐布局
     */
    public static LayoutConfig fillWidthTop() {
        LayoutConfig config = new LayoutConfig();
        config.align = 10;
        config.ax = 0;
        config.ay = 0;
        config.pivotX = 0f;
        config.pivotY = 1f;
        config.fillWidthByParent = 1;
        return config;
    }

    /**
     * 左上角对齐
     * 元素左上角对齐到父级左上角
     * @param offsetX 水平偏移
     * @param offsetY 垂直偏移
     */
    public static LayoutConfig topLeft(float offsetX, float offsetY) {
        // pivotX keeps its default of 0, so the left edge sits at offsetX.
        LayoutConfig config = new LayoutConfig();
        config.align = 10;
        config.pivotY = 1f;
        config.ax = offsetX;
        config.ay = offsetY;
        return config;
    }

    /**
     * 底部对齐
     * 元素底部中心对齐到父级底部中心
     * @return 底部对齐布局
     */
    public static LayoutConfig bottom() {
        return LayoutConfig.of(4, 0.5f, 0, 0, 0);
    }

    /**
     * 底部+水平填充对齐
     * 元素水平填充、底部对齐，四边无边距
     */
    public static LayoutConfig fillWidthBottom() {
        LayoutConfig config = new LayoutConfig();
        config.align = 12;
        config.ax = 0;
        config.ay = 0;
        config.pivotX = 0f;
        config.pivotY = 0f;
        config.fillWidthByParent = 1;
        return config;
    }

    /**
     * 中心 + 水平填充对齐
     */
    public static LayoutConfig fillWidthCenter() {
        LayoutConfig config = new LayoutConfig();
        config.align = 1;
        config.ax = 0;
        config.ay = 0;
        config.pivotX = 0.5f;
        config.pivotY = 0.5f;
        config.fillWidthByParent = 1;
        return config;
    }

    // ========== 对齐定位核心方法 ==========

    public static LayoutConfig of(int align, float pivotX, float pivotY, float offsetX, float offsetY) {
        LayoutConfig config = new LayoutConfig();
        config.align = align;
        config.ax = offsetX;
        config.ay = offsetY;
        config.pivotX = pivotX;
        config.pivotY = pivotY;
        return config;
    }
    
    /**
     * 通用布局配置
     */
    public static LayoutConfig of(int align, float pivotX, float pivotY, float offsetX, float offsetY, float relW, float relH) {
        LayoutConfig config = new LayoutConfig();
        config.align = align;
        config.ax = offsetX;
        config.ay = offsetY;
        config.pivotX = pivotX;
        config.pivotY = pivotY;
        config.fillWidthByParent = relW;
        config.fillHeightByParent = relH;
        return config;
    }

    // ========== 交互方法：布局配置与 Actor 交互 ==========

    /**
     * 将布局配置应用到指定元素
     * <p>
     * 执行流程：
     * <ol>
     *   <li>尺寸拉伸：fillWidthByParent/fillHeightByParent > 0 时，按比例拉伸元素到父级容器尺寸（扣除边距）</li>
     *   <li>定位：按对齐方式、pivot 和像素偏移计算位置</li>
     *   <li>元素实现 LayoutListener 时回调通知</li>
     * </ol>
     * <p>
     * 【重要】本方法必须在元素已经添加到父级容器后调用，否则不做任何处理
     * </p>
     *
     * @param actor 要应用布局的 UI 元素
     */
    public void apply(Actor actor) {
        // An actor without a parent is left untouched.
        if (actor.getParent() != null) {
            Actor actorParent = actor.getParent();
            int align = this.align;
            float w = actor.getWidth();
            float h = actor.getHeight();
            // pivot 按未扣除边距的尺寸计算
            float fullW = w;
            float fullH = h;
            // 自动填充：计算目标宽度和高度，扣除边距后设置尺寸
            {
                // 水平填充
                boolean shouldSetSize = false;
                // For example, with a parent width of 800, fillW of 1 and left and right paddings
                // of 10, fullW is 800 and the width becomes 780. A fill value of 0 leaves that
                // axis at its current size.
                if (fillWidthByParent > 0) {
                    fullW = (actorParent.getWidth() * fillWidthByParent);
                    shouldSetSize = true;
                    w = fullW - fillPadLeft - fillPadRight;
                }
                // 垂直填充
                if (fillHeightByParent > 0) {
                    fullH = (actorParent.getHeight() * fillHeightByParent);
                    shouldSetSize = true;
                    h = fullH - fillPadTop - fillPadBottom;
                }
                if (shouldSetSize) {
                    actor.setSize(w, h);
                }
            }
            // 计算定位：比例 + 像素
            float px = fullW * pivotX;
            float py = fullH * pivotY;
            float localX = this.ax - px;
            float localY = this.ay - py;
            // 垂直偏移：根据对齐位置叠加边距
            if (Align.isTop(align)) {
                // For example, with top alignment, pivotY of 1, an actor height of 50, a parent
                // height of 600 and no padding, localY = 0 - 50 + 600 = 550, so the top edge meets
                // the parent's top.
                localY += actorParent.getHeight() - fillPadTop;
            }else if (Align.isBottom(align)){
                localY += fillPadBottom;
            }else{
                // Centre alignment still adds the bottom padding, and on the horizontal axis it
                // adds the left padding.
                localY += actorParent.getHeight()/2 + fillPadBottom;
            }
            // 水平偏移：根据对齐位置叠加边距
            if (Align.isLeft(align)) {
                localX += fillPadLeft;
            } else if (Align.isRight(align)) {
                localX += actorParent.getWidth() - fillPadRight;
            }else{
                localX += actorParent.getWidth()/2 + fillPadLeft;
            }
            actor.setPosition(localX, localY);
            // The listener is notified only after both size and position are set.
            if(actor instanceof LayoutListener){
                ((LayoutListener)actor).onLayoutApplied(this);
            }
        }
    }

    /**
     * 复制当前布局配置
     *
     * @return 复制的新布局配置，失败时返回 null
     */
    public LayoutConfig copy() {
        // Every field is a primitive, so the shallow clone shares no state with the original.
        try {
            return (LayoutConfig) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据元素当前位置计算并重置布局配置的偏移值
     * <p>
     * 解析 getX/Y 获取坐标，结合父级尺寸计算配置中的 ax/ay
     * 是 {@link #apply(Actor)} 的逆操作
     * </p>
     *
     * @param actor 要获取位置的 UI 元素
     */
    public void resetBy(Actor actor) {
        // resetBy changes only ax and ay. align, pivot, fill and paddings are kept.
        if (!(actor.getParent() != null)) {
            return;
        }
        Actor actorParent = actor.getParent();
        float w = actor.getWidth();
        float h = actor.getHeight();

        // 与 apply 中 pivot 所用尺寸一致：填充轴加回边距，未填充轴用原尺寸
        float paddedW = fillWidthByParent > 0 ? w + fillPadLeft + fillPadRight : w;
        float paddedH = fillHeightByParent > 0 ? h + fillPadTop + fillPadBottom : h;

        // 从位置计算偏移值
        float px = paddedW * pivotX;
        float py = paddedH * pivotY;
        this.ax = actor.getX() + px;
        this.ay = actor.getY() + py;

        // 使用与 apply 方法相同的对齐逻辑
        int align = this.align;

        // 垂直轴：与 apply 中一致
        if (Align.isTop(align)) {
            // 顶部对齐: 减去父级高度与上边距之差
            this.ay -= actorParent.getHeight() - fillPadTop;
        } else if (Align.isBottom(align)) {
            // 底部对齐: 仅减去下边距
            this.ay -= fillPadBottom;
        } else {
            // 中心对齐
            this.ay -= actorParent.getHeight() * 0.5f + fillPadBottom;
        }

        // 水平轴：与 apply 中一致
        if (Align.isLeft(align)) {
            // 左对齐: 仅减去左边距
            this.ax -= fillPadLeft;
        } else if (Align.isRight(align)) {
            // 右对齐: 减去父级宽度与右边距之差
            this.ax -= actorParent.getWidth() - fillPadRight;
        } else {
            // 中心对齐
            this.ax -= actorParent.getWidth() * 0.5f + fillPadLeft;
        }
    }
}
