package icg.android.loyalty;

import android.os.Handler;
import android.os.Looper;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.cashCount.DaoCashCount;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.cashCount.DaoLoyaltyBalance;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyBalanceToUpdate;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Balance increases (cash-ins on a loyalty card) the external loyalty module could not take. They
 * wait in the LoyaltyBalanceToUpdate table, one row per transaction, and are sent again one after
 * the other: at start (checkForBalancesToUpdate), after each one is accepted
 * (continueWithNextBalanceToUpdate) and every few minutes while some are left (launchTimer). The
 * module's answers go to the callback given in initialize, with request code
 * LoyaltyModule.INCREASE_BALANCE and the LoyaltyBalanceToUpdate as data.
 */
public class LoyaltyBalanceUpdater {

	private static final long RETRY_DELAY_MS = 5 * 60 * 1000;
	/** Cash-in payment mean sent with the balances sent again, as a plain cash-in sends it. */
	private static final int CASH_IN_PAYMENT_MEAN = -1;

	private final DaoLoyaltyBalance daoLoyaltyBalance;
	private final ExternalModuleProvider externalModuleProvider;
	private final IConfiguration configuration;
	private final GlobalAuditManager globalAuditManager;
	private final HubConfigLoader hubConfigLoader;
	private final DaoCashType daoCashType;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable retryTask = this::checkForBalancesToUpdate;

	private GuiceActivity activity;
	private ExternalModuleCallback callback;
	private OnExceptionListener exceptionListener;
	/** Transactions waiting in the table, kept in memory to answer isOldTransactionNotUpdated. */
	private final List<UUID> pendingTransactions = new ArrayList<>();
	private boolean isSending = false;

	/** Series of the cash-in documents the balances come from. */
	public String cashInSerie = "";

	@Inject
	public LoyaltyBalanceUpdater(DaoLoyaltyBalance daoLoyaltyBalance, ExternalModuleProvider externalModuleProvider, IConfiguration configuration,
								 GlobalAuditManager globalAuditManager, HubConfigLoader hubConfigLoader, DaoCashType daoCashType, DaoCashCount daoCashCount) {
		this.daoLoyaltyBalance = daoLoyaltyBalance;
		this.externalModuleProvider = externalModuleProvider;
		this.configuration = configuration;
		this.globalAuditManager = globalAuditManager;
		this.hubConfigLoader = hubConfigLoader;
		this.daoCashType = daoCashType;
	}

	/**
	 * activity sends the balances to the module and callback gets its answers; errors of the
	 * table go to exceptionListener until setOnExceptionListener changes it.
	 */
	public void initialize(GuiceActivity activity, ExternalModuleCallback callback, OnExceptionListener exceptionListener) {
		this.activity = activity;
		this.callback = callback;
		this.exceptionListener = exceptionListener;
	}

	public void setOnExceptionListener(OnExceptionListener listener) {
		this.exceptionListener = listener;
	}

	/** Reads the waiting balances and sends the oldest one. */
	public void checkForBalancesToUpdate() {
		handler.removeCallbacks(retryTask);
		List<LoyaltyBalanceToUpdate> balances = loadBalances();
		if (!balances.isEmpty() && !isSending)
			sendBalance(balances.get(0));
	}

	/**
	 * The balance was accepted: it leaves the table, when it was waiting there, and the next one is
	 * sent.
	 */
	public void continueWithNextBalanceToUpdate(LoyaltyBalanceToUpdate updatedBalance) {
		isSending = false;
		if (updatedBalance != null && isOldTransactionNotUpdated(updatedBalance.transactionId))
			deleteUpdatedBalance(updatedBalance);
		List<LoyaltyBalanceToUpdate> balances = loadBalances();
		if (!balances.isEmpty())
			sendBalance(balances.get(0));
	}

	/** Whether the transaction is one of the balances waiting to be sent again. */
	public boolean isOldTransactionNotUpdated(UUID transactionId) {
		return transactionId != null && pendingTransactions.contains(transactionId);
	}

