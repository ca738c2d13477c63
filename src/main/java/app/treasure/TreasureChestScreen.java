/*
 * Builds the treasure chest popup with a header, three stacked reward blocks, a countdown, a hint
 * text and a Continue button. Each block shows one configured chest with its level label and
 * arrow. Where the chest is claimed, the block shows a tick instead of the reward cards. A
 * vertical progress bar with a level-labelled slider shows how many of the three chests are
 * claimed. Claim state is read from the treasure chest services only while the popup is built;
 * afterwards only the countdown text updates.
 */
package app.treasure;

import app.audio.LevelManager;
import app.audio.ResourceManager;

import app.json.ActorLayout;
import app.json.TimeFormat;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.ui3.ButtonBackgrounds;
import app.ui3.ChestFactory;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import app.ui.widget.ProgressBarWidget;

import app.user.TreasureChestConfig;

import app.widget.BasePopup;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.treasurechest.TreasureChestRewardConfigsService;
import com.badlogic.gdx.service.treasurechest.TreasureChestRewardRecordService;
import com.badlogic.gdx.service.treasurechest.TreasureChestService;
import com.badlogic.gdx.service.treasurechest.TreasureChestTimeService;
import com.badlogic.gdx.ui.common.CountdownLabel;

import java.util.List;

public class TreasureChestScreen extends BasePopup{
  public TreasureChestScreen(){
    setupLayout(ResourceManager.newCachedImage("images/texture2d/treasureChest/background.png"), new CaptionedImage(ResourceManager.newCachedImage("images/texture2d/treasureChest/title.png"), LabelPresets.createHeaderText("Treasure Chests")), ButtonBackgrounds.createCloseButton());

    OutlinedLabel label = ((CaptionedImage)this.content).getLabel();
    AlignUtils.alignOffset(label, 1, 0f, 15f);

    AlignUtils.alignToActorOffset(badge, content, 16, -20f, 5f);

    RewardBlocks rewardBlocks = new RewardBlocks();
    this.addActor(rewardBlocks);
    AlignUtils.alignToActorOffset(rewardBlocks, icon, 2, 0f, -65f);

    CountdownLabel timeLabel = new CountdownLabel();
    this.addActor(timeLabel);
    AlignUtils.alignToOffset(timeLabel, 1, rewardBlocks, 4, 0f, 0f);

    OutlinedLabel rewardText = LabelFactory.createGradientFontLabel("Beat levels and opens chests to\nwin amazing prizes!");
    this.addActor(rewardText);
    rewardText.setSizeAndFit(550f, 130f);
    AlignUtils.alignToOffset(rewardText, 2, rewardBlocks, 4, 0f, -35f);
    rewardText.setOutline(1.25f, Palette.PALETTE_23);

    CaptionedImage button = new CaptionedImage(ButtonBackgrounds.createGreenButton(365f, 120f), LabelFactory.createGradientFontLabel("Continue"));
    this.addActor(button);
    AlignUtils.alignToActorOffset(button, icon, 4, 0f, 60f);
    button.getLabel().setOutline(2f, Palette.PALETTE_25);

    // Rewrites the text every 0.02 s, and shows "end" instead of a remaining time once the service
    // reports the event unavailable.
    timeLabel.addAction(ActionFactory.runAndRepeatEvery(() -> {
      String time = TreasureChestService.isAvailable()? TimeFormat.format(TreasureChestTimeService.getTimeRemain()) : "end";
      timeLabel.getLabel().setText(time);
    }, 0.02f));

    TouchScaleHelper.addHighlightEffect(button);
    ActorChains.addTimedAction(button, 0.5f, 0.25f, this :: remove);
  }

