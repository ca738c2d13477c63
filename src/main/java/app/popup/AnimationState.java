/*
 * Four popup phases built from two flags: whether a transition is still animating, and whether the
 * popup is, or is becoming, open.
 */
package app.popup;

public enum AnimationState {
	/** 隐藏中 */
	Hiding(true, false), 
	/** 显示中 */
	Showing(true, true), 
	/** 显示(完毕) */
	Showed(false, true), 
	/** 隐藏(完毕) */
	Hided(false, false);

	/** true:状态变换时,产生动画 */
	private boolean isAnimating;
	/** true:打开的 */
	private boolean isOpen;

	/**
	 * Showing and Hiding are the only animating states; Showing and Showed count as open.
	 */
	private AnimationState(boolean isAnimating, boolean isOpen) {
		this.isAnimating = isAnimating;
		this.isOpen = isOpen;
	}

	public boolean isAnimating() {
		return isAnimating;
	}

	public boolean isOpen() {
		return isOpen;
	}
}
