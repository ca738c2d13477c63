/*
 * Lays the children out in rows of columnCount. Each row is a nested Table placed as one cell of
 * this table. Callbacks configure each child cell and each row cell. Their flag is true for a
 * child that ends its row or the list, and for the final row. pack then sizes the grid to its
 * preferred size.
 */
package app.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import java.util.List;
import util.events.PairListener;

public class PagedGrid extends Table {
	private final int columnCount;
	private int rowCount;

	public PagedGrid(List<Actor> children, int columnCount,
	                 PairListener<Cell<Actor>, Boolean> configureCell,
	                 PairListener<Cell<Table>, Boolean> configureRow) {
		this.columnCount = columnCount;
		int n = children.size();
		// Ceiling division gives the row count: 7 children in 3 columns gives 7 / 3 = 2, plus 1
		// for the remainder, so 3. A column count of 0 throws ArithmeticException, and an empty
		// list gives no rows.
		rowCount = n / columnCount;
		if (n % columnCount != 0)
			rowCount += 1;

		int index = 0;
		for (int r = 0; r < rowCount; r++) {
			Table row = new Table();
			for (int c = 0; c < columnCount; c++) {
				// Only the final row can stop short of columnCount.
				if (index >= n) break;
				Actor e = children.get(index++);
				// index already points past e here
				boolean last = (index == n) || (c == (columnCount - 1));
				Cell<Actor> cell = row.add(e);
				configureCell.invoke(cell, last);

			}
			Table t = row;
			boolean last = r == rowCount - 1;
			Cell<Table> cell = add(t);
			configureRow.invoke(cell, last);
			row();
		}
		pack();
	}
}
