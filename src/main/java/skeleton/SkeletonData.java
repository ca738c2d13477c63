package skeleton;

import app.json.ObjectArray;

public class SkeletonData {
    public String name;
    /**
     * Always two entries, and final, so readers fill it in place rather than replacing it.
     */
    public final short[] dimensions = new short[2];

    public final ObjectArray<MeshData> meshes = new ObjectArray<MeshData>();
    public final ObjectArray<SlotData> slots = new ObjectArray<SlotData>();
    public final ObjectArray<BoneData> bones = new ObjectArray<BoneData>();
    public final ObjectArray<SkinData> skins = new ObjectArray<SkinData>();
}
