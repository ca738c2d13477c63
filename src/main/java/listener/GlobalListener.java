package listener;

/**
 * Global listener hook the platform installs at start; it declares nothing to implement.
 */
public interface GlobalListener {
}
