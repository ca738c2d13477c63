package widget;

import layout.LayoutConfig;

/**
 * An actor told when a page layout has been applied to it.
 */
public interface LayoutListener {

    void onLayoutApplied(LayoutConfig layout);
}
