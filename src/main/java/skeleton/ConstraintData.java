/*
 * Constraint record naming a target and mapping names to transform matrices.
 */
package skeleton;

import com.badlogic.gdx.utils.ArrayMap;

import com.badlogic.gdx.math.Matrix4;

public class ConstraintData {
	public String name;
	public String target;
	public ArrayMap<String, Matrix4> transforms;
}
