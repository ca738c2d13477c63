package app.tools.uilib.api.data.page;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.google.gson.annotations.SerializedName;

import applier.ElementApplier;
import ui.json.ActorStyleRegistry;

/**
 * 一个UI 界面的配置
 */
public class Page {

	@SerializedName("name")
	public String pageName;

	/** 设计尺寸 */
	@SerializedName("w")
	public int width;
	@SerializedName("h")
	public int height;
	/** 充满设备大小宽 */
	@SerializedName("fullW")
	public boolean fullWidth;
	/** 充满设备大小高 */
	@SerializedName("fullH")
	public boolean fullHeight;

	/** 元素数据列表 */
	@SerializedName("elems")
	public PageElement[] elements;

	public Page() {
	}

	/**
	 * 按照已有的配置生成一个UI库界面
	 * 
	 * @param parent
	 * @param registry
	 */
	public void buildElements(Group parent, ActorStyleRegistry registry) {
		// A page with no elements builds nothing.
		if (elements != null) {
			for (PageElement element : elements) {
				createElement(element, parent, registry);
			}
		}
	}

	/**
	 * 查找合适的 元素应用器, 不提供时就应该直接忽略对应的设置
	 * 
	 * @param elementClass
	 * @return 元素应用器，方便自定义配置项
	 */
	public <E extends PageElement, A extends Actor> ElementApplier<E, A> findApplier(Class<E> elementClass) {
		// Only images get an applier. Every other type gets null, which apply treats as no
		// type-specific settings.
		if (elementClass == ImageElement.class) {
			return (ElementApplier<E, A>) (ElementApplier) ElementType2.defaultImageApply;
		}
		return null;
	}

	/** 
	 * 将字符串转化为本地语言
	 * @param keyString
	 * @return 
	 */
	public String localize(String keyString) {
		// Returns the key unchanged unless overridden.
		return keyString;
	}

	/**
	 * 创建一个按钮
	 * 
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 按钮元素
	 */
	public Actor createButton(ButtonElement element, Group parent, ActorStyleRegistry registry) {
		return null;
	}
	
	/**
	 * 创建复选框
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Actor createCheckBox(CheckBoxElement element, Group parent, ActorStyleRegistry registry) {
		return null;
	}
	
	/**
	 * 创建颜色框
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Actor createColorBox(ColorBoxElement element, Group parent, ActorStyleRegistry registry) {
		return null;
	}
	
	/**
	 * 创建组元素
	 * 
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Group createGroup(GroupElement element, Group parent, ActorStyleRegistry registry) {
		Group group = new Group();
		// The group joins the parent before its own settings and children are applied.
		parent.addActor(group);
		// The class is never ImageElement here, so findApplier gives null and only base settings
		// and layout apply.
		element.applyAndLayout(findApplier(element.getClass()), group);
		// Styling is optional; a null registry skips it.
		if (registry != null) {
			registry.setStyle(group, element.layout);
		}
		
		// Children are built recursively into this group, in array order.
		if (element.childs != null) {
			for (PageElement child : element.childs) {
				createElement(child, group, registry);
			}
		}
		return group;
	}

	/**
	 * 创建图片
	 * 
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Actor createImage(ImageElement element, Group parent, ActorStyleRegistry registry) {
		throw null;
	}

	/**
	 * 创建文本输入框
	 * 
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Actor createInputField(InputFieldElement element, Group parent, ActorStyleRegistry registry) {

		return null;
	}
	
	/**
	 * 创建标签
	 * 
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Actor createLabel(LabelElement element, Group parent, ActorStyleRegistry registry) {
		throw null;
	}

	
	/**
	 * 创建下拉框
	 * 
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Actor createSelectBox(SelectBoxElement element, Group parent, ActorStyleRegistry registry) {
		return null;
	}
	
	/**
	 * 根据参数 创建元素,创建出来就添加到父容器中
	 * 
	 * @param element
	 * @param parent
	 * @param registry
	 * @return 创建的元素
	 */
	public Actor createElement(PageElement element, Group parent, ActorStyleRegistry registry) {
		// Dispatch goes by elemType, not by runtime class, so elemType must match the subclass or
		// the cast throws ClassCastException.
		switch (element.elemType) {

		case Group:
			return createGroup((GroupElement) element, parent, registry);

		case Image:
			return createImage((ImageElement) element, parent, registry);

		case Label:
			return createLabel((LabelElement) element, parent, registry);

		case InputField:
			return createInputField((InputFieldElement) element, parent, registry);

		case Button:
			return createButton((ButtonElement) element, parent, registry);

		case CheckBox:
			return createCheckBox((CheckBoxElement) element, parent, registry);
			
		case SelectBox:
			return createSelectBox((SelectBoxElement) element, parent, registry);
			
		case ColorBox:
			return createColorBox((ColorBoxElement) element, parent, registry);
		default:
		}

		// None and any type without a case are logged and give no actor.
		Gdx.app.log("EUIPage", "没有针对[" + element.elemType + "]类型的 元素 处理");
		return null;
	}

	@Override
	public String toString() {
		return "EUIPage" + "{ name[" + pageName + "] width[" + width + "] height[" + height + "] fullW[" + fullWidth + "] fullH[" + fullHeight
				+ "]}";
	}
}
