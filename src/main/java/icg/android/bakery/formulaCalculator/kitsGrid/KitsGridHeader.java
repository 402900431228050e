/*
 * Header over the formula calculator grid with two captions: units, right-aligned and 150 scaled
 * wide, and components, left-aligned and 400 wide, using column ids shared with KitsGrid.
 */
package icg.android.bakery.formulaCalculator.kitsGrid;

import android.content.Context;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

/**
 * Captions over the kits grid, in its column widths.
 */
public class KitsGridHeader extends GridHeaderViewer {

    public KitsGridHeader(Context context) {
        super(context);
        columns.addLabelColumn(KitsGridColumn.UNITS, ScreenHelper.scale(150), MsgCloud.getMessage("Units"), Alignment.RIGHT);
        columns.addLabelColumn(KitsGridColumn.NAME, ScreenHelper.scale(400), MsgCloud.getMessage("Components"), Alignment.LEFT).fill = true;
        setStyleBig();
    }
}
