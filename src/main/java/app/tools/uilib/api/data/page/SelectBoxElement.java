/*
 * Select box element data with no extra fields; it only sets the SelectBox type.
 */
package app.tools.uilib.api.data.page;

public class SelectBoxElement extends PageElement {

	private static final long serialVersionUID = 1L;

	public SelectBoxElement() {
		elemType = ElementType2.SelectBox;
	}
	
}