  private static class RewardBlocks extends Group{
    public RewardBlocks(){
      Image block = ResourceManager.newCachedImage("images/texture2d/treasureChest/rewardBackground.png");
      this.addActor(block);
      AlignUtils.matchSize(this, block);

      // The list must hold at least three configs, because indexes 0 to 2 are read.
      List<TreasureChestConfig> rewardList = TreasureChestRewardConfigsService.getTreasureChestConfigsList();

      // block1 (config 1) is centred; block2 (config 2) sits with its bottom on block1's top and
      // block3 (config 0) with its top on block1's bottom. From bottom to top that gives configs
      // 0, 1 and 2.
      RewardBlock block1 = new RewardBlock("images/texture2d/treasureChest/rewardBlock1.png", rewardList.get(1));
      this.addActor(block1);
      AlignUtils.align(block1, 1);

      RewardBlock block2 = new RewardBlock("images/texture2d/treasureChest/rewardBlock0.png", rewardList.get(2));
      this.addActor(block2);
      AlignUtils.alignTo(block2, 4, block1, 2);

      RewardBlock block3 = new RewardBlock("images/texture2d/treasureChest/rewardBlock2.png", rewardList.get(0));
      this.addActor(block3);
      AlignUtils.alignTo(block3, 2, block1, 4);

      ProgressBarPanel progressBarPanel = new ProgressBarPanel();
      this.addActor(progressBarPanel);
      // Sits at the left edge of the reward background, 17.5 inward.
      AlignUtils.alignOffset(progressBarPanel, 8, 17.5f, 0f);
    }

    private static class RewardBlock extends Group{
      public RewardBlock(String block, TreasureChestConfig config){
        Actor image = ResourceManager.newCachedImage(block);
        this.addActor(image);
        AlignUtils.matchSize(this, image);
        // The highlighted background stays hidden unless the chest is claimed, as set at the end
        // of this constructor.
        image.setVisible(false);

        boolean isClaimed = TreasureChestService.isClaimed(config);

        Image chestImage = ChestFactory.createChestImage(config.getChestId(), isClaimed, 140f);
        this.addActor(chestImage);
        // The chest's centre is placed 175 in from the block's left edge.
        AlignUtils.alignToParentOffset(chestImage, 1, 8, 175f, 0f);

        OutlinedLabel levelLabel = LabelFactory.createDefaultColoredLabel("Level " + TreasureChestService.getRewardLevel(config), Palette.PALETTE_17);
        this.addActor(levelLabel);
        levelLabel.setAutoFit(true);
        levelLabel.setSizeAndFit(135f, 50f);
        AlignUtils.alignOffset(levelLabel, 1, 30f, 30f);

        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable selectedRegion = ResourceManager.getCachedSprite("images/texture2d/treasureChest/arrowSelected.png");
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable region = ResourceManager.getCachedSprite("images/texture2d/treasureChest/arrowUnselected.png");
        Image arrow = new Image(region);
        this.addActor(arrow);
        AlignUtils.alignOffset(arrow, 1, 30f, -25f);

        RewardStatusOverlay overlay = new RewardStatusOverlay(config);
        this.addActor(overlay);
        AlignUtils.alignOffset(overlay, 16, -65f, 0f);

        // Unclaimed blocks keep the unselected arrow, the hidden background and the PALETTE_17
        // label colour set above.
        if(isClaimed){
          arrow.setDrawable(selectedRegion);
          image.setVisible(true);
          levelLabel.setStyleColor(Palette.PALETTE_16);
        }
      }

      private static class RewardStatusOverlay extends Group{
        public RewardStatusOverlay(TreasureChestConfig config){
          // The cards are laid out inside this fixed 82.5 square, using its centre as the
          // reference point.
          this.setSize(82.5f, 82.5f);

          Group rewardsGroup = new Group();
          AlignUtils.matchSize(rewardsGroup, this);
          this.addActor(rewardsGroup);

          Group claimedStatus = new Group();
          AlignUtils.matchSize(claimedStatus, this);
          this.addActor(claimedStatus);

          Image claimedMark = ResourceManager.newCachedImage("images/texture2d/common/tick.png");
          claimedStatus.addActor(claimedMark);
          AlignUtils.scaleToWidth(claimedMark, 125f);
          AlignUtils.align(claimedMark, 1);

          List<RewardItem> itemList = config.getItemData();
          int listSize = itemList.size();
          BuffCard[] cards = new BuffCard[listSize];

          for(int i = 0; i < itemList.size(); ++i){
            BuffCard card = new BuffCard(itemList.get(i), 72.5f);
            rewardsGroup.addActor(card);
            cards[i] = card;
          }

          // Layout depends on the count. Four cards use arrangeGrid with 2, three use arrangeRing,
          // two use arrangeGrid with zero height, and one card is centred. Any other count,
          // including zero, gets no layout call.
          if(listSize == 4){
            ActorLayout.arrangeGrid(2, new Vector2(this.getX(1), this.getY(1)), this.getWidth(), this.getHeight(), cards);
          }else if(listSize == 3){
            ActorLayout.arrangeRing(this.getX(1), this.getY(1), this.getWidth(), true, cards);
          }else if(listSize == 2){
            ActorLayout.arrangeGrid(listSize, new Vector2(this.getX(1), this.getY(1)), this.getWidth(), 0f, cards);
          }else if(listSize == 1){
            AlignUtils.align(cards[0], 1);
          }

          // Exactly one group is visible: the tick when claimed, the reward cards otherwise.
          boolean claimed = TreasureChestService.isClaimed(config);
          claimedStatus.setVisible(claimed);
          rewardsGroup.setVisible(!claimed);
        }
      }
    }

