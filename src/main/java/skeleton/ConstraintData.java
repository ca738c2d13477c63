package skeleton;

import app.json.Resources;

import com.badlogic.gdx.math.Matrix4;

public class ConstraintData {
	public String name;
	/**
	 * The target is held by name, not as an object reference.
	 */
	public String target;
	public Resources<String, Matrix4> transforms;
}
