/*
 * Bone record with a transform, parent name, constraints and child bones, linked as a tree through
 * children and parentName.
 */
package skeleton;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Quaternion;

public class BoneData {
	public String name;
	public Vector3 position;
	public Quaternion rotation;
	public Vector3 scale;

	public String parentName;
	public ConstraintData[] constraints;
	public BoneData[] children;
}
