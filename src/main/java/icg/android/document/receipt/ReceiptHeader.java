/*
 * Draws the receipt's header band and turns touches on it into calls on the receipt viewer. Most
 * setters store the document or a name and invalidate, so onDraw rebuilds every row from this
 * state each time. The first row is a title from the document kind, serie, number and split part,
 * the second is seller and customer, and the third is label design or service type plus warehouse.
 * The injected configuration and service type manager are read only while drawing, and a missing
 * one just hides its text. Touch handling uses the same geometry as drawing: split arrows at each
 * edge, the transfer reason on the right half, and the header everywhere else.
 */
package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.hioscreen.SaleKitchenState;

/**
 * The top of the receipt: what the document is (sale, table, purchase...) and its number, the
 * seller, customer, label design and warehouse, and the service type. A split sale shows arrows
 * to go to the other parts; a transfer, a button with its reason. Touching the rest selects the
 * header.
 */
@AndroidEntryPoint
public class ReceiptHeader extends Hilt_ReceiptHeader {

	/**
	 * Injected field that can still be null when read; getServiceTypeName and onDraw check it
	 * before use.
	 */
	@Inject
	IConfiguration configuration;
	@Inject
	ServiceTypeManager serviceTypeManager;

	private Document document;
	/**
	 * Only mode 1 lets the warehouse name be drawn.
	 */
	private int mode = 1;
	/**
	 * Starts at 1 and is replaced only by a non-null document's kind; kinds without their own case
	 * in getTitle get the sale or table title.
	 */
	private int documentKind = 1;
	private boolean isReturnMode = false;
	private boolean isAndroidHioScreenConfigured = false;
	private SaleKitchenState kitchenStates;
	/**
	 * Never null, because each setter stores an empty string in place of null, so onDraw can call
	 * isEmpty on these directly.
	 */
	private String sellerName = "", customerName = "", labelDesignName = "", warehouseName = "";

	/**
	 * Where a touch falls; onTouchEvent acts only when the press and the release land in the same
	 * area.
	 */
	private enum TouchArea { none, previous, next, transferReason, header }
	private TouchArea touchedArea = TouchArea.none;

	public ReceiptHeader(Context context, ReceiptResources resources) {
		super(context, resources);
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	public void setAndroidHioScreenConfigured(boolean isAndroidHioScreenConfigured) {
		this.isAndroidHioScreenConfigured = isAndroidHioScreenConfigured;
	}

	public boolean isAndroidHioScreenConfigured() {
		return isAndroidHioScreenConfigured;
	}

	public void setKitchenStates(SaleKitchenState kitchenStates) {
		this.kitchenStates = kitchenStates;
	}

	public SaleKitchenState getKitchenStates() {
		return kitchenStates;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName == null ? "" : sellerName;
		invalidate();
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName == null ? "" : customerName;
		invalidate();
	}

	public void setLabelDesignName(String labelDesignName) {
		this.labelDesignName = labelDesignName == null ? "" : labelDesignName;
		invalidate();
	}

	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName == null ? "" : warehouseName;
		invalidate();
	}

	public void setReturnMode(boolean returnMode) {
		this.isReturnMode = returnMode;
		invalidate();
	}

	/** Also keeps the kind of the document, which the lines are drawn by. */
	public void setDocument(Document document) {
		this.document = document;
		// A null document leaves the previous kind in place, but onDraw draws nothing without a
		// document.
		if (document != null)
			documentKind = document.getHeader().documentKind;
		invalidate();
	}

	public int getDocumentKind() {
		return documentKind;
	}

	private boolean isSplit() {
		// Any split id counts as split, and then arrows frame the text on both sides.
		return document != null && document.getHeader().splitId != null;
	}

	private boolean hasTransferReason() {
		// Only kind 19, titled Transfer, with a non-empty reason name gets the reason button.
		return document != null && documentKind == 19 && !document.getHeader().getTransferReasonName().isEmpty();
	}

	private String getTitle() {
		if (document == null)
			return "";
		DocumentHeader header = document.getHeader();
		// Return mode overrides the kind and also skips the serie, number and split suffix below.
		if (isReturnMode)
			return MsgCloud.getMessage("Return");
		String title;
		switch (documentKind) {
			case 3:
				title = MsgCloud.getMessage("Purchase");
				break;
			case 5:
				title = MsgCloud.getMessage("Inventory");
				break;
			case 15:
				title = MsgCloud.getMessage("Labels");
				break;
			case 17:
				title = MsgCloud.getMessage("Ordered");
				break;
			case 19:
				title = MsgCloud.getMessage("Transfer");
				break;
			case 20:
				title = MsgCloud.getMessage("Shrinkage");
				break;
			case 21:
				title = MsgCloud.getMessage("SelfConsumption");
				break;
			case 24:
				title = MsgCloud.getMessage("StockAdjustments");
				break;
			default:
				// Any other kind, including the starting value 1, shows the room and table when a
				// table is assigned, otherwise the sale title.
				title = header.isTableAssigned() ? MsgCloud.getMessage("Table") + " " + header.getRoomAndTable() : MsgCloud.getMessage("Sale");
				break;
		}
		// Serie and number are appended only when the serie is non-empty and the number is not 0;
		// for example, kind 3 with serie P becomes Purchase, two spaces, P-, then the number text.
		if (header.getSerie() != null && !header.getSerie().isEmpty() && header.number != 0)
			title += "  " + header.getSerie() + "-" + header.getDocumentNumberAsString();
		if (isSplit())
			title += "  (" + Math.max(1, header.splitNumber) + ")";
		return title;
	}

