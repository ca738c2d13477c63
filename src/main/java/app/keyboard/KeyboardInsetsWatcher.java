/*
 * Tracks the on-screen keyboard through window insets on the activity's content view. start
 * installs an insets listener there that reports keyboard height and side insets when the keyboard
 * is visible, and zeros when it is not. The last visible height is saved per orientation in static
 * fields shared by all instances. close removes the insets listener and drops the callback.
 */
package app.keyboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class KeyboardInsetsWatcher implements KeyboardInsetsSource {
	private View contentView;
	private InsetsListener listener;
	private final Activity activity;
	/**
	 * Static, so heights persist across instances and calls to close.
	 */
	private static int portraitImeHeight = 0;
	private static int landscapeImeHeight = 0;

	public KeyboardInsetsWatcher(Activity activity) {
		this.activity = activity;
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
		if (contentView != null) {
			// Removing the insets listener stops further callbacks from the view.
			ViewCompat.setOnApplyWindowInsetsListener(contentView, null);
		}
		listener = null;
	}

	@Override
	public void start() {
		contentView = activity.findViewById(android.R.id.content);

		ViewCompat.setOnApplyWindowInsetsListener(contentView, new OnApplyWindowInsetsListener() {
			@Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat inset) {
				// With no listener set, nothing is recorded, so the stored heights miss keyboard
				// changes until a listener exists.
				if(listener == null){
					return inset;
				}
				int orientation = activity.getResources().getConfiguration().orientation;
				if(inset.isVisible(WindowInsetsCompat.Type.ime())){	//软键盘是按下
					Insets imeInsets = (inset.getInsets(WindowInsetsCompat.Type.ime()));
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						portraitImeHeight = imeInsets.bottom;
					} else {
						landscapeImeHeight = imeInsets.bottom;
					}
					// A mask of -1 has every bit set, so this asks for the combined insets of all
					// types.
					int leftSpace = inset.getInsets(-1).left;
					int rightSpace = inset.getInsets(-1).right;
					listener.onInsetsChanged(imeInsets.bottom, leftSpace, rightSpace, orientation);
				}else{//软键盘是释放
					// Reports zeros but keeps the stored heights.
					listener.onInsetsChanged(0, 0, 0, orientation);
				}
				// Insets are passed on unchanged so other handling still sees them.
				return inset;
			}
		});
	}
}
