package com.badlogic.gdx;

import app.input.LayerManager;
import app.platform2.PrefFiles;
import app.prefs.BooleanPref;
import app.purchase.PurchaseAwaitingPopup;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The store state of the game: whether a purchase is running and the saved "no ads" purchase.
 */
public class Billing {
    public static final Billing instance = new Billing();

    private Store store;

    public Store getStore() {
        if (store == null) store = new Store();
        return store;
    }

    public static class Store {
        private final BooleanPref noAdPurchased = new BooleanPref("noAdPurchased", PrefFiles.getBuy());
        private final BooleanPref noAdConfirmed = new BooleanPref("noAdConfirmed", PrefFiles.getBuy());

        /** A purchase is running: its waiting popup is up on the top layer. */
        public boolean isBusy() {
            for (Actor child : LayerManager.top().getChildren()) {
                if (child instanceof PurchaseAwaitingPopup) return true;
            }
            return false;
        }

        public boolean isNoAdPurchased() {
            return noAdPurchased.getValue();
        }

        public void setNoAdPurchased(boolean value) {
            noAdPurchased.setValue(value);
        }

        public boolean isNoAdConfirmed() {
            return noAdConfirmed.getValue();
        }

        public void setNoAdConfirmed(boolean value) {
            noAdConfirmed.setValue(value);
        }
    }
}
