package t3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.audio.ResourceManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import testsupport.Headless;

/** Rule: "[_]" marks the text to underline (the settings screen's links): the marks are not shown, the marked text is underlined. */
public class UnderlineMarkRulesTest {
    @Test
    public void markedTextIsUnderlinedAndTheMarksAreNotShown() {
        Headless.start();
        BitmapFont font = new BitmapFont();
        UnderlineLabel label = new UnderlineLabel("[_]Privacy Policy[_]\nv1.0", new Label.LabelStyle(font, Color.WHITE));
        label.setAlignment(1);
        label.pack();
        assertEquals("Privacy Policy\nv1.0", label.getText().toString());
        float[] drawn = {0, Float.MAX_VALUE, 0};
        SpriteBatch batch = new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y, float width, float height) {
                if (region != ResourceManager.getWhiteRegion()) return;
                drawn[0] += width;
                drawn[1] = Math.min(drawn[1], y);
                drawn[2] = Math.max(drawn[2], y);
            }
        };
        batch.begin();
        label.draw(batch, 1);
        batch.end();
        // Under the first line only (above the second line), as wide as its text.
        assertEquals(new GlyphLayout(font, "Privacy Policy").width, drawn[0], 2);
        assertTrue(drawn[1] == drawn[2] && drawn[1] > label.getHeight() / 3);
    }
}
