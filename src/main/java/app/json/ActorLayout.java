package app.json;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * Places a few actors (rewards, cards) around a point in their parent.
 */
public class ActorLayout {

    /**
     * Rows of cols actors, first row on top, centred on center. width and height are the distances
     * between the centres of the first and last column and row (0 when there is only one).
     */
    public static void arrangeGrid(int cols, Vector2 center, float width, float height, Actor... actors) {
        if (actors.length == 0) return;
        int rows = (actors.length + cols - 1) / cols;
        float dx = cols > 1 ? width / (cols - 1) : 0;
        float dy = rows > 1 ? height / (rows - 1) : 0;
        for (int i = 0; i < actors.length; i++) {
            int row = i / cols, col = i % cols;
            // A shorter last row is centred on its own.
            int inRow = Math.min(cols, actors.length - row * cols);
            float x = center.x + dx * (col - (inRow - 1) / 2f);
            float y = center.y + dy * ((rows - 1) / 2f - row);
            actors[i].setPosition(x, y, Align.center);
        }
    }

    /**
     * Evenly around a circle of the given radius; the first actor at the top when fromTop, else at
     * the bottom.
     */
    public static void arrangeRing(float centerX, float centerY, float radius, boolean fromTop, Actor... actors) {
        for (int i = 0; i < actors.length; i++) {
            float angle = (fromTop ? 90 : -90) - 360f * i / actors.length;
            actors[i].setPosition(centerX + radius * MathUtils.cosDeg(angle), centerY + radius * MathUtils.sinDeg(angle), Align.center);
        }
    }

    /**
     * A row centred on (centerX, y), each actor in a slot spreadWidth / count wide.
     */
    public static void arrange(float spreadWidth, float centerX, float y, Actor... actors) {
        for (int i = 0; i < actors.length; i++) {
            actors[i].setPosition(centerX + (i - (actors.length - 1) / 2f) * spreadWidth / actors.length, y, Align.center);
        }
    }

    /**
     * A row of actors side by side, each at its own width, centred on center.
     */
    public static void layout(Array<? extends Actor> actors, Vector2 center) {
        float width = 0;
        for (Actor actor : actors) width += actor.getWidth();
        float x = center.x - width / 2;
        for (Actor actor : actors) {
            actor.setPosition(x, center.y, Align.left);
            x += actor.getWidth();
        }
    }
}
