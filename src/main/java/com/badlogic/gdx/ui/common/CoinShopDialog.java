/*
 * Builds a detail popup for one coin-shop item on top of TipPanelBase. setupTip sets up the panel
 * and title. A frame image, the item picture, a quantity label, a description bubble and a priced
 * buy badge are then added, each placed relative to the inherited icon actor or to an actor added
 * just before it. The currency bar in topBar goes on the top layer instead of inside the dialog,
 * so dispose detaches it explicitly before it fires disposeSignal and calls the superclass.
 * Tapping the badge tries the purchase through CoinShopService and opens ShopDialog if that fails.
 */
package com.badlogic.gdx.ui.common;

import app.audio.ResourceManager;
import app.input.LayerManager;
import app.leaderboard.CoinShopItem;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.LabelPresets;
import app.ui3.RewardWidgets;
import app.widget.ImageLabelPanel;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.service.CoinShopService;
import com.badlogic.gdx.ui.main.CoinAddButton;
import com.badlogic.gdx.ui.main.ShopDialog;

import util.events.MulticastVoidListener;

/**
 * 单价商店详情弹窗（TipPanel 变体）。
 * <p>展示单个商品的详情：名称（标题）、商品图与数量文本、
 * 描述（气泡框内）、购买按钮（底部）。</p>
 */
public class CoinShopDialog extends TipPanelBase {
    /** 销毁信号 */
    public final MulticastVoidListener disposeSignal = new MulticastVoidListener();

