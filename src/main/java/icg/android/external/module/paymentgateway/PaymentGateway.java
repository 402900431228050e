package icg.android.external.module.paymentgateway;

import android.content.Intent;

import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

/**
 * A payment gateway module (type 1000): a card terminal application the POS hands its card
 * payments to. Requests: 2005 transaction, 2007 card read, 2008 card charge, 2010 loyalty card read,
 * 2011 cash count data.
 */
public class PaymentGateway extends ExternalModule {

	public static final int TRANSACTION = 2005;
	public static final int READ_CARD = 2007;
	public static final int CHARGE_CARD = 2008;
	public static final int READ_LOYALTY_CARD = 2010;
	public static final int GET_CASH_COUNT_DATA = 2011;

	/**
	 * The broadcast a gateway answers GET_CASH_COUNT_DATA with: the extras ModuleId, CashCountData
	 * (the XML of a CashCountControl, or a path in CashCountDataPath) and ErrorMessage.
	 */
	public static final String CASH_COUNT_DATA_REPLY = "icg.actions.paymentGateway.CASH_COUNT_DATA";

	/**
	 * What the module can do, as its GET_BEHAVIOR reply says.
	 */
	public static class Behavior {
		public boolean supportsCredit = true;
		public boolean supportsDebit;
		public boolean supportsEbtFoodstamp;
		public boolean supportsCashTransaction;
		public boolean supportsNegativeSales;
		public boolean supportsPartialRefund;
		public boolean supportsTipAdjustment;
		public boolean onlyCreditForTipAdjustment;
		public boolean supportsTransactionVoid;
		public boolean supportsTransactionQuery;
		public boolean executeVoidWhenAvailable;
		public boolean supportsBatchClose;
		public boolean readCardFromApi;
		public boolean canChargeCard;
		public boolean askOperationsOnCashCount;
	}

	public final Behavior behavior = new Behavior();

	/**
	 * Set when the last transaction ended with no known result (the terminal did not answer), so
	 * the screens query or void it before another one.
	 */
	public boolean isThereAnUnknownResultTransaction;

	/**
	 * The e-payment number of the last transaction whose result is not known, 0 when none.
	 */
	public int lastInvoice;

	private String lastTransactionType = "";

	public PaymentGateway() {
		this.moduleType = 1000;
	}

	@Override
	public int getRequestCodeBase() {
		return 2000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.paymentGateway";
	}

	public void transaction(GuiceActivity activity, ExternalModuleCallback callback, TransactionRequest request) {
		transaction(activity, callback, request, null);
	}

	/**
	 * With a document, its XML travels with the request for the gateways that print or sign it.
	 */
	public void transaction(GuiceActivity activity, ExternalModuleCallback callback, TransactionRequest request, Document document) {
		this.lastTransactionType = request.getTransactionType();
		Intent data = new Intent(getAction("TRANSACTION"));
		request.putExtras(data);
		if (document != null)
			addDocumentIntent(activity, document, false, data, false);
		if (!sendToExternalModule(data, activity, callback, TRANSACTION, 0, "", false))
			notifyNotInstalled(callback, TRANSACTION, activity);
	}

	public void readCard(GuiceActivity activity, ExternalModuleCallback callback) {
		this.lastTransactionType = "READ_CARD";
		Intent data = new Intent(getAction("READ_CARD"));
		if (!sendToExternalModule(data, activity, callback, READ_CARD, 0, "", false))
			notifyNotInstalled(callback, READ_CARD, activity);
	}

	public void chargeCard(GuiceActivity activity, ExternalModuleCallback callback, double amount, String currencyIso, String transactionId) {
		this.lastTransactionType = "CHARGE_CARD";
		Intent data = new Intent(getAction("CHARGE_CARD"));
		data.putExtra("Amount", amount);
		data.putExtra("CurrencyISO", currencyIso);
		data.putExtra("TransactionId", transactionId);
		if (!sendToExternalModule(data, activity, callback, CHARGE_CARD, 0, "", false))
			notifyNotInstalled(callback, CHARGE_CARD, activity);
	}

	/**
	 * Reads a loyalty card with the terminal's reader; the tag comes back as a
	 * ReadLoyaltyCardResponse.
	 */
	public void readCardViaExternalApi(GuiceActivity activity, ExternalModuleCallback callback) {
		Intent data = new Intent(getAction("READ_LOYALTY_CARD"));
		sendToExternalModule(data, activity, callback, READ_LOYALTY_CARD, 0, "", false);
	}

