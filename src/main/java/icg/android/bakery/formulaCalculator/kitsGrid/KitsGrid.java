package icg.android.bakery.formulaCalculator.kitsGrid;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;

/**
 * The components of the kit shown in the formula calculator, one row each.
 */
public class KitsGrid extends GridViewer {

    public KitsGrid(Context context) {
        super(context);
        setTemplate(new KitsGridTemplate());
    }
}
