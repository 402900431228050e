/*
 * Grid of saved label designs that allows a single selected row and hands all row drawing to a
 * LabelListGridTemplate it creates itself.
 */
package icg.android.bakery.labelDesign.labelListPanel;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

public class LabelListGrid extends GridViewer {
	public LabelListGrid(Context context) {
		super(context);

		setSelectionType(GridViewerSelectionType.SINGLE);

		template = new LabelListGridTemplate();
		setTemplate(template);
	}

	private LabelListGridTemplate template;
}