    /**
     * 构造商品详情弹窗。
     *
     * @param shopItem 商品类型（包含图片、名称、信息）
     */
    public CoinShopDialog(ItemType shopItem) {
        setScale(1.1150442f);
        float panelWidth = 565;
        float panelHeight = 720;
        String title = shopItem.name;
        // 初始化面板尺寸和标题
        setupTip(panelWidth, panelHeight, title);


        // topBar is a field initializer, so it already exists when the constructor body runs.
        // Because it is a child of the top layer and not of this dialog, the dialog's 1.1150442
        // scale does not apply to it.
        LayerManager.top().addActor(topBar);
        float topBarPadding = 25;
        // The bar sits 20 px from the left and 25 px below the stage top, in top-layer
        // coordinates. For example, a 1280-high stage and an 80-high bar give y = 1280 - 80 - 25 =
        // 1175.
        topBar.setPosition(20, LayerManager.top().getStage().getHeight() - topBar.getHeight() - topBarPadding);

        // 中央边框图片（居中对齐 + Y轴偏移）
        String borderImagePath = "images/texture2d/common/prepareAndLose/goumai-kuang.png";
        com.badlogic.gdx.scenes.scene2d.Actor borderImage = ResourceManager.newCachedImage(borderImagePath);
        addActor(borderImage);
        float borderOffsetY = 125;
        // The frame is the anchor for the item picture and, through it, the count label, so it
        // must be positioned before them. Disabling touch lets taps pass through it to the actors
        // underneath.
        AlignUtils.alignToActorOffset(borderImage, icon, 1, 0, borderOffsetY);
        borderImage.setTouchable(Touchable.disabled);

        // 商品主图（固定高度195px）
        String itemImagePath = shopItem.imagePath;
        com.badlogic.gdx.scenes.scene2d.ui.Image itemImage = ResourceManager.newCachedImage(itemImagePath);
        float itemImageHeight = 195;
        // A fixed height of 195 px makes item pictures of different source sizes fit the same
        // frame.
        AlignUtils.scaleToHeight(itemImage, itemImageHeight);
        addActor(itemImage);
        AlignUtils.alignToActorOffset(itemImage, borderImage, 1, 0, 0);

        // This one CoinShopItem supplies both the quantity text shown on the picture and the coin
        // price shown on the buy badge.
        CoinShopItem productLabel = CoinShopService.getCoinShopItem(shopItem);
        // 数量文本（定位在商品图右下角）
        OutlinedLabel countLabel = LabelPresets.createHeaderTextScaled(productLabel.getItemDatum().display(), 1.75f);
        countLabel.setSizeAndFit(145, 100);
        // The font scale is applied after setSizeAndFit, so it overrides whatever scale the fit
        // chose.
        countLabel.setFontScale(1.5576923f);
        // 20 is libgdx bottom (4) plus right (16), which keeps the text in the lower-right corner,
        // next to the picture's corner it is aligned to.
        countLabel.setAlignment(20);
        addActor(countLabel);
        float countLabelOffsetX = 15;
        float countLabelOffsetY = -25;
        AlignUtils.alignToActorOffset(countLabel, itemImage, 20, countLabelOffsetX, countLabelOffsetY);

        // 描述气泡框
        String dialogFramePath = "images/texture2d/common/prepareAndLose/goumai-kuang1.png";
        com.badlogic.gdx.scenes.scene2d.Actor dialogFrame = ResourceManager.newCachedImage(dialogFramePath);
        addActor(dialogFrame);
        float dialogOffsetY = 190;
        AlignUtils.alignToActorOffset(dialogFrame, icon, 4, 0, dialogOffsetY);

        // 描述文本
        String description = shopItem.info;
        OutlinedLabel descriptionLabel = LabelPresets.createHeaderText(description);
        // The label takes the bubble's width, and wrapping is on with auto-fit off. Long
        // descriptions therefore break into lines instead of shrinking, one step (+0.1) larger
        // than the preset scale.
        descriptionLabel.setWidth(dialogFrame.getWidth());
        descriptionLabel.setAutoFit(false);
        descriptionLabel.setFontScale(descriptionLabel.getFontScaleX() + 0.1f);
        descriptionLabel.setWrap(true);
        addActor(descriptionLabel);
        AlignUtils.alignToActorOffset(descriptionLabel, dialogFrame, 1, 0, 0);

        // 购买按钮（底部位置）
        ImageLabelPanel balloonBadge = RewardWidgets.createCoinBadgeSized(300, 100);
        // The badge text is the raw coin cost; a cost of 50 shows "50". relayout runs before the
        // alignment calls below so they work from the updated label.
        balloonBadge.getLabel().setText(String.valueOf(productLabel.getCoinCost()));
        balloonBadge.getLabel().relayout();
        AlignUtils.alignOffset(balloonBadge.getLabel(), 16, -30, 0);
        balloonBadge.getImage().setOrigin(1);
        balloonBadge.getImage().setScale(0.7f);
        // The coin image is shrunk to 0.7 around its origin and then placed beside the price label
        // with a 5 px gap.
        AlignUtils.alignToOffset(
                balloonBadge.getImage(), 16, balloonBadge.getLabel(), 8, 5, 0);
        OutlinedLabel buyLabel = LabelPresets.createInfoTextScaled("Buy", 1.5f);
        balloonBadge.addActor(buyLabel);
        AlignUtils.alignOffset(buyLabel, 8, 30, 7);
        addActor(balloonBadge);
        float bottomMargin = 50;
        AlignUtils.alignToActorOffset(balloonBadge, icon, 4, 0, bottomMargin);

        // 购买按钮点击事件
        ActorChains.addRunAction(balloonBadge, () -> {
            // 执行商品购买，失败时打开商店
            if (!CoinShopService.tryBuy(shopItem)) {
                new ShopDialog();
            }
        });
    }

    /**
     * 释放资源并触发销毁信号 {@link com.badlogic.gdx.utils.Disposable#dispose()}
     */
    @Override
    public void dispose() {
        // 移除顶部货币栏
        topBar.remove();

        // 触发销毁信号
        disposeSignal.invoke();

        // 调用父类资源释放
        super.dispose();
    }

    /** 顶部货币展示栏（在构造时添加到顶层） */
    private final CoinAddButton topBar = new CoinAddButton(false);
}
