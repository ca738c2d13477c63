package app.json;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * Places a few actors (rewards, cards) around a point in their parent.
 */
public class ActorLayout {

    /**
     * Rows of cols actors, first row on top, centred on center. width and height are the distances
     * between the centres of the first and last column and row (0 when there is only one).
     */
    public static void arrangeGrid(int cols, Vector2 center, float width, float height, Actor... actors) {
        int rows = (actors.length + cols - 1) / cols;
        for (int i = 0; i < actors.length; i++) {
            int row = i / cols, col = i % cols;
            // A shorter last row is centred on its own.
            int inRow = Math.min(cols, actors.length - row * cols);
            float x = inRow > 1 ? center.x - width / 2 + width * col / (cols - 1) + width * (cols - inRow) / (2f * (cols - 1)) : center.x;
            float y = rows > 1 ? center.y + height / 2 - height * row / (rows - 1) : center.y;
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
}
