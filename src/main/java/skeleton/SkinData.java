package skeleton;

import app.json.ObjectArray;

/**
 * A named skin that keeps its own list of animation data.
 */
public class SkinData {
    public String name;
    public ObjectArray<AnimationData> animations = new ObjectArray<AnimationData>();
}
