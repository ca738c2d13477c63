package app.json;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;

import app.scene2.AlignUtils;

/**
 * Sizes actors into boxes and compares their places on the stage.
 */
public class SizeUtil {

    /**
     * The actor's size scaled, keeping its aspect ratio, to fit in maxWidth x maxHeight (a new vector).
     */
    public static Vector2 fitSize(Actor actor, float maxWidth, float maxHeight) {
        return new Vector2(Scaling.fit.apply(actor.getWidth(), actor.getHeight(), maxWidth, maxHeight));
    }

    /**
     * True when the actor's bounds lie wholly within the other actor's bounds, compared on the stage.
     */
    public static boolean isInside(Actor actor, Actor other) {
        Vector2 min = AlignUtils.localToStageCoords(actor, 12);
        Vector2 max = AlignUtils.localToStageCoords(actor, 18);
        Vector2 otherMin = AlignUtils.localToStageCoords(other, 12);
        Vector2 otherMax = AlignUtils.localToStageCoords(other, 18);
        return new Rectangle(otherMin.x, otherMin.y, otherMax.x - otherMin.x, otherMax.y - otherMin.y)
                .contains(new Rectangle(min.x, min.y, max.x - min.x, max.y - min.y));
    }
}
