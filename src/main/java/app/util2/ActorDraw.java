package app.util2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ActorDraw {

    /**
     * One scratch color shared by every method here. Its contents hold only until the next draw
     * call.
     */
    private static final Color tempColor = new Color();

    /**
     * Draws a ratio of the region's height, cut from the far end of the region. For example, with
     * getRegionHeight() at 100 and a ratio of 0.3, the source starts 70 past getRegionY(), is 30 high, and the drawn
     * height is a_partialEndY times 0.3.
     */
    public static void drawPartial(Batch a_batch, float a_parentAlpha, TextureRegion a_region, Actor a_actor, float a_partialStartX, float a_partialStartY, float a_partialEndX, float a_partialEndY, float a_ratio) {
        drawRegion(a_batch, a_parentAlpha, a_region, a_actor, a_partialStartX, a_partialStartY, a_partialEndX, a_partialEndY*a_ratio, a_region.getRegionX(), a_region.getRegionY() + (int)(a_region.getRegionHeight() * (1 - a_ratio)), a_region.getRegionWidth(), (int)(a_region.getRegionHeight() * a_ratio));
    }

    public static void drawActor(Batch a_batch, float a_parentAlpha, TextureRegion a_region, Actor a_actor) {
        // The batch color is saved and put back afterwards so the actor's tint does not carry into
        // later draws. Alpha is the actor's alpha times the parent alpha.
        Color tmp = a_batch.getColor().cpy();
        tempColor.set(a_actor.getColor().r, a_actor.getColor().g, a_actor.getColor().b, a_actor.getColor().a * a_parentAlpha);
        a_batch.setColor(tempColor);

        a_batch.draw(a_region, a_actor.getX(), a_actor.getY(), a_actor.getOriginX(), a_actor.getOriginY(), a_actor.getWidth(), a_actor.getHeight(), a_actor.getScaleX(), a_actor.getScaleY(), a_actor.getRotation());

        a_batch.setColor(tmp);
    }

    public static void drawCentered(Batch a_batch, float a_parentAlpha, TextureRegion a_region, Actor a_actor) {
        Color tmp = a_batch.getColor().cpy();
        tempColor.set(a_actor.getColor().r, a_actor.getColor().g, a_actor.getColor().b, a_actor.getColor().a * a_parentAlpha);
        a_batch.setColor(tempColor);

        // Centers the region at its own size inside the actor. For example, an actor 100 wide and
        // a getRegionWidth() of 40 give an offset of 30.
        float xOffset = (a_actor.getWidth() / 2f) - a_region.getRegionWidth() / 2;
        float yOffset = (a_actor.getHeight() / 2f) - a_region.getRegionHeight() / 2;

        a_batch.draw(a_region, a_actor.getX() + xOffset, a_actor.getY() + yOffset, a_actor.getOriginX(), a_actor.getOriginY(), a_region.getRegionWidth(), a_region.getRegionHeight(), a_actor.getScaleX(), a_actor.getScaleY(), a_actor.getRotation());

        a_batch.setColor(tmp);
    }

    public static void drawRegion(Batch a_batch, float a_parentAlpha, TextureRegion a_region, Actor a_actor, float a_startX, float a_startY, float a_endX, float a_endY, int a_regionX, int a_regionY, int a_regionWidth, int a_regionHeight) {
        Color tmp = a_batch.getColor().cpy();
        tempColor.set(a_actor.getColor().r, a_actor.getColor().g, a_actor.getColor().b, a_actor.getColor().a * a_parentAlpha);
        a_batch.setColor(tempColor);

        // Neither flip flag is set.
        a_batch.draw(a_region.getTexture(), a_startX, a_startY, a_actor.getOriginX(), a_actor.getOriginY(), a_endX, a_endY, a_actor.getScaleX(), a_actor.getScaleY(), a_actor.getRotation(), a_regionX, a_regionY, a_regionWidth, a_regionHeight, false, false);

        a_batch.setColor(tmp);
    }
}
