/*
 * A wrapper group that calls onClick on a tap only once its cooldown has run out, then ignores
 * taps for cooldownSeconds. act counts the timer down. draw turns on ShaderGroup's shader while
 * the actor is untouchable and shadeWhenDisabled is set.
 */
package app.ui;

import app.callback.Callback;
import app.touch.TapColorListener;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;

public class CooldownClickActor extends ShaderGroup {

    protected boolean shadeWhenDisabled = true;//不可点击时自动使用shader绘制。

    protected float cooldownTimer;
    public float cooldownSeconds = 0.16f;

    public CooldownClickActor() {
        setTransform(false);//Cancel render child in child-coord:(0,0).
        addListener(new TapColorListener() {
            @Override
            public void onTapped(Actor actor) {
                if (cooldownTimer > 0f) {
                    return;
                }
                // With the default 0.16 s, taps arriving within about ten frames at 60 fps after
                // an accepted tap are ignored.
                cooldownTimer = cooldownSeconds;
                if (onClick != null)
                    onClick.call(actor);
            }
        });
    }

    protected Callback<Actor> onClick;
    public Actor child;

    public CooldownClickActor(Actor child) {
        this();
        this.child = child;
        addActor(child);
        setSize(child.getWidth(), child.getHeight());
        setOrigin(1);// center
        ActorUtil.disable(child);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (cooldownTimer > 0) {
            // The timer may end slightly below zero, which still counts as ready.
            cooldownTimer -= delta;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // After this, useShader always equals shadeWhenDisabled && !isTouchable(), so setting it
        // directly lasts only until the next draw.
        if (shadeWhenDisabled && isTouchable() == false) {
            useShader = true;
        } else if (useShader) {
            useShader = false;
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * 默认禁用child的touch，并将其居中放置。
     */
    public CooldownClickActor addWrappedChild(Actor child) {
        addActor(child);
        ActorUtil.disable(child);
        ActorUtil.centerOn(child, this);
        return this;
    }

    public void setClickCallback(Callback<Actor> callback) {
        this.onClick = callback;
    }
}
