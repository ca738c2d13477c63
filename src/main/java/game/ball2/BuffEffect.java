/*
 * Timed buff marker on a Ball. It adds a pulsing glow to the ball's attach layer and an icon that
 * scales down from 3x. On each act it counts the remaining time down, blinks the icon near the
 * end, and tells the ball to drop the buff once time runs out. remove takes the glow out together
 * with this group.
 */
package game.ball2;

import app.audio.ResourceManager;
import app.buff.BuffType;
import app.game.SpeedBuff;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BuffEffect extends Group {

    public final Ball ball;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image glow;
    private com.badlogic.gdx.scenes.scene2d.ui.Image icon;
    private float remaining;// 剩余时间
    public final BuffType buffType;

    /**
     * The glow is added to the ball's attach layer rather than to this group, so it draws through
     * drawAttachLayer. For the same reason, remove must detach the glow separately.
     */
    public BuffEffect(Ball ball, BuffType buffType, float remaining) {
        setTransform(false);
        ActorUtil.disable(this);
        this.ball = ball;
        this.buffType = buffType;
        this.remaining = remaining;

        glow = ResourceManager.newCachedImage("images/game/ingame/velberex/nei-buff-guangyun.png" );
        setSize(glow.getWidth(), glow.getHeight());
        ball.getAttachLayer().addActor(glow);
        ActorUtil.centerOn(glow, ball.getAttachLayer());
        glow.getColor().a = 0;
        glow.addAction(Actions.sequence(
            Actions.fadeIn(0.1f),
            Actions.forever(Actions.sequence(
                Actions.alpha(0.4f, 1),
                Actions.alpha(1, 1))
            )));

        icon = createIcon();
        addActor(icon);
        ActorUtil.centerOn(icon, this);
        icon.addAction(Actions.sequence(Actions.scaleTo(3, 3), Actions.scaleTo(1, 1, 0.7f)));
    }

    /**
     * BACK, SLOW and STOP use the matching SpeedBuff icon, and any other type gets a white image.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Image createIcon() {
        switch (buffType) {
            case BACK:
                return ResourceManager.newCachedImage(SpeedBuff.BACKWARD.getBuffIconPath());
            case SLOW:
                return ResourceManager.newCachedImage(SpeedBuff.SLOW_DOWN.getBuffIconPath());
            case STOP:
                return ResourceManager.newCachedImage(SpeedBuff.STOP.getBuffIconPath());
        }
        return ResourceManager.newWhiteImage();
    }

    /**
     * The blink starts once remaining is in (0, 0.6] and the icon has no running actions, which
     * also means the 0.7-second scale-in has finished; it runs three 0.2-second fade cycles. A
     * starting duration of zero or less removes the buff on the first act.
     */
    private void updateTimer(float delta) {
        if (remaining > 0) {
            remaining -= delta;
            if (remaining > 0 && remaining <= 0.6f && !icon.hasActions()) {
                icon.addAction(Actions.repeat(3, Actions.sequence(Actions.fadeOut(0.1f), Actions.fadeIn(0.1f))));
            }
        }
        if (remaining <= 0) {
            ball.removeBuff();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateTimer(delta);
    }

    public BuffType getBuffType() {
        return buffType;
    }

    @Override
    public boolean remove() {
        glow.remove();
        return super.remove();
    }

}
