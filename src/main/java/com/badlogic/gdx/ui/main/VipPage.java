/*
 * Builds the VIP popup: a benefit list, three purchase buttons and a live VIP countdown inside a
 * VipContent group placed behind the captioned title. A purchase goes through AdPayManager. Its
 * success callback extends VIP through VipService and flies a days label toward the countdown.
 * When the flight ends it refreshes the skip-ad counter. A shared isPurchasing flag pauses the
 * countdown text while that flight is running. Opening the popup also calls
 * VipService.tryClaimReward().
 */
package com.badlogic.gdx.ui.main;

import app.actions.TimedAction;
import app.audio.AdPayManager;
import app.audio.ResourceManager;
import app.bootstrap.ServiceEvents;
import completion.Completion;
import app.json.SceneUtils;
import app.json.TimeFormat;
import app.json.TimeUtil;
import app.persistence.LoginPreferences;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.TouchScaleHelper;
import app.widget.BasePopup;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.Sku;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.vip.VipService;
import com.badlogic.gdx.utils.Align;
import ui.widget.ViewportGroup;
import util.events.MulticastVoidListener;
import util.events.VoidListener;

public class VipPage extends BasePopup implements Completion {

    /**
     * Registered under data-event key 9: each event creates a new VipPage and chains the page's
     * dispose signal to the event object's own dispose signal, so whoever raised the event is told
     * when the page closes.
     */
    public static VoidListener screenFactory = () -> ServiceEvents.dataEvent.add(9, vipPage -> new VipPage().getDisposeSignal().add((VoidListener) () -> vipPage.getDisposeSignal().invoke()));
    /**
     * Invoked in dispose() before the base popup is torn down.
     */
    private final MulticastVoidListener signal = new MulticastVoidListener();

    public VipPage() {

        //x    setup back ground
        Image backgroundImage = ResourceManager.newSizedImage("images/texture2d/vip/background.png", 660, 900, 105, 105, 105, 75);
        // The 660 by 900 background is moved down 50 units after layout.
        backgroundImage.setOrigin(Align.top);

        //x    setup layoutGroup
        CaptionedImage title = new CaptionedImage(ResourceManager.newCachedImage("images/texture2d/vip/title.png"), LabelFactory.createGradientFontLabel("VIP ACCESS"));
        // The cast of content below to CaptionedImage relies on content holding this title.
        setupLayout(backgroundImage, title, ButtonBackgrounds.createCloseButton());
        backgroundImage.moveBy(0, -50);

        //x    set title color
        ((CaptionedImage) content).getLabel().setOutline(1.25f, SceneUtils.rgbColor(114f, 15f, 13f));
        ((CaptionedImage) content).getLabel().pack();
        ((CaptionedImage) content).getLabel().setPosition(content.getWidth() * .5f, 48f, Align.bottom);

        //x    setup title
        AlignUtils.alignToOffset(content, Align.bottom, backgroundImage, Align.top, 0f, -90f);

        //x    align badge
        AlignUtils.alignToActorOffset(badge, content, Align.bottomRight, -20f, 20f);

        //x    setup content
        VipContent content = new VipContent();

        // The local VipContent shadows the inherited content field. this.content is the title, so
        // the VIP content is added just before the title among the children and draws beneath it.
        addActorBefore(this.content, content);

        AlignUtils.alignToActorOffset(content, backgroundImage, Align.center, 0, 80f);

        // Called each time the page opens; refreshSkipAdLabel() calls it again after a purchase.
        VipService.tryClaimReward();
    }


    /**
     * Holds everything below the title. timeLabel and skipAdLabel are kept in fields so that the
     * countdown action and the post-purchase refresh can update them.
     */
    private static class VipContent extends Group {
        private OutlinedLabel timeLabel;
        private OutlinedLabel skipAdLabel;
        private final Table timeTable = new Table();

