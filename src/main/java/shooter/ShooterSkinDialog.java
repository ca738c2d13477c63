/*
 * Shows a dialog listing every shooter skin in a three-column grid that scrolls vertically, with a
 * coin button in the top-left corner. initContent finds the title and centre box in the layout,
 * puts a scroll panel in the box sized to it, then calls buildSkinItems. buildSkinItems sizes the
 * scroll content from the skin count and places one ShooterSkinCell per skin, with a divider
 * behind each row.
 */
package shooter;

import app.audio.ResourceManager;
import app.json.SceneUtils;
import app.scene2.AlignUtils;
import app.ui.CallbackHolder;
import app.widget.OutlinedLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.ui.main.CoinAddButton;
import com.badlogic.gdx.utils.Align;
import layout.LayoutConfig;
import page.dialog.DialogPage;
import galratra.GalraTraManager;
import shooter.skin.ShooterSkinConfig;

public class ShooterSkinDialog extends DialogPage {

    OutlinedLabel titleLabel;
    Group centerBox;
    CallbackHolder listPanel;

    private void buildSkinItems() {
        Group content = listPanel.getChild();

        int skinCount = GalraTraManager.getSkins().size();
        int rows = SceneUtils.ceilDivide(skinCount, 3);
        float cellHeight = 365;
        float extraSpace = 90;

        // Example: 7 skins give 3 rows, so the height is 90 + 3×365 = 1185.
        float contentHeight = extraSpace + (rows) * cellHeight;
        content.setSize(listPanel.getWidth(), contentHeight);

        // Rows fill from the top; in that example the first row's bottom is at 1185 − 365 = 820,
        // which leaves the extra 90 at the bottom.
        float cellY = contentHeight - cellHeight;
        // The columns sit at centre −235, centre, and centre +235.
        float firstCellX = content.getWidth() / 2 - 235;
        float cellX = firstCellX;
        // Skin ids are taken as 1 through skinCount, so getSkinData needs an entry for each of
        // them.
        for (int i = 1; i <= skinCount; i++) {
            if (i % 3 == 1) {
                // add a line above cells
                Actor line = ResourceManager.newSizedImage(
                        "images/texture2d/shoot/skin-hengtiao.png",
                        content.getWidth(),
                        76,
                        2, 2, 0, 0
                );
                // Index 0 puts each row's divider behind every cell already added.
                content.addActorAt(0, line);
                line.setPosition(0, cellY, Align.bottomLeft);
            }

            ShooterSkinConfig cellConfig = GalraTraManager.getSkinData(i);
            ShooterSkinCell cell = new ShooterSkinCell(cellConfig);
            content.addActor(cell);
            // 182.5 is half of 365, which centres the cell vertically in its row.
            cell.setPosition(cellX, cellY + 182.5f, Align.center);

            cellX += 235;
            // After every third cell, x returns to the first column and y drops by one row.
            if (i % 3 == 0) {
                cellX = content.getWidth() / 2 - 235;
                cellY -= cellHeight;
            }
        }

        // Lays out the panel again now that the content size has changed.
        listPanel.layout();
    }

    @Override
    protected String getLayoutPath() {
        return "pages/main/shooter/pageDialogShooterSkin.json";
    }

    @Override
    protected void initContent() {
        titleLabel = dialogBox.findActor("lbTitle");
        centerBox = dialogBox.findActor("centerBox");

        // add list panel
        listPanel = new CallbackHolder();
        centerBox.addActor(listPanel);
        resources.setStyle(listPanel, LayoutConfig.fill());
        listPanel.setSize(centerBox.getWidth(), centerBox.getHeight());
        // The first flag turns horizontal scrolling off and the second leaves vertical scrolling
        // on.
        listPanel.setScrollingDisabled(true, false);

        buildSkinItems();

        CoinAddButton coinAddButton = new CoinAddButton(true);
        addActor(coinAddButton);
        // Placed 20 to the right of and 25 below the dialog's top-left corner.
        AlignUtils.alignOffset(coinAddButton, Align.topLeft, 20, -25);
    }
}
