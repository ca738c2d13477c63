/*
 * Wraps an int result code and offers five shared constants.
 */
package app.popup;

public class ResultCode {
	/**
	 * equals is not overridden, so two instances holding the same code are equal only if they are
	 * the same object.
	 */
	protected int code;
	public ResultCode(int code) {
		this.code = code;
	}
	
	public final static ResultCode CODE_1001 = new ResultCode(1001);
	public final static ResultCode CODE_1003 = new ResultCode(1003);
	public final static ResultCode CODE_1004 = new ResultCode(1004);
	public final static ResultCode CODE_2001 = new ResultCode(2001);
	public final static ResultCode CODE_2002 = new ResultCode(2002);
}
