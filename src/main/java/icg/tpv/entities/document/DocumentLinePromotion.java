/*
 * A promotion applied to a document line, with its amounts, discount figures, card balances and a
 * text to print, all optional in the XML. assign copies every value from another instance.
 * showLinePromotionForDocument uses these values to decide whether the promotion is shown on a
 * document. The private values are reached only through plain getters and setters.
 */
package icg.tpv.entities.document;


import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentLinePromotion extends DocumentEntity {

	@Element(required=false)
	public long docLineId;

	/**
	 * The amounts are doubles, not BigDecimal as in the other line entities, so the zero tests in
	 * showLinePromotionForDocument are exact floating-point comparisons.
	 */
	@Element(required=false)
	private double amount;

	@Element(required=false)
	private double amountCardBalance;

	@Element(required=false)
	private double amountWithTaxes;

	@Element(required=false)
	private double discount;

	@Element(required=false)
	private double discountAmount;

	@Element(required=false)
	private double discountAmountWithTaxes;

	@Element(required=false)
	private double pointsCardBalance;

	@Element(required=false)
	private int promotionId;

	@Element(required=false)
	private String textToPrint;

	public DocumentLinePromotion() {
	}

	/**
	 * Copies the values of another line promotion; the document id is left as it is.
	 */
	public void assign(DocumentLinePromotion promotion) {
		// The line id is copied too, so the target points at the same line as the source.
		docLineId = promotion.docLineId;
		promotionId = promotion.promotionId;
		textToPrint = promotion.textToPrint;
		amount = promotion.amount;
		amountWithTaxes = promotion.amountWithTaxes;
		amountCardBalance = promotion.amountCardBalance;
		pointsCardBalance = promotion.pointsCardBalance;
		discount = promotion.discount;
		discountAmount = promotion.discountAmount;
		discountAmountWithTaxes = promotion.discountAmountWithTaxes;
	}

	public double getAmount() {
		return amount;
	}

	public double getAmountCardBalance() {
		return amountCardBalance;
	}

	public double getAmountWithTaxes() {
		return amountWithTaxes;
	}

	public double getDiscount() {
		return discount;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public double getDiscountAmountWithTaxes() {
		return discountAmountWithTaxes;
	}

	public double getPointsCardBalance() {
		return pointsCardBalance;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getTextToPrint() {
		return textToPrint;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAmountCardBalance(double amountCardBalance) {
		this.amountCardBalance = amountCardBalance;
	}

	public void setAmountWithTaxes(double amountWithTaxes) {
		this.amountWithTaxes = amountWithTaxes;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setDiscountAmountWithTaxes(double discountAmountWithTaxes) {
		this.discountAmountWithTaxes = discountAmountWithTaxes;
	}

	public void setPointsCardBalance(double pointsCardBalance) {
		this.pointsCardBalance = pointsCardBalance;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public void setTextToPrint(String textToPrint) {
		this.textToPrint = textToPrint;
	}

	/**
	 * As DocumentPromotion.showPromotionForDocument: once the offers are applied, on sale
	 * documents, and when there is a text, a discount or a card balance to show.
	 */
	public boolean showLinePromotionForDocument(int documentTypeId, boolean isMixAndMatchApplied) {
		// Returns false whatever the other values are when mix and match has not been applied, and
		// for document types 5, 12 and 19.
		if (!isMixAndMatchApplied || documentTypeId == 5 || documentTypeId == 12 || documentTypeId == 19)
			return false;
		// A text counts only when it has something other than white space. The amounts are
		// compared exactly to zero, so any nonzero value, negative included, shows the promotion.
		// Example: textToPrint of three spaces, discountAmount 0, amountCardBalance 0 and
		// pointsCardBalance 2.5 gives true.
		return (textToPrint != null && !textToPrint.trim().isEmpty()) || discountAmount != 0 || amountCardBalance != 0 || pointsCardBalance != 0;
	}

}
