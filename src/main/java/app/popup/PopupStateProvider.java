/*
 * Gives a flag for whether a popup is active and the dialog holding its state.
 */
package app.popup;

import app.dialog.BaseDialog;

@Deprecated
public interface PopupStateProvider {
	public boolean isActive();
	public BaseDialog getPopupState();
}
