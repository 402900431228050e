/*
 * Lays the header out as stacked centred lines, and how many lines there are depends on which shop
 * fields are filled. getTotalHeight and onDraw apply the same tests and line steps, so a change to
 * one must be mirrored in the other or text will overflow or leave gaps. The setters store state
 * and invalidate; clearShopInfo resets the shop, document name and delivered flag together.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.shop.Shop;

/**
 * Top of the viewed document: the shop's name, fiscal id and address centred, the name of the
 * kind of document under them, and a "delivered" mark when the document was delivered.
 */
public class DocumentViewerShopHeader extends DocumentViewerPart {

	private Shop shop;
	private String documentName;
	private boolean isDelivered = false;
	private DocumentDesign design;
	/**
	 * 10 in portrait and 0 in landscape, added to every text size and line step before scaling.
	 */
	private final int extraTextSize;

	public DocumentViewerShopHeader(Context context) {
		super(context);
		extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
		setContentDescription("document_viewer_shop_header");
	}

	public void setDocumentDesign(DocumentDesign design) {
		this.design = design;
	}

	public void setShopInfo(Shop shop) {
		this.shop = shop;
		invalidate();
	}

	public void clearShopInfo() {
		shop = null;
		documentName = null;
		isDelivered = false;
		invalidate();
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
		invalidate();
	}

	public void setDocumentAsDelivered(boolean delivered) {
		isDelivered = delivered;
		invalidate();
	}

	/** Name, fiscal id, address and document name, each only when present; 0 without a shop. */
	public int getTotalHeight() {
		if (shop == null)
			return 0;
		int lineHeight = ScreenHelper.getScaled(24 + extraTextSize);
		// This is the name's baseline plus scaled 20 below the last line for descenders; in
		// landscape, a shop with a fiscal id and an address gives getScaled(30) + getScaled(20) +
		// 2 × getScaled(24).
		int height = ScreenHelper.getScaled(30 + extraTextSize) + ScreenHelper.getScaled(20);
		if (shop.getFiscalId() != null && !shop.getFiscalId().isEmpty())
			height += lineHeight;
		if (!getAddressLine().isEmpty())
			height += lineHeight;
		if (documentName != null && !documentName.isEmpty())
			height += lineHeight + ScreenHelper.getScaled(6);
		return height;
	}

	/** Address, postal code and city of the shop joined by spaces, a null part as "", then trimmed. */
	private String getAddressLine() {
		// Because the joined text is trimmed, a shop with no address, postal code or city yields
		// "", which both getTotalHeight and onDraw read as no address line; a gap in the middle
		// still shows as a double space.
		return ((shop.getAddress() == null ? "" : shop.getAddress()) + " " + (shop.getPostalCode() == null ? "" : shop.getPostalCode()) + " "
				+ (shop.getCity() == null ? "" : shop.getCity())).trim();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shop == null)
			return;

		// Baselines advance by the same lineHeight that getTotalHeight counts, starting at the
		// name's baseline.
		int y = ScreenHelper.getScaled(30 + extraTextSize);
		titleTextPaint.setTextAlign(Paint.Align.CENTER);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(24 + extraTextSize));
		titleTextPaint.setColor(Color.DKGRAY);
		canvas.drawText(shop.getName() == null ? "" : shop.getName(), getCenterX(), y, titleTextPaint);

		condensedTextPaint.setTextAlign(Paint.Align.CENTER);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
		condensedTextPaint.setColor(0xff777777);
		int lineHeight = ScreenHelper.getScaled(24 + extraTextSize);
		if (shop.getFiscalId() != null && !shop.getFiscalId().isEmpty()) {
			y += lineHeight;
			canvas.drawText(shop.getFiscalId(), getCenterX(), y, condensedTextPaint);
		}
		String address = getAddressLine();
		if (!address.isEmpty()) {
			y += lineHeight;
			canvas.drawText(address, getCenterX(), y, condensedTextPaint);
		}
		if (documentName != null && !documentName.isEmpty()) {
			y += lineHeight + ScreenHelper.getScaled(6);
			// The document name uses the title paint at a smaller size, 6 scaled pixels lower than
			// a normal step, matching the extra 6 in getTotalHeight.
			titleTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
			canvas.drawText(documentName, getCenterX(), y, titleTextPaint);
		}
		if (isDelivered) {
			// The delivered mark sits right-aligned at the top right and adds no height. It
			// changes the condensed paint's alignment and colour, so it is drawn last, after the
			// address lines; each onDraw sets both again before use.
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			condensedTextPaint.setColor(0xff70a965);
			canvas.drawText(MsgCloud.getMessage("Delivered").toUpperCase(), getWidth() - RIGHT_MARGIN, ScreenHelper.getScaled(25), condensedTextPaint);
		}
	}
}