        /**
         * Built last in the constructor, so timeTable is positioned relative to the finished
         * group. Purchase animations read its position when a tap succeeds.
         */
        private void buildTimeHeader() {
            //x    setup times container
            addActor(timeTable);

            //x    setup clock
            Actor clockImage = ResourceManager.newCachedImage("images/texture2d/common/clock.png");

            //x    setup time
            OutlinedLabel timeTitleLabel = LabelFactory.createDefaultColoredLabel("VIP time:", SceneUtils.rgbColor(255f, 229f, 0f));
            timeTitleLabel.setAutoFit(false);
            timeTitleLabel.setFontScale(.7f);
            timeTitleLabel.setShadow(-1, -1, SceneUtils.rgbColor(64f, 3f, 82f));
            timeTitleLabel.pack();

            //x    setup time count down
            timeLabel = LabelFactory.createDefaultColoredLabel("not vip", SceneUtils.rgbColor(20f, 212f, 1f));
            timeLabel.setAutoFit(false);
            timeLabel.setFontScale(.7f);
            timeLabel.setShadow(-1, -1, SceneUtils.rgbColor(64f, 3f, 82f));
            timeLabel.pack();

            // Every 0.02 seconds the label shows the time left until the stored VIP end time, or
            // "not vip".
            TimedAction labelUpdateAction = new TimedAction(0.02f) {
                @Override
                public void onInterval() {
                    // Paused while a purchase animation is in flight, so the text does not change
                    // during that flight.
                    if (isPurchasing) return;
                    timeLabel.setText(VipService.isVip() ? TimeFormat.format(LoginPreferences.getEndTime() - TimeUtil.now()) : "not vip");
                    // The table is re-laid out because the countdown text changes width as it
                    // ticks.
                    timeTable.invalidate();
                }
            };
            timeLabel.addAction(labelUpdateAction);

            //x    set time container
            timeTable.add(clockImage).size(clockImage.getWidth(), clockImage.getHeight());
            timeTable.add(timeTitleLabel).padRight(10);
            timeTable.add(timeLabel);
            timeTable.pack();

            // The positive 62.5 offset puts the time row above the group's top edge.
            AlignUtils.alignOffset(timeTable, Align.top, 0, 62.5f);
        }

        /**
         * Shared between the countdown action and the purchase callbacks: set when a purchase
         * succeeds, cleared when its label animation finishes.
         */
        private boolean isPurchasing = false;

