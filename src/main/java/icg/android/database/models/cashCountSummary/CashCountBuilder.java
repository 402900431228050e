/*
 * Builds the running Z cash count totals from sales, cash-ins, cash-outs and, depending on
 * configuration, order tickets and drawer/print-copy counts that are not yet accounted, then
 * stores the totals and stamps each gathered document with the Z number. executeSynch drives the
 * flow: it lazily loads the hub connection and the POS role, then either marks documents as
 * accounted with no totals (for a POS that is neither cash count client nor server) or runs
 * contabilizeNewDocuments, which fills one CashCount through the contabilize* helpers. That
 * CashCount is written to the local database when this POS is the net server, or sent to the hub
 * service otherwise; totals the hub rejects are kept in a static field and merged into the next
 * attempt. Static fields hold the last known Z number, those pending totals and a guard against
 * overlapping runs, and the change* methods adjust amounts of the Z that is still open.
 */
package icg.android.database.models.cashCountSummary;

import javax.inject.Singleton;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.paymentgatewayutils.IPaymentGatewayUtils;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountCashdrawer;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountPrintCopy;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

@Singleton
public class CashCountBuilder {
    /**
     * Headers of the sales added during the current run, filled by contabilizeSale and read after
     * accumulation to write one audit entry per sale; it is cleared at the start of every run, so
     * it only ever reflects one run.
     */
    private final List<DocumentHeader> salesToAccumulate = new ArrayList<>();
    private final IConfiguration configuration;
    private final DaoCashCountCalculator daoCalculator;
    private final DaoCashCountSetter daoSetter;
    private final DaoCashCountGetter daoGetter;
    private final DaoCashType daoCashType;
    private final DaoPaymentMean daoPaymentMean;
    private final HubConfigLoader hubConfigLoader;
    private final GlobalAuditManager globalAuditManager;
    private final IPaymentGatewayUtils paymentGatewayUtils;
    /**
     * Becomes true only once both POS and shop are configured; until then every public entry point
     * calls initialize again. It is volatile so the background thread started by execute sees the
     * value written by another thread.
     */
    private volatile boolean isInitialized;
    /**
     * POS id under which the Z is numbered and stored: the configured cashCountPosId on a client,
     * the POS's own id otherwise. Each entry point sets it again before use.
     */
    private int serverPosId;
    /**
     * Taken from the Switzerland flag and passed to the by-family query so subfamily amounts are
     * summed into their parent family.
     */
    private boolean groupSubFamiliesInParentFamily;
    private boolean isThisPosACashCountClient;
    private boolean isThisPosACashCountServer;
    private HubServiceWeb hubService;
    private HUBConfig hubConfig;
    /**
     * Last Z number obtained from the counter or the hub, shared by all instances. It stays -1
     * until a number is obtained and is the first fallback when a later request fails or returns
     * nothing valid.
     */
    private static int lastZNumber = -1;
    /**
     * Totals the hub answered KO to. They are merged with the next run's totals and resent, and
     * cleared only after an OK answer.
     */
    private static CashCount notAccumulatedCashCountInfo;
    /**
     * Guard that makes contabilizeNewDocuments return at once if a run is already in progress;
     * being static, it applies across instances, and the finally block always resets it.
     */
    private static boolean IS_CONTABILIZING = false;


    /**
     * Only stores dependencies; hub connection and POS role are resolved later in initialize,
     * because configuration may not be loaded yet when the object is injected.
     */
    @Inject
    public CashCountBuilder(IConfiguration pConfiguration, DaoCashCountCalculator pDaoCalculator,
                            DaoCashCountGetter pDaoGetter, DaoCashCountSetter pDaoSetter, DaoCashType pDaoCashType,
                            DaoPaymentMean pDaoPaymentMean, HubConfigLoader pHubConfigLoader,
                            GlobalAuditManager pGlobalAuditManager, IPaymentGatewayUtils pPaymentGatewayUtils) {
        this.isThisPosACashCountClient = false;
        this.isThisPosACashCountServer = false;
        this.configuration = pConfiguration;
        this.daoCalculator = pDaoCalculator;
        this.daoSetter = pDaoSetter;
        this.daoGetter = pDaoGetter;
        this.daoCashType = pDaoCashType;
        this.daoPaymentMean = pDaoPaymentMean;
        this.hubConfigLoader = pHubConfigLoader;
        this.globalAuditManager = pGlobalAuditManager;
        this.paymentGatewayUtils = pPaymentGatewayUtils;
        this.isInitialized = false;
    }

