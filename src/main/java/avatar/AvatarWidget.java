package avatar;

import actions.ActionUtils;
import app.audio.ResourceManager;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.service.ProfileService;

public class AvatarWidget extends Group {
	/**
	 * Built once when the class initializes, so the avatar path is read then; the constructor's
	 * delayed action reloads the sprite 0.2 s later.
	 */
	private static final AvatarWidget instance = new AvatarWidget(ResourceManager.newCachedImage(ProfileService.getAvatarTexturePath()));

	/**
	 * Create an avatar widget.
	 */
	private AvatarWidget(d_2 avatarImage) {
		// 大小跟随本体
		setTouchable(Touchable.disabled);
		addActor(avatarImage);
		AlignUtils.matchSize(this, avatarImage);

		// 添加三角形装饰
		d_2 triangle = ResourceManager.newCachedImage("images/texture2d/avatar/triangle.png");
		// Added before the avatar so it draws behind it.
		addActorBefore(avatarImage, triangle);

		// 位置调整
		AlignUtils.alignOffset(triangle, 1, 0f, -40f);

		// 延时刷新头像纹理
		avatarImage.addAction(ActionFactory.runDelayRemove(() ->
						avatarImage.n0(ResourceManager.getCachedSprite(ProfileService.getAvatarTexturePath())),
				0.2f)
		);
	}

	public static AvatarWidget getInstance() {
		return instance;
	}

	public void playBounce() {
		// Clearing first keeps repeated calls from stacking loops.
		clearActions();
		addAction(ActionUtils.forever(ActionUtils.sequence(
			ActionUtils.moveBy(0f, 20f, .8f),
			ActionUtils.delay(0.2f),
			ActionUtils.moveBy(0f, -20f, .9f)
		)));
	}
}
