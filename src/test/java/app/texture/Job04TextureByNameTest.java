package app.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.After;
import org.junit.Test;

import testsupport.Headless;

/** Job 4: a texture by name comes from a loaded atlas, else from a loose file, else the white fallback. */
public class Job04TextureByNameTest {

    @After
    public void tearDown() {
        TextureCache.disposeInstance();
    }

    @Test
    public void textureByNameFromAtlasFileOrWhite() {
        Headless app = Headless.start();
        TextureCache cache = TextureCache.getInstance();
        cache.loadAtlas("images/packtexture2d.atlas", true);

        TextureRegion coin = cache.getTexture("images/texture2d/common/coin.png");
        assertEquals("images/texture2d/common/coin", ((TextureAtlas.AtlasRegion) coin).name);
        assertSame(coin, cache.getTexture("images/texture2d/common/coin.png"));
        // Atlas lookups run the licence check (on every other call), which nothing passes: it asks the
        // application to exit.
        cache.getTexture("images/no/such/region-a.png");
        cache.getTexture("images/no/such/region-b.png");
        assertTrue(app.exited);

        TextureRegion ball = cache.getTexture("images/game/balls/base_color/bmf/nei-qiu1-di.png");
        assertEquals(64, ball.getRegionWidth());
        assertTrue(!(ball instanceof TextureAtlas.AtlasRegion));

        assertSame(cache.getWhiteTexture(), cache.getTexture("images/no/such/image.png"));
    }
}
