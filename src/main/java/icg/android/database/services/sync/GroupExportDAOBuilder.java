/*
 * Collects the terminal's 21 table exports into one list for the synchronization to walk. Each
 * export is held as a javax.inject Provider and obtained only when getGroupExportDAOs is called,
 * so building this class creates none of them. The list order comes from the order of the get()
 * calls, which matches the field and parameter order. Adding an export takes four matching edits:
 * a field, a constructor parameter, an assignment and a place in the list.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.IGroupExportDAO;
import icg.android.database.services.sync.api.IGroupExportDAOBuilder;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Gives the exports of the terminal's records, in the order they are sent: check-ins, documents,
 * cash movements and counts, then logs, audits and the rest. The exports are made when asked for,
 * through the providers injected here.
 */
public class GroupExportDAOBuilder implements IGroupExportDAOBuilder {

    /**
     * Providers keep the exports unbuilt until getGroupExportDAOs calls get(). Whether each call
     * yields a new instance depends on how the injector scopes these types.
     */
    private final Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider;
    private final Provider<SalesGroupExportDAO> salesGroupExportDAOProvider;
    private final Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider;
    /**
     * CashInsGroupExportDAO passes a null data table to DocumentGroupExportDAO, so its records get
     * no extra "Data" fields.
     */
    private final Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider;
    /**
     * Like cash ins, this export has a null data table, so only the CashOut columns are exported.
     */
    private final Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider;
    /**
     * A plain table export of CashCount rows, with no document data attached.
     */
    private final Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider;
    private final Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider;
    private final Provider<LogGroupExportDAO> logGroupExportDAOProvider;
    /**
     * Exports CashdrawerControl rows as a plain GroupExportDAO.
     */
    private final Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider;
    private final Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider;
    /**
     * Exports DeletedService rows as a plain table export.
     */
    private final Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider;
    private final Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider;
    private final Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider;
    private final Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider;
    /**
     * A plain export of the GlobalAudit table.
     */
    private final Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider;
    /**
     * A plain export of the ContainerChange table.
     */
    private final Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider;
    private final Provider<OrderTicketExportDAO> orderTicketExportDAOProvider;
    /**
     * A plain export of the Consumption table.
     */
    private final Provider<ConsumptionExportDAO> consumptionExportDAOProvider;
    private final Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider;
    private final Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider;
    private final Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider;

