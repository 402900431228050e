/*
 * Builds the loyalty requests as intents and turns the module's answers into ExternalModuleResult
 * values. Each request method puts its parameters as extras, adds the document when one is given,
 * and starts the module under its request code. checkResult later switches on that code to decide
 * which extras to read. checkResult also keeps the version the module reports (3000) and its
 * behavior flags (3001), which mustProcessBehavior reads. Those flags start false, and within this
 * class only a successful 3001 answer changes them.
 */
package icg.android.external.module.loyalty;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * A loyalty module (type 1002): the application of a loyalty program that keeps the cards and
 * their balances. Requests: 3006 card data, 3007 card data to load balance, 3015 card data to
 * spend balance, 3008 increase balance, 3009 spend balance, 3010 promotion applied, 3011 document
 * totalized, 3012 document totalized after the payment, 3013 document voided.
 */
public class LoyaltyModule extends ExternalModule {

	/**
	 * These are the full codes the answers come back with, so checkResult switches on them
	 * directly.
	 */
	public static final int GET_CARD_DATA = 3006;
	public static final int GET_CARD_DATA_TO_CHARGE = 3007;
	public static final int INCREASE_BALANCE = 3008;
	public static final int SPEND_BALANCE = 3009;
	public static final int PROMOTION_APPLIED = 3010;
	public static final int DOCUMENT_TOTALIZED = 3011;
	public static final int DOCUMENT_PAID = 3012;
	public static final int DOCUMENT_VOIDED = 3013;
	public static final int GET_CARD_DATA_TO_SPEND = 3015;

	public enum BehaviorType {
		readCardFromApi,
		checkDocumentAfterTotal
	}

	public static class Behavior {
		/**
		 * The module returns a transaction id with each balance change, to be kept with the
		 * document.
		 */
		public boolean saveLoyaltyTxnId;
		public boolean readCardFromApi;
		public boolean checkDocumentAfterTotal;
	}

	/**
	 * Final and filled in place by checkResult, so code holding this reference sees new flags
	 * without fetching it again.
	 */
	public final Behavior behavior = new Behavior();

	/**
	 * The document sent to the module after its totalization, while the answer is pending.
	 */
	public Document afterTotalDocument;

	public LoyaltyModule() {
		this.moduleType = 1002;
	}

	@Override
	public int getRequestCodeBase() {
		return 3000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.loyalty";
	}

	/**
	 * A type without a case gives false; a null type throws, as a switch on an enum does.
	 */
	public boolean mustProcessBehavior(BehaviorType behaviorType) {
		switch (behaviorType) {
			case readCardFromApi:
				return behavior.readCardFromApi;
			case checkDocumentAfterTotal:
				return behavior.checkDocumentAfterTotal;
			default:
				return false;
		}
	}

	public void getCardData(GuiceActivity activity, ExternalModuleCallback callback, String cardAlias, boolean showDialog, int languageId) {
		// Short form: not a kiosk, and the balance may be spent.
		getCardData(activity, callback, cardAlias, showDialog, languageId, false, true);
	}

	/**
	 * isKiosk asks the module for the kiosk screens; canSpendBalance tells it whether the balance
	 * may be spent in this sale.
	 */
	public void getCardData(GuiceActivity activity, ExternalModuleCallback callback, String cardAlias, boolean showDialog, int languageId, boolean isKiosk, boolean canSpendBalance) {
		Intent data = new Intent(getAction("GET_CARD_DATA"));
		data.putExtra("CardAlias", cardAlias);
		data.putExtra("LanguageId", languageId);
		data.putExtra("IsKiosk", isKiosk);
		data.putExtra("CanSpendBalance", canSpendBalance);
		sendToExternalModule(data, activity, callback, GET_CARD_DATA, 0, "", showDialog);
	}

	/**
	 * The card asked to load balance (isChargingCard) or to spend it; the card comes back with the
	 * amount to add to the balance.
	 */
	public void getCardDataChargingMode(GuiceActivity activity, ExternalModuleCallback callback, String cardAlias, boolean showDialog, int languageId, boolean isChargingCard) {
		// With isChargingCard true, the action is GET_CARD_DATA_TO_CHARGE under 3007; with false,
		// it is GET_CARD_DATA_TO_SPEND under 3015. checkResult reads both answers the same way.
		Intent data = new Intent(getAction(isChargingCard ? "GET_CARD_DATA_TO_CHARGE" : "GET_CARD_DATA_TO_SPEND"));
		data.putExtra("CardAlias", cardAlias);
		data.putExtra("LanguageId", languageId);
		sendToExternalModule(data, activity, callback, isChargingCard ? GET_CARD_DATA_TO_CHARGE : GET_CARD_DATA_TO_SPEND, 0, "", showDialog);
	}

	public void increaseCardBalance(GuiceActivity activity, ExternalModuleCallback callback, UUID transactionId, String cardAlias, Integer customerId, double amount,
									int paymentMeanId, Date date, String serie, int cashCountNumber, Document document) {
		Intent data = new Intent(getAction("INCREASE_BALANCE"));
		// Null arguments are sent as neutral values: an empty transaction id, customer 0, the
		// moment of the call as date, and an empty serie.
		data.putExtra("TransactionId", transactionId == null ? "" : transactionId.toString());
		data.putExtra("CardAlias", cardAlias);
		data.putExtra("CustomerId", customerId == null ? 0 : customerId);
		data.putExtra("Amount", amount);
		data.putExtra("PaymentMeanId", paymentMeanId);
		data.putExtra("Date", XMLBuilder.getDateAsString(date != null ? date : new Date()));
		data.putExtra("Serie", serie == null ? "" : serie);
		data.putExtra("CashCountNumber", cashCountNumber);
		// The document is optional here; without it the request carries the card, the amount and
		// the other extras.
		if (document != null)
			addDocumentIntent(activity, document, false, data, false);
		sendToExternalModule(data, activity, callback, INCREASE_BALANCE, 0, "", true);
	}

