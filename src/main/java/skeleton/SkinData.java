/*
 * Named skin holding its own list of animations, empty at start.
 */
package skeleton;

import com.badlogic.gdx.utils.Array;

public class SkinData {
    public String name;
    public Array<AnimationData> animations = new Array<AnimationData>();
}
