/*
 * Drawing template for the new-field grid, which lists ILabelMetadata items in one column of
 * fixed-height rows. Group items are drawn as headers: white background, text nearer the left
 * edge, a larger font, and the last drawText flag set. Other items are indented further and change
 * background only while pressed.
 */
package icg.android.bakery.labelDesign.labelNewFieldPanel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.controls.ScreenHelper;

public class LabelNewFieldGridTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {

    @Override
    public GridViewerColumnList getColumns() {
        // Columns are created lazily and kept; draw does nothing while they are still null.
        if (columns == null) {
            columns = new GridViewerColumnList();
            columns.addColumn(0, ScreenHelper.scale(340), Layout.Alignment.ALIGN_NORMAL, false, true);
        }

        return columns;
    }

    @Override
    public int getRowHeight(Object dataContext) {
        return ScreenHelper.scale(35);
    }

    @Override
    public void draw(Canvas canvas, GridViewerRow row, int pageHeight) {

        if (columns != null) {
            boolean pageTurnRow;
            if (row.dataContext instanceof ILabelMetadata) {

                ILabelMetadata model = (ILabelMetadata) row.dataContext;

                // Group rows ignore the pressed state, so touching a header gives no visual
                // feedback.
                if (model.isGroup()) {
                    //background
                    drawBackground(canvas, row, pageHeight, Color.WHITE);

                    int fontSize = ScreenHelper.scale(19);
                    int color;
                    // Header text starts 7 scaled units in, against 22 for field rows, so fields
                    // appear nested under their group.
                    rowBounds.set(row.bounds.left + ScreenHelper.scale(7), row.bounds.top + pageHeight + ScreenHelper.scale(4),
                            row.bounds.right, row.bounds.bottom + pageHeight);

                    color = Color.BLACK;
                    drawText(canvas, model.getName(), rowBounds, Layout.Alignment.ALIGN_NORMAL, color, fontSize, true);
                }else{
                    //background
                    int backGroundColor = Color.WHITE;
                    // Field rows use the pressed color only while touched; selection alone does
                    // not change their background.
                    pageTurnRow = row.isPressed;
                    drawBackground(canvas, row, pageHeight, (pageTurnRow ? 0xFFDFEAC9 : backGroundColor));

                    int fontSize = ScreenHelper.scale(18);
                    int color;
                    rowBounds.set(row.bounds.left + ScreenHelper.scale(22), row.bounds.top + pageHeight + ScreenHelper.scale(4),
                            row.bounds.right, row.bounds.bottom + pageHeight);

                    color = Color.BLACK;
                    drawText(canvas, model.getName(), rowBounds, Layout.Alignment.ALIGN_NORMAL, color, fontSize, false);
                }


            }
        }
    }

    private GridViewerColumnList columns;
}
