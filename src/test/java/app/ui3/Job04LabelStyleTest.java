package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.service.FontService;
import com.badlogic.gdx.t_2;

import app.audio.FontId;
import app.widget.OutlinedLabel;
import desktop.DesktopPlatform;
import testsupport.Headless;

/** Job 4 (fonts): a label in a named style; characters the bitmap font lacks are drawn by the platform. */
public class Job04LabelStyleTest {

    @Test
    public void headerLabelDrawsMissingCharactersThroughPlatform() {
        Headless.start();
        new t_2(new DesktopPlatform());
        BitmapFont bold = FontService.getBitmapFont(FontId.DEFAULT_BOLD);
        assertNull(bold.getData().getGlyph('\u5173'));

        OutlinedLabel label = LabelPresets.createHeaderText("Lv \u5173");
        assertSame(bold, label.getStyle().font);
        assertEquals(Palette.PALETTE_14, label.getStyle().fontColor);
        BitmapFont.Glyph drawn = bold.getData().getGlyph('\u5173');
        assertNotNull(drawn);
        assertTrue(drawn.width > 0);
        // The drawn glyph sits on a page of its own, the bitmap font's glyphs on theirs.
        assertNotSame(bold.getRegions().get(bold.getData().getGlyph('L').page).getTexture(), bold.getRegions().get(drawn.page).getTexture());
        float width = label.getPrefWidth();
        label.setText("Lv \u5173\u5173");
        assertTrue(label.getPrefWidth() > width);

        Stage stage = new Stage();
        stage.addActor(label);
        stage.draw();
        stage.dispose();
    }
}
