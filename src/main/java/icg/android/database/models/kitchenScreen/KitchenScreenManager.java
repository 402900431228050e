package icg.android.database.models.kitchenScreen;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;
import icg.android.database.models.kitchenScreen.communication.shipping.HioScreenSocketStrategy;
import icg.android.database.models.kitchenScreen.communication.shipping.KitchenScreenShippingStrategy;
import icg.android.database.models.kitchenScreen.communication.shipping.KitchenScreenShippingStrategy.KitchenScreenShippingBaseDependencies;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.other.IKitchenScreenService;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenPrint.DaoKitchenPrint;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.kitchenScreen.DaoKitchenScreen;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.utilities.StringUtils;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends the orders of the sales to the kitchen screens (KDS). The sale is snapshotted by
 * initialize before it is edited; sendSaleToSpooler then queues the differences in the local
 * kitchen screen tables, and shipToScreens sends what is queued to the screens through the
 * shipping strategy (sockets to the Hio screens of the shop).
 * <p>
 * The strategy reads the shop from the configuration when it is built, so it is built on first
 * use, once the configuration is loaded.
 */
public class KitchenScreenManager {

    private final DaoSale daoSale;
    private final DaoProduct daoProduct;
    private final IConfiguration configuration;
    private final DaoKitchenScreen daoKitchenScreen;
    private final DaoHioScreen daoHioScreen;
    private final IKitchenScreenService kitchenScreenService;
    private final DaoKitchenPrint daoKitchenPrint;
    private final DaoHub daoHub;
    private final GlobalAuditManager globalAuditManager;
    private final ServiceTypeManager serviceTypeManager;
    private final IHioScreenClientFactory hioScreenClientFactory;
    private KitchenScreenShippingStrategy strategy;
    private OnKitchenScreenManagerListener listener;

    public KitchenScreenManager(DaoSale daoSale, DaoProduct daoProduct, DaoRoom daoRoom, IConfiguration configuration,
                                DaoKitchenScreen daoKitchenScreen, DaoHioScreen daoHioScreen, IKitchenScreenService kitchenScreenService,
                                DaoKitchenPrint daoKitchenPrint, DaoHub daoHub, GlobalAuditManager globalAuditManager,
                                ServiceTypeManager serviceTypeManager, IHioScreenClientFactory hioScreenClientFactory) {
        this.daoSale = daoSale;
        this.daoProduct = daoProduct;
        this.configuration = configuration;
        this.daoKitchenScreen = daoKitchenScreen;
        this.daoHioScreen = daoHioScreen;
        this.kitchenScreenService = kitchenScreenService;
        this.daoKitchenPrint = daoKitchenPrint;
        this.daoHub = daoHub;
        this.globalAuditManager = globalAuditManager;
        this.serviceTypeManager = serviceTypeManager;
        this.hioScreenClientFactory = hioScreenClientFactory;
    }

    private synchronized KitchenScreenShippingStrategy getStrategy() {
        if (strategy == null) {
            KitchenScreenShippingBaseDependencies dependencies = new KitchenScreenShippingBaseDependencies(daoHioScreen, daoHub,
                    daoKitchenPrint, daoKitchenScreen, daoProduct, daoSale, configuration, kitchenScreenService, serviceTypeManager,
                    globalAuditManager, new HioScreenService(configuration.getLocalConfiguration()));
            strategy = new HioScreenSocketStrategy(dependencies, hioScreenClientFactory);
            strategy.setListener(listener);
        }
        return strategy;
    }

    public synchronized void setOnKitchenScreenManagerListener(OnKitchenScreenManagerListener listener) {
        this.listener = listener;
        if (strategy != null)
            strategy.setListener(listener);
    }

    /**
     * The alias a sale is shown with on the screens: the alias of its header (the table, the
     * customer's name ...), or "" when it has none or only carries the id of a hub sale.
     */
    public static String getAlias(DocumentHeader header) {
        String alias = header.getAlias();
        if (alias.isEmpty() || UuidUtils.isValidUUID(alias))
            return "";
        return alias;
    }

    /**
     * Whether kitchen screens are configured for this terminal.
     */
    public boolean isActive() {
        return getStrategy().isActive();
    }

    /**
     * Snapshots the sales of the document's split before they are edited.
     */
    public void initialize(Document document) {
        getStrategy().initialize(document);
    }

    public List<Document> getStartSaleList() {
        return getStrategy().getStartSaleList();
    }

