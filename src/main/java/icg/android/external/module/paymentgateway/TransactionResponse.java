/*
 * Holds what a payment gateway module answered to a transaction, card read or card charge, filled
 * by fromIntent from the reply's extras. Every string extra is copied with a fallback, so no
 * string field is ever null, and numeric extras default to 0. A document in the reply is parsed
 * from XML and dropped if unreadable. Callers read the result through getters; isAccepted and
 * hasFixedPaymentMean derive flags from the stored result and payment mean id.
 */
package icg.android.external.module.paymentgateway;

import android.content.Intent;

import icg.tpv.entities.document.Document;

import org.simpleframework.xml.core.Persister;

import java.math.BigDecimal;

/**
 * What a payment gateway module answered to a transaction: its type and result ("ACCEPTED",
 * "DECLINED", "FAILED", "UNKNOWN_RESULT"), the amounts, the card, the data the gateway keeps for
 * later voids, and the receipts to print. The module sends it as extras of its reply.
 */
public class TransactionResponse {

	/**
	 * The fiscal data of the payment, when the module returns the document of the payment.
	 */
	public Document document;

	private String transactionType = "";
	private String transactionResult = "";
	private String errorMessage = "";
	private String errorMessageTitle = "";
	private double amount;
	private double tipAmount;
	private double surchargeAmount;
	private String transactionData = "";
	private String authorizationId = "";
	private String batchNumber = "";
	private String cardBin = "";
	private String cardNum = "";
	private String cardType = "";
	private String cardHolder = "";
	private int fixedPaymentMeanId;
	private BigDecimal fixedPaymentMeanAmount = BigDecimal.ZERO;
	private String merchantReceipt = "";
	private String customerReceipt = "";
	private String failedReceipt = "";
	private String batchReceipt = "";

	/**
	 * The response in the reply; the request's type stands when the reply names none.
	 */
	public static TransactionResponse fromIntent(Intent data, String requestedTransactionType) {
		TransactionResponse response = new TransactionResponse();
		// The requested type is set before the null check, so a missing reply still says which
		// operation it answers: a READ_CARD with no data gives type "READ_CARD" and an empty
		// result.
		response.transactionType = requestedTransactionType == null ? "" : requestedTransactionType;
		if (data == null)
			return response;
		// The reply's own TransactionType replaces the requested one only when that extra is
		// present.
		response.transactionType = text(data, "TransactionType", response.transactionType);
		response.transactionResult = text(data, "TransactionResult", "");
		response.errorMessage = text(data, "ErrorMessage", "");
		response.errorMessageTitle = text(data, "ErrorMessageTitle", "");
		response.amount = data.getDoubleExtra("Amount", 0);
		response.tipAmount = data.getDoubleExtra("TipAmount", 0);
		response.surchargeAmount = data.getDoubleExtra("SurchargeAmount", 0);
		response.transactionData = text(data, "TransactionData", "");
		response.authorizationId = text(data, "AuthorizationId", "");
		response.batchNumber = text(data, "BatchNumber", "");
		response.cardBin = text(data, "CardBin", "");
		response.cardNum = text(data, "CardNum", "");
		response.cardType = text(data, "CardType", "");
		response.cardHolder = text(data, "CardHolder", "");
		response.fixedPaymentMeanId = data.getIntExtra("FixedPaymentMeanId", 0);
		// BigDecimal.valueOf goes through the double's decimal string, so 12.5 becomes 12.5 and
		// not a long binary expansion.
		response.fixedPaymentMeanAmount = BigDecimal.valueOf(data.getDoubleExtra("FixedPaymentMeanAmount", 0));
		response.merchantReceipt = text(data, "MerchantReceipt", "");
		response.customerReceipt = text(data, "CustomerReceipt", "");
		response.failedReceipt = text(data, "FailedReceipt", "");
		response.batchReceipt = text(data, "BatchReceipt", "");

		String documentXml = data.getStringExtra("Document");
		// A missing or empty Document extra leaves document null.
		if (documentXml != null && !documentXml.isEmpty()) {
			try {
				// Reading with strict set to false lets the XML carry elements and attributes that
				// Document does not map.
				response.document = new Persister().read(Document.class, documentXml, false);
			} catch (Exception e) {
				// A document that fails to parse is dropped; the rest of the response stays
				// usable.
				response.document = null;
			}
		}
		return response;
	}

	/**
	 * getStringExtra gives null for a missing key, so the default keeps every string field
	 * non-null.
	 */
	private static String text(Intent data, String key, String defaultValue) {
		String value = data.getStringExtra(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Exact, case-sensitive match: "DECLINED", "FAILED", "UNKNOWN_RESULT", "accepted" and an empty
	 * result all give false.
	 */
	public boolean isAccepted() {
		return "ACCEPTED".equals(transactionResult);
	}

	public String getTransactionType() {
		return transactionType;
	}

	public String getTransactionResult() {
		return transactionResult;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorMessageTitle() {
		return errorMessageTitle;
	}

	public double getAmount() {
		return amount;
	}

	public double getTipAmount() {
		return tipAmount;
	}

	public double getSurchargeAmount() {
		return surchargeAmount;
	}

	public String getTransactionData() {
		return transactionData;
	}

	public String getAuthorizationId() {
		return authorizationId;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public String getCardBin() {
		return cardBin;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public boolean hasFixedPaymentMean() {
		// 0, the default when the reply has no FixedPaymentMeanId, and any negative id both mean
		// no fixed payment mean.
		return fixedPaymentMeanId > 0;
	}

	public int getFixedPaymentMeanId() {
		return fixedPaymentMeanId;
	}

	public BigDecimal getFixedPaymentMeanAmount() {
		return fixedPaymentMeanAmount;
	}

	public String getMerchantReceipt() {
		return merchantReceipt;
	}

	public String getCustomerReceipt() {
		return customerReceipt;
	}

	public String getFailedReceipt() {
		return failedReceipt;
	}

	public String getBatchReceipt() {
		return batchReceipt;
	}
}
