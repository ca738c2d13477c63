package com.badlogic.gdx;

import app.audio.SharedData;
import app.input.LayerManager;
import app.purchase.PurchaseAwaitingPopup;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The store state of the game: whether a purchase is running and the saved "no ads" purchase, which
 * is the profile's pair of remove-ads flags (bought, on), the flags a VIP purchase sets too.
 */
public class Billing {
    public static final Billing instance = new Billing();

    private Store store;

    public Store getStore() {
        if (store == null) store = new Store();
        return store;
    }

    public static class Store {
        /** A purchase is running: its waiting popup is up on the top layer. */
        public boolean isBusy() {
            for (Actor child : LayerManager.top().getChildren()) {
                if (child instanceof PurchaseAwaitingPopup) return true;
            }
            return false;
        }

        public boolean isNoAdPurchased() {
            return SharedData.getResource().isBuyRemoveAutomaticAd();
        }

        public void setNoAdPurchased(boolean value) {
            SharedData.getResource().setBuyRemoveAutomaticAd(value);
        }

        public boolean isNoAdConfirmed() {
            return SharedData.getResource().isRemoveAutomaticAd();
        }

        public void setNoAdConfirmed(boolean value) {
            SharedData.getResource().setRemoveAutomaticAd(value);
        }
    }
}
