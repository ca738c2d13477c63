/*
 * One value of type T at a given time; the value starts null.
 */
package skeleton;

public class Keyframe<T> {
	public float time;
	public T value = null;
}