    /**
     * Builds a new hub client each call, choosing connection parameters by hub model: model 1 uses
     * the net service parameters, any other model the cloud ones. With no hub config the client
     * keeps its defaults.
     */
    private void initialize() {
        this.hubService = new HubServiceWeb();
        hubConfig = this.hubConfigLoader.getHubConfig();
        if (hubConfig != null) {
            if (hubConfig.hubModel == 1)
                this.hubService.setConnectionParams(hubConfig.netServiceParams);
            else
                this.hubService.setConnectionParams(hubConfig.cloudServiceParams);
        }

        // Role flags are read only when POS and shop exist; otherwise isInitialized stays false
        // and the next call retries the whole method, including a new hub client.
        if (this.configuration.getPos() != null && this.configuration.getShop() != null) {
            this.groupSubFamiliesInParentFamily = configuration.isSwitzerland();
            this.isThisPosACashCountClient = configuration.isCashCountClient();
            this.isThisPosACashCountServer = configuration.isCashCountServer();

            this.isInitialized = true;
        }

        // Runs on every initialize call, including ones that leave the builder uninitialized, so
        // one audit entry may be written per retry.
        auditConfiguration();
    }

    /**
     * Writes one audit line describing the accounting model. Example: a client POS 3 with
     * cashCountPosId 1 on hub model 1 logs Model NET, PosId 3, ZPosId 1; a POS that is neither
     * client nor server logs its own id as not centralized.
     */
    private void auditConfiguration() {
        String auditMessage = "";

        if (this.configuration.getPos() != null) {
            int currentPosId = this.configuration.getPos().posId;
            int posIdInUse = 0;
            boolean centralizedModel;

            if (this.isThisPosACashCountClient || this.isThisPosACashCountServer) {
                centralizedModel = true;

                // A client accounts under the server's POS id; a server uses its own id, so both
                // numbers match in the audit.
                if (this.isThisPosACashCountClient)
                    posIdInUse = this.configuration.getPos().cashCountPosId;
                else
                    posIdInUse = this.configuration.getPos().posId;
            } else {
                centralizedModel = false;
                posIdInUse = this.configuration.getPos().posId;
            }

            if (!centralizedModel)
                auditMessage = "( Model : Not centralized ) ( PosId : " + posIdInUse + " )";
            else if (hubConfig.hubModel == 1)
                auditMessage = "( Model : NET ) ( PosId : " + currentPosId + ") ( ZPosId : " + posIdInUse + " )";
            else
                auditMessage = "( Model : CLOUD ) ( PosId: " + currentPosId + ") ( ZPosId : " + posIdInUse + " )";

            globalAuditManager.audit("CASHCOUNT - INITIALIZATION", auditMessage);
        }
    }

    /**
     * Asynchronous entry point: runs executeSynch on a new thread and returns at once, so callers
     * get no result or exception.
     */
    public void execute() {
        new Thread(this::executeSynch).start();
    }

    /**
     * Synchronized so two calls on this instance never build totals at the same time; a call that
     * finds the instance still uninitialized after retrying does nothing.
     */
    public synchronized void executeSynch() {
        if (!isInitialized)
            initialize();

        if (isInitialized) {
            if (this.isThisPosACashCountClient || this.isThisPosACashCountServer) {
                // Example: a client whose cashCountPosId is 1 gets serverPosId 1, while a server
                // with posId 1 also gets 1, so both account into the same Z series.
                this.serverPosId = this.isThisPosACashCountClient ? this.configuration.getPos().cashCountPosId : this.configuration.getPos().posId;

                // Outside Sweden the cash drawer and print copy registers are marked accounted up
                // front and never totalled; in Sweden they stay pending so
                // contabilizeCashDrawerAndPrintCounts can count them.
                if (!configuration.isSweden())
                    daoSetter.markCashDrawerAndPrintCountsAsAccounted();

                contabilizeNewDocuments();
            } else {
                // Without a centralized model no totals are built: pending documents are only
                // flagged as accounted, and a failure there is audited and swallowed.
                this.serverPosId = this.configuration.getPos().posId;

                try {
                    daoSetter.markDocumentsAsAccounted();
                } catch (Exception ex) {
                    globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Error marking documents as accounted :" + ex.getMessage());
                }
            }

        }
    }

    /**
     * True only when the hub is not model 0 and the net service's server POS id equals this POS's
     * id; every other POS sends its totals through the hub service.
     */
    private boolean isThisPosNetServer() {
        boolean isNetServer;

        if (hubConfig.hubModel == 0)
            isNetServer = false;
        else
            isNetServer = hubConfig.netServiceParams.getServerPosId() == this.configuration.getPos().posId;

        return isNetServer;
    }

