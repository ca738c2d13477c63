/*
 * One slot reel: an icon for every LuckyPrize, stacked vertically 130 apart and wrapping around.
 * spinTo moves an invisible spinRoot upward, and each icon follows it modulo the wheel length
 * until the spin settles. Then index becomes the target and the callback runs. layoutSymbols
 * places the icons relative to index, and bounceCurrent wiggles the current icon.
 */
package app.lucky2;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback.ActionCallback;
import app.lucky.LuckyPrize;
import app.audio.ResourceManager;
import app.util2.RandomUtil;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SymbolWheel extends Group {
    Actor spinRoot;
    float wheelLength;
    Image[] symbolIcons;
    int index;
    float symbolSpacing;
    boolean spinning;
    boolean settled;

    public SymbolWheel() {
        this.index = 0;
        this.symbolSpacing = 130.0f;
        this.spinRoot = new Actor();
        this.symbolIcons = new Image[LuckyPrize.values().length];
        for (int i = 0; i < this.symbolIcons.length; ++i) {
            Image icon = ResourceManager.newCachedImage(LuckyPrize.values()[i].icon);
            icon.setOrigin(1);
            this.addActor(icon);
            this.symbolIcons[i] = icon;
        }
        // With five prizes, the wheel is 650 long.
        this.wheelLength = this.symbolSpacing * this.symbolIcons.length;
        this.addActor(this.spinRoot);
    }

    public LuckyPrize getCurrentSymbol() {
        return LuckyPrize.values()[this.index];
    }

    public void bounceCurrent() {
        this.symbolIcons[this.index].addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2f), Actions.rotateBy(-30.0f, 0.05f), Actions.rotateBy(60.0f, 0.05f), Actions.rotateBy(-60.0f, 0.05f), Actions.rotateBy(30.0f, 0.05f), Actions.scaleTo(1.0f, 1.0f, 0.2f)));
    }

    /**
     * A negative target picks a random symbol. Each call resets the icons and the root to zero, so
     * a spin always starts from the current layout.
     */
    public void spinTo(int spinTurns, int targetIndex, final ActionCallback callback) {
        this.spinning = true;
        this.settled = false;
        if (targetIndex < 0) {
            targetIndex = RandomUtil.randomInt(this.symbolIcons.length);
        }
        final int finalIndex = targetIndex;
        // The extra offset brings the target into index's slot. Index 1, target 3, ten turns and
        // five prizes give 6500 + 910 = 7410, which is 260 modulo 650, or two spacings, exactly
        // the gap between index and target.
        float targetY = this.wheelLength * spinTurns + (this.wheelLength - (this.index - targetIndex) * this.symbolSpacing);
        this.layoutSymbols();
        this.spinRoot.setY(0.0f);
        // The duration is 0.1 s per turn, so ten turns take 1 s, easing out.
        this.spinRoot.addAction(Actions.sequence(Actions.moveTo(0.0f, targetY, spinTurns * 0.1f, Interpolation.pow2Out), new CallAction() {
            @Override
            public void call() {
                SymbolWheel.this.settled = true;
            }
        }, new CallAction() {
            @Override
            public void call() {
                SymbolWheel.this.index = finalIndex;
                SymbolWheel.this.spinning = false;
                if (callback != null) {
                    callback.call();
                }
            }
        }));
        for (Image icon : this.symbolIcons) {
            icon.addAction(new Action() {
                // Captured when the action is created, after layoutSymbols has run, so it holds
                // the laid-out position.
                float startY = icon.getY();

                @Override
                public boolean act(float delta) {
                    // follow the spin root, wrapping around the wheel length
                    float iconY = this.startY - SymbolWheel.this.spinRoot.getY();
                    // A float remainder keeps the sign of the dividend, so -100 becomes 550 after
                    // adding 650.
                    iconY %= SymbolWheel.this.wheelLength;
                    if (iconY < 0.0f) {
                        iconY += SymbolWheel.this.wheelLength;
                    }
                    target.setY(iconY);
                    // Returning true once settled removes the follow action after it has placed
                    // the icon one last time.
                    return settled;
                }
            });
        }
    }

    public void layoutSymbols() {
        float startX = this.getWidth() / 2.0f;
        float startY = this.getHeight() / 2.0f;
        this.symbolIcons[this.index].setPosition(startX, startY, 1);
        int tempIndex = (this.index + 1) % this.symbolIcons.length;
        startY += this.symbolSpacing;
        while (tempIndex != this.index) {
            Actor icon = this.symbolIcons[tempIndex];
            if (startY >= this.wheelLength) {
                startY %= this.wheelLength;
            }
            icon.setPosition(startX, startY, 1);
            startY += this.symbolSpacing;
            tempIndex = ++tempIndex % this.symbolIcons.length;
        }
    }
}
