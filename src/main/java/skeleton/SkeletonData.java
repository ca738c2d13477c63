/*
 * Root record: a name, a two-entry dimensions array, and final, initially empty lists of meshes,
 * slots, bones and skins that are filled in place.
 */
package skeleton;

import com.badlogic.gdx.utils.Array;

public class SkeletonData {
    public String name;
    public final short[] dimensions = new short[2];

    public final Array<MeshData> meshes = new Array<MeshData>();
    public final Array<SlotData> slots = new Array<SlotData>();
    public final Array<BoneData> bones = new Array<BoneData>();
    public final Array<SkinData> skins = new Array<SkinData>();
}