    /**
     * Gathers every pending document into one fresh CashCount and then hands it, with the document
     * id lists, to the server or client path. Any exception during gathering is audited and the
     * document lists are not stamped, so the same documents are read again on the next run.
     */
    private void contabilizeNewDocuments() {

        if (IS_CONTABILIZING)
            return;

        try {

            IS_CONTABILIZING = true;

            CashCount newCashCounterBuilding = new CashCount();

            //these lists hold the ids of every document taken into account
            //they are used later to send the info to the hub or to set
            //the cashcount number in those documents
            List<DocumentGuid> allSalesIds;
            List<DocumentGuid> allCashInIds;
            List<DocumentGuid> allCashOutIds;
            List<DocumentGuid> orderTicketIds = new ArrayList<>();

            // Cleared before gathering so that audit entries only name sales from this run.
            salesToAccumulate.clear();
            try {

                // The Greece flag is passed to the not-accounted sales query and also enables
                // order ticket accumulation below.
                boolean groupCashIndica = configuration.isGreece();

                // Sales are added first and each one is looked up again by id, so every query in
                // contabilizeSale runs once per document.
                allSalesIds = daoCalculator.getNotAccountedSales(groupCashIndica);
                for (DocumentGuid guid : allSalesIds) {
                    contabilizeSale(newCashCounterBuilding, guid.getDocumentId());
                }

                //cash drawer entries
                allCashInIds = daoCalculator.getNotAccountedCashIns(configuration.getPos().cashBoxId);
                // The cash-in and cash-out queries are limited to this POS's cash box id.
                for (DocumentGuid guid : allCashInIds) {
                    contabilizeCashIn(newCashCounterBuilding, guid.getDocumentId());
                }

                //cash drawer exits
                allCashOutIds = daoCalculator.getNotAccountedCashOuts(configuration.getPos().cashBoxId);
                for (DocumentGuid guid : allCashOutIds) {
                    contabilizeCashOut(newCashCounterBuilding, guid.getDocumentId());
                }

                //close external cash transactions
                daoCalculator.closeExternalCashTransactions(configuration.getPos().cashBoxId);

                // Order tickets only add to the by-series breakdown; they do not change gross,
                // return or payment amounts.
                if (configuration.isGreece()) {
                    orderTicketIds = daoCalculator.getNotAccountedOrderTickets();
                    for (DocumentGuid guid : orderTicketIds) {
                        contabilizeOrderTicket(newCashCounterBuilding, guid.getDocumentId());
                    }
                }

                // Stays false outside Sweden; in Sweden it becomes true when any drawer opening or
                // print copy is pending, which alone is enough to trigger accumulation.
                boolean countAsModifiedDocument = false;

                if (configuration.isSweden())
                    countAsModifiedDocument = contabilizeCashDrawerAndPrintCounts(newCashCounterBuilding);

                // With no new document and no pending drawer or print counts, nothing is written
                // and no Z number is requested.
                if (allSalesIds.size() > 0 || allCashInIds.size() > 0 || allCashOutIds.size() > 0 || orderTicketIds.size() > 0 || countAsModifiedDocument) {
                    if (isThisPosNetServer()) {
                        contabilizeFromServer(newCashCounterBuilding, allSalesIds, allCashInIds, allCashOutIds, orderTicketIds);
                    } else {
                        contabilizeFromClient(newCashCounterBuilding, allSalesIds, allCashInIds, allCashOutIds, orderTicketIds);
                    }
                }
            } catch (Exception ex) {
                globalAuditManager.audit("CASHCOUNT - EXCEPTION", ex.getMessage());
            }

        } finally {
            IS_CONTABILIZING = false;
        }
    }

