/*
 * Shows one avatar picture in a 101 by 101 group. It reuses a single Image whose drawable is
 * swapped on each setAvatar call, and refits and re-anchors that image whenever the group is
 * resized.
 */
package app.ui4;

import app.audio.ResourceManager;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.util2.StringUtil;

import app.json.SceneUtils;

public class AvatarWidget extends Group {

	Image avatarImage;
	int avatarId;
	final float avatarSize = 101;

	public AvatarWidget() {
		this.setTransform(false);
		setSize(avatarSize,avatarSize);
	}

	private void layoutAvatar() {
		// Alignment 2 is libGDX Align.top, so the image's top-center sits on the group's
		// top-center.
		this.avatarImage.setPosition(this.getWidth() / 2, this.getHeight(), 2);
	}

	public static String avatarPath(int avatarId) {
		return StringUtil.format(
				"images/texture2d/avatar/avatar%d.png", avatarId);
	}

	public void setAvatar(int avatarId) {
		this.avatarId = avatarId;
		if (this.avatarImage == null) {
			this.avatarImage = ResourceManager.newCachedImage(avatarPath(avatarId));
		}else{
			this.avatarImage.setDrawable(ResourceManager.getCachedSprite(avatarPath(avatarId)));
		}
		SceneUtils.fitInside(avatarImage, getWidth(), getHeight());
		addActor(avatarImage);
		layoutAvatar();
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// The constructor calls setSize before any image exists, hence the null check.
		if(this.avatarImage != null){
			SceneUtils.fitInside(avatarImage,width, height );
			layoutAvatar();
		}
	}
}
