package icg.android.cashdroPayment;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.cloud.cashdro.CashdroService;
import icg.android.database.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * A cash machine payment collected in the background: the sale is closed at once and the seller
 * goes on selling while the customer pays at the machine; the docked display shows the amounts
 * and the stage. One payment runs at a time for the whole program (StartActivity builds the
 * instance on every start).
 * <p>
 * The payment in course is written to a small file until it ends, so a payment interrupted by a
 * restart is taken up again by {@link #checkSavedTransaction()}. A payment that ends short of the
 * amount keeps the sale marked until its payment means are chosen again
 * ({@link #removeCashdroTransaction()}).
 */
public class CashdroPayment implements OnCashdroServiceListener, ICommandListener {

	public static CashdroPayment INSTANCE;

	private static final String TRANSACTION_FILE = "cashdro_transaction.properties";
	private static final long POLL_MS = 500;

	private final IConfiguration configuration;
	private final CashTransactionGenerator cashTransactionGenerator;
	private final DaoCashdro daoCashdro;
	private final DaoSale daoSale;
	private final Timer timer = new Timer(true);

	private ICashdroDisplay display;
	private ICashdroPrinter printer;
	private CashdroDisplayListener listener;
	private CashdroService service;

	private volatile boolean inPayment = false;
	private CashdroPaymentState state;
	private Document document;
	private int deviceId;
	private long operationId;
	private BigDecimal amount = BigDecimal.ZERO;
	private boolean printTicket;
	private boolean displayShown = false;

	public CashdroPayment(IConfiguration configuration, CashTransactionGenerator cashTransactionGenerator, DaoCashdro daoCashdro, DaoSale daoSale) {
		this.configuration = configuration;
		this.cashTransactionGenerator = cashTransactionGenerator;
		this.daoCashdro = daoCashdro;
		this.daoSale = daoSale;
	}

	public void setCashdroDisplayBar(ICashdroDisplay display) {
		this.display = display;
		if (display != null) {
			display.setCommandListener(this);
			if (inPayment) {
				display.updateDisplayAmounts(amount, BigDecimal.ZERO, amount, getCurrency());
				if (state != null)
					display.updateState(state);
			}
		}
	}

	public void setCashdroPrinter(ICashdroPrinter printer) {
		this.printer = printer;
	}

	public void setListener(CashdroDisplayListener listener) {
		this.listener = listener;
	}

	public boolean isInPayment() {
		return inPayment;
	}

	/** Id of the sale being paid, null when no payment is in course. */
	public UUID getInPaymentSaleId() {
		return inPayment && document != null ? document.getHeader().getDocumentId() : null;
	}

	/** Shows the display while a payment is in course and hides it otherwise, telling the screen when that changes. */
	public void updateDisplayVisibility() {
		if (display == null)
			return;
		if (inPayment)
			display.show();
		else
			display.hide();
		if (displayShown != inPayment) {
			displayShown = inPayment;
			if (listener != null)
				listener.onCashdroDisplayVisibilityChanged(inPayment);
		}
	}

	/**
	 * Starts collecting the amount of the sale on the machine. Nothing is started while another
	 * payment is in course.
	 */
	public void execute(int deviceId, BigDecimal amount, Document document, String sellerName, boolean printTicket) {
		if (inPayment)
			return;

		CashdroDevice device = configuration.getCashdroConfiguration().getCashdro(deviceId);
		if (device == null)
			return;

		this.deviceId = deviceId;
		this.amount = amount;
		this.document = document;
		this.printTicket = printTicket;
		this.operationId = 0;
		inPayment = true;
		saveTransaction();

		service = createService(device);
		setState(CashdroPaymentState.BUSY);
		if (display != null)
			display.updateDisplayAmounts(amount, BigDecimal.ZERO, amount, getCurrency());
		updateDisplayVisibility();
		service.startPayment(amount, Integer.toString(configuration.getPos().posNumber), sellerName);
	}

	/**
	 * Takes up the payment a restart interrupted: the sale is loaded again and the machine is asked
	 * for the state of its operation. A payment whose operation never started is dropped.
	 */
	public void checkSavedTransaction() {
		Properties saved = readTransaction();
		if (saved == null)
			return;

		try {
			deviceId = Integer.parseInt(saved.getProperty("deviceId", "0"));
			operationId = Long.parseLong(saved.getProperty("operationId", "0"));
			amount = new BigDecimal(saved.getProperty("amount", "0"));
			printTicket = Boolean.parseBoolean(saved.getProperty("printTicket", "false"));
			document = daoSale.getSale(UUID.fromString(saved.getProperty("saleId")));
			CashdroDevice device = configuration.getCashdroConfiguration().getCashdro(deviceId);

			if (document == null || device == null || operationId <= 0) {
				deleteTransaction();
				return;
			}
			inPayment = true;
			service = createService(device);
			setState(CashdroPaymentState.RUNNING);
			service.askOperation(operationId);
		} catch (Exception e) {
			inPayment = false;
			deleteTransaction();
		}
	}

	/** Ends the payment of a sale whose payment means were chosen again after a short payment. */
	public void removeCashdroTransaction() {
		deleteTransaction();
		inPayment = false;
		document = null;
		state = null;
		if (display != null)
			display.updateFinishMessage("");
		updateDisplayVisibility();
	}

	@Override
	public void onCommand(int command) {
		switch (command) {
			case CANCEL:
				if (service != null && operationId > 0 && !isFinalState())
					service.finishOperation(operationId, true);
				break;
			case SELECT:
				if (display != null && document != null)
					display.selectPaymentMeans(document);
				break;
			case ACCEPT:
				removeCashdroTransaction();
				break;
		}
	}

	// ----- cash machine service -----

	@Override
	public void onOperationStarted(long operationId) {
		service.acknowledgeOperation(operationId);
	}

	@Override
	public void onOperationAcknowledged(long operationId) {
		this.operationId = operationId;
		try {
			if (daoCashdro.getOpenOperationNotExists(deviceId, operationId))
				daoCashdro.insertOpenOperation(deviceId, operationId);
		} catch (Exception e) {
			// the machine keeps the operation; it is only not tracked locally
		}
		saveTransaction();
		setState(CashdroPaymentState.RUNNING);
		scheduleAsk();
	}

	@Override
	public void onOperationAnswer(CashdroOperationResponse response) {
		if (response.withError) {
			finish(CashdroPaymentState.OUT_OF_SERVICE, MsgCloud.getMessage("CashdroOutOfService"));
			return;
		}

		if (response.state == ECashdroOperationState.FINALIZED) {
			onOperationFinalized(response);
		} else if (response.state == ECashdroOperationState.NOT_FOUND) {
			finish(CashdroPaymentState.EXCEPTION, MsgCloud.getMessage(response.state.getMessage()));
		} else {
			setState(response.state == ECashdroOperationState.ENQUEUED ? CashdroPaymentState.BUSY : CashdroPaymentState.RUNNING);
			BigDecimal tendered = response.getTotalIn();
			if (display != null)
				display.updateDisplayAmounts(amount, tendered, amount.subtract(tendered), getCurrency());
			scheduleAsk();
		}
	}

	/**
	 * The machine took totalIn and gave back totalOut (negative). What it kept pays the sale; the
	 * change it could not give back is booked as a cash-in.
	 */
	private void onOperationFinalized(CashdroOperationResponse response) {
		BigDecimal kept = response.getTotalIn().add(response.getTotalOut());
		BigDecimal changeNotReturned = response.getChangeNotReturned();
		if (display != null)
			display.updateDisplayAmounts(amount, response.getTotalIn(), amount.subtract(kept.subtract(changeNotReturned)), getCurrency());

		try {
			daoCashdro.markCashDroOperationAsNotImported(operationId);
		} catch (Exception ignored) {
			// the open operation stays to be imported later
		}
		service.markOperationAsImported(operationId);

		if (kept.subtract(changeNotReturned).compareTo(amount) >= 0) {
			updateSalePaymentMean();
			if (changeNotReturned.compareTo(BigDecimal.ZERO) != 0) {
				Document changeDocument = generateChangeNotReturned(changeNotReturned);
				if (printer != null && changeDocument != null)
					printer.printDocument(changeDocument, configuration);
				finish(CashdroPaymentState.CHANGE_NOT_RETURNED, MsgCloud.getMessage("ChangeNotReturned") + ": " + format(changeNotReturned));
			} else {
				if (printTicket && printer != null)
					printer.printDocument(document, configuration);
				inPayment = false;
				finish(CashdroPaymentState.PAID, MsgCloud.getMessage("Paid"));
				deleteTransaction();
			}
		} else if (kept.compareTo(BigDecimal.ZERO) > 0) {
			// the sale stays marked until the rest is paid another way
			finish(CashdroPaymentState.PARTIAL_PAID, MsgCloud.getMessage("PartialPaid") + ": " + format(kept));
		} else if (response.getTotalIn().compareTo(BigDecimal.ZERO) != 0 && changeNotReturned.compareTo(BigDecimal.ZERO) != 0) {
			finish(CashdroPaymentState.CANCELED_AND_NOT_RETURNED, MsgCloud.getMessage("ChangeNotReturned") + ": " + format(changeNotReturned));
		} else {
			finish(CashdroPaymentState.CANCELED, MsgCloud.getMessage("Canceled"));
		}
	}

	@Override
	public void onOperationFinished(long operationId, boolean isAccepted) {
		// a cancel was sent: the next answer reports how the operation ended
		if (isAccepted && state == CashdroPaymentState.BUSY)
			finish(CashdroPaymentState.CANCELED, MsgCloud.getMessage("Canceled"));
	}

	@Override
	public void onCashdroBusy() {
		setState(CashdroPaymentState.BUSY);
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		if (type == ServiceErrorType.cashdroConnection) {
			// the machine goes on with the operation; the answer is asked for again
			if (operationId > 0 && inPayment) {
				scheduleAsk();
				return;
			}
			finish(CashdroPaymentState.OUT_OF_SERVICE, MsgCloud.getMessage("DeviceConnectionLost"));
		} else
			finish(CashdroPaymentState.EXCEPTION, message);
	}

	// ----- helpers -----

	private CashdroService createService(CashdroDevice device) {
		Currency currency = configuration.getDefaultCurrency();
		Map<String, Currency> currencies = new HashMap<>();
		if (currency != null && currency.getIsoCode() != null)
			currencies.put(currency.getIsoCode(), currency);
		CashdroService cashdroService = new CashdroService(device, currency, currencies);
		cashdroService.setOnCashdroServiceListener(this);
		return cashdroService;
	}

	private void scheduleAsk() {
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (service != null && inPayment)
					service.askOperation(operationId);
			}
		}, POLL_MS);
	}

	private void setState(CashdroPaymentState state) {
		this.state = state;
		if (display != null)
			display.updateState(state);
	}

	private void finish(CashdroPaymentState state, String message) {
		this.state = state;
		if (display != null)
			display.finalizeTransaction(state, message);
		if (state == CashdroPaymentState.PAID)
			updateDisplayVisibility();
	}

	private boolean isFinalState() {
		return state != null && state != CashdroPaymentState.BUSY && state != CashdroPaymentState.RUNNING;
	}

	/** Records the machine's operation on the sale's cash machine payment line. */
	private void updateSalePaymentMean() {
		if (document == null)
			return;
		for (DocumentPaymentMean line : document.getPaymentMeans()) {
			if (line.cashdroId == deviceId || line.paymentMeanId == 1000000) {
				line.cashdroId = deviceId;
				line.transactionId = String.valueOf(operationId);
				line.setModified(true);
			}
		}
		try {
			daoSale.updateDocumentPaymentMeans(document);
		} catch (Exception ignored) {
			// the sale keeps its payment means; the operation stays recorded on the machine
		}
	}

	private Document generateChangeNotReturned(BigDecimal change) {
		try {
			return cashTransactionGenerator.generateChangeNotReturned(change, deviceId);
		} catch (Exception e) {
			return null;
		}
	}

	private Currency getCurrency() {
		if (document != null && document.getHeader().getCurrency() != null)
			return document.getHeader().getCurrency();
		return configuration.getDefaultCurrency();
	}

	private String format(BigDecimal value) {
		Currency currency = getCurrency();
		return DecimalUtils.getAmountAsString(value, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
	}

	// ----- the payment in course, kept across restarts -----

	private File getTransactionFile() {
		return new File(System.getProperty("java.io.tmpdir", "."), TRANSACTION_FILE);
	}

	private void saveTransaction() {
		Properties properties = new Properties();
		properties.setProperty("deviceId", String.valueOf(deviceId));
		properties.setProperty("operationId", String.valueOf(operationId));
		properties.setProperty("amount", amount.toPlainString());
		properties.setProperty("printTicket", String.valueOf(printTicket));
		properties.setProperty("saleId", document.getHeader().getDocumentId().toString());
		try (OutputStream out = new FileOutputStream(getTransactionFile())) {
			properties.store(out, null);
		} catch (IOException ignored) {
			// without the file an interrupted payment is not taken up again
		}
	}

	private Properties readTransaction() {
		File file = getTransactionFile();
		if (!file.exists())
			return null;
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
			return properties.getProperty("saleId") != null ? properties : null;
		} catch (IOException e) {
			return null;
		}
	}

	private void deleteTransaction() {
		File file = getTransactionFile();
		if (file.exists() && !file.delete())
			file.deleteOnExit();
	}
}
