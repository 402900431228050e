package icg.android.bakery.labelDesign.designListFrame;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

/**
 * Grid of label designs, one name per row. Only one design can be selected.
 */
public class LabelListGrid extends GridViewer {

	public LabelListGrid(Context context) {
		super(context);
		setSelectionType(GridViewerSelectionType.SINGLE);
		setTemplate(new LabelListGridTemplate());
	}
}
