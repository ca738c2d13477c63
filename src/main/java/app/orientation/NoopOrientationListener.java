/*
 * Declares an empty final class that implements GameEvent and adds no members of its own.
 */
package app.orientation;

import events.GameEvent;

final public class NoopOrientationListener implements GameEvent {

}
