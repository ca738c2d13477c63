package app.ui4;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * The rows of a leaderboard in a vertical scroll pane, rank 1 at the top, each row as tall as the
 * first. The pinned row (the player's own) stays at the bottom edge of the view; the self row is
 * the player's row in the list.
 */
public class RankListView<T extends Actor> extends Group {
    private final Group content = new Group();
    private final ScrollPane scrollPane = new ScrollPane(content);
    private Actor[] items = new Actor[0];
    private T pinnedItem;
    private T selfItem;

    public RankListView() {
        scrollPane.setScrollingDisabled(true, false);
        addActor(scrollPane);
    }

    @Override
    protected void sizeChanged() {
        scrollPane.setSize(getWidth(), getHeight());
        if (pinnedItem != null) pinnedItem.setPosition(0, 0);
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    public Group getContent() {
        return content;
    }

    public void clearItems() {
        content.clearChildren();
        items = new Actor[0];
        content.setSize(getWidth(), 0);
    }

    @SuppressWarnings("unchecked")
    public T[] getItems() {
        return (T[]) items;
    }

    public void setItems(T[] rows) {
        content.clearChildren();
        items = rows;
        float rowHeight = rows.length > 0 ? rows[0].getHeight() : 0;
        content.setSize(getWidth(), rowHeight * rows.length);
        for (int i = 0; i < rows.length; i++) {
            rows[i].setPosition(0, getItemY(i + 1));
            content.addActor(rows[i]);
        }
        scrollPane.layout();
    }

    public int getItemCount() {
        return items.length;
    }

    /** The y of the row of the given rank (1-based) in the content. */
    public float getItemY(int rank) {
        float rowHeight = items.length > 0 ? items[0].getHeight() : 0;
        return content.getHeight() - rank * rowHeight;
    }

    public boolean fitsInView() {
        return content.getHeight() <= scrollPane.getHeight();
    }

    /** Scrolls so that the row is in the middle of the view. */
    public void trackItem(T item) {
        scrollPane.scrollTo(item.getX(), item.getY(), item.getWidth(), item.getHeight(), false, true);
    }

    public T getPinnedItem() {
        return pinnedItem;
    }

    public void setPinnedItem(T item) {
        if (pinnedItem != null) pinnedItem.remove();
        pinnedItem = item;
        if (item != null) {
            addActor(item);
            item.setPosition(0, 0);
        }
    }

    public T getSelfItem() {
        return selfItem;
    }

    public void setSelfItem(T item) {
        selfItem = item;
    }
}
