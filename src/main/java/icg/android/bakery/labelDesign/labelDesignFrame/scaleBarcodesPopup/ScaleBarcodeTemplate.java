/*
 * Draws each row of the barcode list grid. A row gets a background tinted by its selection and
 * press state, a caption naming the barcode type, and a drawn sample of the template pattern with
 * its prefix. The grid asks for the single column and the fixed row height, then calls draw for
 * each visible row.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.scaleBarcodesPopup;

import android.graphics.Canvas;
import android.text.Layout;

import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.barcodeTemplate.BarcodeTemplate;

public class ScaleBarcodeTemplate extends GridViewerTemplateBase implements IGridViewerTemplate {
	private GridViewerColumnList columns;
	
	public ScaleBarcodeTemplate() {
		super();
	}
	
	@Override
	public GridViewerColumnList getColumns() {
		// The column list is built on the first request and reused afterwards. draw depends on it
		// and returns early if it has not been built yet.
		if(columns==null) {
			columns=new GridViewerColumnList();
			columns.addColumn(333, ScreenHelper.scale(600), Layout.Alignment.ALIGN_NORMAL, false, true);
		}

		return columns;
	}
	
	@Override
	public int getRowHeight(Object dataContext) {
		return ScreenHelper.scale(45);
	}
	
	@Override
	public void draw(Canvas canvas, GridViewerRow row, int scrollY) {
		// The barcode sample starts 65 scaled units in from the row's left edge. Its top adds
		// scrollY, so the drawing moves with the grid's scroll.
		int barcodeLeft=row.bounds.left+ScreenHelper.scale(65);
		int barcodeTop=row.bounds.top+scrollY+ScreenHelper.scale(5);
		int barcodeHeight=ScreenHelper.scale(35);
		int barcodeBarWidth=ScreenHelper.scale(3);
		int textSize=ScreenHelper.scale(21);
		
		if(columns==null)
			return;

		Object dataContext=row.dataContext;
		if(dataContext instanceof BarcodeTemplate) {
			BarcodeTemplate bt=(BarcodeTemplate) dataContext;
			
			// Pressed takes precedence over selected: a row that is both selected and pressed gets
			// the pressed color, and an idle row stays white.
			int backColor=row.isSelected?0xFFDFEAC9:0xFFFFFFFF;
			backColor=row.isPressed?0xFFC2D89A:backColor;
			drawRowBackground(canvas, row, scrollY, backColor);
			
			String type=getBarcodeType(bt);
			drawLabel(canvas, row, columns.get(0), scrollY, type, false);
			drawBarcodeTemplate(canvas, bt.getTemplateWithPrefix(), barcodeLeft, barcodeTop, barcodeHeight, barcodeBarWidth, textSize);
		}
	}
	
	private String getBarcodeType(BarcodeTemplate template) {
		// Template types other than the three handled fall through to an empty caption.
		switch (template.getTemplateType()) {
		case UPC:
			return "UPC";
		case EAN13:
			return "EAN13";
		case EAN128:
			return "EAN128";
		}
		return "";
	}
}
