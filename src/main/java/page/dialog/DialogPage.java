/*
 * Base for dialogs whose content comes from a layout file. The constructor sets removeOnHide,
 * loads the layout into panel through the resources style registry, finds dialogBox and btnClose,
 * lets the subclass build its content and then wires the close button, in that order. Because this
 * runs from the constructor, subclass getLayoutPath and initContent run before the subclass's own
 * field initialisers. layoutContent reapplies the stored styles to panel.
 */
package page.dialog;

import app.dialog.BaseDialog;

import app.loader.UiLoader;

import app.touch.TapColorListener;

import ui.json.ActorStyleRegistry;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 弹窗页面基类 - 自动加载布局并查找常用actor
 * <p>子类实现 {@link #getLayoutPath()} 与 {@link #initContent()} 完成内容填充
 * <p>layoutContent 时重新应用样式
 */
public abstract class DialogPage extends BaseDialog {

	public DialogPage() {
		removeOnHide = true;
		initPage();
	}

	/**
	 * Field initialisers run before the constructor body, so this is already set when loadLayout
	 * uses it.
	 */
	protected ActorStyleRegistry resources = new ActorStyleRegistry();

	protected Group dialogBox;
	protected Image btnClose;
	
	/**
	 * 获取弹窗布局文件路径
	 * @return 布局文件路径
	 */
	protected abstract String getLayoutPath();

	/**
	 * Either lookup gives null when the layout lacks that name, and a wrong actor type fails the
	 * cast.
	 */
	protected void findDialogActors() {
		dialogBox = (Group)findActor("dialogBox");
		btnClose= (Image)findActor("btnClose");
	}

	/**
	 * 初始化弹窗内容
	 */
	protected abstract void initContent();

	/**
	 * A layout without btnClose simply gets no close handler.
	 */
	protected void bindCloseButton() {
		if (btnClose != null) {
			btnClose.addListener(new TapColorListener() {
				@Override
				public void onTapped(Actor actor) {
					tryHide(true);
				}
			});
		}
	}

	protected void initPage(){
		// 加载布局
		loadLayout();

		findDialogActors();

		// 初始化内容
		initContent();

		// 绑定关闭按钮
		bindCloseButton();
	}
	protected void loadLayout(){
		UiLoader.load(getLayoutPath(), panel, resources, false);
	}

	@Override
	protected void layoutContent() {
		resources.applyStyles(panel);
	}
}
