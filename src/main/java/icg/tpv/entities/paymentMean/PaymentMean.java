/*
 * A payment mean as the POS loads it from XML. It holds identity and alias, display images, cash
 * and credit nature, tender type, charge or discount settings, rounding, overpayment, tip and
 * customer-screen options. Getters for name, ISO code, gateway name and minimum amount turn null
 * into an empty string or zero; getAlias returns the raw field. Two helpers classify the mean by
 * its id and overpayment settings. ReturnPaymentMean extends it with refund data.
 */
package icg.tpv.entities.paymentMean;

import icg.gateway.entities.TenderType;
import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PaymentMean extends BaseEntity {

	@Element(required=false)
	public int aliasId;

	@Element(required=false)
	public byte[] bigImage;

	@Element(required=false)
	public int chargeDiscountTaxId;

	@Element(required=false)
	public String chargeDiscountTaxName;

	@Element(required=false)
	public int chargeOrDiscountValue;

	@Element(required=false)
	public int expirationDays;

	@Element(required=false)
	public byte[] image;

	@Element(required=false)
	public boolean isCash;

	@Element(required=false)
	public boolean isCredit;

	@Element(required=false)
	public boolean isCustomerRequired;

	@Element(required=false)
	public boolean isTaxExcluded;

	@Element(required=false)
	public boolean isVipTablePaymentVoucher;

	@Element(required=false)
	public boolean isVisible;

	@Element(required=false)
	public boolean mustRecalculatePromotions;

	@Element(required=false)
	public boolean openCashDrawer;

	@Element(required=false)
	public int overPaymentType;

	@Element(required=false)
	public int paymentMeanId;

	@Element(required=false)
	public int roundingType;

	@Element(required=false)
	public boolean showSuggestedTips;

	@Element(required=false)
	public boolean showTipInputOnPrint;

	@Element(required=false)
	public boolean supportOverPayment;

	@Element(required=false)
	public TenderType tenderType;

	@Element(required=false)
	public int typeOfChargeDiscount;

	@Element(required=false)
	public int zDeclarationType;

	@Element(required=false)
	private String alias;

	@Element(required=false)
	private String isoCode;

	@Element(required=false)
	private BigDecimal minAmount;

	@Element(required=false)
	private String name;

	@Element(required=false)
	private String paymentGatewayName;

	@Element(required=false)
	private boolean isShowOnCustomerScreenTotalization;

	@Element(required=false)
	private boolean showSuggestedTipsOnSelectPaymentMean;

	public PaymentMean() {
	}

	/**
	 * Unlike the other string getters, this one can return null.
	 */
	public String getAlias() {
		return alias;
	}

	public String getIsoCode() {
		return isoCode == null ? "" : isoCode;
	}

	public BigDecimal getMinAmount() {
		// A mean without a minimum is treated as having a minimum of zero.
		return minAmount == null ? BigDecimal.ZERO : minAmount;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public String getPaymentGatewayName() {
		return paymentGatewayName == null ? "" : paymentGatewayName;
	}

	/**
	 * True for the cash machine payment mean (1000000) and for payment means that give their
	 * change through it (overpayment type 3).
	 */
	public boolean hasCashDroPayment() {
		// For example, id 5 with supportOverPayment true and overPaymentType 3 gives true. The
		// same id with supportOverPayment false gives false, whatever overPaymentType is. Id
		// 1000000 gives true regardless of the overpayment fields.
		return paymentMeanId == 1000000 || (supportOverPayment && overPaymentType == 3);
	}

	/**
	 * The payment means the program defines itself (cash machine, on account, voucher ...) have
	 * ids from 1000000 on.
	 */
	public boolean isASpecialPaymentMean() {
		// For example, id 999999 gives false, while 1000000 and any larger id give true.
		return paymentMeanId >= 1000000;
	}

	public boolean isShowOnCustomerScreenTotalization() {
		return isShowOnCustomerScreenTotalization;
	}

	public boolean isShowSuggestedTipsOnSelectPaymentMean() {
		return showSuggestedTipsOnSelectPaymentMean;
	}

	public void setShowSuggestedTipsOnSelectPaymentMean(boolean value) {
		showSuggestedTipsOnSelectPaymentMean = value;
	}

	public void setShowOnCustomerScreenTotalization(boolean value) {
		isShowOnCustomerScreenTotalization = value;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public void setMinAmount(BigDecimal minAmount) {
		this.minAmount = minAmount;
	}

	public void setPaymentGatewayName(String paymentGatewayName) {
		this.paymentGatewayName = paymentGatewayName;
	}

	public void setName(String name) {
		this.name = name;
	}

}
