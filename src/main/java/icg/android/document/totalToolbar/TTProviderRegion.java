/*
 * Draws the provider name from the document header, or a prompt to choose one, and sends
 * BUTTON_PROVIDER when the region is touched. The single delete button sits at the top right. It
 * is drawn and can be touched only while showButtons is set and a name exists, and its touch sends
 * its own id through TTRegion's onButtonClick. The name is read again on each draw and touch, so
 * setDocument needs no new layout.
 */
package icg.android.document.totalToolbar;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The provider of a purchase-side document. Touching it asks for a provider (BUTTON_PROVIDER);
 * with showButtons, a delete button removes it (BUTTON_PROVIDER_DELETE).
 */
public class TTProviderRegion extends TTRegion {

	public boolean showButtons = true;

	private Document document;
	/**
	 * The name is cut to this many characters before ".." is added.
	 */
	private int maxChars = 40;
	private final TTButton deleteButton;

	public TTProviderRegion(Context context) {
		super();
		deleteButton = addRegionButton(TotalToolbar.BUTTON_PROVIDER_DELETE, ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_delete), "");
	}

	public void setMaxChars(int maxChars) {
		this.maxChars = maxChars;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	private String getProviderName() {
		if (document == null || document.getHeader().provider == null)
			return "";
		String name = document.getHeader().provider.getName();
		if (name == null)
			return "";
		// Example: with maxChars 5, "Acme Supplies" becomes "Acme .."; a name of exactly 5
		// characters is kept whole.
		return name.length() > maxChars ? name.substring(0, maxChars) + ".." : name;
	}

	@Override
	protected void layoutButtons() {
		placeTopRight(deleteButton);
	}

	@Override
	protected boolean areButtonsShown() {
		// With no provider the delete button is neither drawn nor hit-tested.
		return showButtons && !getProviderName().isEmpty();
	}

	@Override
	protected void onRegionClick() {
		if (parent != null)
			parent.sendToolbarCommand(TotalToolbar.BUTTON_PROVIDER);
	}

	@Override
	protected void drawContent(Canvas canvas) {
		String name = getProviderName();
		int baseline = bounds.top + titleHeight + ScreenHelper.getScaled(30);
		// The prompt uses the full width; a name stops 60 scaled px short of the right edge to
		// clear the delete button.
		if (name.isEmpty())
			drawValue(canvas, MsgCloud.getMessage("SelectProvider"), bounds.left + padding, bounds.right - padding, baseline, ScreenHelper.getScaled(22), 0xFFBBBBBB);
		else
			drawValue(canvas, name, bounds.left + padding, bounds.right - ScreenHelper.getScaled(60), baseline, ScreenHelper.getScaled(24), 0xFF444444);
	}
}
