/*
 * Base group for Ball that holds movement, layer and timer fields, plus the locked and active
 * flags that Ball.isInteractable reads.
 */
package game.ball2;

import com.badlogic.gdx.scenes.scene2d.Group;

public class BallActor extends Group {

    public float moveX, moveY;
    public int layer = 0;
    public float elapsed = 0;

    public boolean locked = false;
    public boolean active = true;
    private boolean cleared = false;

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }
}
