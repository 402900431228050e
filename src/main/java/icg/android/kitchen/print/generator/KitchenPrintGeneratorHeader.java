/*
 * setData stores the ticket, configuration and print options, and draw reads them to paint the
 * head from top to bottom, each part adding its height to currentY; the total comes back as the Y
 * where the next section starts. drawIsCopy paints over the whole canvas height and does not use
 * currentY.
 */
package icg.android.kitchen.print.generator;

import android.graphics.Canvas;
import android.graphics.Paint.Align;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The head of a kitchen ticket: the alias in big letters (with an arrow when the sale moves to
 * another table), the service type when the alias does not already say it, the room and table,
 * the seller and covers, the delivery address, and optionally the date and the printer's name.
 */
public class KitchenPrintGeneratorHeader extends KitchenPrintGeneratorBase {

	/**
	 * Package-private, unlike the other fields, so classes in this package can read the ticket
	 * directly.
	 */
	KitchenDocument kitchenDocument;
	private IConfiguration configuration;
	private String viewName;
	private boolean printSystemInfo;
	private boolean printDate;
	private ServiceTypeManager serviceTypeManager;

	public void setData(KitchenDocument kitchenDocument, IConfiguration configuration, Shop posInfo, String viewName,
			boolean printSystemInfo, boolean printDate, ServiceTypeManager serviceTypeManager) {
		this.kitchenDocument = kitchenDocument;
		this.configuration = configuration;
		this.viewName = viewName;
		this.printSystemInfo = printSystemInfo;
		this.printDate = printDate;
		this.serviceTypeManager = serviceTypeManager;
	}

	/**
	 * A kitchen language id of 0 or less falls back to the shop's language, so the service type
	 * name follows the kitchen's language only when one is set.
	 */
	private int getKitchenLanguage() {
		int languageId = configuration.getShopConfiguration().kitchenLanguageId;
		return languageId > 0 ? languageId : configuration.getShop().languageId;
	}

	@Override
	public int draw(Canvas canvas, int currentY) {
		// Without a ticket nothing is drawn and Y comes back unchanged.
		if (kitchenDocument == null)
			return currentY;

		currentY += TITLE_LINE_HEIGHT;
		String alias = kitchenDocument.getAlias();
		// The arrow marks a sale moving to another table or document; alias "12" prints as "12
		// ->".
		if (kitchenDocument.isChangingTable || kitchenDocument.isChangingDocument)
			alias += " ->";
		titleTextPaint.setTextAlign(Align.CENTER);
		// Y moves by what drawMultilineTextLine returns plus one more title line, leaving a gap
		// under the alias.
		currentY += drawMultilineTextLine(alias, MARGIN, currentY, TITLE_LINE_HEIGHT, titleTextPaint, canvas, true) + TITLE_LINE_HEIGHT;

		regularTextPaint.setTextAlign(Align.CENTER);
		int centerX = canvas.getWidth() / 2;
		if (serviceTypeManager != null) {
			String serviceTypeName = serviceTypeManager.getServiceTypeNameFromLocal(kitchenDocument.serviceType, getKitchenLanguage(), configuration.getCountryIsoCode());
			// Skipped when the alias already holds the name, e.g. alias "Delivery 7" with service
			// type "Delivery"; the test reads the alias without the arrow.
			if (serviceTypeName != null && !serviceTypeName.isEmpty() && !kitchenDocument.getAlias().contains(serviceTypeName)) {
				canvas.drawText(serviceTypeName, centerX, currentY, regularTextPaint);
				currentY += REGULAR_TEXT_HEIGHT;
			}
		}

		String place = kitchenDocument.getRoomName();
		// Room "Terrace" and table "5" print as "Terrace - 5"; with no room just "5", and with
		// neither the line is left out.
		if (!kitchenDocument.getTableName().isEmpty())
			place = place.isEmpty() ? kitchenDocument.getTableName() : place + " - " + kitchenDocument.getTableName();
		if (!place.isEmpty()) {
			canvas.drawText(place, centerX, currentY, regularTextPaint);
			currentY += REGULAR_TEXT_HEIGHT;
		}

		regularTextPaint.setTextAlign(Align.LEFT);
		// The left-aligned details start one margin below the centred part.
		currentY += MARGIN;
		if (!kitchenDocument.getSellerName().isEmpty()) {
			canvas.drawText(MsgCloud.getMessage("Seller") + ": " + kitchenDocument.getSellerName(), MARGIN, currentY, regularTextPaint);
			currentY += REGULAR_TEXT_HEIGHT;
		}
		if (kitchenDocument.hasCovers()) {
			canvas.drawText(MsgCloud.getMessage("Covers") + ": " + kitchenDocument.coverCount, MARGIN, currentY, regularTextPaint);
			currentY += REGULAR_TEXT_HEIGHT;
		}
		if (printDate) {
			canvas.drawText(DateUtils.getDateAsString(new Date(), "dd/MM/yyyy") + "  " + DateUtils.getTimeAsString(new Date(), "HH:mm"), MARGIN, currentY, regularTextPaint);
			currentY += REGULAR_TEXT_HEIGHT;
		}
		// The view name prints only when system info is asked for and a name was given.
		if (printSystemInfo && viewName != null && !viewName.isEmpty()) {
			canvas.drawText(viewName, MARGIN, currentY, regularTextPaint);
			currentY += REGULAR_TEXT_HEIGHT;
		}
		// City and notes print only under a non-empty delivery address.
		if (!kitchenDocument.getDeliveryAddress().isEmpty()) {
			currentY += drawMultilineTextLine(kitchenDocument.getDeliveryAddress(), MARGIN, currentY, REGULAR_TEXT_HEIGHT, regularTextPaint, canvas, false) + REGULAR_TEXT_HEIGHT;
			if (!kitchenDocument.getDeliveryAddressCityPostalCode().isEmpty()) {
				canvas.drawText(kitchenDocument.getDeliveryAddressCityPostalCode(), MARGIN, currentY, regularTextPaint);
				currentY += REGULAR_TEXT_HEIGHT;
			}
			if (!kitchenDocument.getDeliveryAddressObs().isEmpty())
				currentY += drawMultilineTextLine(kitchenDocument.getDeliveryAddressObs(), MARGIN, currentY, REGULAR_TEXT_HEIGHT, regularTextPaint, canvas, false) + REGULAR_TEXT_HEIGHT;
		}
		return currentY + MARGIN;
	}

	/** The strip printed over a copy of a ticket: the text in big letters between two rules. */
	public void drawIsCopy(Canvas canvas, String text) {
		// The rules sit one margin inside the top and bottom edges, so the strip spans whatever
		// canvas the caller gives.
		canvas.drawLine(MARGIN, MARGIN, canvas.getWidth() - MARGIN, MARGIN, linePaint);
		titleTextPaint.setTextAlign(Align.CENTER);
		canvas.drawText(text == null ? "" : text, canvas.getWidth() / 2f, MARGIN * 2 + TITLE_LINE_HEIGHT, titleTextPaint);
		int bottom = canvas.getHeight() - MARGIN;
		canvas.drawLine(MARGIN, bottom, canvas.getWidth() - MARGIN, bottom, linePaint);
	}
}