    public List<DocumentLine> getMenuMergedLines() {
        return getStrategy().getMenuMergedLines();
    }

    /**
     * A menu line whose units were taken from lines already sent to the kitchen.
     */
    public void addedMenuLinesFromStartLines(DocumentLine menuLine) {
        getStrategy().getMenuMergedLines().add(menuLine);
    }

    /**
     * Queues the differences of the sale against the given snapshot; false when nothing could be
     * queued.
     */
    public boolean sendSaleToSpooler(List<Document> startSaleList, List<DocumentLine> menuMergedLines, UUID saleId, UUID splitId) {
        return getStrategy().sendSaleToSpooler(startSaleList, menuMergedLines, saleId, splitId);
    }

    /**
     * Queues the differences of the sale against the snapshot initialize took.
     */
    public boolean sendSaleToSpooler(UUID saleId, UUID splitId) {
        return getStrategy().sendSaleToSpooler(saleId, splitId);
    }

    /**
     * Queues every line of the document, as a new order.
     */
    public boolean sendSaleToSpoolerFromDocument(Document document) {
        return getStrategy().sendSaleToSpoolerFromDocument(document);
    }

    public void sendPortalRestSaleToSpooler(Document document) {
        getStrategy().sendPortalRestSaleToSpooler(document);
    }

    /**
     * Gives the queued kitchen document of the sale the alias set when it has no alias yet.
     */
    public void setDocumentAliasIfNotSet(long numericSaleId, String aliasSet) {
        try {
            DatabaseConnection connection = daoKitchenScreen.getConnection();
            int kitchenScreenDocumentId = daoKitchenScreen.getKitchenScreenDocumentIdByNumericSaleId(connection, numericSaleId);
            if (kitchenScreenDocumentId <= 0)
                return;
            String alias = daoKitchenScreen.getDocumentAliasById(connection, kitchenScreenDocumentId);
            if (alias != null && !StringUtils.extractAliasFromAliasSet(alias).isEmpty())
                return;
            for (KitchenScreenDocument document : daoKitchenScreen.getKitchenScreenDocumentHeaders()) {
                if (document.kitchenScreenDocumentId == kitchenScreenDocumentId) {
                    daoKitchenScreen.updateKitchenScreenDocument(connection, kitchenScreenDocumentId, document.sellerId, aliasSet);
                    break;
                }
            }
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Keeps the number of covers of the sale for the kitchen documents still queued.
     */
    public void setCoverNumber(String saleId, int coverNumber) {
        try {
            daoKitchenScreen.updateCoverCount(UUID.fromString(saleId), coverNumber);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Sends what is queued; the alias stored with each document is shown.
     */
    public void shipToScreens() {
        getStrategy().shipToScreens();
    }

    /**
     * forceShipping shows the whole alias set stored with each document (alias, hub locator,
     * service number); otherwise only its alias.
     */
    public void shipToScreens(boolean forceShipping) {
        getStrategy().shipToScreens(forceShipping);
    }

    /**
     * Drops every kitchen document still queued.
     */
    public void deleteAllKitchenDocuments() {
        try {
            for (KitchenScreenDocument document : daoKitchenScreen.getKitchenScreenDocumentHeaders())
                daoKitchenScreen.deleteKitchenScreenDocument(document.kitchenScreenDocumentId);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Moves the lines, on the screens, to the given kitchen order (course).
     */
    public void changeLineOrder(List<DocumentLine> lines, int order) {
        if (lines == null || lines.isEmpty())
            return;
        List<String> lineIds = new ArrayList<>();
        for (DocumentLine line : lines)
            if (line.lineId != null)
                lineIds.add(line.lineId.toString());
        UUID saleId = lines.get(0).getDocumentId();
        if (saleId != null && !lineIds.isEmpty())
            ((HioScreenSocketStrategy) getStrategy()).changeLineOrder(saleId.toString(), lineIds, order);
    }

    /**
     * Asks the screens to fire (march) the given kitchen order of a sale.
     */
    public void sendOrder(long saleNumericId, int kitchenOrder, String orderId) {
        getStrategy().sendOrder(saleNumericId, kitchenOrder, orderId);
    }

    /**
     * Tells the screens that the sales of a table went to another one.
     */
    public void executeChangeTable(List<Document> targetDocuments, Document sourceDocument, String sellerName) {
        getStrategy().executeChangeTable(targetDocuments, sourceDocument, sellerName);
    }

    public void setOrderState(String orderId, KitchenOrderState state) {
        getStrategy().setOrderState(orderId, state);
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