	/** Keeps the balance to send it again later, and starts the timer that will. */
	public void saveBalanceForLater(LoyaltyBalanceToUpdate balance) {
		isSending = false;
		if (balance == null || balance.transactionId == null)
			return;
		if (balance.date == null)
			balance.date = new Date();
		try {
			daoLoyaltyBalance.getConnection().execute("DELETE FROM LoyaltyBalanceToUpdate WHERE TransactionId = ?")
					.withParameters(balance.transactionId.toString()).go();
			daoLoyaltyBalance.getConnection().execute("INSERT INTO LoyaltyBalanceToUpdate (TransactionId, BalanceXML) VALUES (?, ?)")
					.withParameters(balance.transactionId.toString(), balance.serialize()).go();
			if (!pendingTransactions.contains(balance.transactionId))
				pendingTransactions.add(balance.transactionId);
		} catch (Exception e) {
			notifyException(e);
		}
		launchTimer();
	}

	public void deleteUpdatedBalance(LoyaltyBalanceToUpdate balance) {
		if (balance == null || balance.transactionId == null)
			return;
		try {
			daoLoyaltyBalance.getConnection().execute("DELETE FROM LoyaltyBalanceToUpdate WHERE TransactionId = ?")
					.withParameters(balance.transactionId.toString()).go();
			pendingTransactions.remove(balance.transactionId);
		} catch (Exception e) {
			notifyException(e);
		}
	}

	/** Sends the waiting balances again after a while; a timer already running starts over. */
	public void launchTimer() {
		isSending = false;
		handler.removeCallbacks(retryTask);
		handler.postDelayed(retryTask, RETRY_DELAY_MS);
	}

	private List<LoyaltyBalanceToUpdate> loadBalances() {
		List<LoyaltyBalanceToUpdate> balances = new ArrayList<>();
		try {
			List<String> rows = daoLoyaltyBalance.getConnection()
					.<String>query("SELECT BalanceXML FROM LoyaltyBalanceToUpdate", rs -> rs.getString("BalanceXML")).go();
			pendingTransactions.clear();
			for (String xml : rows) {
				LoyaltyBalanceToUpdate balance = XMLSerializable.parse(LoyaltyBalanceToUpdate.class, xml);
				if (balance != null && balance.transactionId != null) {
					balances.add(balance);
					pendingTransactions.add(balance.transactionId);
				}
			}
		} catch (Exception e) {
			notifyException(e);
		}
		balances.sort((a, b) -> {
			if (a.date == null || b.date == null)
				return a.date == null ? (b.date == null ? 0 : -1) : 1;
			return a.date.compareTo(b.date);
		});
		return balances;
	}

	private void sendBalance(LoyaltyBalanceToUpdate balance) {
		LoyaltyModule loyaltyModule = externalModuleProvider.getLoyaltyModule();
		if (activity == null || callback == null || loyaltyModule == null || balance.amount == null)
			return;

		Document document = null;
		if (balance.documentXML != null && !balance.documentXML.isEmpty()) {
			try {
				document = XMLSerializable.parse(Document.class, balance.documentXML);
			} catch (Exception e) {
				globalAuditManager.audit("LOYALTY - EXCEPTION", "Cash-in document of transaction " + balance.transactionId + " not readable: " + e.getMessage());
			}
		}

		boolean usesHub = hubConfigLoader.getHubConfig() != null && hubConfigLoader.getHubConfig().hubModel > 0;
		int cashCountNumber = CashCountController.getPosCashCountNumber(configuration, globalAuditManager, usesHub ? new HubServiceWeb() : null, daoCashType);

		isSending = true;
		globalAuditManager.audit("LOYALTY - RETRY INCREASE CARD BALANCE", balance.cardId + "  Amount :" + balance.amount);
		loyaltyModule.increaseCardBalance(activity, callback, balance.transactionId, balance.cardId, balance.customerId,
				balance.amount.doubleValue(), CASH_IN_PAYMENT_MEAN, balance.date, cashInSerie, cashCountNumber, document);
	}

	private void notifyException(Exception e) {
		globalAuditManager.audit("LOYALTY - EXCEPTION", "Balances to update: " + e.getMessage());
		if (exceptionListener != null)
			exceptionListener.onException(e);
	}
}
