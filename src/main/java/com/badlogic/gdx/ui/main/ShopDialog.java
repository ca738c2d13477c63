/*
 * Builds a full-screen shop overlay holding a scrollable list of goods. Creating a ShopDialog adds
 * it to the top layer at once, and the close button removes it. ShopGoodsList turns the configured
 * goods into rows and picks a layout for each from which reward lists are non-empty. Every list on
 * a stage is kept in a static set, so one shared refresh signal can rebuild them all. Buying the
 * one-time beginner goods (id 1) marks it purchased and fires that signal, which hides id 1 and
 * reveals id 2.
 */
package com.badlogic.gdx.ui.main;

import app.audio.ResourceManager;
import util.events.MulticastVoidListener;
import util.events.VoidListener;
import app.input.LayerManager;
import app.json.SceneUtils;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui.mask.MaskedWidget;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.LabelPresets;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.user.ShopGoods;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.PagedGrid;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.shop.ShopGoodsConfigsService;
import com.badlogic.gdx.service.shop.ShopService;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

public class ShopDialog extends Group {

    public ShopDialog() {
        SceneUtils.fillScreen(this);
        addActor(SceneUtils.createOverlay());
        // The dialog attaches itself to the top layer here, so callers only need to construct it.
        LayerManager.top().addActor(this);

        // coin add button
        CoinAddButton coinAddButton = new CoinAddButton(false);
        addActor(coinAddButton);
        AlignUtils.alignOffset(coinAddButton, Align.topLeft, 20, -25);

        // title
        OutlinedLabel title = LabelPresets.createHeaderText(GameStrings.shop);
        addActor(title);
        AlignUtils.alignOffset(title, Align.top, 0, -25);

        // close button
        Image closeButton = TouchScaleHelper.addHighlightEffect(new MaskedWidget(ResourceManager.loadTexture("images/texture2d/common/close.png")));
        addActor(closeButton);
        AlignUtils.alignOffset(closeButton, Align.topRight, -20, -25);
        ActorChains.addRunAction(closeButton, this::remove);

        // list
        ShopGoodsList goodsList = new ShopGoodsList();
        ScrollPane scrollPane = new ScrollPane(goodsList);
        // The scroll area takes the screen height less 110 pixels for the header and the space
        // reserved for a banner ad; e.g. 1280 high with a 100-pixel banner leaves 1070.
        scrollPane.setSize(getWidth(), getHeight() - 110 - AdService.currentBannerAdPlaceHolderHeight());
        addActor(scrollPane);
        AlignUtils.alignToOffset(scrollPane, Align.top, title, Align.bottom, 0, -25);
    }

    private static class ShopGoodsList extends Table {
        /**
         * Shared signal fired after the beginner goods is bought; the static block subscribes to
         * it once for the whole class.
         */
        private final static MulticastVoidListener refreshListener = new MulticastVoidListener();

        /** Lists currently shown; only these are rebuilt when the shared signal fires. */
        private final static List<ShopGoodsList> activeLists = new ArrayList<>();

        static {
            refreshListener.add((VoidListener) () -> {
                // Iterates a copy, so lists that join or leave activeLists while others rebuild do
                // not break the loop.
                for (ShopGoodsList list : new ArrayList<>(activeLists)) list.reloadGoods();
            });
        }

        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            // Removing first means the entry added by the constructor is not doubled when the list
            // is attached, and a list taken off the stage stops receiving refreshes.
            activeLists.remove(this);
            if (stage != null) activeLists.add(this);
        }

        private static class BeginnerShopItem extends ShopItemBase {
            /**
             * Builds a card grid for one reward list; the two callbacks pad each cell right and
             * bottom unless their flag is set, and pack sizes the grid before it is aligned.
             */
            private PagedGrid createCardList(List<RewardItem> items) {
                List<Actor> cards = new ArrayList<>();
                for (RewardItem item : items) {
                    cards.add(new BuffCard(item, 72.5f));
                }
                PagedGrid grid = new PagedGrid(cards, 2, (c, l) -> {
                    if (l) return;
                    c.padRight(27.5f);
                }, (c, l) -> {
                    if (l) return;
                    c.padBottom(7.5f);
                });
                grid.pack();
                return grid;
            }

            private BeginnerShopItem(ShopGoods getGoods) {
                super(getGoods, ResourceManager.newCachedImage("images/texture2d/shop/backgroundBig2.png"));
                // Only the beginner goods (id 1), before its purchase, gets the special
                // background, outline colour and an "only once" badge; the badge is offset 40
                // pixels above the top edge, and the item's height grows by 45.
                if (getGoods.getId() == 1 && !ShopService.isShopGoodsPurchase(1)) {
                    image.setDrawable(ResourceManager.getCachedSprite("images/texture2d/shop/backgroundBig2ForBeginner.png"));
                    nameLabel.setOutlineColor(Palette.PALETTE_30);

                    CaptionedImage onlyOnce = new CaptionedImage(ResourceManager.newCachedImage("images/texture2d/common/scallopEdgeRoundBackground.png"),
                            LabelFactory.createOutlinedLabel("Only\nonce", new Color(0xFFDE00FF), new Color(0x9F0000FF), 1.25f),
                            0.525f);
                    addActor(onlyOnce);
                    AlignUtils.alignOffset(onlyOnce, Align.topLeft, -20, 40);

                    setSize(getWidth(), getHeight() + 45);
                }

                PagedGrid skillList = createCardList(getGoods.getSkills());
                addActor(skillList);
                // Both grids are placed against the background image rather than the item, so the
                // 45 pixels added to the item's height do not shift them.
                AlignUtils.alignToOffset(skillList, Align.center, image, Align.top, -37.5f, -115);

                PagedGrid propList = createCardList(getGoods.getTimeLimitedProps());
                addActor(propList);
                AlignUtils.alignToOffset(propList, Align.center, image, Align.top, 200, -115);
            }
        }

