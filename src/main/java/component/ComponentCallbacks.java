package component;

/**
 * Component hook the platform installs at start; it declares nothing to implement.
 */
public interface ComponentCallbacks {
}
