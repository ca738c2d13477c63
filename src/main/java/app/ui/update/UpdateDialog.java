/*
 * Update prompt dialog: a 650 by 300 DialogFrame titled with the update string holds a wrapped
 * description centred in it. It also holds a store button centred horizontally, with its centre 10
 * above the frame's bottom. When AdManager.noAds is set, the close button is hidden and keepOnBack
 * is turned on, and removeOnHide is set for every instance.
 */
package app.ui.update;

import app.dialog.BaseDialog;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.t_2;

import app.ui3.LabelFactory;

import app.util2.ActorUtil;

import app.json.WidgetFactory;
import app.json.AdManager;

import app.ui5.ItemCard;

public class UpdateDialog extends BaseDialog {
    private final DialogFrame panel2;

    public UpdateDialog() {
        removeOnHide = true;
        panel2 = new DialogFrame(650,300, GameStrings.update,this);
        panel.addActor(panel2);
        if (AdManager.noAds) {
            panel2.closeButton.setVisible(false);
            keepOnBack = true;
        }
        OutlinedLabel desc = LabelFactory.createDefaultColoredLabel(GameStrings.appUpdateInfo, Color.WHITE);
        desc.setFontScale(0.6F);
        desc.setWidth(560.0F);
        desc.setWrap(true);
        panel2.addActor(desc);
        ActorUtil.centerOn(desc, panel2);
        // This local panel2 is the button and shadows the field; this.panel2 is the frame.
        ItemCard panel2 = WidgetFactory.createDefaultButton(GameStrings.openStore);
        this.panel2.addActor(panel2);
        panel2.setPosition(this.panel2.getWidth() / 2.0F, 10.0F, 1);
        panel2.setClickCallback(actor -> t_2.q.D("com.example.app"));
    }

    @Override
    public void layoutContent() {
        ActorUtil.centerOn(panel2, this);
    }
}