	private String getServiceTypeName() {
		// A missing dependency or a service type id of 0 or less gives no text, and so no third
		// row unless a label design or warehouse fills it.
		if (document == null || serviceTypeManager == null || configuration == null || document.getHeader().serviceTypeId <= 0)
			return "";
		String name = serviceTypeManager.getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, configuration.getShop().languageId, configuration.getShop().getCountryIsoCode());
		return name == null ? "" : name;
	}

	private int getArrowWidth() {
		return ScreenHelper.getScaled(50);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no document, or before layout gives a height, there is nothing to place.
		if (document == null || getHeight() == 0)
			return;
		int padding = ScreenHelper.getScaled(15);
		// A split document reserves an arrow width on both sides, 15 plus 50 scaled units, so the
		// text never runs under the arrows.
		int left = padding + (isSplit() ? getArrowWidth() : 0);
		int right = getWidth() - padding - (isSplit() ? getArrowWidth() : 0);

		TextPaint title = resources.getHeaderFont(true);
		title.setColor(isReturnMode ? 0xFFD25046 : 0xFF444444);
		// Baselines step down from the top: the title at 32, the people row 24 lower and the extra
		// row 22 lower in landscape, or 42, 32 and 30 in portrait, all scaled.
		int line = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 42);
		drawText(canvas, getTitle(), left, right, line, title);

		// getHeaderFont returns one shared paint, so title and detail are the same object, and
		// this call resizes and recolours it for the detail rows.
		TextPaint detail = resources.getHeaderFont(false);
		line += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 32);
		// With seller S and customer C this gives S, a dot separator, then C; with only one of
		// them, just that name; with neither, an empty row that drawText skips.
		String people = sellerName + (customerName.isEmpty() ? "" : (sellerName.isEmpty() ? "" : "  ·  ") + customerName);
		drawText(canvas, people, left, right, line, detail);

		// A label design name takes the place of the service type; the warehouse is appended only
		// when configuration shows warehouse lines, mode is 1 and a name was set.
		String extra = !labelDesignName.isEmpty() ? labelDesignName : getServiceTypeName();
		if (configuration != null && configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && mode == 1 && !warehouseName.isEmpty())
			extra = extra.isEmpty() ? warehouseName : extra + "  ·  " + warehouseName;
		// An empty third row is skipped together with its baseline advance.
		if (!extra.isEmpty()) {
			line += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 30);
			drawText(canvas, extra, left, right, line, detail);
		}

		if (hasTransferReason()) {
			detail.setColor(resources.getLineSelectionColor());
			detail.setTextAlign(Paint.Align.RIGHT);
			// The transfer reason label sits on the title baseline, right-aligned at the right
			// text edge.
			canvas.drawText(MsgCloud.getMessage("TransferReason"), right, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 42), detail);
		}

		if (isSplit()) {
			title.setColor(resources.getLineSelectionColor());
			title.setTextAlign(Paint.Align.CENTER);
			// This baseline centres the glyphs vertically: half the height minus the midpoint of
			// ascent and descent.
			float middle = getHeight() / 2f - (title.descent() + title.ascent()) / 2;
			canvas.drawText("<", padding + getArrowWidth() / 2f, middle, title);
			canvas.drawText(">", getWidth() - padding - getArrowWidth() / 2f, middle, title);
		}

		// The separator sits at height minus 1 so that it stays inside the view.
		canvas.drawLine(padding, getHeight() - 1, getWidth() - padding, getHeight() - 1, resources.getLineSeparatorPaint());
	}

	private void drawText(Canvas canvas, String text, int left, int right, int baseline, TextPaint paint) {
		if (text == null || text.isEmpty())
			return;
		paint.setTextAlign(Paint.Align.LEFT);
		// Text wider than the space between left and right is cut with an ellipsis at the end, and
		// a negative width is clamped to 0.
		CharSequence shown = TextUtils.ellipsize(text, paint, Math.max(0, right - left), TextUtils.TruncateAt.END);
		canvas.drawText(shown, 0, shown.length(), left, baseline, paint);
	}

	/**
	 * Mirrors the drawn layout: the arrows take priority over the transfer reason, which claims
	 * only the right half of the width.
	 */
	private TouchArea getArea(float x) {
		int padding = ScreenHelper.getScaled(15);
		if (isSplit() && x < padding + getArrowWidth())
			return TouchArea.previous;
		if (isSplit() && x > getWidth() - padding - getArrowWidth())
			return TouchArea.next;
		if (hasTransferReason() && x > getWidth() / 2f)
			return TouchArea.transferReason;
		return TouchArea.header;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Remember where the press started; returning true keeps the following move and up
				// events coming to this view.
				touchedArea = getArea(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
				TouchArea area = getArea(event.getX());
				// A release in another area than the press, or with no viewer attached, triggers
				// no action.
				if (area == touchedArea && parent != null) {
					switch (area) {
						case previous:
							parent.sendPreviousSplitDocument();
							break;
						case next:
							parent.sendNextSplitDocument();
							break;
						case transferReason:
							parent.onTransferReasonButtonSelected();
							break;
						case header:
							parent.sendHeaderSelected();
							break;
						default:
							break;
					}
				}
				touchedArea = TouchArea.none;
				// performClick runs on every release, whether or not an action was sent.
				performClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				touchedArea = TouchArea.none;
				return true;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
