package app.widget;

import app.font.TextInputListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

/**
 * Label that can draw a drop shadow and an eight-way outline beneath its normal text. It can also
 * shrink itself to fit its size.
 */
public class OutlinedLabel extends Label {
	protected boolean shadowEnabled;
	protected float shadowOffsetX, shadowOffsetY;
	protected Color shadowColor;
	protected TextInputListener listener;
	protected boolean autoFit;
	protected float outlineWidth;
	protected Color outlineColor;

	private float fitPadding = 16;
	private int drawCount = 0;
	private final Color tempColor = new Color();

	public OutlinedLabel(CharSequence text, LabelStyle style) {
		super(text, style);
	}

	private void drawWithShadow(Batch batch, float parentAlpha) {
		// The plain path runs only when outlineWidth is below 1 and the shadow is off. A width
		// between 0 and 1 still draws an outline when the shadow is on.
		if (outlineWidth < 1 && !shadowEnabled) {
			super.draw(batch, parentAlpha);
			return;
		}
		LabelStyle style = getStyle();
		BitmapFont font = style.font;

		// The label colour is saved because the shadow and outline passes overwrite it. It is
		// restored before the final pass.
		tempColor.set(getColor());
		// The extra passes get label alpha times parentAlpha, e.g. 0.5 * 0.8 = 0.4.
		float alpha = tempColor.a * parentAlpha;

		float x, y;
		if (shadowEnabled) {
			setColor(shadowColor);
			moveBy(shadowOffsetX, shadowOffsetY);
			super.draw(batch, alpha);
			// This undoes the shift, so the outline and the final text use the real position.
			moveBy(-shadowOffsetX, -shadowOffsetY);
		}
		if (outlineWidth > 0) {
			// outline: redraw the text shifted in eight directions
			setColor(outlineColor);
			x = getX();
			y = getY();

			setPosition(x - outlineWidth, y);
			super.draw(batch, alpha);
			setPosition(x + outlineWidth, y);
			super.draw(batch, alpha);
			setPosition(x, y + outlineWidth);
			super.draw(batch, alpha);
			setPosition(x, y - outlineWidth);
			super.draw(batch, alpha);


			setPosition(x + outlineWidth, y + outlineWidth);
			super.draw(batch, alpha);
			setPosition(x + outlineWidth, y - outlineWidth);
			super.draw(batch, alpha);
			setPosition(x - outlineWidth, y + outlineWidth);
			super.draw(batch, alpha);
			setPosition(x - outlineWidth, y - outlineWidth);
			super.draw(batch, alpha);
			// The position is restored before the main text is drawn on top.
			setPosition(x, y);

		}
		setColor(tempColor);

		style.font = font;
		setStyle(style);
		super.draw(batch, parentAlpha);
	}

	/**
	 * Only shrinks, never enlarges, and does nothing when width is 0 or below. The factor is cut
	 * to whole percent: width 90 against prefWidth 200 gives p 45, so setFontScale receives getFontScaleX() * 0.45.
	 */
	public void scaleToWidth(float width) {
		float prefWidth = getPrefWidth();
		if (width > 0 && prefWidth > width) {
			int p = (int) (width / prefWidth * 100);
			setFontScale(getFontScaleX() * (p * 0.01f));
		}
	}

	public void scaleToHeight(float height) {
		float prefHeight = getPrefHeight();
		if (height > 0 && prefHeight > height) {
			int p = (int) (height / prefHeight * 100);
			setFontScale(getFontScaleY() * (p * 0.01f));
		}
	}

	/**
	 * Does nothing while both preferred sizes are within fitPadding (16) of the actual size; e.g.
	 * width 200 and preferred 210 is left alone. Otherwise it calls setFontScale(1), then shrinks to width
	 * and then to height.
	 */
	public void refit() {
		float prefWidth = getPrefWidth();
		boolean resizeX =
				prefWidth > getWidth() + fitPadding ||
						getPrefWidth() < getWidth() - fitPadding;
		boolean resizeY =
				getPrefHeight() > getHeight() + fitPadding ||
						getPrefHeight() < getHeight() - fitPadding;
		if (!resizeX && !resizeY) return;
		setFontScale(1);
		scaleToWidth(getWidth());
		scaleToHeight(getHeight());
	}

	public void relayout() {
		setSize(getPrefWidth(), getPrefHeight());
	}

	public void setListener(TextInputListener listener) {
		this.listener = listener;
	}

	public void setOutline(float strength, Color color) {
		setOutlineWidth(strength);
		setOutlineColor(color);
	}

	public void setOutlineColor(Color outlineColor) {
		this.outlineColor = outlineColor;
	}

	public void setOutlineWidth(float outlineWidth) {
		this.outlineWidth = outlineWidth;
	}

	public void setAutoFit(boolean toggle) {
		autoFit = toggle;
		if (toggle) refit();
	}

	public void setStyleColor(Color c) {
		LabelStyle style = getStyle();
		style.fontColor = c;
	}

	/** Keeps the text padX from the left and right edges and padY from the top and bottom. */
	public void setPadding(float padX, float padY) {
		LabelStyle style = new LabelStyle(getStyle());
		BaseDrawable insets = new BaseDrawable();
		insets.setLeftWidth(padX);
		insets.setRightWidth(padX);
		insets.setTopHeight(padY);
		insets.setBottomHeight(padY);
		style.background = insets;
		setStyle(style);
	}

	public void setShadowEnabled(boolean shadowEnabled) {
		this.shadowEnabled = shadowEnabled;
	}

	public void setSizeAndFit(float width, float height) {
		setSize(width, height);
		setFontScale(1);
		refit();
	}

	public void setShadow(float offsetX, float offsetY, Color color) {
		setShadowEnabled(true);
		setShadowOffsetX(offsetX);
		setShadowOffsetY(offsetY);
		setShadowColor(color);
	}

	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	public void setShadowOffsetX(float shadowOffsetX) {
		this.shadowOffsetX = shadowOffsetX;
	}

	public void setShadowOffsetY(float shadowOffsetY) {
		this.shadowOffsetY = shadowOffsetY;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawCount = 0;
		float sx = getFontScaleX();
		float sy = getFontScaleY();
		// Actor scale is multiplied in for this draw only, then the old values go back to setFontScale. The
		// 0.0001 floor keeps a zero or negative product from being passed.
		float x = Math.max(0.0001f, sx * getScaleX());
		float y = Math.max(0.0001f, sy * getScaleY());
		setFontScale(x, y);
		drawWithShadow(batch, parentAlpha);
		setFontScale(sx, sy);
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// With autoFit on, every size change refits.
		if (autoFit) {
			refit();
		}
	}

	@Override
	public void setText(CharSequence newText) {
		// The listener sees the new text before super.setText gets it.
		if (listener != null) listener.onTextInput(this, newText);
		super.setText(newText);
		if (autoFit) refit();
	}

	@Override
	public boolean setText(int value) {
		// Goes through setText(CharSequence), so the listener and autoFit apply. Always returns true.
		setText(Integer.toString(value));
		return true;
	}
}
