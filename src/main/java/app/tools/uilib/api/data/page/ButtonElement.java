/*
 * Button page element data: it holds the button text under JSON key txt and sets its type to
 * Button.
 */
package app.tools.uilib.api.data.page;

import com.google.gson.annotations.SerializedName;

public class ButtonElement extends PageElement {

	private static final long serialVersionUID = 1L;
	@SerializedName("txt")
	public String btnTxt;

	public ButtonElement() {
		elemType = ElementType2.Button;
	}

}
