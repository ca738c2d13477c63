/*
 * Loads Spine skeleton data by name through a lazily created singleton and builds SkeletonActor
 * objects from it. getSkeleton parses a file found by the region provider with SkeletonJson. Its
 * attachment loader resolves each region or mesh image through that same provider, reading the
 * static loadingSkeleton, which is set just before parsing. Parsed data is cached by name, and
 * every actor is given the instance's PolygonSpriteBatch. The default provider, AtlasRegionLoader,
 * looks for an atlas beside the skeleton and otherwise loads loose image files, keeping everything
 * it creates until dispose.
 */
package app.spine;

import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpineAssets implements com.badlogic.gdx.utils.Disposable {
    private static SpineAssets instance;
    /**
     * Only region and mesh attachments need images; the other kinds are built from the name alone.
     */
    static final AttachmentLoader attachmentLoader = new AttachmentLoader(){
        @Override
        public BoundingBoxAttachment newBoundingBoxAttachment(Skin resources, String name){
            return new BoundingBoxAttachment(name);
        }

        @Override
        public RegionAttachment newRegionAttachment(Skin resources, String name, String path) {
            // loadingSkeleton is read at call time, so it must already name the skeleton being
            // parsed.
            TextureRegion region = requireRegion(loadingSkeleton, resources, name, path);
            RegionAttachment attachment = new RegionAttachment(name);
            attachment.setRegion(region);
            return attachment;
        }

        @Override
        public MeshAttachment newMeshAttachment(Skin resources, String name, String path) {
            TextureRegion region = requireRegion(loadingSkeleton, resources, name, path);
            MeshAttachment attachment = new MeshAttachment(name);
            attachment.setRegion(region);
            return attachment;
        }

        @Override
        public PathAttachment newPathAttachment(Skin resources, String name){
            return new PathAttachment(name);
        }

        @Override
        public PointAttachment newPointAttachment(Skin resources, String name){
            return new PointAttachment(name);
        }

        @Override
        public ClippingAttachment newClippingAttachment(Skin resources, String name) {
            return new ClippingAttachment(name);
        }

        // Turns a missing region into an exception naming the path and attachment.
        // AtlasRegionLoader.findRegion never returns null, so this only fires with another
        // provider.
        public TextureRegion requireRegion(String skeletonPath, Skin resources, String name, String path){
            TextureRegion region = findRegion(skeletonPath,resources,name,path);
            if (region == null) {
                throw new RuntimeException("Region not found in atlas: " + path + " (region attachment: " + name + ")");
            }
            return region;
        }
    };
    /** The skeleton file being parsed; the attachment loader hands it to the RegionProvider. */
    static String loadingSkeleton;
    static final SkeletonJson skeletonParser = new SkeletonJson(attachmentLoader);
    static final SkeletonRenderer binaryParser= new SkeletonRenderer();

     /**
      * Static and shared by all callers; dispose releases it even when setRegionProvider has
      * installed a different provider.
      */
     public static final AtlasRegionLoader atlasLoader = new AtlasRegionLoader();

    /**
     * Keyed by the same string that getSkeleton uses as the file name.
     */
    Map<String,SkeletonData> skeletons = new HashMap<>();
    /**
     * Decides whether dispose releases assetManager; a batch passed in with owns false stays the
     * caller's to dispose.
     */
    boolean ownsAssetManager = false;
    PolygonSpriteBatch assetManager;
    RegionProvider regionProvider;




    private SpineAssets(){
        // The field has no initializer, so it is still null here and the constructor always
        // creates and owns a batch.
        if (assetManager == null){
            assetManager = new PolygonSpriteBatch();
            ownsAssetManager = true;
        }
        regionProvider = atlasLoader;
    }

    public static TextureRegion findRegion(String skeletonPath,Skin resources,String name,String path){
        return getInstance().regionProvider.findRegion(skeletonPath,resources,name,path);
    }

    /**
     * Creates an owned batch only when none is set, which happens after dispose has nulled it.
     */
    public static void ensureAssetManager(){
        if (getInstance().assetManager == null){
            setAssetManager(new PolygonSpriteBatch(),true);
        }
    }

    public static void setAssetManager(PolygonSpriteBatch assetManager,boolean owns){
        getInstance().assetManager = assetManager;
        getInstance().ownsAssetManager = owns;
    }


    public static void setRegionProvider(RegionProvider p){
        getInstance().regionProvider = p;
    }

    /**
     * dispose does not reset instance, so afterwards the same object is returned, with an empty
     * cache.
     */
    public static SpineAssets getInstance(){
        if (instance == null) instance = new SpineAssets();
        return instance;
    }

    /**
     * Registers data under a name so that getSkeleton returns it without reading a file; an
     * existing entry is replaced.
     */
    public static void cacheSkeleton(String name, SkeletonData skeletonData){
        getInstance().skeletons.put(name,skeletonData);
    }

    /**
     * 创建骨骼角色
     * @param name 骨骼资源名
     */
    public static SkeletonActor createSkeleton(String name){
        SkeletonData skeletonData  = getSkeleton(name);
        // Each actor gets its own Skeleton and AnimationState over the shared cached SkeletonData.
        SkeletonActor skeletonActor = new SkeletonActor(binaryParser,new Skeleton(skeletonData),new AnimationState(new AnimationStateData(skeletonData)));
        skeletonActor.offscreenBatch = getInstance().assetManager;
        return skeletonActor;
    }


    /**
     * 获取文件句柄
     * @param filename 模型文件
     */
    public static FileHandle resolveFile(String filename){
        return getInstance().regionProvider.findFile(filename);
    }


    /**
     * 返回骨骼的引用
     */
    public static SkeletonData getSkeleton(String name){
        SkeletonData skeletonData = getInstance().skeletons.get(name);
        if (skeletonData == null) {
            // The name doubles as the file path. loadingSkeleton must be set before
            // readSkeletonData, because the attachment loader reads it during parsing.
            FileHandle fileHandle = resolveFile(name);
            loadingSkeleton = name;
            skeletonData = skeletonParser.readSkeletonData(fileHandle);
            skeletonData.setName(name);
            cacheSkeleton(name,skeletonData);
        }
        return skeletonData;
    }

    @Override
    public void dispose() {
        // The batch is disposed only when owned; null is assigned so that ensureAssetManager can
        // build a new one.
        if (ownsAssetManager && null != assetManager) {
            assetManager.dispose();
            assetManager = null;
        }
        skeletons.clear();
        atlasLoader.dispose();
    }



    /**
     * Supplies both the skeleton files and the images their attachments name; install one with
     * setRegionProvider.
     */
    public interface  RegionProvider{
        FileHandle findFile(String filename);
        TextureRegion findRegion(String skeletonPath,Skin resources, String name, String path);
    }

    /**
     * Default RegionProvider that resolves files through the libGDX file types and keeps every
     * atlas and texture it loads until dispose.
     */
    public static class AtlasRegionLoader implements RegionProvider,Disposable{
        /**
         * Holds both atlases, keyed by atlas path, and loose textures, keyed by skeleton and region path;
         * dispose() releases all of them.
         */
        Map<String, Disposable> textures = new HashMap<>();
        /**
         * Maps the skeleton path to its atlas path. An empty string records that no atlas
         * was found, so the probe is not repeated.
         */
        Map<String,String> atlasNames = new HashMap<>();
        /**
         * Set as a side effect of each atlas lookup in findRegion.
         */
        TextureAtlas currentAtlas;
        /**
         * Shared 2x2 white fallback, built once on first need.
         */
        Texture blankTexture;


        /**
         * A path without an image extension is tried as given, then with .png, then with .jpg;
         * e.g. 'hero/arm' tries 'hero/arm', 'hero/arm.png' and 'hero/arm.jpg'. A failed Texture
         * construction is printed and falls through to the blank texture, so this never returns
         * null.
         */
        public Texture loadTexture(String path){
            FileHandle f = findFile(path);
            if (!(path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg"))){//如果不是明确的路径
                if (!f.exists()) {
                    f = findFile(path + ".png");
                    if (!f.exists()){
                        f = findFile(path + ".jpg");
                    }
                }
            }
            if (f.exists()) {
                try {
                    return new Texture(f);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            Gdx.app.log(":SpineM","资源获取[" + path + "]不存在!");
            return createBlankTexture();
        }

        public TextureAtlas getAtlas(String atlasPath){
            return loadAtlas(atlasPath,findFile(atlasPath));
        }

        public TextureAtlas loadAtlas(String path, FileHandle fileHandle){
            // A cached atlas is returned without reading fileHandle, so the first handle loaded
            // for a path wins.
            if (textures.containsKey(path)) return (TextureAtlas)textures.get(path);
            TextureAtlas atlas = new TextureAtlas(fileHandle);
            putTexture(path,atlas);
            return atlas;
        }

        public void setAtlasName(String skeletonName,String atlasName){
            atlasNames.put(skeletonName,atlasName);
        }



        @Override
        public FileHandle findFile(String fileName){
            // 依次尝试各个位置,返回第一个存在的文件,都不存在时返回最后一个位置的句柄
            FileHandle f = Gdx.files.absolute(fileName);
            if (f.exists()) return f;

            f = Gdx.files.internal(fileName);
            if (f.exists()) return f;

            f = Gdx.files.external(fileName);
            if (f.exists()) return f;

            f = Gdx.files.classpath(fileName);
            if (f.exists()) return f;

            // This local handle is returned without an existence check, so callers must test
            // exists() themselves, as loadTexture does.
            return Gdx.files.local(fileName);
        }

        @Override
        public void dispose() {
            // Releases every atlas and loose texture, and an error from one does not stop the
            // rest. blankTexture is released only through entries in textures, because findRegion
            // stores whatever loadTexture returned.
            atlasNames.clear();
            for (Disposable t : textures.values()) {
                try {
                    t.dispose();
                } catch (Exception e) {

                }
            }
            textures.clear();
            blankTexture = null;
        }

        @Override
        public TextureRegion findRegion(String skeletonPath, Skin resources, String name, String path) {
            // The skeleton path is the atlasNames key and the base for both the default atlas name
            // and the texture folder.
            String skeletonFile = skeletonPath;
            // The default atlas is the skeleton path with its extension replaced, e.g.
            // 'hero/hero.json' becomes 'hero/hero.atlas'. The outcome is stored, so each skeleton
            // is probed once.
            String atlasFile = atlasNames.get(skeletonFile);
            if (atlasFile == null) {
                atlasFile = toAtlasPath(skeletonFile);
                Gdx.app.log(":SpineM", "关联图集未配置,尝试获取图集[" + atlasFile + "]");
                if (findFile(atlasFile).exists()) {
                    setAtlasName(skeletonFile, atlasFile);//默认同名的关联图集
                    Gdx.app.log(":SpineM","图集已配置[" + atlasFile + "]");
                } else {
                    setAtlasName(skeletonFile, "");
                    Gdx.app.log(":SpineM","图集不存在[" + atlasFile + "]");
                    atlasFile = "";
                }
            }

            TextureAtlas.AtlasRegion ret = null;
            if (!"".equals(atlasFile)){
                // A found atlas is cached by loadAtlas; a region missing from it falls through to
                // the loose-texture lookup below.
                if ((currentAtlas = getAtlas(atlasFile)) != null) ret = currentAtlas.findRegion(path);
            }

            if (ret == null){
                // A loose texture is loaded once per skeleton and region path. Later hits wrap the
                // cached texture in a new TextureRegion.
                String key = skeletonPath + "|" + path;
                if (!textures.containsKey(key)) {
                    Gdx.app.log(":SpineM","尝试单独获取资源[" + path + "]");
                    Texture texture;
                    // 去掉骨骼文件名末尾5个字符后拼接关联目录名
                    String folder = skeletonPath.substring(0, skeletonPath.length() - 5) + "_texture";
                    if (new File(folder).exists()) {
                        Gdx.app.log(":SpineM","存在关联目录[" + folder + "]");
                         texture = loadTexture(folder + "/" + path);
                    }else {
                        // Without that folder, the region path is resolved relative to the
                        // skeleton path, e.g. 'hero/hero.json/../arm'.
                        String fallback = skeletonPath + "/../" + path;
                        Gdx.app.log(":SpineM","尝试获取从同级目录获取[" + fallback + "]");
                        texture = loadTexture(fallback);
                    }
                    TextureRegion region = new TextureRegion(texture);
                    // Stored under the combined key, so dispose releases it and the next lookup
                    // reuses it.
                    putTexture(key,texture);
                    return region;
                }
                return new TextureRegion((Texture)textures.get(key));
            }


            return ret;
        }




        public void putTexture(String path, Disposable texture){
            textures.put(path,texture);
        }

        public Texture createBlankTexture(){
            if (blankTexture == null){
                // The pixmap is only needed to fill the texture, so it is released right after.
                Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA4444);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                blankTexture = new Texture(pixmap);
                pixmap.dispose();
            }
            return blankTexture;
        }

        public String toAtlasPath(String skeletonFile){
            int index=-1;
            // Only a dot after the first character counts as an extension; e.g. 'hero/hero.json'
            // gives 'hero/hero.atlas' and 'hero' gives 'hero.atlas'.
            if ((index = skeletonFile.lastIndexOf('.')) > 0){
                skeletonFile = skeletonFile.substring(0,index) + ".atlas";
            } else {
                skeletonFile += ".atlas";
            }
            return skeletonFile;
        }


    }
}
