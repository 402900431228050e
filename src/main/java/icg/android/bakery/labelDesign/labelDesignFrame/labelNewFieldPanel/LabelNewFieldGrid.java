/*
 * Single-selection grid of label fields and field groups, drawn by a LabelNewFieldGridTemplate,
 * that can select a row by a field's type and attribute id.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelNewFieldPanel;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.android.bakery.labelDesign.entities.LabelMetadata;

public class LabelNewFieldGrid extends GridViewer {
	private LabelNewFieldGridTemplate template;
	
	public LabelNewFieldGrid(Context context) {
		super(context);
		setSelectionType(GridViewerSelectionType.SINGLE);
		template = new LabelNewFieldGridTemplate();
		setTemplate(template);
		
	}
	
    /**
     * Walks the rows in order and selects the first LabelMetadata matching both type and
     * attributeId, then scrolls to it. Rows holding other data are skipped, and nothing changes
     * when no row matches.
     */
    public void selectByType(int type, int attributeId){
    	for(GridViewerRow row : rows)
    		if (row.dataContext instanceof LabelMetadata) {
        		LabelMetadata data = (LabelMetadata) row.dataContext;
        		if (data.getType() == type && data.attributeId == attributeId){
        			select(data, false);
        			
        			// Scroll to the selected row
        			scrollTo(row);
        			break;
        		}        	
    		}
    }
}
