/*
 * A compact activity panel: a background sized to its texture, a countdown refreshed every 0.2 s
 * from the activity captured at construction, and a CollectionProgressBar shown without its track
 * background. The latest panel is reachable through the static instance field, which dispose
 * clears; remove calls dispose, so detaching the panel also clears it. Its run action constructs a
 * new CollectionAwardScene.
 */
package app.collection2;

import app.audio.ResourceManager;
import collect.CollectActivity;
import com.badlogic.gdx.utils.Disposable;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.ui.common.CountdownLabel;

public class CollectionPanel extends Group implements Disposable {
    private static CollectionPanel instance;
    private final CollectionProgressBar progressBar;

    public CollectionPanel() {
        instance = this;
        Image bg = ResourceManager.newCachedImage("images/texture2d/activity/collection/dikuang.png");
        addActor(bg);
        AlignUtils.matchSize(this, bg);
        CountdownLabel countdownLabel = new CountdownLabel(50);
        addActor(countdownLabel);
        AlignUtils.alignToParentOffset(countdownLabel, 1, 4, 0, 5);
        CollectActivity res = CollectionService.getCurrentActiveData();
        // The bar is 10 narrower than the panel and takes its full height; its track background is
        // removed just after.
        progressBar = new CollectionProgressBar(getWidth() - 10, getHeight());
        addActor(progressBar);
        progressBar.getProgressBackground().remove();
        countdownLabel.addAction(ActionFactory.runAndRepeatEvery(()->{
            String text = res.isActive() ? res.getRemainingTimeText() :GameStrings.end;
            countdownLabel.getLabel().setText(text);
        }, 0.2f));
        ActorChains.addRunAction(this, CollectionAwardScene::new);
    }

    public static CollectionPanel getInstance() {
        return instance;
    }

    @Override
    public void dispose() {
        instance = null;
    }

    public CollectionProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public boolean remove() {
        dispose();
        return super.remove();
    }
}
