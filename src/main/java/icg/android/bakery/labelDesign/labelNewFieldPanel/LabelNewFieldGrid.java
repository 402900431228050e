/*
 * Grid of label fields that allows a single selected row and draws each row through a
 * LabelNewFieldGridTemplate created here.
 */
package icg.android.bakery.labelDesign.labelNewFieldPanel;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;

public class LabelNewFieldGrid extends GridViewer {
    public LabelNewFieldGrid(Context context) {
        super(context);

        setSelectionType(GridViewerSelectionType.SINGLE);

        template = new LabelNewFieldGridTemplate();
        setTemplate(template);
    }

    private LabelNewFieldGridTemplate template;
}
