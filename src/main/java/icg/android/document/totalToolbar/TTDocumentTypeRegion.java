package icg.android.document.totalToolbar;

import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;

/**
 * The fiscal document type the sale will be issued as. Touching it asks for another one
 * (BUTTON_DOCUMENT_TYPE).
 */
public class TTDocumentTypeRegion extends TTRegion {

	private String documentType = "";

	public void setDocumentType(String documentType) {
		this.documentType = documentType == null ? "" : documentType;
	}

	@Override
	protected void onRegionClick() {
		if (parent != null)
			parent.sendToolbarCommand(TotalToolbar.BUTTON_DOCUMENT_TYPE);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		drawValue(canvas, documentType, bounds.left + padding, bounds.right - padding, bounds.top + titleHeight + ScreenHelper.getScaled(30), ScreenHelper.getScaled(22), 0xFF444444);
	}
}