        private static class FullShopItem extends ShopItemBase {
            /**
             * Same builder as in the beginner item, but with 61-pixel cards and tighter padding,
             * since this layout also holds the life card.
             */
            private PagedGrid createCardList(List<RewardItem> items) {
                List<Actor> cards = new ArrayList<>();
                for (RewardItem item : items) {
                    cards.add(new BuffCard(item, 61));
                }
                PagedGrid grid = new PagedGrid(cards, 2, (c, l) -> {
                    if (l) return;
                    c.padRight(15);
                }, (c, l) -> {
                    if (l) return;
                    c.padBottom(3);
                });
                grid.pack();
                return grid;
            }


            private FullShopItem(ShopGoods getGoods) {
                super(getGoods, ResourceManager.newCachedImage("images/texture2d/shop/backgroundBig3.png"));

                PagedGrid skillList = createCardList(getGoods.getSkills());
                addActor(skillList);
                AlignUtils.alignOffset(skillList, Align.center, -67.5f, 45);

                PagedGrid propList = createCardList(getGoods.getTimeLimitedProps());
                addActor(propList);
                AlignUtils.alignOffset(propList, Align.center, 105, 45);

                // The unlimited-life reward gets its own card in the top-right corner;
                // createGoodsItem picks this layout only when that reward's count is above zero.
                ItemCardView card = new ItemCardView(getGoods.getInfinityLifeTime());
                addActor(card);
                AlignUtils.alignOffset(card, Align.topRight, -32.5f, -32.5f);
            }

            /**
             * Fixed 95 by 160 card: the reward type's icon scaled to 72 pixels high near the top,
             * with its display text at the bottom.
             */
            private static class ItemCardView extends Group {

                private ItemCardView(RewardItem reward) {
                    setSize(95, 160);
                    Image background = reward.getType().getImage();
                    AlignUtils.scaleToHeight(background, 72);
                    addActor(background);
                    AlignUtils.alignOffset(background, Align.top, 0, -13.5f);
                    OutlinedLabel label =
                            LabelPresets.createAccentTextScaled(reward.display(), 1.45f);
                    // Auto-fit is off so the 0.75 font scale set next holds.
                    label.setAutoFit(false);
                    label.setFontScale(0.75f);
                    addActor(label);
                    AlignUtils.alignOffset(label, Align.bottom, 0, 3.5f);
                }
            }
        }

        /**
         * 通用商品条目父类，管理背景、名称、金币数量、价格标签
         */
        private static abstract class ShopItemBase extends Group {
            protected final Image image;
            protected final OutlinedLabel nameLabel;
            protected final CaptionedImage priceLabel;

            /**
             * Takes the item's size from its background image, then lays the name, coin count and
             * price button over it at fixed offsets from the bottom corners.
             */
            private ShopItemBase(ShopGoods getGoods, Image image) {
                this.image = image;
                addActor(image);
                AlignUtils.matchSize(this, image);

                // name
                nameLabel = LabelPresets.createAccentTextScaled(getGoods.getName(), 1.5f);
                nameLabel.setAlignment(Align.left);
                nameLabel.setSizeAndFit(355f, 55);
                addActor(nameLabel);
                AlignUtils.alignOffset(nameLabel, Align.bottomLeft, 40, 35);

                // coins num
                OutlinedLabel coinImage = LabelPresets.createAccentTextScaled(String.valueOf(getGoods.getCoins().getCount()), 1.5f);
                // Auto-fit is off so the fixed 105 by 45 box and the 0.8076923 scale hold however
                // many digits the count has.
                coinImage.setAutoFit(false);
                coinImage.setSize(105, 45);
                coinImage.setFontScale(0.8076923f);
                addActor(coinImage);
                AlignUtils.alignOffset(coinImage, Align.bottomLeft, 50, 142.5f);

                // price
                String price = "$ " + getGoods.getPrice() / 100f;
                priceLabel = createPriceLabel(price);
                addActor(priceLabel);
                AlignUtils.alignOffset(priceLabel, Align.bottomRight, -27, 20);
                // The id check runs at tap time, and only the unbought beginner goods passes a
                // callback. That callback marks id 1 purchased, fires the shared refresh so each
                // active list swaps id 1 for id 2, and removes this item. All other goods pass
                // null.
                ActorChains.addTimedAction(priceLabel, 0.25f, 0.13333334f, () ->
                        ShopService.tryBuyShopGoods(getGoods, (getGoods.getId() == 1 && !ShopService.isShopGoodsPurchase(1) ? () -> {
                            ShopService.setShopGoodsPurchase(1, true);
                            refreshListener.invoke();
                            remove();
                        } : null)));
            }
        }

