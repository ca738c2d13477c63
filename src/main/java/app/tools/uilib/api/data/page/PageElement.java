/*
 * Base data for every page element: type, name, size, layout, transform, editor flags and touch
 * mode, serialized with short JSON keys. apply copies these onto a scene2d Actor and then lets an
 * optional ElementApplier handle subclass fields. resetBy runs the reverse, reading an Actor back
 * into the element. applyAndLayout follows apply with the layout pass, and clone and copy
 * duplicate an element together with its own LayoutConfig.
 */
package app.tools.uilib.api.data.page;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import applier.ElementApplier;
import layout.LayoutConfig;

public class PageElement implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	public PageElement() {
		
	}
	
	/** 类型 */
	@SerializedName("etype")
	public ElementType2 elemType = ElementType2.None;
	/** 元素名称 */
	@SerializedName("name")
	public String name = "";
	/** 大小*/
	@SerializedName("w")
	public float width;
	@SerializedName("h")
	public float height;
	
	@SerializedName("layout")
	public LayoutConfig layout = new LayoutConfig();
	
	/** 变换*/
	@SerializedName("sx")
	public float scaleX = 1.0f;
	@SerializedName("sy")
	public float scaleY = 1.0f;
	@SerializedName("r")
	public float rotation;
	@SerializedName("ox")
	public float originX;
	@SerializedName("oy")
	public float originY;
	
	//======== 编辑器相关参数==============
	/** 是否可以编辑*/
	@SerializedName("e_move")
	public boolean isEditorMoveable = true;
	/** 编辑器是否被锁定*/
	@SerializedName("e_lock")
	public boolean isEditorLocked;
	
	//======== 控件相关参数==============
	/** 触摸事件*/
	@SerializedName("touch")
	public Touchable touch = Touchable.enabled;
	
	/** 把页面基本的内容设置到控件上 */
	public <E extends PageElement, A extends Actor> void apply(ElementApplier<E, A> applier, Actor element) {
		// The common properties are set first and the applier runs last; a null applier skips all
		// subclass-specific fields.
		element.setName(name);
		element.setSize(width, height);
		element.setOrigin(originX, originY);
		element.setScale(scaleX, scaleY);
		element.setRotation(rotation);
		if (applier != null) {
			((ElementApplier) applier).apply(this, element);
		}
	}
	
	public <E extends PageElement, A extends Actor> void applyAndLayout(ElementApplier<E, A> applier, Actor element) {
		apply(applier, element);
		// Layout is applied after the base properties and the applier have been set.
		layout.apply(element);
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		PageElement obj = (PageElement) super.clone();
		// super.clone is shallow, so layout is replaced by its own copy to keep edits on the copy
		// from changing the original's layout.
		obj.layout = obj.layout.copy();
		
		return obj;
	}

	/**
	 * Returns null if cloning fails, after printing the stack trace; GroupElement.clone stores
	 * this result directly in its child array.
	 */
	public PageElement copy() {
		try {
			return (PageElement) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 从当前Actor获取参数到页面元素PageElement
	 * @param applier 元素应用器，主要用来参考一些相同设置，优化数据文件
	 * @param actor
	 */
	public <E extends PageElement, A extends Actor> void resetBy(ElementApplier<E, A> applier, Actor actor) {
		// Mirrors apply: base properties first, then layout, then the applier for subclass fields
		// such as image nine-patch insets and color.
		name = actor.getName();
		width = actor.getWidth();
		height = actor.getHeight();
		originX = actor.getOriginX();
		originY = actor.getOriginY();
		scaleX = actor.getScaleX();
		scaleY = actor.getScaleY();
		rotation = actor.getRotation();
		
		layout.resetBy(actor);
		if (applier != null) {
			((ElementApplier) applier).reset(this, actor);
		}
		
	}
}
