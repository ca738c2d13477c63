/*
 * Animation tracks for position, rotation and scale, each a list of timed values.
 */
package skeleton;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Quaternion;

public class AnimationData {
	public String name;
	public Array<Keyframe<Vector3>> positionKeys;
	public Array<Keyframe<Quaternion>> rotationKeys;
	public Array<Keyframe<Vector3>> scaleKeys;
}
