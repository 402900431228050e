/*
 * Single-selection grid that lists formulas, drawing each row through a FormulaListGridTemplate
 * built from the same context, which loads the edit icon image.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelNewFieldPanel;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

public class FormulaListGrid extends GridViewer {
	private FormulaListGridTemplate template;
	
	public FormulaListGrid(Context context) {
		super(context);
		setSelectionType(GridViewerSelectionType.SINGLE);
		template = new FormulaListGridTemplate(context);
		setTemplate(template);
		
	}     
}