        /**
         * Three purchase buttons built from parallel arrays indexed 0 to 2. The loop's identifier
         * runs from 1 to 3, and index is identifier - 1.
         */
        private Table buildPurchaseButtons() {
            Table purchaseButtons = new Table();

            String[] tiles = new String[]{"Week", "Month", "Year"};
            String[] skuNames = new String[]{Sku.VIP_ACCESS_1_WEEK.name, Sku.VIP_ACCESS_1_MONTH.name, Sku.CHAIN1.name};
            String[] images = new String[]{"images/texture2d/vip/greenBtn.png", "images/texture2d/vip/blueBtn.png", "images/texture2d/vip/redBtn.png"};
            float[] prices = new float[]{7.99f, 19.99f, 99.99f};
            // rawPrices are the prices in cents, with 799 for 7.99, and are passed to payWithAd.
            // The float prices are only displayed.
            int[] rawPrices = new int[]{799, 1999, 9999};
            int[] days = new int[]{7, 30, 365};

            VipContent self = this;

            for (int identifier = 1; identifier <= 3; identifier++) {
                int index = identifier - 1;

                //x    setup button
                ViewportGroup button = new ViewportGroup();

                // Every button image is scaled to 210 units high, and the button takes that
                // image's size.
                Image buttonImage = ResourceManager.newCachedImage(images[index]);
                AlignUtils.scaleToHeight(buttonImage, 210f);
                button.addActor(buttonImage);
                AlignUtils.matchSize(button, buttonImage);

                //x    count
                OutlinedLabel month = LabelPresets.createCaptionText(String.valueOf(1));
                month.setAlignment(Align.center);
                month.setAutoFit(false);
                month.setFontScale(.7f);
                month.setStyleColor(SceneUtils.rgbColor(255, 228, 0f));
                month.setShadow(0f, -1f, SceneUtils.rgbColor(1f, 49f, 89f));
                button.addActor(month);
                // The count label always reads "1", so the three buttons read "1 Week", "1 Month"
                // and "1 Year" with the unit label below.
                AlignUtils.alignToOffset(month, Align.center, button, Align.center, 0, 50f);

                //x    unit
                OutlinedLabel monthImage = LabelPresets.createCaptionText(tiles[index]);
                monthImage.setAlignment(Align.center);
                monthImage.setAutoFit(false);
                monthImage.setFontScale(.7f);
                monthImage.setStyleColor(SceneUtils.rgbColor(255, 228, 0f));
                monthImage.setShadow(0f, -1f, SceneUtils.rgbColor(1f, 49f, 89f));
                button.addActor(monthImage);
                monthImage.pack();
                // Placed one label height under the count label.
                AlignUtils.alignToOffset(monthImage, Align.center, month, Align.center, 0, -monthImage.getHeight());

                //x    price
                OutlinedLabel costLabel = LabelPresets.createCaptionText("$" + prices[index]);
                costLabel.setStyleColor(SceneUtils.rgbColor(253f, 227f, 166f));
                costLabel.setOutline(1f, SceneUtils.rgbColor(0f, 59f, 135f));
                // The green background is hidden, so only the price caption shows; concatenating
                // 7.99f gives "$7.99".
                CaptionedImage buyButton = new CaptionedImage(ButtonBackgrounds.createGreenButton(125f, 40f), costLabel);
                buyButton.getImage().setVisible(false);
                button.addActor(buyButton);
                AlignUtils.alignToOffset(buyButton, Align.bottom, button, Align.bottom, 0, 20f);

                TouchScaleHelper.addHighlightEffect(button);

                // payWithAd gets the plan's SKU name and price in cents, and the callback runs
                // only after it reports success. The two trailing nulls are passed through as they
                // stand.
                ActorChains.addRunAction(button, () -> AdPayManager.payWithAd("Vip", skuNames[index], "Vip", rawPrices[index], () -> {
                    Gdx.app.log(VipPage.class.toString(), "购买Vip");
                    // Set before VipService.buy() so the countdown does not tick while the days
                    // label flies to it.
                    isPurchasing = true;
                    //x    购买特效
                    VipService.buy(days[index]);
                    OutlinedLabel diamondsLabel = LabelFactory.createDefaultColoredLabel(days[index] + "D", SceneUtils.rgbColor(20, 212, 1));
                    diamondsLabel.setAutoFit(false);
                    diamondsLabel.setFontScale(1f);
                    self.addActor(diamondsLabel);
                    diamondsLabel.pack();
                    diamondsLabel.setAlignment(Align.center);
                    AlignUtils.align(diamondsLabel, Align.center);
                    // The "7D", "30D" or "365D" label starts at the group's centre. Over one
                    // second it moves to 50 units right of the time row's centre, at the row's
                    // bottom. The skip-ad label is then refreshed, the flag cleared and the label
                    // removed.
                    diamondsLabel.addAction(Actions.sequence(
                            Actions.moveTo(timeTable.getX(Align.center) + 50f, timeTable.getY(Align.bottom), 1f, Interpolation.fastSlow),
                            Actions.run(self::refreshSkipAdLabel),
                            Actions.run(() -> isPurchasing = false),
                            Actions.removeActor()));

                }, null, null));

                //x    add button
                if (identifier != 2)
                    purchaseButtons.add(button);
                else purchaseButtons.add(button).pad(8.5f);
            }
            // The middle button gets 8.5 units of padding to space it from its neighbours.
            purchaseButtons.pack();
            return purchaseButtons;
        }

