/*
 * Plain record of an attachment's name, path, min and max vectors, and mode.
 */
package skeleton;

import com.badlogic.gdx.math.Vector2;

public class AttachmentData {
	public String name;
	public String path;
	public Vector2 min;
	public Vector2 max;
	public int mode;
}
