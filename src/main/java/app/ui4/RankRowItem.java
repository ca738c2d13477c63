package app.ui4;

import app.audio.ResourceManager;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;

import loader.UiLoader;

import app.json.SceneUtils;

import app.ranking.UserRank;

import app.ui.popup.RewardPanel;

import app.util2.StringUtil;

/**
 * One leaderboard row loaded from a layout file. The avatar and the optional reward widget replace
 * placeholder images in it.
 */
public class RankRowItem extends h_2 {
	OutlinedLabel lbRank;
	d_2 iconRank;
	d_2 picAvatar;
	OutlinedLabel lbName;
	AvatarWidget avatarWidget;
	h_2 valueBox;
	d_2 valueBoxBg;
	d_2 iconRankTarget;
	OutlinedLabel lbValue;
	RewardPanel rewardWidget;

	d_2 boxBg;
	d_2 rewardPic;

	public RankRowItem(float width, String resPath) {
		super();
		UiLoader.loadSized(resPath, this, null,
				true, width, 0);

		boxBg = (d_2) this.findActor("boxBg");
		lbRank = (OutlinedLabel) findActor("lbRank");
		iconRank = (d_2) findActor("iconRank");
		picAvatar = (d_2) findActor("picAvatar");
		lbName = (OutlinedLabel) findActor("lbName");
		valueBox = (h_2) findActor("valueBox");
		valueBoxBg = (d_2) valueBox.findActor("valueBoxBg");
		iconRankTarget = (d_2) valueBox.findActor("iconRankTarget");
		lbValue = (OutlinedLabel) valueBox.findActor("lbValue");

		this.rewardPic = (d_2) findActor("rewardPic");
		avatarWidget = new AvatarWidget();
		SceneUtils.replaceActorSized(avatarWidget, picAvatar);
		// Only layouts with a rewardPic get a reward widget; otherwise rewardWidget stays null.
		if (rewardPic != null) {
			this.rewardWidget = new RewardPanel();
			SceneUtils.replaceActorSized(this.rewardWidget, rewardPic);
		}
	}

	/**
	 * E.g. rank 2 gives "images/texture2d/leaderboard/medal2.png". Only ranks 1 to 3 reach here.
	 */
	private String medalPath(int rank) {
		return StringUtil.format(
				"images/texture2d/leaderboard/medal%d.png", rank);
	}

	public RewardPanel getRewardWidget() {
		return this.rewardWidget;
	}

	public void setRankData(UserRank userInfo, int rank, int multiplier,
			com.badlogic.gdx.data.d_2 rewardInfo) {
		if (rank > 0 && rank < 4) { // 如果是前3用奖牌
			lbRank.setVisible(false);
			iconRank.setVisible(true);
			iconRank.n0(ResourceManager.getCachedSprite(medalPath(
					rank)));
		} else {
			lbRank.setVisible(true);
			iconRank.setVisible(false);
			// Negative ranks show "--", while rank 0 shows the number 0.
			if (rank < 0) {
				lbRank.showText("--");
			} else {
				lbRank.showNumber((int) rank);
			}
		}

		lbName.setVisible(true);
		lbName.showText(userInfo.getName());

		// Later calls reuse the same image actor.
		avatarWidget.setAvatar(userInfo.getAvatar());
		lbValue.showNumber(userInfo.getScore1());

		// rewardWidget is non-null exactly when rewardPic is, so this also guards it.
		if (this.rewardPic != null) {
			if (rewardInfo != null) {
				this.rewardWidget.showDetail(rewardInfo);
			} else {
				// clear 也是一个 show
				this.rewardWidget.clearDetail();
			}
		}
	}
}
