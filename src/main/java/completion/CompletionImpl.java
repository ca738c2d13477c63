package completion;

import util.events.MulticastVoidListener;

/**
 * A Completion that is only its signal, for work that is not an actor of its own.
 */
public class CompletionImpl implements Completion {
    private final MulticastVoidListener disposeSignal = new MulticastVoidListener();

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposeSignal;
    }
}
