/*
 * Holds a promotion applied to a document for Simple XML: amounts with and without taxes, their
 * preformatted strings, points, the mix and match action type and a text to print. Apart from
 * getters and setters, showPromotionForDocument decides whether it appears on a printed document.
 */
package icg.tpv.entities.document;


import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentPromotion extends DocumentEntity {

	@Element(required=false)
	private double amount;

	@Element(required=false)
	private double amountWithTaxes;

	/**
	 * The formatted strings are stored as given; nothing here derives them from the numeric
	 * amounts.
	 */
	@Element(required=false)
	private String formattedAmount;

	@Element(required=false)
	private String formattedAmountWithTaxes;

	@Element(required=false)
	private int mixMatchActionTypeId;

	@Element(required=false)
	private double points;

	@Element(required=false)
	private int promotionId;

	@Element(required=false)
	private String textToPrint;

	@Element(required=false)
	private boolean isToUpCardCredit;

	public DocumentPromotion() {
	}

	public double getAmount() {
		return amount;
	}

	public double getAmountWithTaxes() {
		return amountWithTaxes;
	}

	public String getFormattedAmount() {
		return formattedAmount;
	}

	public String getFormattedAmountWithTaxes() {
		return formattedAmountWithTaxes;
	}

	public int getMixMatchActionTypeId() {
		return mixMatchActionTypeId;
	}

	public double getPoints() {
		return points;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getTextToPrint() {
		return textToPrint;
	}

	public boolean isToUpCardCredit() {
		return isToUpCardCredit;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAmountWithTaxes(double amountWithTaxes) {
		this.amountWithTaxes = amountWithTaxes;
	}

	public void setFormattedAmount(String formattedAmount) {
		this.formattedAmount = formattedAmount;
	}

	public void setFormattedAmountWithTaxes(String formattedAmountWithTaxes) {
		this.formattedAmountWithTaxes = formattedAmountWithTaxes;
	}

	public void setMixMatchActionTypeId(int mixMatchActionTypeId) {
		this.mixMatchActionTypeId = mixMatchActionTypeId;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public void setTextToPrint(String textToPrint) {
		this.textToPrint = textToPrint;
	}

	/**
	 * Promotions are printed once the offers have been applied to the document, on sale
	 * documents only (not on purchases, purchase orders or transfers), and when they have
	 * something to show: a text, an amount or points.
	 */
	public boolean showPromotionForDocument(int documentTypeId, boolean isMixAndMatchApplied) {
		// If the offers are not applied, or the document is of an excluded type, the promotion is
		// hidden before its content is even checked.
		if (!isMixAndMatchApplied || documentTypeId == 5 || documentTypeId == 12 || documentTypeId == 19)
			return false;
		// Blank text counts as none. A text of spaces with a zero amount, zero tax amount and zero
		// points gives false, while 5 points alone give true. Amounts are compared as doubles with
		// exact zero.
		return (textToPrint != null && !textToPrint.trim().isEmpty()) || amount != 0 || amountWithTaxes != 0 || points != 0;
	}

}
