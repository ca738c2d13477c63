/*
 * Shows a single waiting popup during a purchase: a dimming overlay with a spinning progress ring
 * and a logo, placed on the top layer. The static instance field ties show, dismiss and remove
 * together. The constructor sets it and remove clears it, so after a dismissal the next show
 * builds a fresh popup.
 */
package app.purchase;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.input.LayerManager;
import app.json.EventRegistry;
import app.json.SceneUtils;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class PurchaseAwaitingPopup extends Group {
    private static PurchaseAwaitingPopup instance;

    public static void dismiss() {
        if (instance != null) {
            // Removal is delayed by 0.3 s; nothing happens when no popup exists.
            instance.addAction(ActionFactory.delay(0.3f, instance::remove));
        }
    }

    public static void show() {
        if (instance == null) {
            // The constructor stores itself in instance, so the new object need not be kept here.
            new PurchaseAwaitingPopup();
        }
        LayerManager.top().addActor(instance);
    }

    @Override
    public boolean remove() {
        // Cleared before detaching, so show builds a new popup even when this one was removed by
        // some other route.
        instance = null;
        return super.remove();
    }

    private PurchaseAwaitingPopup() {
        EventRegistry.register(this);
        //overlay
        addActor(SceneUtils.createOverlay());
        //progress background
        Image progressBackground = ResourceManager.newCachedImage("images/texture2d/purchase/awaiting/progressBarBackground.png");
        addActor(progressBackground);
        AlignUtils.align(progressBackground, 1);
        //progress bar
        Actor progressBar = ResourceManager.newCachedImage("images/texture2d/purchase/awaiting/progressBar.png");
        addActor(progressBar);
        AlignUtils.align(progressBar, 1);
        //logo
        Image logo = ResourceManager.newCachedImage("images/texture2d/purchase/awaiting/logo.png");
        addActor(logo);
        AlignUtils.align(logo, 1);
        //progress bar rot action
        progressBar.addAction(Actions.forever(Actions.rotateBy(-360.0f, 2.0f)));
        instance = this;
    }
}
