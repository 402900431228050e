/*
 * Reads the cash machine devices from the configuration, opens a CashdroService for each one and
 * asks it for its pending operations. Each answer reaches an OperationsListener, which saves every
 * operation with a non-zero net as a cash transaction document and then marks it imported on the
 * machine. pendingDevices counts the machines still to answer; whichever finishes last, by an
 * answer, an error or a failed request, runs the cash count and reports that the import finished.
 * Piece counting takes a separate path: ids of devices that failed are collected so a later call
 * can retry them or audit that they were left out.
 */
package icg.android.database.models.cashdro;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.cloud.cashdro.CashdroService;
import icg.android.database.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The cash machines of the terminal also take and give cash on their own (loading them, emptying
 * them). Those operations are brought here as cash entries (type 2) and exits (type 3) of the
 * terminal, each marked as imported on its machine, so the cash count sees them. It also counts
 * the cash each machine holds for the Z. The machines answer on their own threads.
 */
public class CashdroStandaloneOperationsBuilder {

    /**
     * Type codes given to the cash transaction store; the document kind set in newCashTransaction
     * (6 or 7) follows the same direction.
     */
    private static final int CASH_IN_TYPE = 2;
    private static final int CASH_OUT_TYPE = 3;

    private final IConfiguration configuration;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoCurrency daoCurrency;
    private final DaoSeller daoSeller;
    private final DaoCashdro daoCashdro;
    private final ICashTransactionDefaultValuesLoader defaultValuesLoader;
    private final DaoCashTransaction daoCashTransaction;
    private final User user;
    private final GlobalAuditManager globalAuditManager;
    private final CashCountBuilder cashCountBuilder;

    /**
     * From a payment screen only the operations that consumed a payment are brought.
     */
    public boolean isPayment = false;

    private OnCashdroStandaloneOperationsEventListener listener;
    /**
     * Machines of the current import pass still to answer; guarded by this object's monitor,
     * because answers and request failures decrement it from different threads.
     */
    private int pendingDevices = 0;
    /**
     * Ids of devices whose piece count failed; a synchronized set because failures are added from
     * the machines' callbacks while loadCashDroPiecesAfterError reads and clears it on the
     * caller's thread.
     */
    private final Set<Integer> failedPieceCounts = Collections.synchronizedSet(new HashSet<Integer>());

    @Inject
    public CashdroStandaloneOperationsBuilder(IConfiguration configuration, DaoPaymentMean daoPaymentMean, DaoCurrency daoCurrency,
                                              DaoSeller daoSeller, DaoCashdro daoCashdro, ICashTransactionDefaultValuesLoader defaultValuesLoader,
                                              DaoCashTransaction daoCashTransaction, User user, GlobalAuditManager globalAuditManager,
                                              CashCountBuilder cashCountBuilder) {
        this.configuration = configuration;
        this.daoPaymentMean = daoPaymentMean;
        this.daoCurrency = daoCurrency;
        this.daoSeller = daoSeller;
        this.daoCashdro = daoCashdro;
        this.defaultValuesLoader = defaultValuesLoader;
        this.daoCashTransaction = daoCashTransaction;
        this.user = user;
        this.globalAuditManager = globalAuditManager;
        this.cashCountBuilder = cashCountBuilder;
    }

