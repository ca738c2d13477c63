/*
 * Check box element data: it holds its text under JSON key txt and sets its type to CheckBox.
 */
package app.tools.uilib.api.data.page;

import com.google.gson.annotations.SerializedName;

public class CheckBoxElement extends PageElement {

	private static final long serialVersionUID = 1L;
	@SerializedName("txt")
	public String btnTxt;

	public CheckBoxElement() {
		elemType = ElementType2.CheckBox;
	}

}
