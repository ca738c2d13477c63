/*
 * Image element data: resource path, nine-patch insets, gray flag, tint color and scaling name;
 * both constructors set the type to Image and store the path.
 */
package app.tools.uilib.api.data.page;

import com.badlogic.gdx.graphics.Color;
import com.google.gson.annotations.SerializedName;

/**
 * 图片属性
 * 
 */
public class ImageElement extends PageElement {

	private static final long serialVersionUID = 1L;

	/** 图片的地址 */
	@SerializedName("res")
	public String resPath;

	/**
	 * When true, left, right, top and bottom hold the split insets that the image applier reads
	 * and writes.
	 */
	@SerializedName("isNp")
	public boolean isNinePatch;
	/** 是否是外部图片 */
	@SerializedName("iout")
	public boolean isOutImage;
	/** 9宫 */
	@SerializedName("nl")
	public int left;
	@SerializedName("nr")
	public int right;
	@SerializedName("nt")
	public int top;
	@SerializedName("nb")
	public int bottom;

	/** 灰度 */
	@SerializedName("gray")
	public boolean isGray;

	// 控制属性
	/** 颜色 */
	@SerializedName("pc")
	public Color color;
	/** 缩放模式 */
	@SerializedName("scaling")
	public String scaling;

	public ImageElement(String resPath) {
		elemType = ElementType2.Image;
		this.resPath = resPath;
	}

	/**
	 * Builds a nine-patch image; l, r, t and b become the left, right, top and bottom split
	 * insets.
	 */
	public ImageElement(String resPath, int l, int r, int t, int b) {
		this(resPath);

		isNinePatch = true;
		left = l;
		top = t;
		this.right = r;
		bottom = b;
	}
}
