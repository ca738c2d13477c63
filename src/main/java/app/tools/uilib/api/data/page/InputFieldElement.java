/*
 * Input field element data with no extra fields beyond its InputField type.
 */
package app.tools.uilib.api.data.page;

/**
 * 输入文本框
 *
 */
public class InputFieldElement extends PageElement{

	private static final long serialVersionUID = 1L;

	public InputFieldElement() {
		elemType = ElementType2.InputField;
	}
	/**
	 * Overrides copy only to narrow the cast; if cloning fails, it prints the stack trace and
	 * returns null.
	 */
	@Override
	public PageElement copy() {
		try {
			return (InputFieldElement) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