        /**
         * Five benefit rows, each a stretched 525-wide frame holding a tick, an icon and a wrapped
         * caption. The rows are stacked one per table row.
         */
        private Table buildBenefitList() {
            //x    setup benefits
            Table benefits = new Table();

            String[] tickImages = new String[]{"images/texture2d/vip/props.png", "images/texture2d/vip/coinPile.png", "images/texture2d/vip/heart.png", "images/texture2d/vip/noAd.png", "images/texture2d/vip/skipAd.png"};
            String[] desList = new String[]{"1 Random Prop Everyday!", "%d Gold Coins Everyday!", "Unlimited Life For 1 Hour!", "No Interstitial Ads!", "Skip 5 Active Video Ads Everyday!"};

            // The loop bound of 5 matches the lengths of tickImages and desList.
            for (int index = 0; index < 5; index++) {

                //x    setup benefit
                Group benefit = new Group();

                Image backGroundImage = ResourceManager.newCachedImage("images/texture2d/vip/tiaokuang.png");
                AlignUtils.scaleToWidth(backGroundImage, 525f);
                SceneUtils.addSized(benefit, backGroundImage);

                Image tickImage = ResourceManager.newCachedImage("images/texture2d/vip/tick.png");
                benefit.addActor(tickImage);
                AlignUtils.alignOffset(tickImage, Align.left, 30f, 0f);

                Image tickContentImage = ResourceManager.newCachedImage(tickImages[index]);
                benefit.addActor(tickContentImage);
                AlignUtils.alignToOffset(tickContentImage, Align.left, tickImage, Align.right, 20f, 0f);

                OutlinedLabel belowLabel = LabelPresets.createCaptionText(desList[index]);
                // Row 1 fills %d with 1000, giving "1000 Gold Coins Everyday!".
                if (index == 1)
                    belowLabel.setText(String.format(desList[index], 1000));
                if (index == 4) {
                    // The skip-ad row is kept for refreshSkipAdLabel(). For a VIP it gets the
                    // day's count appended, for example "  (3/5)".
                    skipAdLabel = belowLabel;
                    if (VipService.isVip())
                        belowLabel.setText(desList[index] + "  (" + LoginPreferences.getSkipCount() + "/5)");
                }

                belowLabel.setStyleColor(SceneUtils.rgbColor(255f, 252f, 224f));
                belowLabel.setPadding(8, 8);
                belowLabel.setAutoFit(false);
                belowLabel.setFontScale(.45f);
                // With auto-fit off and wrap on, long captions break within a 300 by 80 box at
                // 0.45 font scale.
                belowLabel.setSize(300, 80f);
                belowLabel.setWrap(true);
                belowLabel.setAlignment(Align.center);
                benefit.addActor(belowLabel);
                AlignUtils.alignOffset(belowLabel, Align.right, -30f, 0f);

                // Each cell takes the row's own size and has 8 units of padding above and below.
                benefits.add(benefit).size(benefit.getWidth(), benefit.getHeight()).padBottom(8f).padTop(8f);
                benefits.row();
            }
            return benefits;
        }

        /**
         * The group's size is set from the 550 by 450 description image, and the benefits and
         * buttons are positioned against that size.
         */
        private VipContent() {
            //x    setup description
            Image descriptionImage = ResourceManager.newCachedImage("images/texture2d/vip/descriptionBackground.png");
            descriptionImage.setSize(550, 450f);
            AlignUtils.matchSize(this, descriptionImage);
            addActor(descriptionImage);
            AlignUtils.align(descriptionImage, Align.center);

            //x    setup benefits
            Table benefits = buildBenefitList();
            addActor(benefits);
            AlignUtils.alignToParent(benefits, Align.center, 0);

            //x    setup buttons
            Table purchaseButtons = buildPurchaseButtons();
            addActor(purchaseButtons);
            // The buttons' top is placed 20 units below the group's bottom, so they sit outside
            // the description panel.
            AlignUtils.alignToParentOffset(purchaseButtons, Align.top, Align.bottom, 0f, -20f);

            //x    setup time
            buildTimeHeader();
        }


        /**
         * Runs after a purchase animation. For a non-VIP the label keeps its text.
         */
        private void refreshSkipAdLabel() {
            // Claims any VIP reward the new status allows before the skip count is read.
            VipService.tryClaimReward();
            if (VipService.isVip())
                skipAdLabel.setText(GameStrings.vipSkipAd + "  (" + LoginPreferences.getSkipCount() + "/5)");
        }
    }


    /**
     * Completion contract shared with FenviNiaPage; screenFactory listens to this signal.
     */
    @Override
    public MulticastVoidListener getDisposeSignal() {
        return signal;
    }


    @Override
    public void dispose() {
        // Listeners are notified first, while the popup still exists, then the base popup is
        // disposed.
        signal.invoke();
        super.dispose();
    }
}
