/*
 * Label element data: text, font scale and color, style name, auto-fit, alignment, border and
 * shadow. Defaults are scale 1, white text, centered alignment and black border and shadow colors.
 */
package app.tools.uilib.api.data.page;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.google.gson.annotations.SerializedName;

/**
 * 描述一个文本对象属性
 * 
 */
public class LabelElement extends PageElement {

	private static final long serialVersionUID = 1L;

	/** 内容*/
	@SerializedName("txt")
	public String text;
	
	/** 字体大小 */
	@SerializedName("fs")
	public float fontScale = 1.0f;
	/** 字体颜色*/
	@SerializedName("fc")
	public Color fontColor = Color.WHITE.cpy();
	/** 样式名称 */
	@SerializedName("style")
	public String styleName;
	
	/** 是否自动缩放 */
	@SerializedName("autofit")
	public boolean isAutoFit;
	/**
	 * Holds a libGDX Align bit mask, defaulting to Align.center.
	 */
	@SerializedName("ta")
	public int textAlign = Align.center;
	
	@SerializedName("bw")
	public float borderWidth;
	@SerializedName("fbc")
	public Color borderColor = Color.BLACK.cpy();
	
	@SerializedName("swx")
	public int shadowX;
	@SerializedName("swy")
	public int shadowY;
	@SerializedName("swc")
	public Color shadowColor = Color.BLACK.cpy();
	@SerializedName("wrap")
	public boolean wrap;

	public LabelElement() {
		elemType = ElementType2.Label;
	}
	
	/**
	 * Uses PageElement's clone, so layout is copied, but the Color fields stay shared between the
	 * copy and the original.
	 */
	@Override
	public PageElement copy() {
		try {
			return (LabelElement) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
