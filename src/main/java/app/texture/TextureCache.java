/*
 * A process-wide singleton that turns names into TextureRegions and owns the GPU resources behind
 * them. getTexture checks the textures map first, then every atlas registered by loadAtlas, then a
 * standalone file found by findFile, and finally falls back to a 1x1 white region. Every hit is
 * stored in textures under the requested name. File lookups, including those the AssetManager
 * makes, go through resolveFile, which can replace a name with its MD5 hex string and wrap the
 * handle in DecryptingFileHandle when g.t is set. disposeInstance releases the AssetManager and
 * every registered Disposable and drops the instance, so the next getInstance starts empty.
 */
package app.texture;

import app.scene.base.FloatCallback;
import app.util2.Log;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureCache {

    /**
     * getInstance creates this lazily and disposeInstance resets it to null; resolveFile reads it
     * directly so it can hash names before any instance exists.
     */
    private static TextureCache instance = null;

    private final AssetManager resources;
    private final FloatCallback updater;
    /**
     * Atlases keyed by the name given to loadAtlas; resources owns them, so this map only forgets
     * them and never disposes them.
     */
    private final HashMap<String, TextureAtlas> atlases;
    /**
     * Memo for hashPath, mapping each path to its 32-character uppercase MD5 hex string.
     */
    private final Map<String, String> md5Cache;
    /**
     * Resources this class must dispose itself, keyed by a resolved file path or by a
     * "#colorPoint:" string; disposeAll disposes each value.
     */
    private final Map<Object, Disposable> disposables;
    /**
     * Lookup cache shared by asset names and Color.toString() keys; an entry stays here for the
     * life of the instance.
     */
    private final HashMap<String, TextureRegion> textures;

    private TextureCache(){
        // Every asset loaded through resources resolves its path with resolveFile, so the hashed
        // and wrapped handles apply to atlases as well as textures.
        resources = new AssetManager(TextureCache::resolveFile);
        // Advances queued loads by one step per call and does nothing once the queue is finished;
        // dt is ignored.
        updater = (float dt) -> {
            if (!resources.isFinished()) {
                resources.update();
            }
        };
        atlases = new HashMap<String, TextureAtlas>();
        md5Cache = new HashMap<String, String>();
        disposables = new HashMap<Object, Disposable>();
        textures = new HashMap<>();
        // Atlases and particle effects are read through custom loaders that use the same resolver.
        resources.setLoader(TextureAtlas.class, new AtlasLoader(resources.getFileHandleResolver()));
        resources.setLoader(com.badlogic.gdx.graphics.g2d.ParticleEffect.class, new app.particle.ParticleEffectLoader(resources.getFileHandleResolver()));
    }

    private void disposeAll() {
        // resources.dispose() releases the atlases themselves, so the map is emptied first.
        atlases.clear();
        resources.dispose();
        // Then disposes the textures created outside the AssetManager, such as standalone image
        // files and single-color pixels.
        for (Map.Entry<Object, Disposable> entry : disposables.entrySet()) {
            entry.getValue().dispose();
        }
        disposables.clear();
    }

    /**
     * Search order: for a name without an extension, name+".png" and then name+".jpg"; next, the
     * name as resolveFile maps it; last, the raw string as an absolute filesystem path. It returns
     * null when none of these exist. For example, "ui/icon" tries "ui/icon.png", "ui/icon.jpg",
     * the resolved "ui/icon", and finally the absolute path "ui/icon".
     */
    private com.badlogic.gdx.files.FileHandle findFile(String path) {
        if (hasNoExtension(path)) {
            com.badlogic.gdx.files.FileHandle fh = resolveFile(path + ".png");
            if (fh != null && fh.exists()) {
                return fh;
            }
            fh = resolveFile(path + ".jpg");
            if (fh != null && fh.exists()) {
                return fh;
            }
        }
        com.badlogic.gdx.files.FileHandle fh = TextureCache.resolveFile(path);
        // An empty path skips the resolved handle and goes straight to the absolute-path check.
        if (!path.isEmpty() && fh != null && fh.exists()) {
            return fh;
        } else {
            File f = new File(path);
            System.out.println("Absolute:"+path + " // file.exists:" + f.exists());
            if(f.exists()){
                return Gdx.files.absolute(path);
            }
        }
        return null;
    }

    /**
     * Stores the resource for disposeAll to dispose; a previous entry under the same key is
     * replaced without being disposed. Because this goes through getInstance, it creates the
     * singleton if none exists.
     */
    public static void registerDisposable(Object key, Disposable dp) {
        getInstance().disposables.put(key, dp);
    }

    /**
     * Sets instance to null even when it was already null, so a later getInstance builds a fresh
     * cache with empty maps.
     */
    public static void disposeInstance() {
        if (instance != null) {
            instance.disposeAll();
        }
        instance = null;
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 uppercase hex digits, two per
     * byte with the high nibble first. resolveFile uses it when no instance exists, and it matches
     * hashPath for the same input.
     */
    public static String md5Hex(String toEncrypt) {
        String digest = null;
        try {
            digest = "";
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte rawDigest[] = md5.digest(toEncrypt.getBytes());
            for (int i = 0; i < rawDigest.length; i++) {
                // For byte 0xA7, (0xA7 & 0xf0) >>> 4 = 10 gives 'A', and 0xA7 & 0x0f = 7 gives
                // '7'; the masks drop the sign bits of negative bytes.
                digest += "0123456789ABCDEF".charAt((rawDigest[i] & 0xf0) >>> 4 & 0x0f);
                digest += "0123456789ABCDEF".charAt((rawDigest[i] & 0x0f));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (digest == null) {
            digest = toEncrypt;
        }
        return digest;
    }

    /**
     * search regionName's img in all atlas.
     * Support type : *.png / *.jpg / no suffix name
     *
     * @param regionName
     * @return exist :Img // not exist : null
     */
    private TextureRegion loadFromAtlases(String regionName) {
        IntegrityCheck.verify();
        TextureAtlas atlas;
        TextureRegion r = null;
        // HashMap iteration order is unspecified, so when two atlases hold the same region name,
        // the winner does not depend on load order.
        Set<Map.Entry<String, TextureAtlas>> entrys = atlases.entrySet();
        Iterator<Map.Entry<String, TextureAtlas>> it = entrys.iterator();
        while (it.hasNext()) {
            atlas = it.next().getValue();
            r = atlas.findRegion(regionName);
            // Retries without a 4-character ".png" or ".jpg" suffix, so "btn.png" also matches a
            // region named "btn".
            if (r == null && (regionName.endsWith(".png") || regionName.endsWith(".jpg"))) {
                r = atlas.findRegion(regionName.substring(0, regionName.length() - 4));
            }
            if (r != null) {
                // Caches the region under the name exactly as asked, suffix included, so later
                // getTexture calls skip the search.
                textures.put(regionName, r);
                break;
            }
        }

        return r;
    }

    /**
     * Load file as Texture type
     */
    private TextureRegion loadFromFile(String regionName) {
        TextureRegion r = null;
        com.badlogic.gdx.files.FileHandle fh;
        // A name already queued in resources is loaded synchronously here if it is still pending;
        // its texture stays owned by the AssetManager and is not registered for disposal.
        if(resources.contains(regionName)){
            if (!resources.isLoaded(regionName)) {
                resources.finishLoadingAsset(regionName);
            }
            r = new TextureRegion(resources.get(regionName, Texture.class));
            textures.put(regionName, r);
        } else {
            fh = findFile(regionName);
            if(fh != null){
                r = new TextureRegion(new Texture(fh));
                textures.put(regionName, r);
                // A texture built directly from the file is owned by this cache and registered
                // under its resolved path for disposeAll.
                registerDisposable(fh.path(), r.getTexture());
            }
        }
        return r;
    }

    public static Disposable getDisposable(Object key) {
        return getInstance().disposables.get(key);
    }

    /**
     * On desktop, maps an asset name to a handle under "/resource/" in local storage; on other
     * platforms, to an internal file. When g.t is set, .mp3, .ogg and .wav files and names
     * starting with "adimages/" keep their name. Any other name is replaced by its 32-digit MD5
     * hex string and wrapped in DecryptingFileHandle.
     */
    public static com.badlogic.gdx.files.FileHandle resolveFile(String fileName) {
        switch (Gdx.app.getType()) {
            case Desktop:{
                String path = Gdx.files.getLocalStoragePath();
                if (g.t) {
                    if (fileName.endsWith(".mp3") || fileName.endsWith(".ogg") || fileName.endsWith(".wav") || fileName.startsWith("adimages/")) {
                        return new com.badlogic.gdx.files.FileHandle(path+"/resource/"+ fileName);
                    } else {
                        // Reads the field without calling getInstance, so resolving never creates
                        // the singleton; both branches yield the same hex name, and hashPath only
                        // memoizes it.
                        TextureCache instance = TextureCache.instance;
                        String name = instance == null ? md5Hex(fileName) : instance.hashPath(fileName);
                        return new DecryptingFileHandle(new com.badlogic.gdx.files.FileHandle(path+"/resource/"+ name));
                    }
                } else {
                    return new com.badlogic.gdx.files.FileHandle(path+"/resource/"+ fileName);
                }
            }
            default:
                if (g.t) {
                    if (fileName.endsWith(".mp3") || fileName.endsWith(".ogg") || fileName.endsWith(".wav") || fileName.startsWith("adimages/")) {
                        return Gdx.files.internal(fileName);
                    } else {
                        TextureCache instance = TextureCache.instance;
                        String name = instance == null ? md5Hex(fileName) : instance.hashPath(fileName);
                        return new DecryptingFileHandle(Gdx.files.internal(name));
                    }
                } else {
                    return Gdx.files.internal(fileName);
                }
        }
    }

    public static TextureCache getInstance() {
        // Creates the cache on first use and again after disposeInstance.
        if (instance == null) instance = new TextureCache();
        return instance;
    }

    private boolean hasNoExtension(String fileName) {
        // Scans back over at most the last six characters (index > length-7) and never index 0. A
        // '.' means an extension is present; a '/' or '\\' before the last character means the
        // final segment has none. For example, "img/a.png" hits '.' at index 5 and returns false,
        // while "img/hero" hits '/' at index 3 and returns true. "data.config" returns true
        // because its dot lies outside the window.
        for (int i = fileName.length() - 1; i > 0 && i > fileName.length() - 7; i--) {
            char c = fileName.charAt(i);
            if (c == '.') {
                return false;
            }
            if (i < fileName.length() - 1 && (c == '/' || c == '\\')) {
                return true;
            }
        }
        return true;
    }

    public void registerUpdate() {
        // Passes updater to q.e only when q.j(updater) is false; updater advances the loads that
        // loadAtlas queues with replace false.
        if(!com.badlogic.gdx.t_2.q.j(updater)){
            com.badlogic.gdx.t_2.q.e(updater);
        }
    }

    /**
     * Memoized form of md5Hex with the same output; if MD5 is unavailable, the path itself is
     * returned and nothing is cached.
     */
    public String hashPath(String path) {
        String result = md5Cache.get(path);
        if (result == null) {
            try {
                String hex = "";
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte rawDigest[] = md5.digest(path.getBytes());
                for (int i = 0; i < rawDigest.length; i++) {
                    hex += "0123456789ABCDEF".charAt((rawDigest[i] & 0xf0) >>> 4 & 0x0f);
                    hex += "0123456789ABCDEF".charAt((rawDigest[i] & 0x0f));
                }
                result = hex;
                md5Cache.put(path, result);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (result == null) result = path;
        }
        return result;
    }

    public AssetManager getAssetManager() {
        return resources;
    }

    /**
     * Keeps one 1x1 region per color, keyed by color.toString(); its texture is registered for
     * disposal under "#colorPoint:" plus that key.
     */
    public TextureRegion getColorTexture(Color color) {
        if(textures.get(color.toString())!=null){
            return textures.get(color.toString());
        }
        Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixel.setColor(color);
        pixel.fill();

        Texture pixelTexture = new Texture(pixel);
        // Nearest filtering keeps the single pixel a flat color when it is stretched.
        pixelTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pixel.dispose();

        TextureRegion result = new TextureRegion(pixelTexture);
        textures.put(color.toString(),result);
        registerDisposable("#colorPoint:"+color.toString(),pixelTexture);
        return result;
    }

    public TextureRegion getWhiteTexture() {
        return getColorTexture(Color.WHITE);
    }

    /**
     * Lookup order is the textures map, then loaded atlases, then files. On a miss it logs when
     * g.i is set and returns the white pixel. That pixel is not cached under the name, so every
     * later call for the name searches again.
     */
    public TextureRegion getTexture(String name) {
        TextureRegion r = null;
        if(textures.containsKey(name)){
            return textures.get(name);
        }
        r = loadFromAtlases(name);
        if (r != null) {
            return r;
        }
        r = loadFromFile(name);
        if (r != null) {
            return r;
        }
        if (g.i) {
            Log.print("Not found texture of name:" + name);
            if (Log.out != System.out) {
                Log.out = System.out;
            }
            Log.printStack(3);
        }
        return getWhiteTexture();
    }

    public void loadAtlas(String name, boolean replace) {
        // Does nothing if the name is already registered. Otherwise it queues the file if it
        // exists and returns early if it does not. With replace false it returns after queueing;
        // with replace true it blocks until the atlas is loaded. Once loaded, a later call with
        // either flag registers the atlas. For example, loadAtlas("ui.atlas", false) queues and
        // returns; after updater finishes the load, the same call registers the atlas.
        if (!atlases.containsKey(name)) {
            if (!resources.isLoaded(name)) {
                if (!resources.contains(name)) {
                    com.badlogic.gdx.files.FileHandle fileHandle = resolveFile(name);
                    if(fileHandle != null && fileHandle.exists()){
                        System.out.println("File["+name+"] exists!");
                        resources.load(name, TextureAtlas.class);
                    } else {
                        System.out.println("File["+name+"] not exists! break loadAtlas.");
                        return;
                    }
                }
                if (!replace) return;
                resources.finishLoadingAsset(name);
            }
            TextureAtlas atlas = resources.get(name, TextureAtlas.class);
            for (Texture tex : atlas.getTextures()) {
                // Linear filtering smooths atlas pages when their regions are drawn scaled.
                tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            atlases.put(name, atlas);
        }
    }

}