    /**
     * Local accumulation path for the net server. The Z number comes from the local counter; if
     * that fails, the cached lastZNumber is used, or, when none is cached, the highest Z found in
     * local documents. The totals then either create a new cash count row or are combined into the
     * existing one for that POS and Z.
     */
    private void contabilizeFromServer(CashCount newCashCounterBuilding, List<DocumentGuid> allSalesIds, List<DocumentGuid> allCashInIds, List<DocumentGuid> allCashOutIds, List<DocumentGuid> orderTicketIds) {
        CashCount cashCountResult;
        int zNumber = -1;
        String action = "";

        CashCount cashCountInfo = null;

        try {
            //get Z from cash counters
            zNumber = daoCashType.getNextNumber(6, this.serverPosId);
            // Caching the counter value gives both this path and getNextCashCountNumber a fallback
            // for later failures.
            CashCountBuilder.lastZNumber = zNumber;
        } catch (Exception e) {
            globalAuditManager.audit("CASHCOUNT - EXCEPTIOM", "Getting Z Number FROM CashCounters : " + e.getMessage());

            if (CashCountBuilder.lastZNumber == -1) {
                //get max Z from sales
                CashCountBuilder.lastZNumber = daoGetter.getMaxZFromDocuments(this.serverPosId);
                globalAuditManager.audit("CASHCOUNT - GET LAST Z", "Get Max Z of sales in local database : " + CashCountBuilder.lastZNumber);
            }

            zNumber = CashCountBuilder.lastZNumber;
            globalAuditManager.audit("CASHCOUNT - USE LAST VALID Z", "Last valid Z : " + zNumber);
        }

        // Example: with serverPosId 1 and Z 42 not yet stored, a new cash count with a random id,
        // cash type 6, the shop's current date by rupture time and isClosed false is created; if Z
        // 42 exists, its date is aligned and the new totals are combined into it.
        if (!daoGetter.existsCashCount(this.serverPosId, zNumber)) {
            cashCountInfo = newCashCounterBuilding;
            cashCountInfo.cashCountId = java.util.UUID.randomUUID();
            cashCountInfo.shopId = this.configuration.getShop().shopId;
            cashCountInfo.posId = this.serverPosId;
            cashCountInfo.cashType = 6;
            cashCountInfo.number = zNumber;
            cashCountInfo.setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            cashCountInfo.isClosed = false;

            action = "NEW";
        } else {
            cashCountResult = daoGetter.getCashCount(this.serverPosId, zNumber);
            daoGetter.updateCashCountDateIfDifferent(cashCountResult, newCashCounterBuilding);
            cashCountInfo = cashCountResult.combineWith(newCashCounterBuilding);

            action = "UPDATE";
        }

        // The same connection is used both to store the totals and to stamp the documents.
        DatabaseConnection conn = daoSetter.getConnection();

        try {

            // A failure while storing is audited only; the document stamping below still runs in
            // its own try block.
            daoSetter.setCashCount(conn, cashCountInfo);

            String message;
            // One audit entry per sale, recording series, number, ZPosId and Z so each sale can be
            // traced to the Z it was added to.
            if (!salesToAccumulate.isEmpty()) {
                for (DocumentHeader salesOfCash : salesToAccumulate) {
                    message = salesOfCash.getSerie() + "-" + salesOfCash.number + " (ZPosId: " + this.serverPosId + ")  (Z: " + zNumber + ")  (net server) ";

                    globalAuditManager.audit("CASHCOUNT - SALE ACCUMULATED", message, salesOfCash.getDocumentId(), salesOfCash.alias);
                }
            }
            globalAuditManager.audit("CASHCOUNT - LOCAL SERVER ACCUM", action + " CashCount " + zNumber + "  Total: " + cashCountInfo.getGrossAmount() + " Docs: " + cashCountInfo.documentCount);
        } catch (Exception exc) {
            globalAuditManager.audit("CASHCOUNT - LOCAL SERVER EXCEPTION", "Exception : " + exc.getMessage());
        }

        try {
            //mark sales as Z accounted
            daoSetter.setZNumberToSales(conn, this.serverPosId, zNumber, allSalesIds);

            //mark cash entries as Z accounted
            daoSetter.setZNumberToCashIns(conn, this.serverPosId, zNumber, allCashInIds);

            //mark cash exits as Z accounted
            daoSetter.setZNumberToCashOuts(conn, this.serverPosId, zNumber, allCashOutIds);

            //mark orderTickets as accounted
            daoSetter.setZNumberToOrderTickets(conn, this.serverPosId, zNumber, orderTicketIds);

            // Drawer and print copy control rows take the Z without an id list; which rows are
            // affected is decided inside the setter.
            daoSetter.setZNumberToCashdrawerControl(conn, this.serverPosId, zNumber);
            daoSetter.setZNumberToPrintCopyControl(conn, this.serverPosId, zNumber);
        } catch (ConnectionException ce) {
            globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Updating IsCashAccounted flag : " + ce.getMessage());
        }
    }

    /**
     * Asks the hub for the next Z and returns -2 on connection failure, after marking the matching
     * service (cloud for model 0, net for model 1) offline. For -1 it falls back to the cached
     * lastZNumber, or to the highest Z in local documents when nothing is cached; any other value
     * is cached and returned. Example: hub returns -1 with lastZNumber 17, so 17 is used.
     */
    private int getNextCashCountNumber() {
        int zNumber = this.hubService.getNextCashCountNumber(this.serverPosId, 6, globalAuditManager);
        if (zNumber == -2) {
            //connection error
            if (this.hubConfig.hubModel == 0)
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            else if (this.hubConfig.hubModel == 1)
                ConnectionStatus.INSTANCE.setNetServiceOnLine(false);

            //connection error. Leave
            return zNumber;
        } else if (zNumber == -1) {
            //connection OK, no valid number returned
            if (CashCountBuilder.lastZNumber != -1) {
                globalAuditManager.audit("CASHCOUNT - GET Z NUMBER", "Last accounted Z number will be used: " + CashCountBuilder.lastZNumber);
                zNumber = CashCountBuilder.lastZNumber;
            } else {
                //get max Z from sales
                zNumber = daoGetter.getMaxZFromDocuments(this.serverPosId);
                globalAuditManager.audit("CASHCOUNT - GET Z NUMBER", "Max Z number of sales will be used: " + zNumber);
            }

            return zNumber;
        } else {
            CashCountBuilder.lastZNumber = zNumber;
            return zNumber;
        }
    }

