/*
 * Lays out five RewardTierBox cells for tierValues from left to right, each starting where the
 * previous one ends, and lights at most one of them.
 */
package galmevia;

import com.badlogic.gdx.scenes.scene2d.Group;

public class RewardTrack extends Group {
  public static final int[] tierValues = new int[] { 1, 5, 10, 20, 100 };
  RewardTierBox[] cells;

  public RewardTrack() {
    cells = new RewardTierBox[tierValues.length];
    float x = 0;

    for (int i = 0; i < cells.length; i++) {
      int type = i == 0 ? 0 : (i == cells.length - 1 ? 2 : 1);
      RewardTierBox cell = new RewardTierBox(type, tierValues[i]);
      cells[i] = cell;
      addActor(cell);

      cell.setX(x);
      x += cell.getWidth();
    }

    setWidth(x);
    setHeight(cells[0].getHeight());
  }

  public RewardTierBox findClaimable() {
    for (int i = 0; i < cells.length; i++) {
      if (cells[i].isOn())
        return cells[i];
    }

    return null;
  }

  /**
   * Lights only the cell at index selected. A value outside 0 to 4 leaves every cell off, and
   * findClaimable then returns null.
   */
  public void selectTier(int selected) {
    for (int i = 0; i < cells.length; i++) {
      if (i == selected)
        cells[i].setOn(true);
      else
        cells[i].setOn(false);
    }
  }
}
