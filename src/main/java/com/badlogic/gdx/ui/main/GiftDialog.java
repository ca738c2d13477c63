/*
 * Builds a one-off gift offer popup from the first main-interface gift config entry. It shows a
 * coin amount, six reward cards in a 3x3-spaced grid of two rows, and a green price button that
 * starts the purchase. The static factory registers a builder with the data event under key 9.
 * That builder links the dialog's dispose signal to the completion it receives, so disposing the
 * dialog also fires the caller's completion. dispose fires those listeners before the base popup
 * cleanup runs.
 */
package com.badlogic.gdx.ui.main;

import util.events.MulticastVoidListener;
import util.events.VoidListener;

import app.audio.ResourceManager;

import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import app.bootstrap.ServiceEvents;

import app.user.MainInterfaceGift;

import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;

import app.widget.BasePopup;
import app.widget.BuffCard;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;

import completion.Completion;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.maininterfacegift.MainInterfaceGiftConfigService;
import com.badlogic.gdx.service.maininterfacegift.MainInterfaceGiftService;
import com.badlogic.gdx.utils.Align;

public class GiftDialog extends BasePopup implements Completion {

    /**
     * Each time the data event calls back with a completion, a new dialog is built and the
     * completion's own dispose signal is invoked when this dialog's dispose signal fires; nothing
     * else here holds the dialog.
     */
    public static VoidListener factory =
            ()-> ServiceEvents.dataEvent.add(9
                    , (completion)-> new GiftDialog().getDisposeSignal().add( (VoidListener) ()-> completion.getDisposeSignal().invoke() ));

    /**
     * Listeners that dispose() runs; getDisposeSignal hands out this instance, so the factory's
     * link to the completion is stored here.
     */
    private final MulticastVoidListener disposables = new MulticastVoidListener();

    public GiftDialog() {
        // Only entry 0 of the gift config list is used, and its item list must hold at least seven
        // rewards (indexes 0 to 6), or the get calls below throw.
        final MainInterfaceGift giftConfig = MainInterfaceGiftConfigService.MAIN_INTERFACE_GIFT.get(0);

        setupLayout(ResourceManager.newCachedImage("images/texture2d/mainInterfaceGift/background.png"),
                new CaptionedImage(
                        ResourceManager.newCachedImage("images/texture2d/mainInterfaceGift/titleBackground.png"),
                        null
                ),
                ButtonBackgrounds.createCloseButton());

        // Content and badge are shifted before anything is aligned to content, so the title image
        // is centered on the moved content, not the original position.
        content.moveBy( 0,-80 );
        badge.moveBy( -60, -130 );

        final Image titleImage = ResourceManager.newCachedImage("images/texture2d/mainInterfaceGift/title.png");
        addActor(titleImage);
        AlignUtils.alignToActor(titleImage, content, Align.center);

        final Image coinPileImage = ResourceManager.newCachedImage("images/texture2d/mainInterfaceGift/coinPile.png");
        addActor(coinPileImage);
        AlignUtils.alignToActorOffset(coinPileImage, icon, Align.center,10,145);

        // the first reward is the coin amount, the remaining six are shown as cards
        final OutlinedLabel coinValueLabel = LabelFactory.createGradientFontLabel( ((RewardItem)giftConfig.getItemData().get(0)).display() );
        coinValueLabel.setOutline(2, new Color(0xB11D01FF) );
        addActor(coinValueLabel);
        coinValueLabel.setSizeAndFit(200,95);
        coinValueLabel.setFontScale( 1.3461539f );
        // The coin label's center is placed 14 units above the bottom edge of the coin pile image,
        // so the amount sits on the pile.
        AlignUtils.alignToOffset(coinValueLabel, Align.center,coinPileImage, Align.bottom, 0, 14);

        // Rewards 1 to 3 fill the first row and 4 to 6 the second, each wrapped in its own
        // background tile with 2.5 padding on every side.
        final Table itemTable = new Table();
        itemTable.add( wrapItem(new BuffCard( (RewardItem)giftConfig.getItemData().get(1), 77.5f) ) ).pad(2.5f);
        itemTable.add( wrapItem(new BuffCard( (RewardItem)giftConfig.getItemData().get(2), 77.5f) ) ).pad(2.5f);
        itemTable.add( wrapItem(new BuffCard( (RewardItem)giftConfig.getItemData().get(3), 77.5f) ) ).pad(2.5f);
        itemTable.row();
        itemTable.add( wrapItem(new BuffCard( (RewardItem)giftConfig.getItemData().get(4), 77.5f) ) ).pad(2.5f);
        itemTable.add( wrapItem(new BuffCard( (RewardItem)giftConfig.getItemData().get(5), 77.5f) ) ).pad(2.5f);
        itemTable.add( wrapItem(new BuffCard( (RewardItem)giftConfig.getItemData().get(6), 77.5f) ) ).pad(2.5f);
        addActor(itemTable);
        // pack sizes the table to its cells before alignment, since alignment needs the final
        // width and height.
        itemTable.pack();
        AlignUtils.alignToActorOffset(itemTable, icon, Align.bottom, 0, 195);


        // The division binds before the string concatenation, so a price of 499 becomes 4.99 and
        // the caption reads "$ 4.99".
        final CaptionedImage priceButton  = TouchScaleHelper.addHighlightEffect(
                new CaptionedImage(
                        ButtonBackgrounds.createGreenButton(335,100),
                        LabelFactory.createGradientFontLabel("$ "+giftConfig.getPrice()/100f)));
        addActor(priceButton);
        AlignUtils.alignToActorOffset(priceButton, icon, Align.bottom, 0, 16);

        priceButton.getLabel().setFontScale(1.3076923f);
        priceButton.getLabel().setAutoFit(false);
        priceButton.getLabel().setOutline(1.45f, Palette.PALETTE_25);

        final Image off80 = ResourceManager.newCachedImage("images/texture2d/mainInterfaceGift/$80Off.png");
        // Adding the discount image to the button rather than to the dialog makes it follow the
        // button's own transform, including the highlight scaling on touch.
        priceButton.addActor(off80);
        AlignUtils.alignOffset(off80,Align.topRight,38,50);

        // The purchase call receives this::remove as its callback, so the dialog takes itself off
        // the stage only when the gift service invokes that callback.
        ActorChains.addTimedAction( priceButton, 0.5f, 0.25f, ()->{
            MainInterfaceGiftService.buyMainInterfaceGift(this::remove);
        });

    }

    /**
     * Wraps a reward card in a tile: the group takes the background image's size, then the card is
     * centered on it, raised by 4 units.
     */
    private static Group wrapItem(final Group item ) {
        final Group group = new Group();

        final Image background = ResourceManager.newCachedImage("images/texture2d/mainInterfaceGift/itemBackground.png");
        group.addActor(background);
        // The group must get the background's size before the card is centered, or centering would
        // be relative to a zero-sized group.
        AlignUtils.matchSize(group, background);

        group.addActor(item);
        AlignUtils.alignOffset(item,Align.center,0,4);

        return group;
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposables;
    }

    @Override
    public void dispose() {
        // Listeners run before the base popup disposes, so the linked completion is signalled
        // while the dialog is still intact.
        disposables.invoke();
        super.dispose();
    }

}
