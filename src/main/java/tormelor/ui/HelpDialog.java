/*
 * Help dialog that loads its layout from JSON and then pops each child of "centerBox" into view
 * one after another.
 */
package tormelor.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import page.dialog.DialogPage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class HelpDialog extends DialogPage {
    Group centerBox;

    @Override
    protected String getLayoutPath() {
        return "pages/active/actdigblocker/pageDialogHelp.json";
    }

    @Override
    protected void initContent() {
        centerBox = (Group) findActor("centerBox");

        // 帮助内容依次弹出。
        float delay = 0.2f;
        for (Actor actor : centerBox.getChildren()) {
            actor.setVisible(false);
            // Origin 1 is libGDX's center alignment, so each child grows from its middle.
            actor.setOrigin(1);
            // A Group only draws its scale when transform is enabled, so without this a group
            // child would pop in at full size.
            if (actor instanceof Group)
                ((Group) actor).setTransform(true);
            actor.setScale(0);
            actor.addAction(Actions.sequence(Actions.delay(delay),
                Actions.visible(true), Actions.scaleTo(1f, 1f, 0.15f)));
            delay += 0.2f;
        }

    }
}
