/*
 * Lists every known log tag as a tappable row that switches the tag between shown and hidden in
 * DebugSettings. The constructor fills tagGroup with rows before wrapping it in a full-size scroll
 * pane. Each row's listener stores the new flag and rewrites that row's own text and colour in
 * place. Rows are never rebuilt and the tag set is read once, so tags added while the list is open
 * do not appear.
 */
package app.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.ui.CooldownClickActor;
import app.dialog.BaseDialog;
import app.touch.TapColorListener;
import app.audio.ResourceManager;
import app.util2.ActorUtil;
import app.ui3.LabelFactory;
import app.callback.Callback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

public class TagListScreen extends BaseDialog
{

    Group root;

    Group tagGroup;

    CooldownClickActor closeButton;

    private String tagLabelText(String tag)
    {
        // The bracketed status word comes from the stored flag at call time, so calling this after
        // setTagHidden gives the new state.
        return "[" + (DebugSettings.isTagHidden(tag) ? "隐藏" : "显示") + "] " + tag;
    }

    private void populateTags()
    {
        tagGroup.setSize(getWidth(), getHeight());
        float currentY = 0;
        for(String tag : DebugSettings.getTags())
        {
            Actor label = addTagRow(tag, currentY);
            System.out.println("add lb:" + tag);
            // Rows stack upward from y 0, 2 units apart, in HashSet order; the group height grows
            // to cover them but stays at least the dialog height.
            currentY = label.getTop() + 2;
        }
        if(tagGroup.getHeight() < currentY)
            tagGroup.setHeight(currentY);
    }

    private Label addTagRow(String tag, float currentY)
    {
        boolean hidden = DebugSettings.isTagHidden(tag);
        Label label = LabelFactory.create(tagLabelText(tag), Align.left, 0.8f, hidden ? Color.GRAY : Color.WHITE);
        ActorUtil.setSizeToPreferred(label);
        tagGroup.addActor(label);
        label.setPosition(10, currentY);

        ActorUtil.enable(label);
        label.addListener(new TapColorListener()
        {
            @Override
            public void onTapped(Actor actor)
            {
                // The stored flag is reread on each tap, so repeated taps alternate. The colour is
                // picked from the old value, so a tag that was hidden turns white.
                boolean hidden = DebugSettings.isTagHidden(tag);
                DebugSettings.setTagHidden(tag, !hidden);
                label.setText(tagLabelText(tag));
                label.getStyle().fontColor = hidden ? Color.WHITE : Color.GRAY;
            }
        });

        return label;
    }

    public TagListScreen()
    {
        removeOnHide = true;

        mask.getColor().a = 0.95f;

        root = ActorUtil.createGroup();
        root.setSize(getWidth(), getHeight());
        addActor(root);
        ActorUtil.centerOn(root, this);

        tagGroup = ActorUtil.createGroup();

        populateTags();

        ScrollPane scrollPane = new ScrollPane(tagGroup);
        scrollPane.setSize(getWidth(), getHeight());
        root.addActor(scrollPane);
        ActorUtil.centerOn(scrollPane, root);
        scrollPane.layout();

        // Close button

        closeButton = new CooldownClickActor(ResourceManager.newCachedImage("images/texture2d/common/close.png"));
        closeButton.setClickCallback(new Callback<Actor>()
        {
            @Override
            public void call(Actor param)
            {
                tryHide(true);
            }
        });
        root.addActor(closeButton);
        closeButton.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);
    }

    @Override
    protected void playHideAnimation()
    {
        onHideEnd();
    }

    @Override
    public void layoutContent()
    {
        closeButton.setPosition(getWidth() - 20, getHeight() - 20, Align.topRight);
    }

    @Override
    protected void playShowAnimation()
    {
        afterShow();
    }



}