    /**
     * Client path: with no reachable hub (-2) the method returns early, leaving the documents
     * unstamped so the next run gathers them again. Otherwise the totals are sent to the hub,
     * merged first with any totals the hub previously rejected.
     */
    private void contabilizeFromClient(CashCount newCashCounterBuilding, List<DocumentGuid> allSalesIds, List<DocumentGuid> allCashInIds, List<DocumentGuid> allCashOutIds, List<DocumentGuid> orderTicketIds) {

        int zNumber = this.getNextCashCountNumber();

        if (zNumber != -2) {
            CashCount cashCountInfo = newCashCounterBuilding;
            cashCountInfo.shopId = this.configuration.getShop().shopId;
            cashCountInfo.posId = this.serverPosId;
            cashCountInfo.number = zNumber;
            cashCountInfo.cashType = 6;
            cashCountInfo.setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
            cashCountInfo.isClosed = false;

            // Merging happens before sending, so a KO answer stores the merged totals and nothing
            // rejected is lost between attempts.
            if (CashCountBuilder.notAccumulatedCashCountInfo != null)
            //join the info not yet accumulated into the server with the current info
                cashCountInfo = CashCountBuilder.notAccumulatedCashCountInfo.combineWith(cashCountInfo);

            String message;
            CommandResult cmdResult = this.hubService.accumulateCashCountDocs(cashCountInfo);

            // On KO the switch breaks and the documents are still stamped with the Z below; their
            // amounts then live only in the pending static totals until a later OK call sends
            // them. On CONNECTION_LOST the method returns before stamping.
            switch (cmdResult.executionResult) {
                case KO:
                    //cashCountInfo has not been accepted by the server, keep it for the following web service calls
                    CashCountBuilder.notAccumulatedCashCountInfo = cashCountInfo;
                    break;
                case OK:
                    //cashCountInfo has been accepted by the server, nothing pending anymore
                    CashCountBuilder.notAccumulatedCashCountInfo = null;
                    if (!salesToAccumulate.isEmpty()) {
                        for (DocumentHeader salesOfCash : salesToAccumulate) {
                            message = salesOfCash.getSerie() + " - " + salesOfCash.number + " ( ZPosId: " + this.serverPosId + " )  ( Z: " + zNumber + " )  (PosId: " + this.configuration.getPos().posId + ")";
                            this.globalAuditManager.audit("CASHCOUNT - SALE ACCUMULATED", message, salesOfCash.getDocumentId(), salesOfCash.alias);
                        }
                    }
                    break;
                // Marks the service used for the hub model offline and leaves without stamping, so
                // the same documents are gathered again later.
                case CONNECTION_LOST:
                    if (this.hubConfig.hubModel == 0)
                        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    else if (this.hubConfig.hubModel == 1)
                        ConnectionStatus.INSTANCE.setNetServiceOnLine(false);
                    return;
            }

            // Reached on OK or KO; each listed document gets this Z and the server's POS id.
            DatabaseConnection conn = daoSetter.getConnection();

            try {
                //mark sales as Z accounted
                daoSetter.setZNumberToSales(conn, this.serverPosId, zNumber, allSalesIds);

                //mark cash entries as Z accounted
                daoSetter.setZNumberToCashIns(conn, this.serverPosId, zNumber, allCashInIds);

                //mark cash exits as Z accounted
                daoSetter.setZNumberToCashOuts(conn, this.serverPosId, zNumber, allCashOutIds);

                //mark orderTickets as accounted
                daoSetter.setZNumberToOrderTickets(conn, this.serverPosId, zNumber, orderTicketIds);

                daoSetter.setZNumberToCashdrawerControl(conn, this.serverPosId, zNumber);
                daoSetter.setZNumberToPrintCopyControl(conn, this.serverPosId, zNumber);

            } catch (ConnectionException ce) {
                globalAuditManager.audit("CASHCOUNT - EXCEPTION", "Updating PosId, Z and IsCashAccounted : " + ce.getMessage());
            }
        }

    }

