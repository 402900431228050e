/*
 * Draws the customer header of a document viewer, line by line: name, fiscal id, phone, address,
 * postal code and city, then country-specific lines, closed by a separator. setDocumentCustomer
 * takes the Customer from the document header. When there is none, onDraw falls back to customer
 * entries in the document data, which supply only the name, address and city lines. onDraw writes
 * the y it reached into the inherited height field, while getTotalHeight estimates the height
 * beforehand using LINE_HEIGHT steps. setDocumentDesign and setCountryIsoCode choose labels and
 * formats and must be called before drawing.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.FiscalDocumentType;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.documentDesign.DocumentDesign;

public class DocumentViewerCustomer extends DocumentViewerPart {

	/**
	 * Offset added to getTotalHeight only when at least one customer line is counted: 20 scaled in
	 * landscape and 30 in portrait.
	 */
	private final int STARTING_HEIGHT;
	private final int LINE_HEIGHT;

	private Customer customer;
	private String countryIsoCode = "";
	private DocumentDesign design;
	private final ServiceTypeManager serviceTypeManager;
	private Document document;
	/**
	 * These labels are printed as they stand, followed by ": " and the customer's value, for
	 * Honduras only.
	 */
	public static final String HND_OC_EXENTA = "NO. O/C EXENTA";
	public static final String HND_REG_EXONERADO = "NO.REG DE EXONERADO";
	public static final String HND_REG_DE_LA_SAG = "NO.DE REG DE LA SAG";

	public DocumentViewerCustomer(Context context, ServiceTypeManager serviceTypeManager) {
		super(context);
		
		if (ScreenHelper.isHorizontal) {
			STARTING_HEIGHT = ScreenHelper.getScaled(20);
			LINE_HEIGHT = ScreenHelper.getScaled(30);
		} else {
			STARTING_HEIGHT = ScreenHelper.getScaled(30);
			LINE_HEIGHT = ScreenHelper.getScaled(40);
		}
		this.serviceTypeManager=serviceTypeManager;
		this.setContentDescription("document_viewer_customer");
	}

	public void setDocumentDesign(DocumentDesign design){
		this.design = design;
	}
	
	/**
	 * A null document or a document without a header clears the customer. invalidate then redraws
	 * with the new data.
	 */
	public void setDocumentCustomer(Document document) {
		this.document = document;

		if (document != null && document.getHeader() != null)
			this.customer = document.getHeader().getCustomer();
		else
			this.customer = null;
		
		invalidate();
	}

	/**
	 * Compared against the alpha-3 codes of France, Colombia and Honduras to pick labels and extra
	 * lines.
	 */
	public void setCountryIsoCode(String isoCode){
		this.countryIsoCode = isoCode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// baseY adds 10 scaled to every step in portrait and nothing in landscape.
		int left = ScreenHelper.getScaled(10);
		int currentHeight = 0;
		int baseY = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 10);

		// True only when there is no Customer but the document data holds customer entries. In
		// that case the fiscal id, phone, NAF/TVA and Honduras lines are skipped.
		boolean documentDataCustomer = customer == null && hasDocumentCustomerFields();
		if (customer == null && !documentDataCustomer)
			return;

		int fontOffset = ScreenHelper.isHorizontal ? 0 : 10;

		condensedTextPaint.setTextAlign(Paint.Align.LEFT);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + fontOffset));
		condensedTextPaint.setColor(0xff777777);

		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + fontOffset));
		titleTextPaint.setColor(0xff666666);

		// if name is empty, don't write it
		String name = !documentDataCustomer ? customer.getName().trim() : getDocumentDataCustomerName();
		if (!name.isEmpty()) {
			// The name baseline is baseY + 15 scaled, and each later line adds baseY + 27 scaled.
			// Example in landscape: name at 15, fiscal id at 15 + 27 = 42, before scaling.
			currentHeight += baseY + ScreenHelper.getScaled(15);
			titleTextPaint.setFakeBoldText(true);
			canvas.drawText(name, left, currentHeight, titleTextPaint);
			titleTextPaint.setFakeBoldText(false);
		}

		if (!documentDataCustomer && !customer.getFiscalId().trim().isEmpty()) {
			currentHeight += baseY + ScreenHelper.getScaled(27);
            // design is dereferenced here, so it must be set before a customer with a fiscal id is
            // drawn. The label is localized to the design's country when it has one.
            String fiscalIdText = this.design.getCountryIsoCode() != null
                    ? MsgCloud.getLocalizedMessage("FiscalId", this.design.getCountryIsoCode())
                    : MsgCloud.getMessage("FiscalId");
            // For France, contact type 1 shows the label "CNI". For Colombia, the label comes from
            // the fiscal document type when that text is non-empty.
            if(this.countryIsoCode.equals(Country.France.getISOCodeAlpha3()) && this.customer.contactTypeId == 1){
                fiscalIdText = "CNI";
            } else if (this.countryIsoCode.equals(Country.Colombia.getISOCodeAlpha3())) {
                String documentTypeFiscalText = FiscalDocumentType.getFiscalIdTextByDocTypeId(this.customer.getFiscalIdDocumentType());
                if(!documentTypeFiscalText.isEmpty()) {
                    fiscalIdText = documentTypeFiscalText;
                }
            }
            canvas.drawText(fiscalIdText + ": " + customer.getFiscalId(), left, currentHeight, titleTextPaint);
		}

        if(isPhoneShown(documentDataCustomer)){
			currentHeight += baseY + ScreenHelper.getScaled(27);
			canvas.drawText(customer.getPhone(), left, currentHeight, titleTextPaint);
		}

		// A delivery address from the service type manager takes precedence over the customer's
		// own address. It is fetched again for every use.
		String composedAddress = !documentDataCustomer ?
				(serviceTypeManager.getDeliveryAddress(this.document) != null ? serviceTypeManager.getDeliveryAddress(this.document).getComposedAddress().trim():this.customer.getComposedAddress().trim())
				: getDocumentDataCustomerAddress();
		if (!composedAddress.isEmpty()) {
			currentHeight += baseY + ScreenHelper.getScaled(27);
			canvas.drawText(composedAddress,left, currentHeight,titleTextPaint);
		}

		// design.isUSA() selects the USA ordering of postal code and city for whichever address is
		// in use.
		String postalCodeAndCity = !documentDataCustomer ?
				(serviceTypeManager.getDeliveryAddress(this.document) != null ?
						this.design.isUSA() ? serviceTypeManager.getDeliveryAddress(this.document).getPostalCodeAnCityUSA() : serviceTypeManager.getDeliveryAddress(this.document).getPostalCodeAndCity() :
						this.design.isUSA() ? this.customer.getPostalCodeAnCityUSA() : this.customer.getPostalCodeAndCity())
				: getDocumentDataCustomerCityAndPostalCode();

		if (!postalCodeAndCity.trim().isEmpty()) {
			currentHeight += baseY + ScreenHelper.getScaled(27);
			canvas.drawText(postalCodeAndCity, left, currentHeight, titleTextPaint);
		}
		//pays.
		if (this.countryIsoCode.equals(Country.France.getISOCodeAlpha3()) && this.customer != null) {

			// The country name is shown only for France and only when a Customer is present.
			if (!this.customer.getCountryName().isEmpty()) {
				currentHeight += baseY + ScreenHelper.getScaled(27);
				canvas.drawText(this.customer.getCountryName(), left, currentHeight, titleTextPaint);
			}
		}

		//France customer's info.
		if (!documentDataCustomer && this.countryIsoCode.equals(Country.France.getISOCodeAlpha3()) && this.customer.contactTypeId == 2) {
			// Contact type 2 adds two lines, NAF and TVA, each one step further down.
			currentHeight += baseY + ScreenHelper.getScaled(27);
			canvas.drawText("NAF: " + this.customer.getNafCode(), left, currentHeight, titleTextPaint);
			currentHeight += baseY + ScreenHelper.getScaled(27);
			canvas.drawText("TVA: " + this.customer.getTVA(), left, currentHeight, titleTextPaint);
		}

		// Honduras with a Customer draws its separator only after its three extra lines.
		if (documentDataCustomer || !countryIsoCode.equals(Country.Honduras.getISOCodeAlpha3())) {
			// draw a line to separate the header
			currentHeight += baseY + ScreenHelper.getScaled(20);
			// The separator runs from x 10 scaled to the width minus RIGHT_MARGIN, 20 scaled below
			// the last text line.
			canvas.drawLine(ScreenHelper.getScaled(10), currentHeight, getWidth() - RIGHT_MARGIN, currentHeight, linePaint);
		}

		// Each Honduras line is drawn one step below currentHeight before currentHeight advances,
		// and the block ends with its own separator.
		if (!documentDataCustomer && countryIsoCode.equals(Country.Honduras.getISOCodeAlpha3())) {
			String HND_OC_EXENTA_VALUE = this.customer == null ? "" : this.customer.getNumeroOrdenCompraExenta() ;
			canvas.drawText(HND_OC_EXENTA + ": " + HND_OC_EXENTA_VALUE, left, currentHeight + baseY + ScreenHelper.getScaled(27), titleTextPaint);
			currentHeight += baseY + ScreenHelper.getScaled(27);
			String HND_REG_EXONERADO_VALUE = this.customer == null ? "" : this.customer.getNumeroConstanciaRegistroExonerado() ;
			canvas.drawText(HND_REG_EXONERADO + ": " + HND_REG_EXONERADO_VALUE, left, currentHeight + baseY + ScreenHelper.getScaled(27), titleTextPaint);
			currentHeight += baseY + ScreenHelper.getScaled(27);
			String HND_REG_DE_LA_SAG_VALUE = this.customer == null ? "" : this.customer.getNumeroRegistroSAG() ;
			canvas.drawText(HND_REG_DE_LA_SAG + ": " + HND_REG_DE_LA_SAG_VALUE, left, currentHeight + baseY + ScreenHelper.getScaled(27), titleTextPaint);
			currentHeight += baseY + ScreenHelper.getScaled(27);
			currentHeight += baseY + ScreenHelper.getScaled(20);
			canvas.drawLine(ScreenHelper.getScaled(10), currentHeight, getWidth() - RIGHT_MARGIN, currentHeight, linePaint);
		}

		// Records the y reached, including the separator, in the inherited height field.
		height = currentHeight;
	}

	/**
	 * Checks whether the document data holds customer entries for this document's id. The document
	 * must have a header.
	 */
	private boolean hasDocumentCustomerFields() {
		return document != null && DocumentDataBuilder.existsCustomerData(document.getHeader().getDocumentId(), document.getDocumentDataList());
	}

	/**
	 * A missing entry and a null value both give "", so the name line is skipped.
	 */
	private String getDocumentDataCustomerName() {
		DocumentData dcName = document.getDocumentData(5000002);
		return dcName != null ? (dcName.value == null ? "" : dcName.value) : "";
	}

	private String getDocumentDataCustomerAddress() {
		DocumentData dcAddress = document.getDocumentData(5000003);
		return dcAddress != null ? (dcAddress.value == null ? "" : dcAddress.value) : "";
	}

	/**
	 * Joins the city and the postal code with a space. A postal code without a city, or a city
	 * entry with a null value, gives "".
	 */
	private String getDocumentDataCustomerCityAndPostalCode() {
		DocumentData dcCity = document.getDocumentData(5000004);
		DocumentData dcPostalCode = document.getDocumentData(5000006);
		return dcCity != null ? (dcCity.value == null ? "" : dcCity.value +
				(dcPostalCode != null && dcPostalCode.value != null ? " " + dcPostalCode.value : "")) : "";
	}

	/**
	 * The customer's phone is shown when it is not empty and the document's service type is
	 * delivery, pickup or take-away. Never for a customer taken from the document data. A customer
	 * is only set together with a document that has a header, so document is non-null here.
	 */
	private boolean isPhoneShown(boolean documentDataCustomer) {
		return !documentDataCustomer && !customer.getPhone().trim().isEmpty() &&
				(serviceTypeManager.isDelivery(document.getHeader().serviceTypeId) ||
				serviceTypeManager.isPickup(document.getHeader().serviceTypeId) ||
				serviceTypeManager.isTakeAway(document.getHeader().serviceTypeId));
	}

	/**
	 * Adds one LINE_HEIGHT for each customer line that is non-empty. Example in landscape with
	 * only a name and a fiscal id: getScaled(20) + 2 * getScaled(30).
	 */
	public int getTotalHeight() {
		int totalHeight = STARTING_HEIGHT;
		boolean documentDataCustomer = customer == null && hasDocumentCustomerFields();
		// These checks use the customer's own address and non-USA postal code and city.
		if (customer != null || documentDataCustomer) {
			if (!(!documentDataCustomer ? customer.getName().trim() : getDocumentDataCustomerName()).isEmpty())
				totalHeight += LINE_HEIGHT;
			if (!documentDataCustomer && !customer.getFiscalId().trim().isEmpty())
				totalHeight += LINE_HEIGHT;
			if (isPhoneShown(documentDataCustomer))
				totalHeight += LINE_HEIGHT;
			if (!(!documentDataCustomer ? customer.getComposedAddress().trim() : getDocumentDataCustomerAddress()).isEmpty())
				totalHeight += LINE_HEIGHT;
			if (!(!documentDataCustomer ? customer.getPostalCodeAndCity().trim() : getDocumentDataCustomerCityAndPostalCode()).isEmpty())
				totalHeight += LINE_HEIGHT;
		}
		// nothing to show: no starting offset
		if (totalHeight == STARTING_HEIGHT)
			totalHeight = 0;

		// For France, contact type 2 adds three line heights and any other type adds one, plus one
		// more when a country name exists. These are added after the zero reset, so they count
		// even when no other line does.
		if (customer != null && countryIsoCode.equals(Country.France.getISOCodeAlpha3())) {
			totalHeight += customer.contactTypeId == 2 ? LINE_HEIGHT * 3 : LINE_HEIGHT;
			if (!this.customer.getCountryName().isEmpty())
				totalHeight += LINE_HEIGHT;
		} else if (customer != null && countryIsoCode.equals(Country.Honduras.getISOCodeAlpha3())) {
			// Four line heights cover the three Honduras lines and the space before their
			// separator.
			totalHeight += LINE_HEIGHT * 4;
		}
		return totalHeight;
	}
}
