/*
 * Draws another actor using this wrapper's geometry and color. draw saves the target's position,
 * size, origin, scale, rotation and color, overwrites them with the wrapper's own, lets the target
 * draw, then writes the saved values back, so the target's own state is unchanged after each
 * frame. target must be set before the first draw. The wrapper's values replace the target's
 * rather than combining with them.
 */
package effects.flow;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ActorWrapper
extends Actor {
    protected Actor target;
    //以下数据，在绘制前时由目标数据赋值获得，然后将本对象的数据应用到目标上。
    protected float savedX;
    protected float savedY;
    protected float savedWidth;
    protected float savedHeight;
    protected float savedOriginX;
    protected float savedOriginY;
    protected float savedScaleX;
    protected float savedScaleY;
    protected float savedRotation;
    /**
     * Reused on every frame and filled by component, so capturing the color allocates nothing.
     */
    protected Color savedColor = new Color();

    /**
     * Writes back whatever captureState last recorded, so it has to follow a captureState call;
     * draw pairs the two around the target's draw.
     */
    public void applyState() {
        this.target.setPosition(this.savedX, this.savedY);
        this.target.setSize(this.savedWidth, this.savedHeight);
        this.target.setOrigin(this.savedOriginX, this.savedOriginY);
        this.target.setScale(this.savedScaleX, this.savedScaleY);
        this.target.setRotation(this.savedRotation);
        // Restores by component so the target keeps its own Color instance.
        this.target.setColor(this.savedColor.r, this.savedColor.g, this.savedColor.b, this.savedColor.a);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //保存目标状态
        //使用转换后的目标坐标绘制
        this.captureState();
        this.target.draw(batch, parentAlpha);
        //还原目标数据
        this.applyState();
    }

    /**
     * Records first and overwrites second; swapping these halves would save the wrapper's values
     * and lose the target's real state.
     */
    public void captureState() {
        this.savedX = this.target.getX();
        this.savedY = this.target.getY();
        this.savedWidth = this.target.getWidth();
        this.savedHeight = this.target.getHeight();
        this.savedOriginX = this.target.getOriginX();
        this.savedOriginY = this.target.getOriginY();
        this.savedScaleX = this.target.getScaleX();
        this.savedScaleY = this.target.getScaleY();
        this.savedRotation = this.target.getRotation();
        this.savedColor.set(this.target.getColor().r, this.target.getColor().g, this.target.getColor().b, this.target.getColor().a);
        this.target.setPosition(this.getX(), this.getY());
        this.target.setSize(this.getWidth(), this.getHeight());
        this.target.setOrigin(this.getOriginX(), this.getOriginY());
        this.target.setScale(this.getScaleX(), this.getScaleY());
        this.target.setRotation(this.getRotation());
        this.target.setColor(this.getColor());
    }
}
