package icg.android.bakery.production.productionGrid;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

/**
 * The productions of the day, grouped, one row each. A tap selects the production; a tap on the
 * units column (ProductionGridColumn.UNITS) is reported with that column id.
 */
public class ProductionGrid extends GridViewer {

	public ProductionGrid(Context context) {
		super(context);
		setSelectionType(GridViewerSelectionType.SINGLE);
		setTemplate(new ProductionGridTemplate());
	}
}
