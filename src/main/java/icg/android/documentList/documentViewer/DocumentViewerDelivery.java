/*
 * Draws a document's delivery block: a PICKUP or DELIVERY title, the delivery date right-aligned,
 * the wrapped address, postal code and city, observation lines, then a separator. setDocument
 * builds the strings and wraps the address, onDraw paints them and records the drawn height,
 * getTotalHeight estimates that height without drawing, and onSizeChanged re-wraps the address
 * because wrapping depends on the view width. Call setServiceTypeManager before setDocument,
 * because without a manager the delivery check and address lookup fall back to header fields.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class DocumentViewerDelivery extends DocumentViewerPart {
	
	private Document document;
	private String sDeliverDate = "";
	private String fullAddress = "";
	private String postalCity = "";
	/**
	 * px is the text's left x; dy is extra spacing added at each vertical step, zero on horizontal
	 * screens.
	 */
	private int px, dy;
	private List<String> addressLines = new ArrayList<String>();
	private List<String> observationLines = new ArrayList<String>();
	private final int STARTING_HEIGHT = ScreenHelper.getScaled(80);
	private final int LINE_HEIGHT = ScreenHelper.getScaled(30);
	private ServiceTypeManager serviceTypeManager;
	
	public DocumentViewerDelivery(Context context) {
		super(context);	
		setContentDescription("document_viewer_delivery");
	}
	
	public void setDocument(Document document) {
		if (document == null) { return; }

		this.document = document;
		px = ScreenHelper.getScaled(10);
		dy = ScreenHelper.getScaled(ScreenHelper.isHorizontal?0:10);

		//delivery date
		String deliveryDateFormat = "dd MMM yyyy";
		// A time part is shown only when the delivery time is not midnight: 14:30 gives "dd MMM
		// yyyy  HH:mm", 00:00 gives the date alone.
		if (document.getHeader().getDeliveryDate() != null && DateUtils.getTimeAsHour(new Time(document.getHeader().getDeliveryDate().getTime())).compareTo("00:00") != 0)
			deliveryDateFormat = "dd MMM yyyy  HH:mm";
		
		if (document.getHeader().getDeliveryDate() == null)
			sDeliverDate = MsgCloud.getMessage("InmediateDelivery");
		else sDeliverDate = DateUtils.getDateAsString12h(document.getHeader().getDeliveryDate(), deliveryDateFormat);
		
		// Reset here so a non-delivery document does not keep the previous document's lines.
		fullAddress = "";
		postalCity = "";
		addressLines = new ArrayList<String>();
		observationLines = new ArrayList<String>();
		
		if (isDelivery()) {
			Address deliveryAddress = getDeliveryAddress();
			
			if (deliveryAddress != null) {
				fullAddress = deliveryAddress.getComposedAddress().trim();

				if (!fullAddress.isEmpty()) {
					// Wrapping uses getWidth(), which may still be zero before layout;
					// onSizeChanged repeats it once the real width is known.
					addressLines = calculateAddressLines(fullAddress, titleTextPaint, sDeliverDate, px);
				}
				
				postalCity = deliveryAddress.getPostalCodeAndCity().trim();
				
				if (deliveryAddress.observations != null && !deliveryAddress.observations.isEmpty()) {
					observationLines = deliveryAddress.getMultilinedObs(50);
				}
			}
		}
		
		invalidate();
	}
	
	public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
		this.serviceTypeManager = serviceTypeManager;		
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (document == null) {
			return;
		}

		// unscaled extra text size for vertical screens
		int sizeOffset = ScreenHelper.isHorizontal ? 0 : 10;

		condensedTextPaint.setTextAlign(Paint.Align.LEFT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(sizeOffset + 21));
		condensedTextPaint.setColor(Color.rgb(119, 119, 119));

		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(sizeOffset + 20));
		titleTextPaint.setColor(Color.rgb(102, 102, 102));

		int x = px;
		int y = ScreenHelper.getScaled(15) + dy;
		
		// Pickup is tested first, so it wins over delivery; neither title is drawn when
		// documentTypeId is 11.
		if (serviceTypeManager != null && serviceTypeManager.isPickup(document.getHeader().serviceTypeId) && document.getHeader().documentTypeId != 11) {
			titleTextPaint.setFakeBoldText(true);
			canvas.drawText("PICKUP", x, y, titleTextPaint);
		}
		else if (isDelivery() && document.getHeader().documentTypeId != 11) {
			titleTextPaint.setFakeBoldText(true);
			canvas.drawText("DELIVERY", x, y, titleTextPaint);
		}
		
		//delivery date:
		condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
		condensedTextPaint.setFakeBoldText(true);
		canvas.drawText(MsgCloud.getMessage("DeliveryDate"), getWidth() - RIGHT_MARGIN, y, condensedTextPaint);
		condensedTextPaint.setFakeBoldText(false);
		
		// The date value and the first address line share this baseline.
		y += ScreenHelper.getScaled(27) + dy;
		
		canvas.drawText(sDeliverDate, getWidth() - RIGHT_MARGIN, y, condensedTextPaint);
		
		titleTextPaint.setFakeBoldText(false);
		
		// y advances between address lines but not after the last, so the postal-city and
		// observation steps supply their own gaps.
		for (int i = 0; i < addressLines.size(); i++) {
			canvas.drawText(addressLines.get(i), x, y, titleTextPaint);
			if (i < addressLines.size() - 1) {
				y += ScreenHelper.getScaled(27) + dy;
			}
		}
		if (!postalCity.isEmpty()) {
			y += ScreenHelper.getScaled(27) + dy;
			canvas.drawText(postalCity, x, y, titleTextPaint);
		}
		for (String obsLine : observationLines) {
			y += ScreenHelper.getScaled(27) + dy;
			canvas.drawText(obsLine, x, y, titleTextPaint);
		}
		
		y += ScreenHelper.getScaled(20) + dy;
		
		canvas.drawLine(ScreenHelper.getScaled(10), y, getWidth() - RIGHT_MARGIN, y, linePaint);
		
		// height is only updated by a draw, so it holds the bottom of the last painted separator.
		height = y;
	}
	
	private Address getDeliveryAddress() {
		if (serviceTypeManager != null) {
			return serviceTypeManager.getDeliveryAddress(document);
		} else {
			return document.getHeader().getDeliveryAddress();
		}
	}	
	
	private boolean isDelivery()
	{
		if (serviceTypeManager != null) {
			return serviceTypeManager.isDelivery(document.getHeader().serviceTypeId);
		} else {
			return document.getHeader().serviceTypeId == 3;
		}
	}
	
	/**
	 * Estimates height from character counts rather than measured text: an address over 30
	 * characters adds one scaled 22 whatever its real line count. Example: a 45-character address
	 * with a city and two observation lines gives scaled 80 + 22 + 30 + 60 + 30.
	 */
	public int getTotalHeight() {
		if (document == null) {
			return 0;
		}

		int totalHeight = STARTING_HEIGHT;

		// When a manager exists the first operand equals isDelivery(), so this whole test reduces
		// to isDelivery().
		if ((serviceTypeManager != null && serviceTypeManager.isDelivery(document.getHeader().serviceTypeId)) || isDelivery()) {
			Address deliveryAddress = getDeliveryAddress();
			if (deliveryAddress != null) {
				if (deliveryAddress.getComposedAddress().trim().length() > 30) {
					totalHeight += ScreenHelper.getScaled(22);
				}
				if (!deliveryAddress.getPostalCodeAndCity().trim().isEmpty()) {
					totalHeight += LINE_HEIGHT;
				}
				if (deliveryAddress.observations != null && !deliveryAddress.observations.isEmpty()) {
					List<String> observationLines = deliveryAddress.getMultilinedObs(50);
					for(int i = 0; i < observationLines.size(); i++)
						totalHeight += LINE_HEIGHT;
				}
			}
			totalHeight += LINE_HEIGHT;
		}

		return totalHeight;
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (document != null && isDelivery() && !fullAddress.isEmpty()) {
			addressLines = calculateAddressLines(fullAddress, titleTextPaint, sDeliverDate, px);
		}
	}

	private List<String> calculateAddressLines(String text, Paint paint, String dText, int margin) {
		
		float dtWidth = condensedTextPaint.measureText(dText);
		float margenDate = ScreenHelper.getScaled(10); 
		// Address text must stop left of the date: for example, 400 px left after both margins,
		// with a 150 px date and the 10 px gap, leaves 240 px.
		float availableWidth = getWidth() - RIGHT_MARGIN - margin - dtWidth - margenDate; 
		List<Integer> breakPoints = new ArrayList<Integer>();
		String remainingText = text.trim();
		
		while (!remainingText.isEmpty()) {
			// breakText returns how many leading characters fit in availableWidth; a zero or
			// negative width can yield 0.
			int charsThatFit = paint.breakText(remainingText, true, availableWidth, null);
			charsThatFit = Math.min(charsThatFit, remainingText.length());
			
			if (charsThatFit < remainingText.length()) {
				// Searches backward from the fit point so a line ends at a space instead of
				// mid-word; a space at index 0 or none falls back to a hard cut.
				int lastSpace = remainingText.lastIndexOf(' ', charsThatFit);
				if (lastSpace > 0) {
					charsThatFit = lastSpace;
				} else {
					// Forces at least one character per line so the loop always shrinks
					// remainingText and terminates.
					charsThatFit = Math.max(1, charsThatFit);
				}
			}
			
			breakPoints.add(charsThatFit);
			// Trimming drops the space at each break, so every recorded count is relative to the
			// trimmed remainder.
			remainingText = remainingText.substring(charsThatFit).trim();
		}
		
		// The per-line counts are handed to StringUtils.splitTextByCounts together with the
		// original text.
		return StringUtils.splitTextByCounts(text, breakPoints);
	}
}