    /**
     * Adds one sale to the running totals. The sign of the net amount decides whether it counts as
     * a sale (zero or positive) or a return (negative), and the subtotal rebuilds the amount
     * before discounts and charges. Throws ConnectionException from any lookup, which aborts the
     * whole run in contabilizeNewDocuments.
     */
    private void contabilizeSale(CashCount totals, UUID documentId) throws ConnectionException {
        int factor;

        DocumentHeader header = daoCalculator.getSaleHeader(documentId);
        // The id is set on the header because its getDocumentId is read later when audit entries
        // are written for accumulated sales.
        header.setDocumentId(documentId);

        factor = header.getNetAmount().compareTo(BigDecimal.ZERO) >= 0 ? 1 : -1;

        BigDecimal headerDiscounts = daoCalculator.getHeaderDiscountAmount(documentId);
        BigDecimal serviceCharges = daoCalculator.getHeaderServiceChargeAmount(documentId);
        BigDecimal lineDiscounts = daoCalculator.getLinesDiscountAmount(documentId);
        // Example: net 100, header discounts 5, line discounts 3, service charges 2 gives subtotal
        // 100 + 5 + 3 - 2 = 106.
        BigDecimal subTotal = header.getNetAmount().add(headerDiscounts).add(lineDiscounts).subtract(serviceCharges);

        totals.addDiscountAmount(headerDiscounts);
        totals.addChargeAmount(serviceCharges);

        totals.addPaymentMeanDiscountAmount(daoCalculator.getPaymentMeansDiscountAmount(documentId));
        totals.addPaymentMeanChargeAmount(daoCalculator.getPaymentMeansChargeAmount(documentId));

        totals.addLineDiscountAmount(lineDiscounts);

        // Example: a sale with subtotal 106 adds 106 to gross and 0 to returns; a return with net
        // -50 and no discounts has subtotal -50, adds 0 to gross and 50 to returns.
        totals.addGrossAmount((factor < 0) ? BigDecimal.ZERO : subTotal);

        totals.addReturnAmount(factor < 0 ? subTotal.negate() : BigDecimal.ZERO);
        totals.addDocumentCount(1);

        // Sales of document types 10 and 57 add no tax breakdown, while every other breakdown
        // below still receives them.
        if (header.documentTypeId != 10 && header.documentTypeId != 57) {
            totals.addAmountsByTax(daoCalculator.getSaleByTax(documentId));
        }

        totals.addAmountsByFamily(daoCalculator.getSaleByFamily(documentId, groupSubFamiliesInParentFamily));

        totals.addAmountsByProduct(daoCalculator.getSaleByProduct(documentId));
        totals.addAmountsByProductDeposit(daoCalculator.getSaleByProductDeposit(documentId));
        totals.addSalesByConsumableCategory(daoCalculator.getSaleByConsumableCategory(documentId));

        // Cover Processing
        if (header.coverCount > 0) {
            // Cover counts follow the sale's sign, while the cover amount is the signed net
            // amount. Example: 4 covers on a return of -20 adds -4 covers and -20 amount.
            if (header.getNetAmount().compareTo(BigDecimal.ZERO) >= 0)
                totals.addCoverCount(header.coverCount);
            else
                totals.addCoverCount(-header.coverCount);

            totals.addCoverAmount(header.getNetAmount());
        }

        // Seller totals go either to sales or to returns, and the other side gets an empty list;
        // getSalesBySeller and getReturnsBySeller skip documents that have a source sale.
        if (header.getNetAmount().compareTo(BigDecimal.ZERO) >= 0) {
            totals.addAmountsBySeller(this.getSalesBySeller(header));

            totals.addReturnsBySeller(new ArrayList<>());
        } else {
            totals.addAmountsBySeller(new ArrayList<>());

            totals.addReturnsBySeller(this.getReturnsBySeller(header));
        }

        totals.addSalesBySerie(getSalesBySerie(header));
        totals.addAmountsByPaymentMean(daoCalculator.getSaleByPaymentMean(documentId));
        totals.addOverPayment(daoCalculator.getOverPayments(documentId));

        // Payment mean id 1 feeds the cash control and id 1000000 the cash-dro control; each is
        // skipped when that payment mean does not exist.
        PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1);
        if (paymentMean != null)
            totals.addCashControl(daoCalculator.getCashControlByCurrencyFromSale(documentId, paymentMean.paymentMeanId));

        paymentMean = daoPaymentMean.getPaymentMeanById(1000000);
        if (paymentMean != null)
            totals.addCashDroControl(daoCalculator.getCashControlByCurrencyFromSale(documentId, paymentMean.paymentMeanId));

        // Each map entry's value is the payment mean to query and its key is the cash-dro id
        // stamped on the resulting controls.
        for (Map.Entry<Integer, Integer> entry : this.paymentGatewayUtils.getGatewaysForCashOperationsMap().entrySet())
            this.contabilizeExternalGateways(totals, daoCalculator.getCashControlByCurrencyFromSale(documentId, entry.getValue()), entry.getKey());

