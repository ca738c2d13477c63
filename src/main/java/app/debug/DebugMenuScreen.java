/*
 * Builds a full-screen debug menu of tappable text labels that flip stored debug switches, open
 * the log viewer, or run actions that other code has put in DebugSettings.menuItems. Every label
 * is made by createButton, which adds it to contentGroup and wires its tap to a callback. Each
 * toggle callback changes its setting and then rebuilds its own text from the matching
 * build...Text helper, so the label reflects the stored value. Show and hide animations are
 * skipped, so the dialog appears and disappears at once.
 */
package app.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.ui.CooldownClickActor;
import app.dialog.BaseDialog;
import app.touch.TapColorListener;
import app.audio.ResourceManager;
import app.util2.ActorUtil;
import app.json.DebugFlags;
import app.ui3.LabelFactory;
import app.json.SceneUtils;
import app.callback.Callback;
import callback.ActionCallback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import java.util.Map;

public class DebugMenuScreen extends BaseDialog
{
    Group contentGroup;

    Label showTestButton;

    Label testerButton;

    Label logButton;

    Label openLogButton;

    CooldownClickActor closeButton;



    public DebugMenuScreen()
    {
        removeOnHide = true;

        getMask().getColor().a = 0.95f;

        contentGroup = ActorUtil.createGroup();
        contentGroup.setSize(getWidth(), getHeight());
        addActor(contentGroup);

        // The callback reads the showTestButton field, which is assigned when createButton
        // returns, before any tap can happen.
        showTestButton = createButton(buildShowAText(), new Callback<Actor>()
        {
            @Override
            public void call(Actor param)
            {
                DebugSettings.setShowA(!DebugSettings.isShowA());
                showTestButton.setText(buildShowAText());
            }
        });
        testerButton = createButton(buildTesterText(), new Callback<Actor>()
        {
            @Override
            public void call(Actor param)
            {
                DebugFlags.testerMode = !DebugFlags.testerMode;
                testerButton.setText(buildTesterText());
            }
        });
        logButton = createButton(buildLogText(), actor -> {
            DebugSettings.getOverlayPrefs().setValue(!DebugSettings.getOverlayPrefs().getValue());
            logButton.setText(buildLogText());
        });
        // A new viewer is built on every tap, and it reads the log buffer once when it is
        // constructed.
        openLogButton = createButton("[打开日志记录]", actor -> new LogViewerScreen().showOnStage());

        Map<String, ActionCallback> menuItems = DebugSettings.menuItems;
        // Four fixed buttons come first, then one per registered item in HashMap order, which need
        // not match insertion order; with two items the array holds six actors.
        Actor[] menuActors = new Actor[menuItems.size() + 4];
        menuActors[0] = openLogButton;
        menuActors[1] = logButton;
        menuActors[2] = testerButton;
        menuActors[3] = showTestButton;
        int index = 4;
        for(Map.Entry<String, ActionCallback> entry : menuItems.entrySet())
        {
            ActionCallback actionCallback = entry.getValue();
            // The lambda captures the per-iteration local, so each button runs its own entry's
            // action.
            menuActors[index++] = createButton(entry.getKey(), actor -> actionCallback.call());
        }

        SceneUtils.arrangeHorizontally(500, getWidth() / 2, getHeight() / 2, menuActors);

        closeButton = new CooldownClickActor(ResourceManager.newCachedImage("images/texture2d/common/close.png"));
        closeButton.setClickCallback(actor -> tryHide(true));
        addActor(closeButton);
    }

    private Label createButton(String buttonText, final Callback<Actor> callback)
    {
        Label button = LabelFactory.create(buttonText, Align.left, 1f, Color.WHITE);

        ActorUtil.enable(button);
        button.addListener(new TapColorListener()
        {
            @Override
            public void onTapped(Actor btn)
            {
                callback.call(btn);
            }
        });
        contentGroup.addActor(button);
        return button;
    }

    private String buildShowAText()
    {
        return "开启测试设置显示: " + (DebugSettings.isShowA() ? "是" : "否");
    }

    private String buildLogText()
    {
        return "开启日志记录:" + (DebugSettings.getOverlayPrefs().getValue() ? "是" : "否");
    }

    private String buildTesterText()
    {
        return "开启测试者模式:" + (DebugFlags.testerMode ? "是" : "否");
    }

    @Override
    protected void playHideAnimation()
    {
        // Hiding skips any animation and completes immediately.
        onHideEnd();
    }

    @Override
    protected void layoutContent()
    {
        // Resizes the content to the current dialog size and keeps the close button 20 units in
        // from the top-right corner.
        contentGroup.setSize(getWidth(), getHeight());
        ActorUtil.centerOn(contentGroup, this);

        closeButton.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);
    }

    @Override
    protected void playShowAnimation()
    {
        afterShow();
    }

}
