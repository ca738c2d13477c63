/*
 * Draws a 60 by 60 actor as a shaded ball by passing its three textures, its progress values,
 * offset and rotation to CytaTorRenderer.drawBall on each draw. The public fields are read on each
 * frame, so changes to them show on the next draw without further calls.
 */
package app.cytator;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.Batch;

import app.audio.ResourceManager;

public class CytaTorActor extends Actor {
   public float appendProgress = 0.5F;
   public float baseProgress = 1.0F;
   protected Texture baseTexture;
   protected Texture faceTexture;
   protected Texture maskTexture;
   public float offsetX = 0.0F;
   /**
    * True turns the whole sprite by the actor's rotation; false keeps the sprite upright and turns
    * the face texture inside the shader instead.
    */
   public boolean rotating;

   public CytaTorActor(String basePath, String facePath, String maskPath) {
      this.setSize(60.0F, 60.0F);
      this.baseTexture = ResourceManager.getTexture(basePath);
      this.faceTexture = ResourceManager.getTexture(facePath);
      this.maskTexture = ResourceManager.getTexture(maskPath);
      // The face texture gets repeat wrapping, and the base and mask textures get linear
      // filtering.
      CytaTorRenderer.setRepeatWrap(this.faceTexture);
      CytaTorRenderer.setLinearFilter(this.baseTexture);
      CytaTorRenderer.setLinearFilter(this.maskTexture);
   }

   public void draw(Batch batch, float parentAlpha) {
      CytaTorRenderer.drawBall(this.rotating, this.baseProgress, this.appendProgress, batch, parentAlpha, this.baseTexture, this.faceTexture, this.maskTexture, this.offsetX, this.getRotation(), this);
   }
}
