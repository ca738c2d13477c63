/*
 * Draws ball actors with a custom fragment shader through one shared, lazily built instance that
 * TextureCache holds as a disposable. Each drawBall call ends the caller's batch and draws the
 * base texture through a private SpriteBatch, then begins the caller's batch again. That batch's
 * shader combines face and mask textures on units 1 and 2 using progress, offset and rotation
 * uniforms. preload can create the batches early and queues ball textures in the asset manager.
 * dispose frees shaders and batches and drops the shared reference.
 */
package app.cytator;

import app.texture.TextureCache;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.util2.Log;
import app.util2.StringUtil;

public class CytaTorRenderer implements Disposable {
   public static int defaultStateIndex = -10;
   public static int defaultTypeIndex;
   private static CytaTorRenderer instance = null;
   private SpriteBatch batch = null;
   private SpriteBatch noBaseBatch = null;
   private ShaderProgram faceNoBaseShader = null;
   private ShaderProgram faceShader = null;

   static {
      defaultTypeIndex = -10;
   }

   private CytaTorRenderer() {
      this.faceShader = new ShaderProgram(TextureCache.resolveFile("shader/baseVertex.vert"), TextureCache.resolveFile("shader/cytaTor.frag"));
      // A failed compile is only logged; the shader object is still kept and used.
      if (!this.faceShader.isCompiled()) {
         Log.error(this, this.faceShader.getLog());
      }

      if (this.faceNoBaseShader == null) {
         this.faceNoBaseShader = new ShaderProgram(TextureCache.resolveFile("shader/baseVertex.vert"), TextureCache.resolveFile("shader/cytaTorNoBase.frag"));
         if (!this.faceNoBaseShader.isCompiled()) {
            Log.error(this, this.faceNoBaseShader.getLog());
         }
      }

   }

   // When rotateSprite is set the sprite itself is rotated; otherwise the face texture is rotated inside the shader.
   private void drawFace(boolean rotateSprite, float baseProgress, float appendProgress, Batch parent, float parentAlpha, Texture baseTexture, Texture faceTexture, Texture maskTexture, float offsetX, float rotation, Actor actor) {
      // The caller's batch is ended first so its pending sprites are flushed before this batch
      // draws with its own shader; it is begun again at the end.
      parent.end();
      // Blend is copied from the parent only when the batch is created here. If
      // loadBallTextures created it first, this copy is skipped.
      if (this.batch == null) {
         SpriteBatch blendBatch = new SpriteBatch();
         this.batch = blendBatch;
         blendBatch.setBlendFunction(parent.getBlendSrcFunc(), parent.getBlendDstFunc());
         this.batch.setShader(getFaceShader());
      }

      // Tint is the actor's color with alpha multiplied by parentAlpha: actor alpha 0.8 inside a
      // parent at 0.5 draws at 0.4.
      this.batch.setColor(actor.getColor().r, actor.getColor().g, actor.getColor().b, actor.getColor().a * parentAlpha);

      // Copying projection and transform makes this batch draw in the same space as the caller's
      // batch.
      this.batch.setProjectionMatrix(parent.getProjectionMatrix());
      this.batch.setTransformMatrix(parent.getTransformMatrix());
      this.batch.begin();
      // Uniforms are set after begin because SpriteBatch.begin binds the shader. The scale is the
      // base size over the face size: a 128 wide base with a 64 wide face gives u_xs 2.
      this.faceShader.setUniformf("u_xs", (float)baseTexture.getWidth() / (float)faceTexture.getWidth());
      this.faceShader.setUniformf("u_ys", (float)baseTexture.getHeight() / (float)faceTexture.getHeight());
      this.faceShader.setUniformf("u_baseP", baseProgress);
      this.faceShader.setUniformf("u_appendP", appendProgress);
      this.faceShader.setUniformf("u_off_x", offsetX);
      if (rotateSprite) {
         // Sine 0 and cosine 1 give the shader no rotation, because the sprite itself is rotated
         // below.
         this.faceShader.setUniformf("u_sin_r", 0.0F);
         this.faceShader.setUniformf("u_cos_r", 1.0F);
      } else {
         // Rotation is in degrees: 90 gives sine 1 and cosine 0.
         this.faceShader.setUniformf("u_sin_r", (float)Math.sin(Math.toRadians((double)rotation)));
         this.faceShader.setUniformf("u_cos_r", (float)Math.cos(Math.toRadians((double)rotation)));
      }

      faceTexture.bind(1);
      maskTexture.bind(2);
      this.faceShader.setUniformi("u_texture_face", 1);
      this.faceShader.setUniformi("u_texture_mask", 2);
      // The base texture is bound to unit 0 last so unit 0 is left active, which is the unit
      // SpriteBatch binds its own texture to when it flushes.
      baseTexture.bind(0);
      float spriteRotation;
      if (rotateSprite) {
         spriteRotation = actor.getRotation();
      } else {
         spriteRotation = 0.0F;
      }

      // Draws the full base texture at the actor's position, origin, size and scale; its rotation
      // is the actor's only when rotateSprite is set.
      this.batch.draw(baseTexture, actor.getX(), actor.getY(), actor.getOriginX(), actor.getOriginY(), actor.getWidth(), actor.getHeight(), actor.getScaleX(), actor.getScaleY(), spriteRotation, 0, baseTexture.getHeight(), baseTexture.getWidth(), -baseTexture.getHeight(), false, true);
      this.batch.end();
      parent.begin();
   }

