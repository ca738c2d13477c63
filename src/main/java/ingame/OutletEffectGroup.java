/*
 * Holds up to two outlet effects, one per side, each placed centred and rotated. playAll starts
 * the animation of every side that was added and skips sides that are still null.
 */
package ingame;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * 出口特效，分为两个
 */
public class OutletEffectGroup extends Group {
    private OutletEffect left;
    private OutletEffect right;

    public void addLeft(float x, float y, float rotation) {
        left = new OutletEffect(x, y, rotation);
        addActor(left);
        // 1: centered
        left.setPosition(x, y, 1);
        left.setRotation(rotation);
    }

    public void addRight(float x, float y, float rotation) {
        right = new OutletEffect(x, y, rotation);
        addActor(right);
        right.setPosition(x, y, 1);
        right.setRotation(rotation);
    }

    public void playAll(){
        if (left != null) {
            left.playAnimation();
        }
        if (right!= null) {
            right.playAnimation();
        }
    }
}
