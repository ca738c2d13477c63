/*
 * Shows an intro tip for the current collection activity: an unlock image and hint text chosen by
 * whether it is a RedBallActivity, a countdown updated every 0.02 s, and a Continue button.
 * Continue opens a CollectionAwardScene, forwards its close to a completion supplied through
 * ServiceEvents.dataEvent, and removes the dialog. The dialog's own closeEvent fires after the
 * base dispose and serves as its Completion signal.
 */
package app.collection2;

import app.actions.TimedAction;
import app.audio.ResourceManager;
import app.bootstrap.ServiceEvents;
import collect.CollectActivity;
import collect.RedBallActivity;
import completion.Completion;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelFactory;
import app.ui3.Palette;
import app.ui3.TouchScaleHelper;
import app.widget.CaptionedImage;
import app.widget.OutlinedLabel;
import app.widget.TipPanelBase;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.ui.common.CountdownLabel;

import util.events.MulticastVoidListener;
import util.events.VoidListener;

public class TaskAwardDialog extends TipPanelBase implements Completion {
    private final MulticastVoidListener closeEvent = new MulticastVoidListener();

    public TaskAwardDialog() {
        setupTip(635f, 815f, "Task Award");
        CollectActivity act = CollectionService.getCurrentActiveData();
        // Red ball activities get their own image and wording; every other activity uses the stars
        // version.
        boolean redBall = act instanceof RedBallActivity;
        Image unlock = ResourceManager.newCachedImage(redBall ? "images/texture2d/activity/collection/redBallUnlockImage.png" : "images/texture2d/activity/collection/starUnlockImage.png");
        addActor(unlock);
        AlignUtils.alignToActorOffset(unlock, icon, 2, 0, -90);
        CountdownLabel timerLabel = new CountdownLabel();
        addActor(timerLabel);
        AlignUtils.alignToOffset(timerLabel, 1, unlock, 4, 0, 0);
        OutlinedLabel hintLabel = LabelFactory.createGradientFontLabel("Collect " + (redBall ? "red ball" : "stars") + " to win the\namazing rewards");
        addActor(hintLabel);
        hintLabel.setSizeAndFit(550, 130);
        AlignUtils.alignToOffset(hintLabel, 2, unlock, 4, 0, -35);
        hintLabel.setOutline(1.25f, Palette.PALETTE_23);
        CaptionedImage button = new CaptionedImage(ButtonBackgrounds.createGreenButton(365, 120), LabelFactory.createGradientFontLabel("Continue"));
        addActor(button);
        AlignUtils.alignToActorOffset(button, icon, 4, 0, 60);
        TouchScaleHelper.addHighlightEffect(button);
        button.getLabel().setOutline(2, Palette.PALETTE_25);

        TaskAwardDialog that = this;
        // Registers a handler on ServiceEvents.dataEvent with argument 10. Whenever it receives a
        // completion, it adds a listener to the award scene's dispose signal that invokes that
        // completion's dispose signal, so the scene is created before the handler is added.
        ActorChains.addRunAction(button, ()->{
            CollectionAwardScene src = new CollectionAwardScene();
            ServiceEvents.dataEvent.add(10, completion -> {
                src.getDisposeSignal().add((VoidListener)(()->completion.getDisposeSignal().invoke()));
            });
            that.remove();
        });

        // Unlike the award scene's countdown, this one keeps its listeners once the activity ends
        // and simply keeps showing GameStrings.end.
        timerLabel.addAction(new TimedAction(0.02f) {
            @Override
            public void onInterval() {
                if (act.isActive()) {
                    timerLabel.getLabel().setText(act.getRemainingTimeText());
                } else {
                    timerLabel.getLabel().setText(GameStrings.end);
                }
            }
        });
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return closeEvent;
    }

    @Override
    public void dispose() {
        // The base dispose runs before closeEvent listeners, the reverse of the order in
        // CollectionAwardScene.
        super.dispose();
        closeEvent.invoke();
    }
}
