package completion;

import util.events.MulticastVoidListener;

/**
 * Something that tells when it is done or closed: a dialog, a panel, an animation, or a step of an
 * event queue. Whoever waits adds a listener to the signal; whoever finishes invokes it.
 */
public interface Completion {
    MulticastVoidListener getDisposeSignal();
}
