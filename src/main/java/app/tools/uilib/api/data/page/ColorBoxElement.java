/*
 * Color box element data with no extra fields; it only sets the ColorBox type.
 */
package app.tools.uilib.api.data.page;

public class ColorBoxElement extends PageElement {

	private static final long serialVersionUID = 1L;

	public ColorBoxElement() {
		elemType = ElementType2.ColorBox;
	}

}
