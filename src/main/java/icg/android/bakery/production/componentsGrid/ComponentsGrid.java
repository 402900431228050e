package icg.android.bakery.production.componentsGrid;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

/**
 * The component lines of the selected production. In production mode (started or finished) the
 * batch columns are shown and a tap on the batch cell (ComponentsGridColumn.BATCH) is reported
 * with that column id.
 */
public class ComponentsGrid extends GridViewer {

	private final ComponentsGridTemplate template;

	public ComponentsGrid(Context context) {
		super(context);
		setSelectionType(GridViewerSelectionType.SINGLE);
		template = new ComponentsGridTemplate();
		setTemplate(template);
	}

	public void setInProductionMode(boolean inProductionMode) {
		template.setInProductionMode(inProductionMode);
		invalidate();
	}
}
