package skeleton;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.l_2;

public class BoneData {
	public String name;
	public Vector3 position;
	public l_2 rotation;
	public Vector3 scale;

	/**
	 * The parent is held by name, while children are held as objects.
	 */
	public String parentName;
	public ConstraintData[] constraints;
	public BoneData[] children;
}
