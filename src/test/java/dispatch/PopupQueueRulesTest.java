/*
 * Drives EventQueue through one running entry, the removal of the entries still waiting, and a
 * second run in which entries added as 5 then 4 show as 4 then 5, each disposing itself.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pending.PendingAction;

/** The popup queue's rule: waiting entries can be dropped while one runs; later entries then run lowest type first. */
public class PopupQueueRulesTest {

    @Test
    public void waitingEntriesCanBeDroppedWhileOneRuns() {
        EventQueue queue = new EventQueue();
        List<Integer> shown = new ArrayList<>();
        queue.add(1, c -> shown.add(1));
        queue.add(2, c -> shown.add(2));
        queue.add(3, c -> shown.add(3));
        queue.run();
        // Entries 2 and 3 never started, so removing them leaves only entry 1, and shown stays
        // [1].
        queue.getItems().stream().filter(it -> it.getState() == PendingAction.WAITING).forEach(queue::remove);
        assertEquals(1, queue.getItems().size());
        queue.getItems().get(0).getDisposeSignal().invoke();
        assertEquals(List.of(1), shown);
        // Each later entry invokes its own dispose signal, so the second run() works through both
        // and empties the queue.
        queue.add(5, c -> { shown.add(5); c.getDisposeSignal().invoke(); });
        queue.add(4, c -> { shown.add(4); c.getDisposeSignal().invoke(); });
        queue.run();
        assertEquals(List.of(1, 4, 5), shown);
        assertTrue(queue.getItems().isEmpty());
    }
}
