/*
 * For each active cash machine, asks for the operations pending for this terminal and records each
 * one as a cash entry or exit. start runs importOperations on a daemon timer at once and then
 * every minute. Each machine's operations arrive through a service callback and go one by one
 * through importOperation, which saves an operation only if no open-operation record exists for
 * its machine and id. sendToFiscalize and continueWithFiscalizedOperation share a queue and a
 * flag, so only one document is at the listener at a time.
 */
package icg.android.kioskApp;

import icg.android.database.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.cloud.cashdro.CashdroService;
import icg.android.database.services.cloud.cashdro.events.OnCashdroServiceListener;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashdro.CashdroOperationResponse;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.inject.Inject;

/**
 * While the kiosk runs, the operations made on its cash machines on their own (loading or
 * emptying them) are brought in every minute as cash entries (cash type 2) and exits (cash type
 * 3) of the terminal. Each operation is stored first as open (CashdroOperation), then marked as
 * imported on the machine; an operation whose mark failed is not stored twice. With a fiscal
 * printer, each imported transaction goes to the listener to be fiscalized, one at a time.
 */
public class KioskCashdroImporter {

    private static final long IMPORT_PERIOD = 60 * 1000;
    private static final int CASH_IN_TYPE = 2;
    private static final int CASH_OUT_TYPE = 3;

    private final IConfiguration configuration;
    private final DaoCurrency daoCurrency;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoSeller daoSeller;
    private final DaoCashdro daoCashdro;
    private final ICashTransactionDefaultValuesLoader defaultValuesLoader;
    private final DaoCashTransaction daoCashTransaction;
    private final User user;

    /** Imported transactions wait to be fiscalized one by one. */
    public boolean isUsingFiscalPrinter = false;

    private OnKioskCashdroImporterListener listener;
    private Timer timer;
    /**
     * Holds documents waiting while another one is at the listener; it and isWaitingFiscalization
     * change only under this list's lock.
     */
    private final LinkedList<Document> pendingToFiscalize = new LinkedList<>();
    /**
     * True from the moment a document is handed to the listener until
     * continueWithFiscalizedOperation runs.
     */
    private boolean isWaitingFiscalization = false;

    @Inject
    public KioskCashdroImporter(IConfiguration configuration, DaoCurrency daoCurrency, DaoPaymentMean daoPaymentMean, DaoSeller daoSeller,
                                DaoCashdro daoCashdro, ICashTransactionDefaultValuesLoader defaultValuesLoader, DaoCashTransaction daoCashTransaction,
                                User user) {
        this.configuration = configuration;
        this.daoCurrency = daoCurrency;
        this.daoPaymentMean = daoPaymentMean;
        this.daoSeller = daoSeller;
        this.daoCashdro = daoCashdro;
        this.defaultValuesLoader = defaultValuesLoader;
        this.daoCashTransaction = daoCashTransaction;
        this.user = user;
    }

    public void setOnKioskCashdroManagerListener(OnKioskCashdroImporterListener listener) {
        this.listener = listener;
    }