	/**
	 * Asks the cash the terminal took and gave since its last cash count: the answer comes as the
	 * CASH_COUNT_DATA_REPLY broadcast. False when the module could not be started.
	 */
	public boolean getCashCountData(GuiceActivity activity, int cashCountNumber) {
		Intent data = new Intent(getAction("GET_CASH_COUNT_DATA"));
		data.putExtra("CashCountNumber", cashCountNumber);
		data.putExtra("UseBroadcast", true);
		return sendToExternalModule(data, activity, null, GET_CASH_COUNT_DATA, 0, "", false);
	}

	/**
	 * The cash data of a CASH_COUNT_DATA_REPLY broadcast; null when it holds none.
	 */
	public String getCashCountDataFromReply(Intent reply, GuiceActivity activity) {
		return getDataFromIntent(reply, "CashCountData", activity);
	}

	private void notifyNotInstalled(ExternalModuleCallback callback, int requestCode, GuiceActivity activity) {
		if (callback != null)
			callback.onExternalModuleResult(this, requestCode, 0, false, null, getName(), activity);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		String errorMessage = !ok && data != null ? data.getStringExtra("ErrorMessage") : null;
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, errorMessage);

		switch (requestCode - getRequestCodeBase()) {
			case GET_VERSION:
				if (data != null)
					this.installedVersion = data.getIntExtra("Version", -1);
				result.setResultData(this.installedVersion);
				break;
			case GET_BEHAVIOR:
				if (ok && data != null)
					setBehavior(data);
				break;
			case SHOW_SETUP_SCREEN:
				result.setResultData(data != null && data.hasExtra("SetupResult") ? data.getStringExtra("SetupResult") : null);
				break;
			case TRANSACTION - 2000:
			case READ_CARD - 2000:
			case CHARGE_CARD - 2000: {
				TransactionResponse response = TransactionResponse.fromIntent(data, lastTransactionType);
				if (requestCode == TRANSACTION) {
					this.isThereAnUnknownResultTransaction = "UNKNOWN_RESULT".equals(response.getTransactionResult());
					if (ok && !response.getTransactionResult().isEmpty() && !response.isAccepted()) {
						result.setOk(false);
						result.setErrorMessage(response.getErrorMessage());
					}
				}
				if (!ok && (result.getErrorMessage() == null || result.getErrorMessage().isEmpty()))
					result.setErrorMessage(response.getErrorMessage());
				result.setResultData(response);
				break;
			}
			case READ_LOYALTY_CARD - 2000:
				result.setResultData(new ReadLoyaltyCardResponse(ok && data != null ? data.getStringExtra("CardTag") : ""));
				break;
			default:
				break;
		}
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}

	private void setBehavior(Intent data) {
		behavior.supportsCredit = data.getBooleanExtra("SupportsCredit", true);
		behavior.supportsDebit = data.getBooleanExtra("SupportsDebit", false);
		behavior.supportsEbtFoodstamp = data.getBooleanExtra("SupportsEbtFoodstamp", false);
		behavior.supportsCashTransaction = data.getBooleanExtra("SupportsCashTransaction", false);
		behavior.supportsNegativeSales = data.getBooleanExtra("SupportsNegativeSales", false);
		behavior.supportsPartialRefund = data.getBooleanExtra("SupportsPartialRefund", false);
		behavior.supportsTipAdjustment = data.getBooleanExtra("SupportsTipAdjustment", false);
		behavior.onlyCreditForTipAdjustment = data.getBooleanExtra("OnlyCreditForTipAdjustment", false);
		behavior.supportsTransactionVoid = data.getBooleanExtra("SupportsTransactionVoid", false);
		behavior.supportsTransactionQuery = data.getBooleanExtra("SupportsTransactionQuery", false);
		behavior.executeVoidWhenAvailable = data.getBooleanExtra("ExecuteVoidWhenAvailable", false);
		behavior.supportsBatchClose = data.getBooleanExtra("SupportsBatchClose", false);
		behavior.readCardFromApi = data.getBooleanExtra("ReadCardFromApi", false);
		behavior.canChargeCard = data.getBooleanExtra("CanChargeCard", false);
		behavior.askOperationsOnCashCount = data.getBooleanExtra("AskOperationsOnCashCount", false);
	}
}
