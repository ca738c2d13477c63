/*
 * Group element data: flags for list hiding, gray and transform, plus an array of child elements
 * that clone copies deeply.
 */
package app.tools.uilib.api.data.page;

import com.google.gson.annotations.SerializedName;

public class GroupElement extends PageElement {

	private static final long serialVersionUID = 1L;

	@SerializedName("e_listHide")
	public boolean isListHide;
	
	/** 灰度*/
	@SerializedName("gray")
	public boolean isGray;
	/** 是否使用子元素的变化 */
	@SerializedName("isT")
	public boolean isTransform;

	@SerializedName("childs")
	public PageElement[] childs;

	public GroupElement() {
		elemType = ElementType2.Group;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		GroupElement obj = (GroupElement) super.clone();
		// Entries in childs must be non-null, since each is copied through its own copy(), which
		// recurses into nested groups.
		if (childs != null) {
			obj.childs = new PageElement[childs.length];
			for (int i = 0; i < childs.length; i++) {
				obj.childs[i] = childs[i].copy();
			}
		} else {
			obj.childs =null;
		}
		return obj;
	}
}
