/*
 * Lists the page element kinds, each pairing a numeric id used in saved JSON with the PageElement
 * subclass that holds its data. typeOf maps an id back to its kind, and the JSON adapters rely on
 * both the id and the class. The enum also holds the shared image applier. Its apply pushes an
 * ImageElement's color and scaling onto a scene2d Image, and its reset reads nine-patch insets and
 * color from an Image back into the element.
 */
package app.tools.uilib.api.data.page;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.Scaling;
import applier.ElementApplier;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import ui.json.UiJsonParser;

public enum ElementType2 {

	None(0, null),
	Group(1, GroupElement.class),
	Image(2, ImageElement.class),
	InputField(3, InputFieldElement.class),
	Label(4, LabelElement.class),
	Button(5, ButtonElement.class),
	CheckBox(6, CheckBoxElement.class),
	SelectBox(7, SelectBoxElement.class), // 下拉框
	ColorBox(8, ColorBoxElement.class), // 颜色框
	;
	
	public final int id;
	public final Class<? extends PageElement> elemCls;

	private ElementType2(int id, Class<? extends PageElement> cls) {
		this.id = id;
		this.elemCls = cls;
	}
	
	/**
	 * Linear search over values; an unknown id such as 42 yields None, whose null elemCls makes
	 * element deserialization return null instead of throwing.
	 */
	public static ElementType2 typeOf(int id) {
		for (ElementType2 type : ElementType2.values()) {
			if (type.id == id) {
				return type;
			}
		}
		return None;
	}
	
	// 默认的图片应用器
	public static ElementApplier<ImageElement, Image> defaultImageApply = new ElementApplier<ImageElement, Image>() {

		@Override
		public Image apply(ImageElement elem, Image uiElem) {
			if (elem.color != null) {
				uiElem.setColor(elem.color);
			} else {
				// With no color set, the actor's color is left untouched and the element gets its
				// own white copy, so it never shares the Color.WHITE constant.
				elem.color = Color.WHITE.cpy();
			}
			// A scaling name that parseFitMode does not recognize gives null and keeps the actor's
			// current scaling.
			Scaling fitMode = UiJsonParser.parseFitMode(elem.scaling);
			if (fitMode != null) {
				uiElem.setScaling(fitMode);
			}
			return uiElem;
		}

		@Override
		public ImageElement reset(ImageElement elem, Image actor) {
			// A NinePatchDrawable means nine-patch. Its split insets are truncated to int, so 2.7
			// becomes 2.
			if (actor.getDrawable() instanceof NinePatchDrawable) {
				elem.isNinePatch = true;
				NinePatch split = ((NinePatchDrawable) actor.getDrawable()).getPatch();
				elem.left = (int) split.getLeftWidth();
				elem.right = (int) split.getRightWidth();
				elem.top = (int) split.getTopHeight();
				elem.bottom = (int) split.getBottomHeight();
			} else {
				elem.isNinePatch = false;
			}
			// Copied so that later changes to the actor's color don't alter the stored element.
			elem.color = actor.getColor().cpy();
			return elem;
		}
	};
}
