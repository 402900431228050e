/*
 * Draws the name of the chosen label template under the title and sends BUTTON_LABEL_TEMPLATE when
 * touched.
 */
package icg.android.document.totalToolbar;

import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;

/**
 * The label template the labels print with; touching it asks for another one
 * (BUTTON_LABEL_TEMPLATE).
 */
public class TTTemplateRegion extends TTRegion {

	private String templateName = "";

	public void setTemplateToPrint(String templateName) {
		// null is stored as empty, and drawValue draws nothing for empty text.
		this.templateName = templateName == null ? "" : templateName;
	}

	@Override
	protected void onRegionClick() {
		if (parent != null)
			parent.sendToolbarCommand(TotalToolbar.BUTTON_LABEL_TEMPLATE);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		drawValue(canvas, templateName, bounds.left + padding, bounds.right - padding, bounds.top + titleHeight + ScreenHelper.getScaled(30), ScreenHelper.getScaled(22), 0xFF444444);
	}
}