    private static class ProgressBarPanel extends Group{
      public ProgressBarPanel(){
        Image image = ResourceManager.newCachedImage("images/texture2d/treasureChest/progressBarBackground.png");
        this.addActor(image);
        AlignUtils.matchSize(this, image);

        ProgressBarWidget sliderBar = new ProgressBarWidget("images/texture2d/treasureChest/progressBar.png", false, 0, 0, 10, 10);
        this.addActor(sliderBar);
        sliderBar.setSize(40f, 505f);
        AlignUtils.align(sliderBar, 1);

        ProgressSlider slider = new ProgressSlider();
        this.addActor(slider);

        List<Integer> claimedList = TreasureChestRewardRecordService.getClaimedRewardIds();
        float progress;

        // Three claims give 1 and none gives 0. Otherwise the value is claims/3 − 1/6: one claim
        // gives 1/6 ≈ 0.167 and two claims give 0.5.
        if(claimedList.size() == 3){
          progress = 1f;
        }else if(claimedList.isEmpty()){
          progress = 0f;
        }else{
          // middle of the section belonging to the last claimed chest
          progress = (float)claimedList.size() / 3f - 1f / 6f;
        }

        // The slider's centre sits on the bar's bottom edge, raised by progress times the bar
        // height; two claims lift it 0.5 × 505 = 252.5.
        AlignUtils.alignToOffset(slider, 1, sliderBar, 4, 0f, sliderBar.getHeight() * progress);
        sliderBar.setProgress(progress, false);
      }

      private static class ProgressSlider extends Group{
        public ProgressSlider(){
          Image image = ResourceManager.newCachedImage("images/texture2d/treasureChest/slider.png");
          this.addActor(image);
          AlignUtils.matchSize(this, image);

          List<TreasureChestConfig> rewardConfigs = TreasureChestRewardConfigsService.getTreasureChestConfigsList();
          List<Integer> claimedList = TreasureChestRewardRecordService.getClaimedRewardIds();

          // With every chest claimed, the level is that of the last config; with none claimed, it
          // is the progress level minus one. Otherwise it is the level of the config marked last
          // claimed, and stays −1 if no config matches.
          int level;
          if(TreasureChestService.isAllClaimed()){
            level = TreasureChestService.getRewardLevel(rewardConfigs.get(rewardConfigs.size() - 1));
          }else if(claimedList.isEmpty()){
            level = LevelManager.getProgressLevel() - 1;
          }else{
            level = -1;

            for(TreasureChestConfig config : rewardConfigs){
              if(TreasureChestService.isLastClaimedReward(config)){
                level = TreasureChestService.getRewardLevel(config);
              }
            }
          }

          OutlinedLabel levelLabel = LabelFactory.createGradientFontLabel(level);
          this.addActor(levelLabel);
          levelLabel.setAutoFit(true);
          // The label is fitted into 45% of the slider's size and raised by a tenth of its own
          // height from the centre.
          levelLabel.setSizeAndFit(getWidth() * 0.45f, getHeight() * 0.45f);
          AlignUtils.alignOffset(levelLabel, 1, 0f, levelLabel.getHeight() * 0.1f);
        }
      }
    }
  }
}
