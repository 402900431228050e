/*
 * Single-selection grid that lists FunctionMetadata rows, drawn by FunctionGridTemplate.
 * selectByType preselects the row whose function type matches an existing ExpressionFunction.
 */
package icg.android.bakery.labelDesign.formulaFrame.functionGrid;

import android.content.Context;

import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.tpv.entities.formulas.ExpressionFunction;
import icg.tpv.entities.formulas.FunctionMetadata;

public class FunctionGrid extends GridViewer  {
    private FunctionGridTemplate template;

    public FunctionGrid(Context context) {
        super(context);

        setSelectionType(GridViewerSelectionType.SINGLE);

        template = new FunctionGridTemplate();
        setTemplate(template);
    }

    /**
     * Scans the rows in order and selects only the first FunctionMetadata whose functionType
     * equals the function's, then stops. Rows of other data types are skipped. If nothing matches,
     * the current selection is left unchanged. The function argument must not be null.
     */
    public void selectByType(ExpressionFunction function) {
        for (GridViewerRow row: rows){
            Object dataContext = row.dataContext;

            if (dataContext instanceof FunctionMetadata) {
                FunctionMetadata fieldMetadata = (FunctionMetadata) dataContext;

                if (fieldMetadata.functionType == function.functionType) {
                    select(fieldMetadata, false);
                    break;
                }
            }
        }
    }


}