        // Added only after every lookup succeeded, so a sale that throws midway is never named in
        // the audit entries.
        salesToAccumulate.add(header);
    }

    /**
     * Adds one cash-in to the payment mean and cash control totals with the same payment mean
     * rules as sales, and no gross or document count change.
     */
    private void contabilizeCashIn(CashCount model, UUID documentId) throws ConnectionException {
        model.addAmountsByPaymentMean(daoCalculator.getCashInByPaymentMean(documentId));

        PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1);
        if (paymentMean != null)
            model.addCashControl(daoCalculator.getCashControlByCurrencyFromCashIn(documentId, paymentMean.paymentMeanId));

        paymentMean = daoPaymentMean.getPaymentMeanById(1000000);
        if (paymentMean != null)
            model.addCashDroControl(daoCalculator.getCashControlByCurrencyFromCashIn(documentId, paymentMean.paymentMeanId));

        for (Map.Entry<Integer, Integer> entry : this.paymentGatewayUtils.getGatewaysForCashOperationsMap().entrySet())
            this.contabilizeExternalGateways(model, daoCalculator.getCashControlByCurrencyFromCashIn(documentId, entry.getValue()), entry.getKey());

        //pending pay-off amount, if any
        CashCountByPaymentMean pendingPayOff = daoCalculator.getPendingPayOffByPaymentMean(documentId, this.configuration.getDefaultCurrency().currencyId);
        // A pending pay-off, queried in the default currency, is added as one more payment mean
        // entry, only when the query finds one.
        if (pendingPayOff != null)
            model.addAmountsByPaymentMean(Collections.singletonList(pendingPayOff));
    }

    /**
     * Mirrors contabilizeCashIn for cash-outs, using the cash-out queries and without the pending
     * pay-off step.
     */
    private void contabilizeCashOut(CashCount model, UUID documentId) throws ConnectionException {
        model.addAmountsByPaymentMean(daoCalculator.getCashOutByPaymentMean(documentId));

        PaymentMean paymentMean = daoPaymentMean.getPaymentMeanById(1);
        if (paymentMean != null)
            model.addCashControl(daoCalculator.getCashControlByCurrencyFromCashOut(documentId, paymentMean.paymentMeanId));

        paymentMean = daoPaymentMean.getPaymentMeanById(1000000);
        if (paymentMean != null)
            model.addCashDroControl(daoCalculator.getCashControlByCurrencyFromCashOut(documentId, paymentMean.paymentMeanId));

        for (Map.Entry<Integer, Integer> entry : this.paymentGatewayUtils.getGatewaysForCashOperationsMap().entrySet())
            this.contabilizeExternalGateways(model, daoCalculator.getCashControlByCurrencyFromCashOut(documentId, entry.getValue()), entry.getKey());
    }

    /**
     * Only the by-series breakdown receives the order ticket, as one entry with its series, type,
     * net amount and number.
     */
    private void contabilizeOrderTicket(CashCount model, UUID documentId) throws ConnectionException {
        DocumentHeader header = daoCalculator.getOrderTicketHeader(documentId);
        model.addSalesBySerie(getSalesBySerie(header));
    }

    /**
     * Stores the not-accounted drawer openings and print copy registers on the totals and returns
     * whether their first entries show any manual or transactional drawer opening, or any copy or
     * original printed.
     */
    private boolean contabilizeCashDrawerAndPrintCounts(CashCount totals) throws ConnectionException {
        totals.cashdrawerList = daoCalculator.getNotAccountedCashdrawerOpening(this.serverPosId);
        totals.printCopyList = daoCalculator.getNotAccountedPrintCountRegister(this.serverPosId);

        // Only the first element of each list is checked for activity.
        CashCountCashdrawer openDrawerModel = totals.getCashdrawerList().get(0);
        CashCountPrintCopy printCopyModel = totals.getPrintCopyList().get(0);

        return (openDrawerModel.openManuallyCount > 0 || openDrawerModel.openByTransactionCount > 0)
                || (printCopyModel.numberOfCopies > 0 || printCopyModel.numberOfOriginals > 0);
    }

    /**
     * Tags every control in the list with the gateway's cash-dro id and the external module flag,
     * changing the list passed in, and then adds them all to the cash-dro control totals.
     */
    private void contabilizeExternalGateways(CashCount totals, List<CashCountControl> gatewaysList, Integer cashDroId) {
        for (CashCountControl control : gatewaysList) {
            control.cashdroId = cashDroId;
            control.setExternalModule(true);
        }

        totals.addCashDroControl(gatewaysList);
    }

    /**
     * Returns one seller entry holding the full net amount with a transaction count of 1 for a
     * document with no source sale, and an empty list otherwise.
     */
    private List<CashCountSalesBySeller> getSalesBySeller(DocumentHeader header) {
        List<CashCountSalesBySeller> salesList = new ArrayList<>();

        if (header.sourceSaleId == null) {
            CashCountSalesBySeller model = new CashCountSalesBySeller();
            model.sellerId = header.cashierId;
            model.sellerName = header.seller.getName();
            model.setAmount(header.getNetAmount());
            model.transactionCount = 1;
            salesList.add(model);
        }

        return salesList;
    }

    /**
     * Like getSalesBySeller, but the negative net amount is negated so returns are stored as
     * positive. Example: net -30 gives a return amount of 30.
     */
    private List<CashCountReturnsBySeller> getReturnsBySeller(DocumentHeader header) {
        List<CashCountReturnsBySeller> salesList = new ArrayList<>();

        if (header.sourceSaleId == null) {
            CashCountReturnsBySeller model = new CashCountReturnsBySeller();
            model.sellerId = header.cashierId;
            model.sellerName = header.seller.getName();
            model.setAmount(header.getNetAmount().negate());
            model.transactionCount = 1;
            salesList.add(model);
        }

        return salesList;
    }

    /**
     * Builds a single by-series entry for one document whose minimum and maximum number are both
     * that document's number, with the signed net amount and a count of 1.
     */
    private List<CashCountSalesBySerie> getSalesBySerie(DocumentHeader header) {
        List<CashCountSalesBySerie> salesList = new ArrayList<>();

        CashCountSalesBySerie model = new CashCountSalesBySerie();
        model.serie = header.getSerie();
        model.documentTypeId = header.documentTypeId;
        model.setAmount(header.getNetAmount());
        model.MinNumber = header.number;
        model.MaxNumber = header.number;
        model.transactionCount = 1;

        salesList.add(model);

        return salesList;
    }


    /**
     * Moves an amount on a payment mean of an already accumulated Z, but only when cashCountNumber
     * equals the Z currently returned as next, meaning that Z is still open. Non-centralized POSes
     * do nothing, and errors are audited and swallowed.
     */
    public void changeCashCountPaymentMeanAmounts(int cashCountNumber, int paymentMeanId, int operationType, BigDecimal amount) {
        if (!isInitialized)
            initialize();

        if (isInitialized) {
            if (this.isThisPosACashCountClient || this.isThisPosACashCountServer) {
                this.serverPosId = this.isThisPosACashCountClient ? this.configuration.getPos().cashCountPosId : this.configuration.getPos().posId;

                try {
                    int zNumber;

                    // The net server reads its local counter, while others ask the hub; a hub
                    // answer of -1 or -2 simply fails the comparison below.
                    if (isThisPosNetServer())
                        zNumber = daoCashType.getNextNumber(6, this.serverPosId);
                    else
                        zNumber = hubService.getNextCashCountNumber(this.serverPosId, 6, globalAuditManager);

                    if (zNumber == cashCountNumber) {
                        // Locally the amount is added to the cash count's payment mean row; only
                        // operation type 1 also updates the sale control figures.
                        if (isThisPosNetServer()) {
                            java.util.UUID cashCountId = daoGetter.getCashCountId(this.serverPosId, zNumber);
                            daoSetter.addAmountToCashCountByPaymentMean(cashCountId, operationType, paymentMeanId, amount);

                            if (operationType == 1)
                                daoSetter.updateCashCountControlSale(cashCountId, paymentMeanId, amount);

                        } else if (hubConfig.hubModel == 1) {
                            // A POS that is not the net server sends the change only when the hub
                            // model is 1; with any other model nothing is sent.
                            hubService.changeCashCountPaymentMeanAmounts2(zNumber, paymentMeanId, operationType, amount);
                        }
                    }
                } catch (Exception ex) {
                    globalAuditManager.audit("CASHCOUNT - CHANGE PAYMENT MEAN EXCEPTION", ex.getMessage());
                }
            }
        }

    }

    /**
     * Same open-Z check as changeCashCountPaymentMeanAmounts, applied to a tip amount on a payment
     * mean.
     */
    public void changeCashCountPaymentMeanTipAmount(int cashCountNumber, int paymentMeanId, int operationType, BigDecimal amount) {
        if (!isInitialized)
            initialize();

        if (isInitialized) {
            if (this.isThisPosACashCountClient || this.isThisPosACashCountServer) {
                this.serverPosId = (this.isThisPosACashCountClient ? this.configuration.getPos().cashCountPosId : this.configuration.getPos().posId);

                try {
                    int zNumber;

                    if (isThisPosNetServer())
                        zNumber = daoCashType.getNextNumber(6, this.serverPosId);
                    else
                        zNumber = hubService.getNextCashCountNumber(this.serverPosId, 6, globalAuditManager);

                    if (zNumber == cashCountNumber) {
                        // A POS that is not the net server forwards the tip change to the hub with
                        // its server POS id, whatever the hub model.
                        if (!isThisPosNetServer()) {
                            hubService.changeCashCountPaymentMeanTipAmount(this.serverPosId, zNumber, paymentMeanId, operationType, amount);
                        } else {
                            java.util.UUID cashCountId = daoGetter.getCashCountId(this.serverPosId, zNumber);

                            // Locally the tip changes both the payment mean amount and the
                            // overpayment, and operation type 1 also updates the tip control.
                            daoSetter.addAmountToCashCountByPaymentMean(cashCountId, operationType, paymentMeanId, amount);
                            daoSetter.updateCashCountOverPayment(cashCountId, operationType, paymentMeanId, amount);

                            if (operationType == 1)
                                daoSetter.updateCashCountControlTip(cashCountId, paymentMeanId, amount);
                        }
                    }
                } catch (Exception ex) {
                    globalAuditManager.audit("CASHCOUNT - CHANGE PAYMENT MEAN TIP EXCEPTION", ex.getMessage());
                }
            }
        }
    }

    /**
     * Moves an amount from one seller to another within the open Z, using the same next-Z
     * comparison as the other change methods.
     */
    public void changeCashCountBySellerAmounts(int cashCountNumber, int fromSellerId, int toSellerId, BigDecimal amount) {
        if (!isInitialized)
            initialize();

        if (isInitialized) {
            if (this.isThisPosACashCountClient || this.isThisPosACashCountServer) {
                this.serverPosId = (this.isThisPosACashCountClient ? this.configuration.getPos().cashCountPosId : this.configuration.getPos().posId);

                try {
                    int zNumber;

                    if (isThisPosNetServer())
                        zNumber = daoCashType.getNextNumber(6, this.serverPosId);
                    else
                        zNumber = hubService.getNextCashCountNumber(this.serverPosId, 6, globalAuditManager);

                    if (zNumber == cashCountNumber) {
                        if (isThisPosNetServer()) {
                            java.util.UUID cashCountId = daoGetter.getCashCountId(this.serverPosId, zNumber);

                            // Example: moving 20 subtracts 20 and one transaction from the source
                            // seller and adds 20 and one transaction to the target, so the Z total
                            // is unchanged.
                            daoSetter.addAmountToCashCountBySeller(cashCountId, fromSellerId, amount.negate(), -1);
                            daoSetter.addAmountToCashCountBySeller(cashCountId, toSellerId, amount, 1);
                        } else {
                            hubService.changeCashCountBySellerAmounts(zNumber, fromSellerId, toSellerId, amount);
                        }
                    }

                } catch (Exception ex) {
                    globalAuditManager.audit("CASHCOUNT - CHANGE PAYMENT MEAN EXCEPTION", ex.getMessage());
                }

            }
        }
    }
}