        /**
         * Shows the goods' getProps list as one row of 85-pixel cards, each padded 45 on the
         * right, pinned to the top-right of the background.
         */
        private static class SingleListShopItem extends ShopItemBase {
            private SingleListShopItem(ShopGoods getGoods) {
                super(getGoods, ResourceManager.newCachedImage("images/texture2d/shop/backgroundBig1.png"));
                Table table = new Table();
                for (RewardItem reward : getGoods.getProps()) {
                    BuffCard card = new BuffCard(reward, 85);
                    table.add(card).padRight(45);
                }
                table.pack();

                addActor(table);
                AlignUtils.alignOffset(table, Align.topRight, -45, -65);
            }

        }

        /**
         * Row for coin-only goods; unlike ShopItemBase, its purchase never passes a callback.
         */
        private static class SmallShopItem extends Group {

            private SmallShopItem(ShopGoods goods) {
                // bg image
                Image image = ResourceManager.newCachedImage("images/texture2d/shop/backgroundSmall.png");
                addActor(image);
                AlignUtils.matchSize(this, image);

                OutlinedLabel coinLabel = LabelPresets.createAccentTextScaled(String.valueOf(goods.getCoins().getCount()), 0f);
                coinLabel.setStyleColor(new Color(0x6E3C0BFF));
                coinLabel.setSizeAndFit(245, 55);
                addActor(coinLabel);
                AlignUtils.alignOffset(coinLabel, Align.left, 175, 5);
                coinLabel.setAlignment(Align.left);

                String price = "$ " + goods.getPrice() / 100f;
                CaptionedImage priceLabel = createPriceLabel(price);
                addActor(priceLabel);
                AlignUtils.alignOffset(priceLabel, Align.right, -35, 0);
                ActorChains.addTimedAction(priceLabel, 0.25f, 0.13333334f, () ->
                        ShopService.tryBuyShopGoods(goods, null));
            }
        }

        /**
         * Green 205 by 75 button with the price text, used by both row kinds.
         */
        private static CaptionedImage createPriceLabel(String str) {
            // price
            return TouchScaleHelper.addHighlightEffect(new CaptionedImage(ButtonBackgrounds.createGreenButton(205, 75), LabelPresets.createInfoTextScaled(str, 1.45f), 0.5f));
        }

        /**
         * Skills, time-limited props and unlimited life together give FullShopItem, while skills
         * plus time-limited props without life give BeginnerShopItem. Every other mix falls to
         * SingleListShopItem, which shows only getProps. For example, goods with skills but no
         * time-limited props get SingleListShopItem.
         */
        private static ShopItemBase createGoodsItem(ShopGoods getGoods) {
            boolean hasSkill = getGoods.getSkills().size() > 0;
            boolean hasProps = getGoods.getTimeLimitedProps().size() > 0;
            boolean hasLifeTime = getGoods.getInfinityLifeTime().getCount() > 0;
            ShopItemBase shopItemBase;
            if (hasSkill && hasProps && hasLifeTime) {
                shopItemBase = new FullShopItem(getGoods);
            } else if (hasSkill && hasProps && !hasLifeTime) {
                shopItemBase = new BeginnerShopItem(getGoods);
            } else if (!hasSkill && hasProps && !hasLifeTime) {
                shopItemBase = new SingleListShopItem(getGoods);
            } else {
                shopItemBase = new SingleListShopItem(getGoods);
            }
            return shopItemBase;
        }

        /**
         * Rebuilds every row from the configured goods, one per row with 10 pixels below each,
         * then packs the table so the scroll pane sees its new size.
         */
        private void reloadGoods() {
            clearChildren();
            for (ShopGoods shopGoods : ShopGoodsConfigsService.getShopGoodsList()) {
                // Ids 1 and 2 exclude each other: before id 1 is bought only id 1 is listed, and
                // afterwards only id 2.
                if (shopGoods.getId() == 1 && ShopService.isShopGoodsPurchase(1)) {
                    continue;
                } else if (shopGoods.getId() == 2 && !ShopService.isShopGoodsPurchase(1)) {
                    continue;
                }
                // Goods with none of the three reward lists count as coin-only and get the small
                // row.
                if (shopGoods.getSkills().size() == 0
                        && shopGoods.getProps().size() == 0
                        && shopGoods.getTimeLimitedProps().size() == 0) {
                    SmallShopItem shopItem = new SmallShopItem(shopGoods);
                    add(shopItem).padBottom(10);
                } else {
                    ShopItemBase shopItem = createGoodsItem(shopGoods);
                    add(shopItem).padBottom(10);
                }

                row();
            }
            pack();
        }


        private ShopGoodsList() {
            reloadGoods();
            // Registers at once, so a refresh reaches the list even before it is put on a stage;
            // setStage then keeps the set current.
            activeLists.add(this);
        }

    }


}
