/*
 * Loads a template image as an editable Pixmap and shows it through its own Texture. Blending is
 * off and the draw colour is fully transparent, so drawing on the pixmap clears pixels. Callers
 * edit getPixmap and then call drawPixmap to upload the changes. dispose frees both the pixmap and
 * the texture.
 */
package app.effects;

import app.audio.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import app.util2.ActorDraw;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TemplateActor extends Actor implements Disposable {

	TextureRegion renderer;
	Texture texture;

	Pixmap pixmap;

	public TemplateActor() {
		TextureData textureData = ResourceManager
				.getTexture("images/texture2d/miniGame/game4/save4-muban.png").getTextureData();
		// The texture data must be prepared before consumePixmap can return its pixels.
		if (!textureData.isPrepared())
			textureData.prepare();
		pixmap = textureData.consumePixmap();
		setSize(pixmap.getWidth(), pixmap.getHeight());
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.setColor(0, 0, 0, 0);
		texture = new Texture(pixmap);
		renderer = new TextureRegion(texture);
	}

	@Override
	public void dispose() {
		pixmap.dispose();
		texture.dispose();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		ActorDraw.drawCentered(batch, parentAlpha, renderer, this);
	}

	public Pixmap getPixmap() {
		return pixmap;
	}

	public void drawPixmap() {
		texture.draw(pixmap, 0, 0);
	}
}
