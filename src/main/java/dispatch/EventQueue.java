package dispatch;

import java.util.ArrayList;
import java.util.List;

import completion.Completion;
import pending.PendingAction;
import util.events.ValueListener;

/**
 * Steps or popups run one after another, lowest type first (equal types in the order added).
 * Each step's listener is handed the step as a Completion and fires its signal when done; then
 * the next step runs. Nothing runs until run() is called.
 */
public class EventQueue {
    private final List<PendingAction> items = new ArrayList<>();
    private PendingAction running;

    public PendingAction add(int type, ValueListener<Completion> listener) {
        PendingAction item = new PendingAction(type, listener);
        int i = items.size();
        while (i > 0 && items.get(i - 1).getType() > type && items.get(i - 1) != running) {
            i--;
        }
        items.add(i, item);
        item.getDisposeSignal().add(() -> finish(item));
        return item;
    }

    /**
     * A copy of the steps waiting or running, so callers may remove while they walk it.
     */
    public List<PendingAction> getItems() {
        return new ArrayList<>(items);
    }

    public boolean remove(PendingAction item) {
        if (item == running) {
            running = null;
        }
        item.setState(PendingAction.DONE);
        return items.remove(item);
    }

    public void clear() {
        for (PendingAction item : getItems()) {
            remove(item);
        }
    }

    /**
     * Starts the first waiting step unless one is running.
     */
    public void run() {
        if (running != null || items.isEmpty()) {
            return;
        }
        running = items.get(0);
        running.setState(PendingAction.RUNNING);
        running.getListener().invoke(running);
    }

    private void finish(PendingAction item) {
        if (item.getState() == PendingAction.DONE) {
            return;
        }
        boolean wasRunning = item == running;
        remove(item);
        if (wasRunning) {
            run();
        }
    }
}