    public void setOnCashdroStandaloneOperationsBuilderListener(OnCashdroStandaloneOperationsEventListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps only the CashdroDevice entries of the configuration list, in list order; with no cash
     * machine configuration the list is empty.
     */
    private List<CashdroDevice> getDevices() {
        List<CashdroDevice> devices = new ArrayList<>();
        if (configuration.getCashdroConfiguration() == null) return devices;
        for (Object item : configuration.getCashdroConfiguration().getList())
            if (item instanceof CashdroDevice) devices.add((CashdroDevice) item);
        return devices;
    }

    /**
     * Builds a fresh service on each call, with the terminal's default currency and the currency
     * map read by ISO code; if reading the map throws, callers treat it as that machine failing.
     */
    private CashdroService newService(CashdroDevice device, OnCashdroServiceListener serviceListener) throws Exception {
        CashdroService service = new CashdroService(device, configuration.getDefaultCurrency(), daoCurrency.getCurrenciesMapByIsoCode());
        service.setOnCashdroServiceListener(serviceListener);
        return service;
    }

    /**
     * Asks each machine for its operations not yet imported and keeps them; the listener hears
     * when every machine answered.
     */
    public void loadAndSaveCashDroOperations() {
        List<CashdroDevice> devices = getDevices();
        // With no machine, the finish is reported at once and no cash count runs, so the manager's
        // import flag is still released.
        if (devices.isEmpty()) {
            if (listener != null) listener.onCashdroStandaloneOperationsImportFinished();
            return;
        }
        // The count covers the whole pass before any request goes out, so an early answer cannot
        // bring it to zero while other machines are still unasked.
        synchronized (this) {
            pendingDevices = devices.size();
        }
        // The terminal number is passed as text for the POS name, e.g. number 3 becomes "3".
        String posName = Integer.toString(configuration.getPos().posNumber);
        for (CashdroDevice device : devices) {
            try {
                // isPayment is read as each request is made, so it has to be set before this call.
                newService(device, new OperationsListener(device)).loadPendingOperations(posName, isPayment);
            } catch (Exception e) {
                // A machine whose service cannot be built or asked still counts as done, so the
                // pass can end: with two machines and one failing here, the other's answer brings
                // the count from 1 to 0.
                deviceFinished();
                sendException(e);
            }
        }
    }

    private void deviceFinished() {
        boolean finished;
        synchronized (this) {
            // Only the call that brings the count to zero or below finishes the pass; the decision
            // is taken under the lock, and the work after it runs outside the lock.
            pendingDevices--;
            finished = pendingDevices <= 0;
        }
        if (finished) {
            try {
                // The cash count runs after all machines' operations are saved; if it fails, the
                // failure is reported and the finish is still sent.
                cashCountBuilder.execute();
            } catch (Exception e) {
                sendException(e);
            }
            if (listener != null) listener.onCashdroStandaloneOperationsImportFinished();
        }
    }

    /**
     * Counts the cash of every machine.
     */
    public void loadPiecesCurrency() {
        // Failures from an earlier count are dropped, so the set holds only this round's.
        failedPieceCounts.clear();
        countPieces(getDevices());
    }

    /**
     * After a machine could not count: retry counts the failed ones again; otherwise they are left
     * out of the count.
     */
    public void loadCashDroPiecesAfterError(boolean retry) {
        // Keeps only the failed ids still present in the configuration, in configuration order.
        List<CashdroDevice> failed = new ArrayList<>();
        for (CashdroDevice device : getDevices())
            if (failedPieceCounts.contains(device.deviceId)) failed.add(device);
        // Cleared before counting again, so a retry refills the set with only the machines that
        // fail this time.
        failedPieceCounts.clear();
        // Without a retry the failed machines are only audited with their number, e.g. "2
        // device(s) left out of the count", and no count event is sent for them.
        if (retry)
            countPieces(failed);
        else
            globalAuditManager.audit("CASHDRO - PIECES NOT COUNTED", failed.size() + " device(s) left out of the count");
    }

    private void countPieces(List<CashdroDevice> devices) {
        List<CashdroDevice> all = getDevices();
        // The first configured machine is the selected one, taken from the full list even when
        // only failed machines are counted again; the id is 0 when none is configured.
        int selectedId = all.isEmpty() ? 0 : all.get(0).deviceId;
        for (CashdroDevice device : devices) {
            boolean isSelected = device.deviceId == selectedId;
            try {
                newService(device, new OnCashdroServiceListener() {
                    @Override
                    public void onPiecesCurrencyLoaded(BigDecimal totalAmount, int deviceId, boolean success) {
                        // A failed count reports zero as the total and keeps the id for a retry.
                        if (!success) failedPieceCounts.add(deviceId);
                        if (listener != null)
                            listener.onCashdroPiecesCounted(success ? totalAmount : BigDecimal.ZERO, deviceId, isSelected, success);
                    }
                }).getPiecesCurrency();
            } catch (Exception e) {
                // A service that cannot be built is handled like a failed count: the id is kept
                // and zero is reported with isOk false.
                failedPieceCounts.add(device.deviceId);
                if (listener != null) listener.onCashdroPiecesCounted(BigDecimal.ZERO, device.deviceId, isSelected, false);
            }
        }
    }

    /**
     * Keeps one standalone operation of a machine as a cash entry or exit of its net amount.
     */
    private void saveOperation(CashdroDevice device, CashdroOperationResponse operation) throws Exception {
        // Net is what went in minus what went out: 50 in and 20 out gives 30, an entry of 30; 10
        // in and 40 out gives -30, an exit of 30; equal totals save nothing.
        BigDecimal net = operation.getTotalIn().subtract(operation.getTotalOut());
        if (net.signum() == 0) return;
        boolean isCashIn = net.signum() > 0;
        Document document = newCashTransaction(device, net.abs(), isCashIn, operation.sellerName);
        if (isCashIn)
            daoCashTransaction.saveNewCashIn(document, CASH_IN_TYPE, configuration.getPos().cashBoxId);
        else
            daoCashTransaction.saveNewCashOut(document, CASH_OUT_TYPE, configuration.getPos().cashBoxId);
        // The audit keeps the signed net, so an exit shows as a negative amount.
        globalAuditManager.audit("CASHDRO - STANDALONE OPERATION IMPORTED", "OperationId: " + operation.operationId + " Amount: " + net);
    }

    private Document newCashTransaction(CashdroDevice device, BigDecimal amount, boolean isCashIn, String sellerName) throws Exception {
        // Shop, POS, number, Z and date come from the default values when there are any; otherwise
        // those header fields are left as a new Document has them.
        CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();

        Document document = new Document();
        document.setNew(true);
        document.getHeader().setDocumentId(UUID.randomUUID());
        if (defaultValues != null) {
            document.getHeader().shopId = defaultValues.shopId;
            document.getHeader().posId = defaultValues.posId;
            document.getHeader().posNumber = defaultValues.posNumber;
            document.getHeader().z = defaultValues.z;
            document.getHeader().setStartDate(defaultValues.date);
        }
        document.getHeader().setCurrency(configuration.getDefaultCurrency());
        // The alias is "CashDro" alone, or "CashDro - " followed by the name when the machine gave
        // a seller name.
        document.getHeader().alias = "CashDro" + (sellerName == null || sellerName.isEmpty() ? "" : " - " + sellerName);
        // The cashier is the logged-in user; the seller who used the machine appears only in the
        // alias.
        document.getHeader().cashierId = user.getSellerId();
        document.getHeader().seller = daoSeller.getSellerById(document.getHeader().cashierId);
        document.getHeader().isSynchronized = false;
        // Kind 6 goes with an entry and 7 with an exit, matching the save call chosen in
        // saveOperation.
        document.setDocumentKind(isCashIn ? 6 : 7);

        PaymentMean paymentMean = daoPaymentMean.getCashDroPaymentMean();
        // A single payment line in the default currency at rate 1, carrying the machine id, holds
        // the whole amount as both net and gross.
        DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().addNewLine(0);
        documentPaymentMean.setModified(true);
        documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
        documentPaymentMean.cashdroId = device.deviceId;
        documentPaymentMean.setPaymentMeanName(paymentMean.getName());
        documentPaymentMean.type = 0;
        documentPaymentMean.setCurrency(document.getHeader().getCurrency());
        documentPaymentMean.exchangeRate = 1;
        documentPaymentMean.setNetAmount(amount);
        documentPaymentMean.setAmount(amount);
        document.getPaymentMeans().changeCurrentPaymentMean(documentPaymentMean);
        return document;
    }

    private void sendException(Exception e) {
        if (listener != null) listener.onCashdroException(e);
    }

    /**
     * Hears one machine: keeps its operations, marks each imported, then counts the machine done.
     */
    private class OperationsListener implements OnCashdroServiceListener {
        private final CashdroDevice device;
        private CashdroService service;

        OperationsListener(CashdroDevice device) {
            this.device = device;
        }

        @Override
        public void onPendingOperationsLoaded(List<CashdroOperationResponse> operationList) {
            try {
                // The listener is not given the service that answered, so one is built for the
                // same device on the first answer and reused to mark operations.
                if (service == null) service = newService(device, this);
                if (operationList != null) {
                    for (CashdroOperationResponse operation : operationList) {
                        // Each operation is marked imported right after it is saved, including
                        // zero-net ones that saved nothing; if saving one throws, that one and all
                        // later ones stay unmarked while earlier ones stay saved.
                        saveOperation(device, operation);
                        service.markOperationAsImportedSync(operation.operationId);
                    }
                }
            } catch (Exception e) {
                sendException(e);
            }
            // Runs after success and after failure alike, so each answer counts its machine down
            // once.
            deviceFinished();
        }

        @Override
        public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
            // A lost connection is reported with the translated DeviceConnectionLost message
            // instead of the raw one.
            sendException(new Exception(type == ServiceErrorType.cashdroConnection ? MsgCloud.getMessage("DeviceConnectionLost") : message));
            // An error answer also ends this machine's part of the pass.
            deviceFinished();
        }
    }
}
