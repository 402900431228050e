/*
 * Runs one background thread that, every minute, asks the builder to import the machines' own
 * operations, but only when the terminal has a POS and an active cash machine module. The
 * isImporting flag is set before a pass and cleared only by the builder's finish callback, so a
 * wake-up that finds a pass still running skips it instead of overlapping. start and stop are
 * synchronized, and the thread field is also the stop signal: the loop keeps running only while
 * the field still points at its own thread.
 */
package icg.android.database.models.cashdro;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.cashTransaction.defaultValuesLoader.CashTransactionDefaultValuesLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.seller.DaoSeller;

import javax.inject.Inject;

/**
 * While the POS works with cash machines, brings in on every pass the operations opened on the
 * machines themselves (cash put in or taken out from their own menu), as cash entries and exits
 * of the POS. A pass starts only when the previous one finished.
 */
public class CashdroOpenOperationManager implements OnCashdroStandaloneOperationsEventListener {

    /**
     * One minute between checks; a pass that runs longer only delays the next import, because
     * checks that find isImporting still set do nothing.
     */
    private static final long PASS_INTERVAL_MILLIS = 60 * 1000;

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final CashdroStandaloneOperationsBuilder operationsBuilder;
    /**
     * Written under the monitor by start and stop but read without it by the loop, so volatile
     * makes a stop visible to the running thread.
     */
    private volatile Thread thread;
    /**
     * Set by the loop thread and cleared by the builder's callback, which may come from another
     * thread; volatile lets each side see the latest value.
     */
    private volatile boolean isImporting;

    @Inject
    public CashdroOpenOperationManager(IConfiguration configuration, User user, DaoSeller daoSeller, DaoCashdro daoCashdro, DaoCurrency daoCurrency,
                                       DaoCashTransaction daoCashTransaction, DaoPaymentMean daoPaymentMean, CashTransactionDefaultValuesLoader defaultValuesLoader,
                                       GlobalAuditManager globalAuditManager, CashCountBuilder cashCountBuilder) {
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
        // The builder gets the data access objects passed in here, and it reports back to this
        // manager through the listener set on the next line.
        this.operationsBuilder = new CashdroStandaloneOperationsBuilder(configuration, daoPaymentMean, daoCurrency, daoSeller, daoCashdro,
                defaultValuesLoader, daoCashTransaction, user, globalAuditManager, cashCountBuilder);
        this.operationsBuilder.setOnCashdroStandaloneOperationsBuilderListener(this);
    }

    public synchronized void start() {
        // A second start while a loop is registered does nothing.
        if (thread != null)
            return;
        thread = new Thread(() -> {
            // The loop ends once stop clears the field; after a stop and a new start, an old
            // thread finds a different Thread here and leaves.
            while (thread == Thread.currentThread()) {
                if (!isImporting && configuration.getPos() != null && configuration.getCashdroConfiguration() != null
                        && configuration.getCashdroConfiguration().isModuleActive) {
                    isImporting = true;
                    // The builder calls back onCashdroStandaloneOperationsImportFinished when
                    // every machine has answered, or at once when none is configured; until then
                    // isImporting keeps later passes out.
                    operationsBuilder.loadAndSaveCashDroOperations();
                }
                try {
                    // The sleep comes after the check, so the first pass runs as soon as the
                    // thread starts.
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    // An interrupt from stop ends the thread even in the middle of the wait.
                    return;
                }
            }
        }, "CashdroOpenOperationManager");
        thread.start();
    }

    public synchronized void stop() {
        // The field is cleared first so the loop also stops at its next check when the interrupt
        // does not land during the sleep.
        Thread current = thread;
        thread = null;
        if (current != null)
            current.interrupt();
    }

    @Override
    public void onCashdroStandaloneOperationsImportFinished() {
        // Lets the next pass start; reached once per pass, after that pass's cash count.
        isImporting = false;
    }

    /**
     * A machine that did not answer is asked again on the next pass.
     */
    @Override
    public void onCashdroException(Exception ex) {
        // Only audits; the pass still ends through the finish callback, because the builder counts
        // a failing machine as done.
        globalAuditManager.auditException("CASHDRO OPEN OPERATIONS - EXCEPTION", ex);
    }
}
