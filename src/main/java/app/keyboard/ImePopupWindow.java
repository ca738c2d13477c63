/*
 * Measures the on-screen keyboard with an invisible popup. The popup has zero width, full height
 * and needs the input method, so its window resizes when the keyboard shows. On each layout pass,
 * the gap between the display height and the visible frame gives the keyboard height. This height
 * is reported to the listener and, when nonzero, saved per orientation in static fields shared by
 * all instances. start shows the popup over the activity's content view, and close drops the
 * listener and dismisses it.
 */
package app.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class ImePopupWindow extends PopupWindow implements KeyboardInsetsSource {
    private View contentView;
    private View anchorView;
    private Activity activity;
    /**
     * Static, so the last measured height survives new instances and closing.
     */
    private static int portraitImeHeight = 0;
    private static int landscapeImeHeight = 0;
    private InsetsListener listener;

    public ImePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 使用空的 LinearLayout 作为内容视图
        contentView = new LinearLayout(inflater.getContext());
        contentView.setLayoutParams(layoutParams);
        setContentView(contentView);

        // Resize mode makes the popup's window shrink when the keyboard appears, which is what
        // moves the visible frame's bottom.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps it from taking horizontal space while its height tracks the window.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fires on every layout pass, so listeners can get the same values repeatedly.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView != null) {
                    updateInsets();
                }
            }
        });
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void updateInsets() {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);

        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        int orientation = getOrientation();
        // E.g. a display 2400 high with the visible frame ending at 1500 gives a keyboard height
        // of 900.
        int bottom = point.y - rect.bottom;
        int left = rect.left;
        int right = Math.abs(point.x - rect.right + rect.left);

        // A hidden keyboard reports 0 but leaves the stored heights at their last nonzero values.
        if (bottom == 0) {
            notifyListener(0, left, right, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitImeHeight = bottom;
                notifyListener(bottom, left, right, orientation);
            } else {
                landscapeImeHeight = bottom;
                notifyListener(bottom, left, right, orientation);
            }
        }
    }

    private void notifyListener(int bottom, int left, int right, int orientation) {
        if (listener != null) {
            listener.onInsetsChanged(bottom, left, right, orientation);
        }
    }

    @Override
    public int getLandscapeImeHeight() {
        return landscapeImeHeight;
    }

    @Override
    public int getPortraitImeHeight() {
        return portraitImeHeight;
    }

    @Override
    public void setListener(InsetsListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        // Cleared before dismiss, so any layout pass during dismissal finds no listener.
        listener = null;
        dismiss();
    }

    @Override
    public void start() {
        anchorView = activity.findViewById(android.R.id.content);
        // Showing needs the content view attached to a window; until then start does nothing and
        // must be called again.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
