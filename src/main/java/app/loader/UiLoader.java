package app.loader;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.audio.FontId;
import app.audio.ResourceManager;
import app.tools.uilib.api.data.page.GroupElement;
import app.tools.uilib.api.data.page.ImageElement;
import app.tools.uilib.api.data.page.LabelElement;
import app.tools.uilib.api.data.page.Page;
import app.tools.uilib.api.data.page.PageElement;
import app.ui3.LabelFactory;
import app.widget.OutlinedLabel;
import ui.json.ActorStyleRegistry;
import ui.json.UiJsonParser;

/**
 * Builds a UI page file (pages/...json) into a Group; the built actors carry the element names, so
 * callers find them with findActor. Page images are looked up in the page's own atlas
 * (pageX_texture.atlas) when it exists, else as loose files in pageX_texture/; an "external" image
 * is a path in the global image tree.
 */
public class UiLoader {

    /**
     * With resize, the parent takes the page's design size before the elements are laid out in it;
     * otherwise the page is laid out in the parent's present size. A registry, when given, keeps each
     * actor's layout so it can be applied again.
     */
    public static void load(String path, Group parent, ActorStyleRegistry registry, boolean resize) {
        loadSized(path, parent, registry, resize, 0, 0);
    }

    /**
     * As load; a width or height above 0 replaces the page's design value.
     */
    public static void loadSized(String path, Group parent, ActorStyleRegistry registry, boolean resize, float width, float height) {
        UiPage page = UiJsonParser.GSON.fromJson(ResourceManager.readFile(path).readString("UTF-8"), UiPage.class);
        page.path = path;
        String atlasPath = ResourceManager.atlasPath(path);
        AssetManager assets = ResourceManager.getAssets();
        if (!assets.isLoaded(atlasPath) && ResourceManager.readFile(atlasPath).exists()) {
            assets.load(atlasPath, TextureAtlas.class);
            assets.finishLoadingAsset(atlasPath);
        }
        page.pack = ResourceManager.findTexturePack(path);
        if (resize) {
            parent.setSize(width > 0 ? width : page.width, height > 0 ? height : page.height);
        }
        page.buildElements(parent, registry);
    }

    static class UiPage extends Page {
        transient String path;
        transient TextureAtlas pack;

        @Override
        public Actor createElement(PageElement element, Group parent, ActorStyleRegistry registry) {
            // An element of an unknown type comes out of the JSON as null.
            if (element == null) {
                return null;
            }
            Actor actor = super.createElement(element, parent, registry);
            if (actor != null) {
                actor.setTouchable(element.touch);
            }
            return actor;
        }

        @Override
        public Group createGroup(GroupElement element, Group parent, ActorStyleRegistry registry) {
            Group group = super.createGroup(element, parent, registry);
            group.setTransform(element.isTransform);
            return group;
        }

        @Override
        public Actor createImage(ImageElement element, Group parent, ActorStyleRegistry registry) {
            TextureRegion region = null;
            if (element.isOutImage) {
                region = ResourceManager.loadTexture(element.resPath);
            } else if (pack != null) {
                region = pack.findRegion(element.resPath);
            }
            if (region == null) {
                region = ResourceManager.loadTexture(ResourceManager.atlasFolder(path) + element.resPath);
            }
            Image image = new Image(element.isNinePatch
                    ? new NinePatchDrawable(new NinePatch(region, element.left, element.right, element.top, element.bottom))
                    : new TextureRegionDrawable(region));
            parent.addActor(image);
            element.applyAndLayout(findApplier(element.getClass()), image);
            if (registry != null) {
                registry.setStyle(image, element.layout);
            }
            return image;
        }

        @Override
        public Actor createLabel(LabelElement element, Group parent, ActorStyleRegistry registry) {
            FontId font = FontId.DEFAULT;
            for (FontId id : FontId.values()) {
                if (id.name().equals(element.styleName)) {
                    font = id;
                }
            }
            OutlinedLabel label = LabelFactory.createLabelWithFont(localize(element.text), font);
            label.setStyleColor(element.fontColor);
            label.setFontScale(element.fontScale);
            label.setAlignment(element.textAlign);
            label.setWrap(element.wrap);
            if (element.borderWidth > 0) {
                label.setOutline(element.borderWidth, element.borderColor);
            }
            if (element.shadowX != 0 || element.shadowY != 0) {
                label.setShadow(element.shadowX, element.shadowY, element.shadowColor);
            }
            parent.addActor(label);
            element.applyAndLayout(findApplier(element.getClass()), label);
            label.setAutoFit(element.isAutoFit);
            if (registry != null) {
                registry.setStyle(label, element.layout);
            }
            return label;
        }
    }
}
