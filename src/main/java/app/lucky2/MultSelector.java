/*
 * Carousel for choosing a roll multiplier among 1, 5, 10 and 20, with the chosen button always in
 * the centre slot of a scroll box. layoutButtons sets the starting arrangement. advance shifts
 * every button one slot left over 0.2 s, with the leftmost wrapping to the far right, while the
 * moving flag blocks overlapping calls. getSelectedMultiplier reads the chosen button, and it
 * already reflects the new choice while the slide is still running.
 */
package app.lucky2;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.loader.UiLoader;
import app.util2.ActorUtil;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class MultSelector extends Group {
    Group multBox;
    Group scrollBox;
    Image selectSign;
    ScrollPane scrollList;
    MultButton[] multButtons;
    /**
     * Slots are a third of the scroll width apart; with width 300 the centre is 150 and the slots
     * sit at 50, 150, 250 and 350, the last one beyond the right edge.
     */
    float slotSpacing;
    float centerX;
    float centerY;
    int selectedIndex;
    boolean moving;

    public MultSelector() {
        this.multButtons = new MultButton[4];
        this.selectedIndex = 0;
        UiLoader.load("pages/active/actlucky/pageBoxMultBox.json", this, null, true);
        this.multBox = (Group) this.findActor("multBox");
        this.scrollBox = (Group) this.multBox.findActor("scrollBox");
        this.selectSign = (Image) this.multBox.findActor("selectSign");
        // The list is exactly the scroll box size, so the buttons are placed by position rather
        // than by scrolling.
        Group listBox = ActorUtil.createGroup();
        listBox.setSize(this.scrollBox.getWidth(), this.scrollBox.getHeight());
        this.scrollList = new ScrollPane(listBox);
        this.scrollList.setSize(this.scrollBox.getWidth(), this.scrollBox.getHeight());
        this.scrollBox.addActor(this.scrollList);
        int[] value = {1, 5, 10, 20};
        for (int i = 0; i < 4; ++i) {
            MultButton button = new MultButton(value[i]);
            this.multButtons[i] = button;
            listBox.addActor(button);
        }
        this.slotSpacing = this.scrollList.getWidth() / 3.0f;
        this.centerX = this.scrollList.getWidth() / 2.0f;
        this.centerY = this.scrollList.getHeight() / 2.0f;
        this.layoutButtons();
    }

    private void layoutButtons() {
        // The starting order from the left is index 3, then index 0 selected in the centre, then
        // index 1, with index 2 in the far right slot.
        this.selectedIndex = 0;
        MultButton center = this.multButtons[0];
        center.setPosition(this.centerX, this.centerY, 1);
        center.setSelected(true);
        MultButton first = this.multButtons[1];
        first.setPosition(this.centerX + this.slotSpacing, this.centerY, 1);
        first.setSelected(false);
        MultButton last = this.multButtons[2];
        last.setPosition(this.centerX + this.slotSpacing * 2.0f, this.centerY, 1);
        last.setSelected(false);
        MultButton side = this.multButtons[3];
        side.setPosition(this.centerX - this.slotSpacing, this.centerY, 1);
        side.setSelected(false);
    }

    public int getSelectedMultiplier() {
        return this.multButtons[this.selectedIndex].multiplier;
    }

    public void advance() {
        if (this.moving) {
            return;
        }
        // From selection 0, button 0 slides from the centre to the left and button 1 slides from
        // the right to the centre and becomes selected. Button 2 moves from the far right to the
        // right, and button 3 leaves on the left and jumps to the far right. Indices wrap, so
        // after 3 comes 0.
        int firstIndex = this.selectedIndex;
        this.selectedIndex = (this.selectedIndex + 1) % this.multButtons.length;
        int secondIndex = (this.selectedIndex + 1) % this.multButtons.length;
        int thirdIndex = (secondIndex + 1) % this.multButtons.length;
        this.moving = true;
        // Each button is first snapped to its slot so that its move starts from an exact position.
        this.multButtons[firstIndex].setPosition(this.centerX, this.centerY, 1);
        this.multButtons[firstIndex].setSelected(false);
        this.multButtons[firstIndex].addAction(Actions.moveBy(-this.slotSpacing, 0.0f, 0.2f));
        this.multButtons[this.selectedIndex].setPosition(this.centerX + this.slotSpacing, this.centerY, 1);
        this.multButtons[this.selectedIndex].setSelected(true);
        this.multButtons[this.selectedIndex].addAction(Actions.moveBy(-this.slotSpacing, 0.0f, 0.2f));
        this.multButtons[secondIndex].setPosition(this.centerX + this.slotSpacing * 2.0f, this.centerY, 1);
        this.multButtons[secondIndex].setSelected(false);
        this.multButtons[secondIndex].addAction(Actions.moveBy(-this.slotSpacing, 0.0f, 0.2f));
        this.multButtons[thirdIndex].setPosition(this.centerX - this.slotSpacing, this.centerY, 1);
        this.multButtons[thirdIndex].setSelected(false);
        // the button leaving on the left wraps around to the far right slot
        this.multButtons[thirdIndex].addAction(Actions.sequence(Actions.moveBy(-this.slotSpacing, 0.0f, 0.2f), Actions.moveToAligned(this.centerX + this.slotSpacing * 2.0f, this.centerY, 1), new CallAction() {
            @Override
            public void call() {
                MultSelector.this.moving = false;
            }
        }));
    }
}
