/*
 * Shows the current profile avatar as one shared, non-interactive group built when the class
 * loads, with a triangle drawn beneath the image. The image's drawable is reloaded from the cached
 * sprite every 0.2 seconds, so an avatar change shows without rebuilding the widget.
 */
package avatar;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.ProfileService;

public class AvatarWidget extends Group {
	private static final AvatarWidget instance = new AvatarWidget(ResourceManager.newCachedImage(ProfileService.getAvatarTexturePath()));

	/**
	 * Create an avatar widget.
	 */
	private AvatarWidget(Image avatarImage) {
		// 大小跟随本体
		setTouchable(Touchable.disabled);
		addActor(avatarImage);
		AlignUtils.matchSize(this, avatarImage);

		// 添加三角形装饰
		Image triangle = ResourceManager.newCachedImage("images/texture2d/avatar/triangle.png");
		// Inserted ahead of the avatar in the child order, so the triangle is drawn underneath it.
		addActorBefore(avatarImage, triangle);

		// 位置调整
		AlignUtils.alignOffset(triangle, 1, 0f, -40f);

		// 延时刷新头像纹理
		avatarImage.addAction(ActionFactory.runAndRepeatEvery(() ->
						avatarImage.setDrawable(ResourceManager.getCachedSprite(ProfileService.getAvatarTexturePath())),
				0.2f)
		);
	}

	public static AvatarWidget getInstance() {
		return instance;
	}

	public void playBounce() {
		// Clears only the group's own actions; the refresh action lives on the child image and
		// keeps running. Each loop rises 20 units in 0.8 s, waits 0.2 s and falls 20 in 0.9 s,
		// netting zero.
		clearActions();
		addAction(Actions.forever(Actions.sequence(
			Actions.moveBy(0f, 20f, .8f),
			Actions.delay(0.2f),
			Actions.moveBy(0f, -20f, .9f)
		)));
	}
}
