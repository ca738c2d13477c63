package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.common.RemoveAdsDialog;

import app.bootstrap.ServiceEvents;
import app.dialog.BaseLayer;
import app.input.LayerManager;
import desktop.DesktopLauncher;
import desktop.DesktopPlatform;
import app.layer.Job02LayerStackTest;
import pending.PendingAction;
import testsupport.Headless;
import testsupport.LevelPlay;

/** Job 3: the popup queue shows queued popups one after another, lowest type first. */
public class Job03PopupQueueTest {

    /** The popups on the layer, in the order they were added. */
    private static List<RemoveAdsDialog> popups(BaseLayer layer) {
        List<RemoveAdsDialog> found = new ArrayList<>();
        for (Actor child : layer.getChildren()) if (child instanceof RemoveAdsDialog) found.add((RemoveAdsDialog) child);
        return found;
    }

    @Test
    public void showsQueuedPopupsOneAfterAnother() {
        DesktopLauncher.setUp();
        Headless app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        BaseLayer layer = LayerManager.displayLayer(Job02LayerStackTest.Under.class);
        EventQueue queue = ServiceEvents.dataEvent;
        queue.clear();
        RemoveAdsDialog.removeAdsAction.invoke();
        RemoveAdsDialog.removeAdsAction.invoke();
        assertTrue(popups(layer).isEmpty());

        queue.run();
        queue.run();
        assertEquals(1, popups(layer).size());
        RemoveAdsDialog first = popups(layer).get(0);
        app.frames(30);

        // A tap on its close badge takes it away, and the next queued popup shows.
        Actor badge = first.getChildren().get(2);
        LevelPlay.touch(badge);
        app.frames(60);
        assertNull(first.getParent());
        assertEquals(1, popups(layer).size());
        assertNotSame(first, popups(layer).get(0));
        popups(layer).get(0).remove();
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
