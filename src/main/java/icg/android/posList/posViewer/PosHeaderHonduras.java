/*
 * Lists the Honduran fiscal head of a terminal as value rows, each reported to the viewer with its
 * ViewerField. The terminal is taken in the constructor so that isVisible can read its license
 * even before setDataContext. refreshValues reads the invoice serie (document type 2) and the
 * return serie (document type 4) from the terminal, turning numbers into text with String.valueOf
 * and dates with DateUtils. The return rows are hidden for TS20 licenses, and the rooms row is
 * shown only for REST and HIORDER licenses. Hidden rows are skipped by layout, drawing and touch
 * in PosFieldsPart.
 */
package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.utilities.DateUtils;

/**
 * The head of a Honduran terminal, where each serie carries the authorization of the tax office:
 * its billing type (1600), resolution number (1601) and date (1602), and the serie with its
 * range of numbers, for invoices (1603 to 1605) and their returns (1610 to 1614); and the serial
 * number of the terminal (1503). The rooms of the terminal (1615) are for restaurant terminals;
 * the returns, for those that are not TS20.
 */
public class PosHeaderHonduras extends PosFieldsPart {

	private static final int INVOICE = 2;
	private static final int INVOICE_RETURN = 4;

	public boolean isPurchaseModuleActive = true;

	private final ViewerField serialNumberField;
	private final ViewerField billingTypeField;
	private final ViewerField resolutionField;
	private final ViewerField resolutionDateField;
	private final ViewerField serieField;
	private final ViewerField minNumberField;
	private final ViewerField maxNumberField;
	private final ViewerField returnResolutionField;
	private final ViewerField returnResolutionDateField;
	private final ViewerField returnSerieField;
	private final ViewerField returnMinNumberField;
	private final ViewerField returnMaxNumberField;
	private final ViewerField roomsField;

	/**
	 * The terminal is stored directly, without refreshValues; the values are filled only when
	 * setDataContext runs.
	 */
	public PosHeaderHonduras(Context context, Pos pos) {
		super(context);
		this.pos = pos;
		// Rows are laid out in the order they are added, so the serial number comes first. Each
		// number passed is the field type reported on a click.
		serialNumberField = addEditField(1503, MsgCloud.getMessage("SerialNumber"));
		billingTypeField = addEditField(1600, MsgCloud.getMessage("BillingType"));
		resolutionField = addEditField(1601, MsgCloud.getMessage("ResolutionNumber"));
		resolutionDateField = addEditField(1602, MsgCloud.getMessage("ResolutionDate"));
		serieField = addEditField(1603, MsgCloud.getMessage("InvoiceSeries"));
		minNumberField = addEditField(1604, MsgCloud.getMessage("MinNumber"));
		maxNumberField = addEditField(1605, MsgCloud.getMessage("MaxNumber"));
		// The return rows reuse the invoice captions; only their field types (1610 to 1614) tell
		// them apart.
		returnResolutionField = addEditField(1610, MsgCloud.getMessage("ResolutionNumber"));
		returnResolutionDateField = addEditField(1611, MsgCloud.getMessage("ResolutionDate"));
		returnSerieField = addEditField(1612, MsgCloud.getMessage("InvoiceReturnSeries"));
		returnMinNumberField = addEditField(1613, MsgCloud.getMessage("MinNumber"));
		returnMaxNumberField = addEditField(1614, MsgCloud.getMessage("MaxNumber"));
		roomsField = addEditField(1615, MsgCloud.getMessage("Rooms"));
	}

	@Override
	protected boolean isVisible(ViewerField field) {
		// Without a terminal, isTS20 is false, so the return rows show and the rooms row stays
		// hidden.
		boolean isTS20 = pos != null && pos.getLicenseType() == LicenseType.TS20;
		if (field == returnResolutionField || field == returnResolutionDateField || field == returnSerieField
				|| field == returnMinNumberField || field == returnMaxNumberField)
			return !isTS20;
		if (field == roomsField)
			return pos != null && (pos.getLicenseType() == LicenseType.REST || pos.getLicenseType() == LicenseType.HIORDER);
		return true;
	}

	@Override
	protected void refreshValues() {
		serialNumberField.value = pos.getPosConfiguration().serieNumber;
		Serie invoice = pos.getSerieByDocumentType(INVOICE);
		// The invoice serie is dereferenced directly, so the terminal must have one for type 2.
		// When it requires a customer the row reads "Factura", otherwise "Boleta de venta".
		billingTypeField.value = invoice.isCustomerRequired ? "Factura" : "Boleta de venta";
		resolutionField.value = pos.getResolutionNumberByDocumentType(INVOICE);
		resolutionDateField.value = getDate(invoice);
		serieField.value = pos.getSerieNameByDocumentType(INVOICE);
		// A minimum of 1 shows as "1"; the maximum is formatted the same way.
		minNumberField.value = String.valueOf(pos.getSerieMinNumberByDocumentType(INVOICE));
		maxNumberField.value = String.valueOf(pos.getSerieMaxNumberByDocumentType(INVOICE));
		Serie invoiceReturn = pos.getSerieByDocumentType(INVOICE_RETURN);
		returnResolutionField.value = pos.getResolutionNumberByDocumentType(INVOICE_RETURN);
		returnResolutionDateField.value = getDate(invoiceReturn);
		returnSerieField.value = pos.getSerieNameByDocumentType(INVOICE_RETURN);
		returnMinNumberField.value = String.valueOf(pos.getSerieMinNumberByDocumentType(INVOICE_RETURN));
		returnMaxNumberField.value = String.valueOf(pos.getSerieMaxNumberByDocumentType(INVOICE_RETURN));
		// This count is filled even when the row is hidden; a terminal with three rooms shows "3".
		roomsField.value = String.valueOf(pos.getRooms().size());
	}

	private static String getDate(Serie serie) {
		// A serie with no resolution date shows an empty string instead of calling DateUtils.
		return serie.getResolutionDate() == null ? "" : DateUtils.getDateAsString(serie.getResolutionDate());
	}
}
