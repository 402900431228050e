package icg.android.erp.classes.views;

import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.components.File;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.components.Tab;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.components.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The blocks of a loaded dashboard, kept to print it. Blocks are kept in the order they were added
 * and handed out ordered by their place on the dashboard grid: top to bottom, then left to right.
 */
public class Dashboard {

	private static class Placed {
		final Object control;
		final int posX;
		final int posY;
		final int order;

		Placed(Object control, int posX, int posY, int order) {
			this.control = control;
			this.posX = posX;
			this.posY = posY;
			this.order = order;
		}
	}

	private final List<Placed> controls = new ArrayList<>();

	public synchronized void addTable(Table table) {
		add(table, table.getPosX(), table.getPosY());
	}

	public synchronized void addTab(Tab tab) {
		add(tab, tab.getPosX(), tab.getPosY());
	}

	public synchronized void addTxt(Text text) {
		add(text, text.getPosX(), text.getPosY());
	}

	public synchronized void addFilter(FilterBlockComp filter) {
		add(filter, filter.getPosX(), filter.getPosY());
	}

	public synchronized void addGraphic(Graphic graphic) {
		add(graphic, graphic.getPosX(), graphic.getPosY());
	}

	public synchronized void addFilterMaintenance(BlockCardFile blockCardFile) {
		add(blockCardFile, blockCardFile.getPosX(), blockCardFile.getPosY());
	}

	public synchronized void addFile(File file) {
		add(file, file.getPosX(), file.getPosY());
	}

	private void add(Object control, int posX, int posY) {
		controls.add(new Placed(control, posX, posY, controls.size()));
	}

	/**
	 * Every block, the highest first; blocks on one row from left to right, and blocks in the same
	 * place in the order they were added.
	 */
	public synchronized List<Object> getControlsOrdered() {
		List<Placed> ordered = new ArrayList<>(controls);
		Collections.sort(ordered, (a, b) -> {
			if (a.posY != b.posY)
				return Integer.compare(a.posY, b.posY);
			if (a.posX != b.posX)
				return Integer.compare(a.posX, b.posX);
			return Integer.compare(a.order, b.order);
		});

		List<Object> result = new ArrayList<>(ordered.size());
		for (Placed placed : ordered)
			result.add(placed.control);
		return result;
	}
}
