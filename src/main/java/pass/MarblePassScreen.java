/*
 * Shows a single-instance tip panel announcing the pass, with a countdown label, a message and a
 * Continue button. Building a new one removes any earlier instance. dispose clears the static
 * reference and fires dismissCallback, which is the Completion dispose signal. Continue removes
 * the panel and, when the pass is available and not expired, creates a MarblePassPanel and
 * registers a dataEvent entry under 10 whose completion is released when that panel's dispose
 * signal fires.
 */
package pass;

import completion.Completion;
import app.audio.ResourceManager;
import app.bootstrap.ServiceEvents;
import app.json.TimeFormat;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.pass.PassService;
import com.badlogic.gdx.service.pass.PassTimeService;
import com.badlogic.gdx.ui.common.CountdownLabel;
import util.events.MulticastVoidListener;
import util.events.VoidListener;

public class MarblePassScreen extends TipPanelBase implements Completion {
    /**
     * Holds the live panel so that at most one is on screen at a time.
     */
    private static MarblePassScreen instance;

    private final MulticastVoidListener dismissCallback = new MulticastVoidListener();

    public MarblePassScreen() {
        // Any previous panel is removed before this one takes its place.
        if (instance != null) {
            instance.remove();
        }
        instance = this;
        this.setupTip(635, 820, "Marble Pass");

        Image unlockImage = ResourceManager.newCachedImage("images/texture2d/pass/unlock/image.png");
        this.addActor(unlockImage);
        AlignUtils.alignToActorOffset(unlockImage, this.icon, 2, 0, -90);
        CountdownLabel timeLabel = new CountdownLabel();
        this.addActor(timeLabel);
        AlignUtils.alignToOffset(timeLabel, 1, unlockImage, 4, 0, 0);
        OutlinedLabel label = LabelFactory.createGradientFontLabel(
                "Marble Pass has started! Collect\nkey to unlock special rewards!");
        this.addActor(label);
        label.setSizeAndFit(550, 130);
        AlignUtils.alignToOffset(label, 2, unlockImage, 4, 0, -35);
        label.setOutline(1.25f, Palette.PALETTE_23);
        CaptionedImage button = new CaptionedImage(ButtonBackgrounds.createGreenButton(365, 120), LabelFactory.createGradientFontLabel("Continue"));
        this.addActor(button);
        AlignUtils.alignToActorOffset(button, this.icon, 4, 0, 60);
        button.getLabel().setOutline(2, Palette.PALETTE_25);

        TouchScaleHelper.addHighlightEffect(button);
        ActorChains.addRunAction(button, () -> {
            this.remove();
            if (PassService.isAvailable() && !PassTimeService.isPassExpire()) {
                MarblePassPanel panel = new MarblePassPanel();
                // The queued completion finishes only when the opened MarblePassPanel disposes, so
                // later entries wait for it.
                ServiceEvents.dataEvent.add(10, completion -> panel.getDisposeSignal()
                        .add((VoidListener) () -> completion.getDisposeSignal().invoke()));
            }
        });
        // Refreshes the countdown every 0.02 s, showing "end" once PassService reports the pass
        // unavailable.
        timeLabel.addAction(ActionFactory.runAndRepeatEvery(() -> {
            String formatted = PassService.isAvailable() ?
                    TimeFormat.format(PassTimeService.getTimeRemain()) : "end";
            timeLabel.getLabel().setText(formatted);
        }, 0.02f));
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return this.dismissCallback;
    }

    @Override
    public void dispose() {
        // Listeners run after the base teardown, and then the static slot is cleared so a later
        // constructor has nothing to remove.
        super.dispose();
        this.dismissCallback.invoke();
        instance = null;
    }
}