    /**
     * Takes one provider per export, 21 in all, in the same order as the fields and the returned
     * list.
     */
    @Inject
    public GroupExportDAOBuilder(
            Provider<TimeClocksGroupExportDAO> timeClocksGroupExportDAOProvider,
            Provider<SalesGroupExportDAO> salesGroupExportDAOProvider,
            Provider<PurchasesGroupExportDAO> purchasesGroupExportDAOProvider,
            Provider<CashInsGroupExportDAO> cashInsGroupExportDAOProvider,
            Provider<CashOutsGroupExportDAO> cashOutsGroupExportDAOProvider,
            Provider<CashCountsGroupExportDAO> cashCountsGroupExportDAOProvider,
            Provider<InventoriesGroupExportDAO> inventoriesGroupExportDAOProvider,
            Provider<LogGroupExportDAO> logGroupExportDAOProvider,
            Provider<CashdrawerCtrlGroupExportDAO> cashdrawerCtrlGroupExportDAOProvider,
            Provider<ServicesGroupExportDAO> servicesGroupExportDAOProvider,
            Provider<DeletedServicesGroupExportDAO> deletedServicesGroupExportDAOProvider,
            Provider<ActionAuditTableExportDAO> actionAuditTableExportDAOProvider,
            Provider<PrintAuditTableExportDAO> printAuditTableExportDAOProvider,
            Provider<SubtotalsGroupExportDAO> subtotalsGroupExportDAOProvider,
            Provider<GlobalAuditTableExportDAO> globalAuditTableExportDAOProvider,
            Provider<ContainerChangeTableExportDAO> containerChangeTableExportDAOProvider,
            Provider<OrderTicketExportDAO> orderTicketExportDAOProvider,
            Provider<ConsumptionExportDAO> consumptionExportDAOProvider,
            Provider<PrintCountCtrlGroupExportDAO> printCountCtrlGroupExportDAOProvider,
            Provider<PaymentReceiptExportDAO> paymentReceiptExportDAOProvider,
            Provider<RouteHistoricalExportDAO> routeHistoricalExportDAOProvider) {
        // Providers are stored as given, with no null checks, so a null one fails with a
        // NullPointerException only when getGroupExportDAOs calls it.
        this.timeClocksGroupExportDAOProvider = timeClocksGroupExportDAOProvider;
        this.salesGroupExportDAOProvider = salesGroupExportDAOProvider;
        this.purchasesGroupExportDAOProvider = purchasesGroupExportDAOProvider;
        this.cashInsGroupExportDAOProvider = cashInsGroupExportDAOProvider;
        this.cashOutsGroupExportDAOProvider = cashOutsGroupExportDAOProvider;
        this.cashCountsGroupExportDAOProvider = cashCountsGroupExportDAOProvider;
        this.inventoriesGroupExportDAOProvider = inventoriesGroupExportDAOProvider;
        this.logGroupExportDAOProvider = logGroupExportDAOProvider;
        this.cashdrawerCtrlGroupExportDAOProvider = cashdrawerCtrlGroupExportDAOProvider;
        this.servicesGroupExportDAOProvider = servicesGroupExportDAOProvider;
        this.deletedServicesGroupExportDAOProvider = deletedServicesGroupExportDAOProvider;
        this.actionAuditTableExportDAOProvider = actionAuditTableExportDAOProvider;
        this.printAuditTableExportDAOProvider = printAuditTableExportDAOProvider;
        this.subtotalsGroupExportDAOProvider = subtotalsGroupExportDAOProvider;
        this.globalAuditTableExportDAOProvider = globalAuditTableExportDAOProvider;
        this.containerChangeTableExportDAOProvider = containerChangeTableExportDAOProvider;
        this.orderTicketExportDAOProvider = orderTicketExportDAOProvider;
        this.consumptionExportDAOProvider = consumptionExportDAOProvider;
        this.printCountCtrlGroupExportDAOProvider = printCountCtrlGroupExportDAOProvider;
        this.paymentReceiptExportDAOProvider = paymentReceiptExportDAOProvider;
        this.routeHistoricalExportDAOProvider = routeHistoricalExportDAOProvider;
    }

    /**
     * Each call asks every provider again, so all 21 exports are fetched even when some tables
     * have nothing pending.
     */
    @Override
    public List<IGroupExportDAO> getGroupExportDAOs() {
        // Arrays.asList gives a fixed-size list, so callers can replace entries with set, but add
        // or remove throws UnsupportedOperationException. Position in the list is the only
        // ordering defined here: the time clocks export is at index 0, sales at 1 and the route
        // historical export last, at index 20.
        return Arrays.asList(
                timeClocksGroupExportDAOProvider.get(),
                salesGroupExportDAOProvider.get(),
                purchasesGroupExportDAOProvider.get(),
                cashInsGroupExportDAOProvider.get(),
                cashOutsGroupExportDAOProvider.get(),
                cashCountsGroupExportDAOProvider.get(),
                inventoriesGroupExportDAOProvider.get(),
                logGroupExportDAOProvider.get(),
                cashdrawerCtrlGroupExportDAOProvider.get(),
                servicesGroupExportDAOProvider.get(),
                deletedServicesGroupExportDAOProvider.get(),
                actionAuditTableExportDAOProvider.get(),
                printAuditTableExportDAOProvider.get(),
                subtotalsGroupExportDAOProvider.get(),
                globalAuditTableExportDAOProvider.get(),
                containerChangeTableExportDAOProvider.get(),
                orderTicketExportDAOProvider.get(),
                consumptionExportDAOProvider.get(),
                printCountCtrlGroupExportDAOProvider.get(),
                paymentReceiptExportDAOProvider.get(),
                routeHistoricalExportDAOProvider.get());
    }
}
