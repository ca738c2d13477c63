/*
 * Stacks its visible children top to bottom in columns, separated by rowSpacing. A new column
 * starts once the current one is full, and columns sit side by side one column width apart.
 * Preferred sizes are computed lazily and cached until invalidate marks them dirty, and layout
 * reuses them to anchor the stack vertically. Alignment is a bit mask: bit 2 anchors the stack to
 * the top, bit 4 to the bottom, and with neither it is centred. Bit 8 picks left and bit 16 right,
 * for both column placement and each child inside its column, and with neither it is centred.
 */
package app.ui.mask;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import com.badlogic.gdx.utils.SnapshotArray;

import com.badlogic.gdx.scenes.scene2d.utils.Layout;

public class WrapLayout extends WidgetGroup {
    private int alignment = 2;
    private boolean dirty = true;
    private final SnapshotArray<Actor> cells = new SnapshotArray<Actor>();
    private float rowSpacing;
    private float prefWidth;
    private float prefHeight;
    private float padTop;
    private float padLeft;
    private float padBottom;
    private float padRight;

    public WrapLayout() {
        // childrenOnly lets touches reach the children while the group itself takes none.
        setTouchable(Touchable.childrenOnly);
    }

    /**
     * Places a child inside a slot of width available that starts at offset. Bit 16 right-aligns,
     * bit 8 left-aligns, and otherwise the child is centred; for example, available 100, child 60
     * and offset 10 give 10 + 40 / 2 = 30 when centred.
     */
    private float alignOffset(float available, float offset, float childSize) {
        if ((this.alignment & 16) != 0) {
            offset += available - childSize;
        } else if ((this.alignment & 8) == 0) {
            offset += (available - childSize) / 2.0F;
        }
        return offset;
    }

    private void layoutIfDirty() {
        if (!dirty) {
            return;
        }

        dirty = false;
        collectVisibleCells();
        prefWidth = 0;
        // Preferred height sums every visible child plus the gaps between them as if all sat in
        // one column, and preferred width is the widest child plus horizontal padding. Both use
        // rowSpacing and padding as read here, so a later change shows up only after invalidate.
        prefHeight = padTop + padBottom + rowSpacing * (cells.size - 1);

        for (Actor cell : cells) {
            if (cell instanceof Layout) {
                Layout element = (Layout) (cell);
                prefWidth = Math.max(prefWidth, element.getPrefWidth());
                prefHeight += element.getPrefHeight();
            } else {
                prefWidth = Math.max(prefWidth, cell.getWidth());
                prefHeight += cell.getHeight();
            }
        }
        prefWidth += padLeft + padRight;
    }

    private void collectVisibleCells() {
        cells.clear();
        for (Actor child : getChildren()) {
            if (child.isVisible()) {
                cells.add(child);
            }
        }
    }

    @Override
    public float getPrefHeight() {
        layoutIfDirty();
        return prefHeight;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        dirty = true;
    }

    @Override
    protected void drawDebugBounds(ShapeRenderer shapes) {
        super.drawDebugBounds(shapes);
        if (!getDebug()) {
            return;
        }
        shapes.set(ShapeRenderer.ShapeType.Line);
        if (getStage() != null) {
            shapes.setColor(getStage().getDebugColor());
        }
        shapes.rect(getX() + padLeft, getY() + padBottom, getOriginX(), getOriginY(), getWidth() - padLeft - padRight, getHeight() - padBottom - padTop, getScaleX(), getScaleY(), getRotation());
    }

    @Override
    public void layout() {
        layoutIfDirty();

        float groupHeight = getHeight();
        // Adding rowSpacing up front cancels the first subtraction in the loop, so before
        // alignment the first child's bottom sits at prefHeight - padTop minus its height.
        float centerY = prefHeight - padTop + rowSpacing;
        if ((this.alignment & 2) != 0) {
            centerY += groupHeight - prefHeight;
        } else if ((this.alignment & 4) == 0) {
            centerY += (groupHeight - prefHeight) / 2.0F;
        }

        float columnWidth = prefWidth - padLeft - padRight;
        float changeX = columnWidth;
        float currentX = padLeft;
        if ((this.alignment & 8) == 0) {
            if ((this.alignment & 16) != 0) {
                currentX = getWidth() - padRight - columnWidth;
                changeX = -columnWidth;
            } else {
                currentX = currentX + (getWidth() - padLeft - padRight - columnWidth) / 2.0F;
            }
        }


        // The list is rebuilt here because layoutIfDirty only refreshes it when the cache was
        // dirty.
        collectVisibleCells();
        int layoutIndex = 0;
        for (Actor child : cells) {
            float childWidth;
            float childHeight;
            Layout element;

            if (child instanceof Layout) {
                element = (Layout) (child);
                childWidth = Math.max(element.getPrefWidth(), element.getMinWidth());
                float maxWidth = element.getMaxWidth();
                if (maxWidth > 0.0F && childWidth > maxWidth) {
                    childWidth = maxWidth;
                }

                childHeight = element.getPrefHeight();
            } else {
                element = null;
                childWidth = child.getWidth();
                childHeight = child.getHeight();
            }

            centerY -= rowSpacing + childHeight;
            layoutIndex++;
            // With columns = 6, layoutIndex reaches 6 on the sixth child, so each column holds
            // five children: child 6 opens the second column and child 11 the third.
            if (layoutIndex >= columns) {
                currentX += changeX;
                centerY = prefHeight - padTop + rowSpacing;
                if ((this.alignment & 2) != 0) {
                    centerY += groupHeight - prefHeight;
                } else if ((this.alignment & 4) == 0) {
                    centerY += (groupHeight - prefHeight) / 2.0F;
                }
                centerY -= rowSpacing + childHeight;
                layoutIndex = 1;
            }

            float cx = this.alignOffset(columnWidth, currentX, childWidth);
            child.setBounds(cx, centerY, childWidth, childHeight);
            if (element != null) {
                // validate lets a Layout child arrange its own contents at the size just set.
                element.validate();
            }
        }
    }

    @Override
    public float getPrefWidth() {
        layoutIfDirty();
        return prefWidth;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setRowSpacing(float rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    int columns = 6;

}
