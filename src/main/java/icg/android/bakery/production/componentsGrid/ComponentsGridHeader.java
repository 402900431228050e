/*
 * Builds the caption row over the components grid with the same five column ids and widths the
 * grid template uses, so each caption sits over its cells. Switching production mode rebuilds the
 * columns and either fills or blanks the batch and expiration captions.
 */
package icg.android.bakery.production.componentsGrid;

import android.content.Context;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

/**
 * Captions over the components grid, in its column widths. The batch captions show only in
 * production mode, as the batch cells do.
 */
public class ComponentsGridHeader extends GridHeaderViewer {

	public ComponentsGridHeader(Context context) {
		super(context);
		setInProductionMode(false);
	}

	public void setInProductionMode(boolean inProductionMode) {
		// Rebuilding from empty keeps the columns in id order on every call; outside production
		// mode the batch and expiration columns keep their widths with blank captions, so the grid
		// cells below stay aligned.
		columns.clear();
		columns.addLabelColumn(ComponentsGridColumn.UNITS, ScreenHelper.scale(80), MsgCloud.getMessage("Units"), Alignment.RIGHT);
		columns.addLabelColumn(ComponentsGridColumn.NAME, ScreenHelper.scale(180), MsgCloud.getMessage("Components"), Alignment.LEFT).fill = true;
		columns.addLabelColumn(ComponentsGridColumn.MEASURE, ScreenHelper.scale(60), "", Alignment.LEFT);
		columns.addLabelColumn(ComponentsGridColumn.BATCH, ScreenHelper.scale(110), inProductionMode ? MsgCloud.getMessage("Batch") : "", Alignment.LEFT);
		columns.addLabelColumn(ComponentsGridColumn.EXPIRATION, ScreenHelper.scale(100), inProductionMode ? MsgCloud.getMessage("ExpirationDate") : "", Alignment.LEFT);
		columns.layout(getSize().getWidth());
		invalidate();
	}
}
