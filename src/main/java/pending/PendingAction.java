package pending;

import completion.Completion;
import util.events.MulticastVoidListener;
import util.events.ValueListener;

/**
 * One entry of a dispatch.EventQueue: its type (which also orders it), the listener that shows it,
 * and the signal that listener fires when it is done.
 */
public class PendingAction implements Completion {
    public static final int WAITING = 1;
    public static final int RUNNING = 2;
    public static final int DONE = 3;

    private final int type;
    private final ValueListener<Completion> listener;
    private final MulticastVoidListener disposeSignal = new MulticastVoidListener();
    private int state = WAITING;

    public PendingAction(int type, ValueListener<Completion> listener) {
        this.type = type;
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ValueListener<Completion> getListener() {
        return listener;
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposeSignal;
    }
}
