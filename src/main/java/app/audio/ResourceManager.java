/*
 * Gives central access to textures, drawables, particle effects and spine actors, backed by
 * TextureCache and its AssetManager. One lazily created instance holds the drawable caches and the
 * set of particle files whose emitter images were already remapped. It also holds a map of
 * disposables registered by owner key. The instance registers itself with TextureCache, and
 * creating a new one disposes the one registered before it. dispose releases the registered
 * disposables, clears the caches, and drops the static instance if it is this one.
 */
package app.audio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import app.particle.ParticleActor;
import app.particle.ScaledParticleActor;
import app.scene.StateActor;
import app.spine.SkeletonActor;
import app.spine.SpineAssets;
import app.texture.TextureCache;
import app.ui.fit.AspectFitDrawable;
import app.util2.Log;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResourceManager implements Disposable {
    /**
     * Created on first use and set back to null by dispose.
     */
    private static ResourceManager instance;
    private static String currentScope;

    private final Map<String, TextureRegionDrawable> spriteCache = new HashMap<>();
    /**
     * Nine-patch drawables are keyed by image path only, so the split values from the first
     * request for a path are reused by every later request.
     */
    private final Map<String, NinePatchDrawable> effectCache = new HashMap<>();
    /**
     * Particle paths whose emitter sprites are already set, so remapping happens once per file.
     */
    private final Set<String> loadedParticles = new HashSet<>();
    private final Map<Object, Disposable> disposablesByOwner = new HashMap<>();
    /**
     * Copied and returned in place of a particle file that fails to load.
     */
    private final ParticleEffect emptyParticle = new ParticleEffect();

    private Sprite particleTexture;

    private ResourceManager() {
        // Any earlier instance registered with TextureCache is disposed before this one replaces
        // it.
        ResourceManager old = (ResourceManager) TextureCache.getDisposable(ResourceManager.class);
        if (old != null) {
            old.dispose();
        }
        TextureCache.registerDisposable(ResourceManager.class, this);
    }

    public static TextureRegion getColorTexture(Color color) {
        return TextureCache.getInstance().getColorTexture(color);
    }

    public static ScaledParticleActor createParticleEffect(String particlePath) {
        return new ScaledParticleActor(getParticle(particlePath));
    }

    public static StateActor createParticleAnim(String particlePath) {
        return new StateActor(getParticle(particlePath));
    }

    public static ParticleActor createParticleTrack(String particlePath) {
        return new ParticleActor(getParticle(particlePath));
    }

    private Sprite getParticleTexture() {
        if (particleTexture == null) {
            // Default sprite shared by emitters whose images are missing or named particle.png.
            particleTexture = new Sprite(loadTexture("images/particle/particle.png"));
        }
        return particleTexture;
    }

    public static NinePatchDrawable getEffect(String imagePath, int x, int y, int width, int height) {
        return getInstance().getCachedEffect(imagePath, x, y, width, height);
    }

    public static TextureRegionDrawable getCachedSprite(String imagePath) {
        return getInstance().getCachedSpriteOrLoad(imagePath);
    }

    public static Disposable getDisposable(Object disposable) {
        return getInstance().disposablesByOwner.get(disposable);
    }

    private ParticleEffect loadParticle(String path) {
        // Loads synchronously: the asset is queued and finished at once, so the call blocks until
        // the file is ready.
        if (!ResourceManager.getAssets().isLoaded(path, ParticleEffect.class)) {
            ResourceManager.getAssets().load(path, ParticleEffect.class);
            try {
                ResourceManager.getAssets().finishLoadingAsset(path);
            } catch (Exception err) {
                Log.error(this, "载入粒子[", path, "] 出错,使用空粒子");
                err.printStackTrace();
                // The failure is logged and the shared empty effect is used instead of passing the
                // exception on.
                return emptyParticle;
            }
        }

        ParticleEffect date = ResourceManager.getAssets().get(path, ParticleEffect.class);
        if (!loadedParticles.contains(path)) {
            Log.trace("RM", "载入粒子:", path);
            // Emitter images are resolved against the particle file's folder, keeping only the
            // file name of each stored path after backslashes become slashes; for example
            // "fx/star.p" with "a\b\spark.png" loads "fx/spark.png".
            String res = parentPath(path);

            for (int i = 0; i < date.getEmitters().size; i++) {
                ParticleEmitter node = date.getEmitters().get(i);
                Array<Sprite> regions = new Array<>();
                if (node.getImagePaths().size > 0) {
                    for (String source : node.getImagePaths()) {
                        String fileName = new File(source.replace('\\', '/')).getName();
                        String imagePath = res + fileName;
                        Log.trace("RM", "[", path, "]-(", i, ")[", node.getName(), "] - 载入粒子资源:", imagePath);
                        Sprite region;
                        // A file named particle.png always maps to the shared default image rather
                        // than to the particle's folder.
                        if ("particle.png".equals(fileName)) {
                            region = new Sprite(loadTexture("images/particle/particle.png"));
                        } else {
                            region = new Sprite(loadTexture(imagePath));
                        }

                        regions.add(region);
                    }
                }

                // Emitters with no images fall back to the default particle sprite, so setSprites
                // never receives an empty array.
                if (regions.isEmpty()) {
                    regions.add(getInstance().getParticleTexture());
                }

                node.setSprites(regions);
                loadedParticles.add(path);
            }
        }

        // The loaded effect is reset before copying, so each copy starts from the beginning while
        // the loaded asset stays in the AssetManager.
        date.reset();
        // Returns a new ParticleEffect built from the loaded one rather than the loaded asset itself.
        return new ParticleEffect(date);
    }

    private NinePatchDrawable getCachedEffect(String imagePath, int x, int y, int width, int height) {
        NinePatchDrawable effect = effectCache.get(imagePath);
        if (effect == null) {
            // Wrapped in AspectFitDrawable before caching; the cache key is the path alone.
            effect = new AspectFitDrawable(new NinePatch(loadTexture(imagePath), x, y, width, height));
            effectCache.put(imagePath, effect);
        }
        return effect;
    }

    private TextureRegionDrawable getCachedSpriteOrLoad(String imagePath) {
        TextureRegionDrawable sprite = spriteCache.get(imagePath);
        if (sprite == null) {
            // Texture regions are cached as drawables, so repeated calls for one path share one
            // drawable.
            sprite = new TextureRegionDrawable(loadTexture(imagePath));
            spriteCache.put(imagePath, sprite);
        }
        return sprite;
    }

    public static AssetManager getAssets() {
        return TextureCache.getInstance().getAssetManager();
    }

    private static String parentPath(String path) {
        // Keeps everything up to and including the last slash: "fx/star.p" gives "fx/", and a path
        // without a slash gives an empty prefix.
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public static ParticleEffect getParticle(String path) {
        return getInstance().loadParticle(path);
    }

    public static FileHandle readFile(String filePath) {
        return TextureCache.resolveFile(filePath);
    }

    public static Image newWhiteImage() {
        return new Image(getWhiteRegion());
    }

    public static TextureAtlas findTexturePack(String imagePath) {
        AssetManager am = TextureCache.getInstance().getAssetManager();
        String path = ResourceManager.atlasPath(imagePath);
        // Returns null unless the atlas is already loaded; this method does not load it.
        return am.isLoaded(path) ? am.get(path, TextureAtlas.class) : null;
    }

    public static Image newColorImage(Color color) {
        return new Image(getColorTexture(color));
    }

    public static String atlasPath(String imagePath) {
        // Drops the last five characters and appends the suffix, so "ui/shop.abcd" becomes
        // "ui/shop_texture.atlas"; a path shorter than five characters throws. atlasFolder does
        // the same with a folder suffix.
        return imagePath.substring(0, imagePath.length() - 5) + "_texture.atlas";
    }

    public static String atlasFolder(String imagePath) {
        return imagePath.substring(0, imagePath.length() - 5) + "_texture/";
    }

    private static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public static Image newCachedImage(String imagePath) {
        Image image = new Image(getInstance().getCachedSpriteOrLoad(imagePath));
        // The image scales and rotates about its middle.
        image.setOrigin(Align.center);
        return image;
    }

    public static Image newSizedImage(String imagePath, float width, float height, int x, int y, int w, int h) {
        Image image = new Image(getInstance().getCachedEffect(imagePath, x, y, w, h));
        image.setSize(width, height);
        // In libGDX, 1 is Align.center, the same origin that newCachedImage uses.
        image.setOrigin(1);
        return image;
    }

    public static SkeletonActor newSpineActor(String skeletonKey) {
        SkeletonActor actor = SpineAssets.createSkeleton(skeletonKey);
        actor.setAlignment(1, true);
        return actor;
    }

    public static Disposable registerDisposable(Object key, Disposable disposable) {
        // A later registration under an equal key replaces the earlier one without disposing it.
        getInstance().disposablesByOwner.put(key, disposable);
        return disposable;
    }

    public static TextureRegion loadTexture(String imagePath) {
        TextureRegion region = TextureCache.getInstance().getTexture(imagePath);
        // The filter is set on the shared Texture, so every region of that texture becomes
        // linearly filtered.
        if (region.getTexture().getMagFilter() != Texture.TextureFilter.Linear) {
            region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return region;
    }

    public static Disposable unregisterDisposable(Object key) {
        return getInstance().disposablesByOwner.remove(key);
    }

    public static void setCurrentScope(String scope) {
        currentScope = scope;
    }

    public static Texture getTexture(String imagePath) {
        return TextureCache.getInstance().getTexture(imagePath).getTexture();
    }

    public static TextureRegion getWhiteRegion() {
        return TextureCache.getInstance().getWhiteTexture();
    }

    public static String getCurrentScope() {
        return currentScope;
    }

    @Override
    public void dispose() {
        // Iterates over a copy so the map can change while disposables run without breaking the
        // loop, and each failure is caught so the rest still run.
        for (Disposable disposable : new ArrayList<>(disposablesByOwner.values())) {
            if (disposable != null) {
                try {
                    disposable.dispose();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }
        disposablesByOwner.clear();
        // The drawable caches are cleared without disposing their textures.
        spriteCache.clear();
        effectCache.clear();
        // Only the current singleton is cleared, so disposing an older, replaced instance leaves
        // the newer one in place.
        if (instance == this) {
            instance = null;
        }
    }
}