    /** Imports now and then every minute, until stop. */
    public synchronized void start() {
        // A second start while the timer is running does nothing, so only one timer ever imports.
        if (timer != null)
            return;
        // A daemon timer does not keep the process alive. A delay of 0 runs the first import right
        // away, on the timer's thread.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                importOperations();
            }
        }, 0, IMPORT_PERIOD);
    }

    public synchronized void stop() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and start builds a new
            // one.
            timer.cancel();
            timer = null;
        }
    }

    /** The last transaction handed over was fiscalized: the next one follows. */
    public void continueWithFiscalizedOperation() {
        Document next;
        // The flag and the queue change together under the lock, so a concurrent sendToFiscalize
        // cannot hand a second document over while one is still at the listener.
        synchronized (pendingToFiscalize) {
            isWaitingFiscalization = false;
            // If the queue is empty, the flag stays false, so the next imported document goes
            // straight to the listener.
            next = pendingToFiscalize.poll();
            if (next != null)
                isWaitingFiscalization = true;
        }
        // The listener is called outside the lock, so a slow listener does not block
        // sendToFiscalize on the timer thread.
        if (next != null && listener != null)
            listener.onCashTransactionImportedFromCashdro(next);
    }

    private List<CashdroDevice> getDevices() {
        List<CashdroDevice> devices = new ArrayList<>();
        // A missing or inactive cash machine configuration gives an empty list, and the import
        // round then does nothing.
        if (configuration.getCashdroConfiguration() == null || !configuration.getCashdroConfiguration().isActive())
            return devices;
        // Only CashdroDevice items of the configuration list are used; any other items are
        // skipped.
        for (Object item : configuration.getCashdroConfiguration().getList())
            if (item instanceof CashdroDevice)
                devices.add((CashdroDevice) item);
        return devices;
    }

    private void importOperations() {
        // The machines are asked for the operations of this terminal number, passed as text.
        String posName = Integer.toString(configuration.getPos().posNumber);
        for (CashdroDevice device : getDevices()) {
            try {
                CashdroService service = new CashdroService(device, configuration.getDefaultCurrency(), daoCurrency.getCurrenciesMapByIsoCode());
                service.setOnCashdroServiceListener(new OnCashdroServiceListener() {
                    @Override
                    public void onPendingOperationsLoaded(List<CashdroOperationResponse> operationList) {
                        if (operationList != null) {
                            for (CashdroOperationResponse operation : operationList)
                                importOperation(service, device, operation);
                        }
                    }
                });
                service.loadPendingOperations(posName, false);
            } catch (Exception e) {
                // An error with one machine goes to the listener, and the loop goes on with the
                // next machine.
                sendException(e);
            }
        }
    }

    private void importOperation(CashdroService service, CashdroDevice device, CashdroOperationResponse operation) {
        try {
            // The open-operation record keeps an operation from being saved twice. If an earlier
            // mark failed, the machine reports the operation again, and only the mark is retried.
            if (daoCashdro.getOpenOperationNotExists(device.deviceId, operation.operationId)) {
                Document document = saveOperation(device, operation);
                // The record is written only after the save. If the save throws, no record exists,
                // and the next round tries the whole operation again.
                daoCashdro.insertOpenOperation(device.deviceId, operation.operationId);
                if (document != null && isUsingFiscalPrinter)
                    sendToFiscalize(document);
            }
            // The stored record is deleted only when the mark succeeds. A failed mark leaves it in
            // place, so the next round skips the save.
            if (service.markOperationAsImportedSync(operation.operationId))
                daoCashdro.deleteCashDroOperation(operation.operationId);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /** Keeps the operation as a cash entry or exit of its net amount; null when it moved nothing. */
    private Document saveOperation(CashdroDevice device, CashdroOperationResponse operation) throws Exception {
        // Example: 50 in and 20 out nets 30, a cash entry of 30. 10 in and 40 out nets -30, an
        // exit of 30. Equal totals return null and nothing is saved.
        BigDecimal net = operation.getTotalIn().subtract(operation.getTotalOut());
        if (net.signum() == 0)
            return null;
        boolean isCashIn = net.signum() > 0;
        // The amount passed on is always positive; isCashIn carries the direction.
        Document document = newCashTransaction(device, net.abs(), isCashIn, operation.sellerName);
        if (isCashIn)
            daoCashTransaction.saveNewCashIn(document, CASH_IN_TYPE, configuration.getPos().cashBoxId);
        else
            daoCashTransaction.saveNewCashOut(document, CASH_OUT_TYPE, configuration.getPos().cashBoxId);
        return document;
    }

    private Document newCashTransaction(CashdroDevice device, BigDecimal amount, boolean isCashIn, String sellerName) throws Exception {
        CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();

        Document document = new Document();
        document.setNew(true);
        document.setDocumentKind(isCashIn ? 6 : 7);
        document.getHeader().setDocumentId(UUID.randomUUID());
        // Without default values, the header gets no shop, terminal, Z or start date from them.
        if (defaultValues != null) {
            document.getHeader().shopId = defaultValues.shopId;
            document.getHeader().posId = defaultValues.posId;
            document.getHeader().posNumber = defaultValues.posNumber;
            document.getHeader().z = defaultValues.z;
            document.getHeader().setStartDate(defaultValues.date);
        }
        document.getHeader().setCurrency(configuration.getDefaultCurrency());
        // Example: a seller named Cashier 1 gives the alias "CashDro - Cashier 1"; a null or empty
        // seller name gives just "CashDro".
        document.getHeader().alias = "CashDro" + (sellerName == null || sellerName.isEmpty() ? "" : " - " + sellerName);
        // Cashier and seller are the current user; the machine's seller name appears only in the
        // alias.
        document.getHeader().cashierId = user.getSellerId();
        document.getHeader().seller = daoSeller.getSellerById(user.getSellerId());
        document.getHeader().cashType = isCashIn ? CASH_IN_TYPE : CASH_OUT_TYPE;
        document.getHeader().isSynchronized = false;

        PaymentMean paymentMean = daoPaymentMean.getCashDroPaymentMean();
        // A single payment line using the machine's payment mean carries the whole amount, in the
        // header's currency at exchange rate 1.
        DocumentPaymentMean documentPaymentMean = document.getPaymentMeans().addNewLine(0);
        documentPaymentMean.setModified(true);
        documentPaymentMean.paymentMeanId = paymentMean.paymentMeanId;
        documentPaymentMean.setPaymentMeanName(paymentMean.getName());
        documentPaymentMean.cashdroId = device.deviceId;
        documentPaymentMean.setCurrency(document.getHeader().getCurrency());
        documentPaymentMean.exchangeRate = 1;
        documentPaymentMean.setNetAmount(amount);
        documentPaymentMean.setAmount(amount);
        document.getPaymentMeans().changeCurrentPaymentMean(documentPaymentMean);
        return document;
    }

    private void sendToFiscalize(Document document) {
        boolean sendNow;
        synchronized (pendingToFiscalize) {
            // If nothing is at the listener, this document goes now and the flag is set; otherwise
            // it is queued for continueWithFiscalizedOperation.
            sendNow = !isWaitingFiscalization;
            if (sendNow)
                isWaitingFiscalization = true;
            else
                pendingToFiscalize.add(document);
        }
        // Without a listener the flag still stays set, so later documents queue until
        // continueWithFiscalizedOperation is called.
        if (sendNow && listener != null)
            listener.onCashTransactionImportedFromCashdro(document);
    }

    private void sendException(Exception e) {
        // Errors are dropped when no listener is set.
        if (listener != null)
            listener.onException(e);
    }
}