   public static ShaderProgram getFaceShader() {
      return getInstance().faceShader;
   }

   /**
    * An instance already registered with TextureCache under this class is reused before a new one
    * is built and registered.
    */
   private static CytaTorRenderer getInstance() {
      if (instance == null) {
         instance = (CytaTorRenderer)TextureCache.getDisposable(CytaTorRenderer.class);
         if (instance == null) {
            instance = new CytaTorRenderer();
            TextureCache.registerDisposable(CytaTorRenderer.class, instance);
         }
      }

      return instance;
   }

   public static ShaderProgram getNoBaseShader() {
      return getInstance().faceNoBaseShader;
   }

   private void loadBallTextures() {
      if (this.batch == null) {
         this.batch = new SpriteBatch();
         this.batch.setShader(getFaceShader());
      }

      if (this.noBaseBatch == null) {
         this.noBaseBatch = new SpriteBatch();
         this.noBaseBatch.setShader(getNoBaseShader());
      }

      AssetManager assets = TextureCache.getInstance().getAssetManager();

      // Queues three textures for each index 1 to 5, fifteen in all; AssetManager.load only queues
      // them, and they are read in when the manager updates.
      for(int i = 1; i <= 5; ++i) {
         assets.load(StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-di.png", i), Texture.class);
         assets.load(StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-guangdian.png", i), Texture.class);
         assets.load(StringUtil.format("images/game/balls/base_color/bmf/nei-qiu%d-huawen.png", i), Texture.class);
      }

   }

   public static void drawBall(boolean rotateSprite, float baseProgress, float appendProgress, Batch parent, float parentAlpha, Texture baseTexture, Texture faceTexture, Texture maskTexture, float offsetX, float rotation, Actor actor) {
      getInstance().drawFace(rotateSprite, baseProgress, appendProgress, parent, parentAlpha, baseTexture, faceTexture, maskTexture, offsetX, rotation, actor);
   }

   public static void preload() {
      getInstance().loadBallTextures();
   }

   public static void setLinearFilter(Texture texture) {
      // Only the magnification filter is checked, and setFilter is skipped when it is already
      // Linear.
      if (texture.getMagFilter() != Texture.TextureFilter.Linear) {
         texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      }

   }

   public static void setRepeatWrap(Texture texture) {
      // Only the U wrap is checked, and setWrap is skipped when it is already Repeat.
      if (texture.getUWrap() != Texture.TextureWrap.Repeat) {
         texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
      }

   }

   /**
    * Each resource is nulled after disposal so a repeated dispose call does nothing. The static
    * reference is cleared only if it points at this object.
    */
   public void dispose() {
      ShaderProgram shader = this.faceShader;
      if (shader != null) {
         shader.dispose();
         this.faceShader = null;
      }

      SpriteBatch shaderBatch = this.batch;
      if (shaderBatch != null) {
         shaderBatch.dispose();
         this.batch = null;
      }

      shader = this.faceNoBaseShader;
      if (shader != null) {
         shader.dispose();
         this.faceNoBaseShader = null;
      }

      shaderBatch = this.noBaseBatch;
      if (shaderBatch != null) {
         shaderBatch.dispose();
         this.noBaseBatch = null;
      }

      if (instance == this) {
         instance = null;
      }

   }
}
