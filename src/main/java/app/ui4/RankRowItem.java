/*
 * Builds one leaderboard row from the layout at resPath at the given width. The avatar placeholder
 * is replaced by an AvatarWidget of the same size, and, when the layout has a rewardPic, that
 * placeholder is replaced by a RewardPanel. setRankData then fills the rank, name, avatar, score
 * and reward for one user.
 */
package app.ui4;

import app.audio.ResourceManager;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.loader.UiLoader;

import app.json.SceneUtils;

import app.ranking.UserRank;

import app.ui.popup.RewardPanel;

import app.util2.StringUtil;

public class RankRowItem extends Group {
	OutlinedLabel lbRank;
	Image iconRank;
	Image picAvatar;
	OutlinedLabel lbName;
	AvatarWidget avatarWidget;
	Group valueBox;
	Image valueBoxBg;
	Image iconRankTarget;
	OutlinedLabel lbValue;
	RewardPanel rewardWidget;

	Image boxBg;
	Image rewardPic;

	public RankRowItem(float width, String resPath) {
		super();
		UiLoader.loadSized(resPath, this, null,
				true, width, 0);

		boxBg = (Image) this.findActor("boxBg");
		lbRank = (OutlinedLabel) findActor("lbRank");
		iconRank = (Image) findActor("iconRank");
		picAvatar = (Image) findActor("picAvatar");
		lbName = (OutlinedLabel) findActor("lbName");
		valueBox = (Group) findActor("valueBox");
		valueBoxBg = (Image) valueBox.findActor("valueBoxBg");
		iconRankTarget = (Image) valueBox.findActor("iconRankTarget");
		lbValue = (OutlinedLabel) valueBox.findActor("lbValue");

		this.rewardPic = (Image) findActor("rewardPic");
		avatarWidget = new AvatarWidget();
		SceneUtils.replaceActorSized(avatarWidget, picAvatar);
		if (rewardPic != null) {
			this.rewardWidget = new RewardPanel();
			SceneUtils.replaceActorSized(this.rewardWidget, rewardPic);
		}
	}

	private String medalPath(int rank) {
		return StringUtil.format(
				"images/texture2d/leaderboard/medal%d.png", rank);
	}

	/**
	 * Returns null when the layout has no rewardPic.
	 */
	public RewardPanel getRewardWidget() {
		return this.rewardWidget;
	}

	/**
	 * Ranks 1 to 3 swap the number for the medal image from medalPath(rank). A negative rank shows
	 * "--", and rank 0 takes the plain-number branch. The reward area is updated only when the row
	 * has one, and a null rewardInfo empties it.
	 */
	public void setRankData(UserRank userInfo, int rank, int multiplier,
			com.badlogic.gdx.data.RewardGroup rewardInfo) {
		if (rank > 0 && rank < 4) { // 如果是前3用奖牌
			lbRank.setVisible(false);
			iconRank.setVisible(true);
			iconRank.setDrawable(ResourceManager.getCachedSprite(medalPath(
					rank)));
		} else {
			lbRank.setVisible(true);
			iconRank.setVisible(false);
			if (rank < 0) {
				lbRank.setText("--");
			} else {
				lbRank.setText((int) rank);
			}
		}

		lbName.setVisible(true);
		lbName.setText(userInfo.getName());

		avatarWidget.setAvatar(userInfo.getAvatar());
		lbValue.setText(userInfo.getScore1());

		if (this.rewardPic != null) {
			if (rewardInfo != null) {
				this.rewardWidget.showDetail(rewardInfo);
			} else {
				// clear 也是一个 show
				this.rewardWidget.clearContent();
			}
		}
	}
}