	/**
	 * isRefund spends a negative amount (gives back what was spent).
	 */
	public void spendCardBalance(GuiceActivity activity, ExternalModuleCallback callback, UUID documentId, String cardAlias, Integer customerId, double amount, boolean isRefund, Document document) {
		Intent data = new Intent(getAction("SPEND_BALANCE"));
		data.putExtra("DocumentId", documentId == null ? "" : documentId.toString());
		data.putExtra("CardAlias", cardAlias);
		data.putExtra("CustomerId", customerId == null ? 0 : customerId);
		data.putExtra("Amount", amount);
		data.putExtra("IsRefund", isRefund);
		if (document != null)
			addDocumentIntent(activity, document, false, data, false);
		sendToExternalModule(data, activity, callback, SPEND_BALANCE, 0, "", true);
	}

	public void notifyPromotionApplied(GuiceActivity activity, ExternalModuleCallback callback, int promotionId, String serie, int number, Date date) {
		Intent data = new Intent(getAction("PROMOTION_APPLIED"));
		data.putExtra("PromotionId", promotionId);
		data.putExtra("Serie", serie == null ? "" : serie);
		data.putExtra("Number", number);
		data.putExtra("Date", XMLBuilder.getDateAsString(date != null ? date : new Date()));
		sendToExternalModule(data, activity, callback, PROMOTION_APPLIED, 0, "", false);
	}

	/**
	 * Sends the totalized (or paid, or voided) document for the module to check: requestCode is
	 * one of DOCUMENT_TOTALIZED, DOCUMENT_PAID and DOCUMENT_VOIDED.
	 */
	public void checkDocument(GuiceActivity activity, ExternalModuleCallback callback, Document document, int requestCode) {
		// Only DOCUMENT_VOIDED and DOCUMENT_PAID pick their own action. Any other code picks
		// DOCUMENT_TOTALIZED but is still sent as the request code. For example, 3012 sends
		// DOCUMENT_PAID under 3012, and 3011 sends DOCUMENT_TOTALIZED under 3011.
		Intent data = new Intent(getAction(requestCode == DOCUMENT_VOIDED ? "DOCUMENT_VOIDED" : requestCode == DOCUMENT_PAID ? "DOCUMENT_PAID" : "DOCUMENT_TOTALIZED"));
		addDocumentIntent(activity, document, false, data, false);
		sendToExternalModule(data, activity, callback, requestCode, 0, "", false);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		// The error text is read only for a failed answer with data; a successful answer has a
		// null message.
		String errorMessage = !ok && data != null ? data.getStringExtra("ErrorMessage") : null;
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, errorMessage);

		switch (requestCode) {
			case 3000:
				// Without data, the version kept before is reported again.
				if (data != null)
					this.installedVersion = data.getIntExtra("Version", -1);
				result.setResultData(this.installedVersion);
				break;
			case 3001:
				// The flags change only on a successful answer with data, and an extra the module
				// leaves out turns its flag off.
				if (ok && data != null) {
					behavior.saveLoyaltyTxnId = data.getBooleanExtra("SaveLoyaltyTxnId", false);
					behavior.readCardFromApi = data.getBooleanExtra("ReadCardFromApi", false);
					behavior.checkDocumentAfterTotal = data.getBooleanExtra("CheckDocumentAfterTotal", false);
				}
				break;
			case 3004:
				// Null when the answer has no SetupResult extra, whatever its result code.
				result.setResultData(data != null && data.hasExtra("SetupResult") ? data.getStringExtra("SetupResult") : null);
				break;
			case GET_CARD_DATA:
			case GET_CARD_DATA_TO_CHARGE:
			case GET_CARD_DATA_TO_SPEND:
				if (ok) {
					String cardXml = getDataFromIntent(data, "LoyaltyCard", activity);
					// Failure is assumed first: the result turns OK only when the card XML is
					// present and XMLBuilder builds a card from it. For example, an OK answer
					// without LoyaltyCard data reaches the callback as a failure with "Card data
					// not received". A failed answer keeps the module's own message.
					result.setOk(false);
					result.setErrorMessage("Card data not received");
					if (cardXml != null) {
						result.setResultData(XMLBuilder.getLoyaltyCardFromXML(cardXml));
						if (result.getResultData() != null) {
							result.setOk(true);
							result.setErrorMessage(null);
						}
					}
				}
				break;
			case INCREASE_BALANCE:
				if (ok) {
					LoyaltyBalanceToUpdate balance = new LoyaltyBalanceToUpdate();
					// BigDecimal.valueOf goes through the double's shortest decimal text, so an
					// Amount of 12.5 becomes exactly 12.5; a missing extra or missing data gives
					// 0.
					balance.amount = BigDecimal.valueOf(data != null ? data.getDoubleExtra("Amount", 0) : 0);
					result.setResultData(balance);
				}
				break;
			case SPEND_BALANCE:
			case DOCUMENT_TOTALIZED:
			case DOCUMENT_PAID:
			case DOCUMENT_VOIDED:
				if (ok) {
					// For these answers, an OK result always carries a non-null string: the
					// module's document answer, or an empty string when it sent none.
					String documentResult = getDataFromIntent(data, "ModifyDocument", activity);
					result.setResultData(documentResult == null ? "" : documentResult);
				}
				break;
			// Other codes of this module pass on with only the status and message set.
			default:
				break;
		}
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}
}
