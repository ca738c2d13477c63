package skeleton;

import app.json.ObjectArray;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.l_2;

public class AnimationData {
	public String name;
	/**
	 * Position, rotation and scale each keep a separate keyframe list.
	 */
	public ObjectArray<Keyframe<Vector3>> positionKeys;
	public ObjectArray<Keyframe<l_2>> rotationKeys;
	public ObjectArray<Keyframe<Vector3>> scaleKeys;
}
