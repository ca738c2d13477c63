/*
 * Bundles a texture with its min and mag filters and its u and v wraps, so descriptors can be
 * compared, sorted and hashed by those settings. The constructors and copyFrom fill the same five
 * public fields. equals, hashCode and compareTo read those fields, and the numeric cases treat a
 * null texture or setting as 0.
 */
package texture;

import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

/** Wraps a {@link GLTexture} along with the minification and magnification {@link TextureFilter} and the u and v {@link TextureWrap}.
 * @param <T> the texture type, i.e. {@link Texture} or {@link Cubemap}. */
public class TextureDescriptor<T extends GLTexture> implements Comparable<TextureDescriptor<T>> {
    public T texture = null;
    public TextureFilter minFilter;
    public TextureFilter magFilter;
    public TextureWrap uWrap;
    public TextureWrap vWrap;

    public TextureDescriptor () {
    }

    public TextureDescriptor (T texture) {
        // Leaves all filters and wraps null, which ordering and hashing treat as 0 rather than as
        // any default.
        this(texture, null, null, null, null);
    }

    public TextureDescriptor (T texture, TextureFilter minFilter, TextureFilter magFilter, TextureWrap uWrap, TextureWrap vWrap) {
        set(texture, minFilter, magFilter, uWrap, vWrap);
    }

    @Override
    public int compareTo (TextureDescriptor<T> o) {
        if (o == this) return 0;
        // Orders by GL target, then by texture handle, then by each filter and wrap enum in turn,
        // and the first differing key decides. Two descriptors on the same texture that differ
        // only in magFilter are ordered by the difference of their magFilter GL enums.
        int result = (texture == null ? 0 : texture.glTarget) - (o.texture == null ? 0 : o.texture.glTarget);
        if (result != 0) return result;
        result = (texture == null ? 0 : texture.getTextureObjectHandle()) - (o.texture == null ? 0 : o.texture.getTextureObjectHandle());
        if (result != 0) return result;
        // Comparing references first skips the enum lookup when both sides hold the same constant
        // or are both null.
        if (minFilter != o.minFilter) return (minFilter == null ? 0 : minFilter.getGLEnum()) - (o.minFilter == null ? 0 : o.minFilter.getGLEnum());
        if (magFilter != o.magFilter) return (magFilter == null ? 0 : magFilter.getGLEnum()) - (o.magFilter == null ? 0 : o.magFilter.getGLEnum());
        if (uWrap != o.uWrap) return (uWrap == null ? 0 : uWrap.getGLEnum()) - (o.uWrap == null ? 0 : o.uWrap.getGLEnum());
        if (vWrap != o.vWrap) return (vWrap == null ? 0 : vWrap.getGLEnum()) - (o.vWrap == null ? 0 : o.vWrap.getGLEnum());
        // Reaching this point means every key matched, so result is 0.
        return result;
    }

    public <V extends T> void copyFrom (TextureDescriptor<V> other) {
        texture = other.texture;
        minFilter = other.minFilter;
        magFilter = other.magFilter;
        uWrap = other.uWrap;
        vWrap = other.vWrap;
    }

    public void set (T texture, TextureFilter minFilter, TextureFilter magFilter, TextureWrap uWrap, TextureWrap vWrap) {
        this.texture = texture;
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.uWrap = uWrap;
        this.vWrap = vWrap;
    }

    public boolean equals (Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (!(obj instanceof TextureDescriptor)) return false;
        final TextureDescriptor other = (TextureDescriptor)obj;
        // Textures and settings are compared by reference, so equality needs the very same texture
        // object.
        return other.texture == this.texture && other.minFilter == this.minFilter && other.magFilter == this.magFilter
                && other.uWrap == this.uWrap && other.vWrap == this.vWrap;
    }

    public int hashCode () {
        // Combines the six keys compareTo uses in base 811 inside a long, then XORs the high 32
        // bits into the low before truncating. With no texture and every setting null, the hash is
        // 0.
        long result = (texture == null ? 0 : texture.glTarget);
        result = 811 * result + (texture == null ? 0 : texture.getTextureObjectHandle());
        result = 811 * result + (minFilter == null ? 0 : minFilter.getGLEnum());
        result = 811 * result + (magFilter == null ? 0 : magFilter.getGLEnum());
        result = 811 * result + (uWrap == null ? 0 : uWrap.getGLEnum());
        result = 811 * result + (vWrap == null ? 0 : vWrap.getGLEnum());
        return (int)(result ^ (result >> 32));
    }
}
