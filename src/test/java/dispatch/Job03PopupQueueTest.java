package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import completion.Completion;
import pending.PendingAction;

/** Job 3: the popup queue shows queued popups one after another, lowest type first. */
public class Job03PopupQueueTest {

    @Test
    public void showsQueuedPopupsOneAfterAnother() {
        EventQueue queue = new EventQueue();
        List<String> shown = new ArrayList<>();
        List<Completion> open = new ArrayList<>();
        queue.add(9, c -> { shown.add("gift"); open.add(c); });
        queue.add(6, c -> { shown.add("chest"); open.add(c); });
        queue.add(9, c -> { shown.add("vip"); open.add(c); });
        assertTrue(shown.isEmpty());

        queue.run();
        queue.run();
        assertEquals(List.of("chest"), shown);
        assertEquals(PendingAction.RUNNING, queue.getItems().get(0).getState());

        open.get(0).getDisposeSignal().invoke();
        assertEquals(List.of("chest", "gift"), shown);
        open.get(1).getDisposeSignal().invoke();
        open.get(1).getDisposeSignal().invoke();
        assertEquals(List.of("chest", "gift", "vip"), shown);
        open.get(2).getDisposeSignal().invoke();
        assertTrue(queue.getItems().isEmpty());
    }

    @Test
    public void waitingEntriesCanBeDroppedWhileOneRuns() {
        EventQueue queue = new EventQueue();
        List<Integer> shown = new ArrayList<>();
        queue.add(1, c -> shown.add(1));
        queue.add(2, c -> shown.add(2));
        queue.add(3, c -> shown.add(3));
        queue.run();
        queue.getItems().stream().filter(it -> it.getState() == PendingAction.WAITING).forEach(queue::remove);
        assertEquals(1, queue.getItems().size());
        queue.getItems().get(0).getDisposeSignal().invoke();
        assertEquals(List.of(1), shown);
        queue.add(5, c -> { shown.add(5); c.getDisposeSignal().invoke(); });
        queue.add(4, c -> { shown.add(4); c.getDisposeSignal().invoke(); });
        queue.run();
        assertEquals(List.of(1, 4, 5), shown);
        assertTrue(queue.getItems().isEmpty());
    }
}
