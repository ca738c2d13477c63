/*
 * Wraps a three-argument click callback so that clicks arriving within a cooldown after the last
 * accepted click are dropped.
 */
package ui.widget;

import util.events.TripleListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.util.NullSafeInvoker;

public class CooldownClickListener extends ClickListener {
    /**
     * 点击回调
     */
    private TripleListener<InputEvent,Float,Float> onClick;
    /**
     * 上次点击时间值
     */
    private long lastClickTime = 0;
    /**
     * 冷却时间,单位:秒
     */
    private float cooldownSeconds;

    public CooldownClickListener(float cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
    }

    public CooldownClickListener(float cooldownSeconds, TripleListener<InputEvent, Float, Float> onClick) {
        this.cooldownSeconds = cooldownSeconds;
        this.onClick = onClick;
    }

    @Override
    public final void clicked(InputEvent event, float aux0, float aux1) {
        // The cooldown is measured from the end of the last accepted callback, since lastClickTime
        // is set after invoking it, and dropped clicks don't extend it. With 0.5 seconds, clicks
        // within 500 ms are ignored. The initial value of 0 lets the first click pass.
        if (System.currentTimeMillis() < lastClickTime + (long) (cooldownSeconds * 1000)) {
            return;
        }
        NullSafeInvoker.invokeThree(onClick,event,aux0,aux1);
        lastClickTime = System.currentTimeMillis();
    }
}
