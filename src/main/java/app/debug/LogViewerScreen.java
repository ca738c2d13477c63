/*
 * Shows the captured debug log as a scrolling list of small text labels, with a close button and a
 * filter button that opens TagListScreen. The constructor splits the log buffer into entries once.
 * refreshLines then rebuilds the labels from those entries and skips any entry whose tag is marked
 * hidden in DebugSettings. When the tag list closes, a one-time trigger calls refreshLines again,
 * so filter changes take effect without rereading the buffer.
 */
package app.debug;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.ui.CooldownClickActor;
import app.dialog.BaseDialog;
import app.touch.TapColorListener;
import app.popup.ShowHideTrigger;
import app.audio.ResourceManager;
import app.util2.ActorUtil;
import app.ui3.LabelFactory;
import com.badlogic.gdx.utils.Array;
import app.callback.Callback;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;

import java.util.Scanner;

public class LogViewerScreen extends BaseDialog
{
    String logText;

    /**
     * Log entries; a multi-line message is kept as one element whose lines are joined with
     * newlines.
     */
    Array<String> lines = new Array<String>();

    Group root;

    Group lineGroup;

    ScrollPane scrollPane;

    CooldownClickActor closeButton;



    public LogViewerScreen()
    {
        removeOnHide = true;

        mask.getColor().a = 0.95f;

        root = ActorUtil.createGroup();
        root.setSize(getWidth(), getHeight());
        addActor(root);
        ActorUtil.centerOn(root, this);

        lineGroup = ActorUtil.createGroup();

        scrollPane = new ScrollPane(lineGroup);
        scrollPane.setSize(getWidth(), getHeight());
        root.addActor(scrollPane);
        ActorUtil.centerOn(scrollPane, root);

        // Load log contents

        loadLines();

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

        Label filterLabel = LabelFactory.create("[过滤]", Align.center, 1f, Color.ORANGE);
        ActorUtil.setSizeToPreferred(filterLabel);
        root.addActor(filterLabel);
        // Sits 20 units left of the close button and is bottom-aligned with the close button's y.
        filterLabel.setPosition(closeButton.getX() - 20, closeButton.getY(), Align.bottomRight);

        ActorUtil.enable(filterLabel);
        filterLabel.addListener(new TapColorListener()
        {
            private void refreshAfterHide(BaseDialog dialog)
            {
                refreshLines();
            }

            @Override
            public void onTapped(Actor actor)
            {
                BaseDialog dialog = new TagListScreen().showOnStage();
                // The trigger fires once after the tag list hides and re-filters the entries
                // already loaded.
                dialog.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.ONE_TIME_AFTER_HIDE, (dialog2) -> refreshAfterHide(dialog2)));
            }
        });
    }

    private void loadLines()
    {
        lineGroup.setSize(getWidth(), getHeight());

        // The buffer exists only after setRedirectOutput has been called; until then a centered
        // notice takes the place of the list.
        if(DebugSettings.getLogBuffer() == null)
        {
            Label label = LabelFactory.create("未开启日志记录", Align.center, 1f, Color.ORANGE);
            lineGroup.addActor(label);
            ActorUtil.centerOn(label, lineGroup);
        }
        else
        {
            logText = DebugSettings.getLogBuffer().toString();
            Scanner scanner = new Scanner(logText);
            while(scanner.hasNextLine())
            {
                String line = scanner.nextLine();
                // A line with no '|' at index 2 or later continues the previous entry: "ab|c"
                // starts a new entry, while "  more" is appended to the last entry after a
                // newline.
                if(line.indexOf('|', 2) < 0)
                    lines.set(lines.size - 1, lines.get(lines.size - 1) + "\n" + line);
                else
                    lines.add(line);
            }
            scanner.close();

            // Get lines

            refreshLines();
        }
    }

    private boolean isHiddenLine(String line)
    {
        // The tag runs from index 14 to the next '|': a 14-character prefix followed by "net|hi"
        // gives the tag "net". Lines with no such '|', including any of 14 characters or fewer,
        // are always shown.
        int idx = line.indexOf('|', 14);
        if(idx < 0)
            return false;

        String tagName = line.substring(14, idx);
        return DebugSettings.isTagHidden(tagName);
    }

    private void refreshLines()
    {
        // Old labels are removed first, so repeated refreshes do not stack duplicates.
        lineGroup.clear();
        lineGroup.setSize(getWidth(), getHeight());

        float currentY = 0;
        float maxWidth = lineGroup.getWidth();
        for(String line : lines)
        {
            if (isHiddenLine(line))
                continue;

            Label label = LabelFactory.create(line, Align.left, 0.6f, Color.WHITE);
            ActorUtil.setSizeToPreferred(label);
            lineGroup.addActor(label);
            label.setPosition(0, currentY);

            // Labels stack upward from y 0 with a 2-unit gap, so in y-up stage coordinates the
            // first entry sits at the bottom and later entries above it.
            currentY = label.getTop() + 2;
            if(maxWidth < label.getWidth())
            {
                maxWidth = label.getWidth();
            }
        }

        // The group grows to fit the widest label and the total height but never shrinks below the
        // dialog size, which gives the scroll pane its scrollable extent.
        if (lineGroup.getWidth() < maxWidth)
            lineGroup.setWidth(maxWidth);
        if (lineGroup.getHeight() < currentY)
            lineGroup.setHeight(currentY);

        scrollPane.layout();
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
