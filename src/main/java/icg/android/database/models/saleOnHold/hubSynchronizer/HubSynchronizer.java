package icg.android.database.models.saleOnHold.hubSynchronizer;

import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.services.cashCount.DaoCashCountGetter;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.kitchenScreen.DaoHioScreen;
import icg.android.database.services.sync.DaoSync;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.webservice.central.CashCountersDataList;

import java.util.List;

/**
 * When this terminal is the network hub of the shop, keeps the hub of the cloud up to date with
 * its own: the sales on hold not sent yet, the ones deleted since, the open cash counts and the
 * cash counters of the shop. Each call runs on the calling thread; what was not sent is sent the
 * next time.
 */
public class HubSynchronizer {

    private final IConfiguration configuration;
    private final DaoHub daoHub;
    private final DaoCashCountGetter daoCashCountGetter;
    private final HubConfigLoader hubConfigLoader;

    public HubSynchronizer(IConfiguration configuration, DaoHub daoHub, DaoCashCountGetter daoCashCountGetter, DaoCashCountSetter daoCashCountSetter,
                           DaoHioScreen daoHioScreen, HubConfigLoader hubConfigLoader, DaoSync daoSync) {
        this.configuration = configuration;
        this.daoHub = daoHub;
        this.daoCashCountGetter = daoCashCountGetter;
        this.hubConfigLoader = hubConfigLoader;
    }

    /**
     * Sends the sales on hold not synchronized yet (marking them synchronized) and the deletions
     * of sales on hold. What the cloud does not take stays to be sent the next time.
     */
    public void synchronizeUp() {
        try {
            sendSalesOnHold(getCloudService());
        } catch (Exception ignored) {
            // the sales stay marked as not synchronized
        }
    }

    private void sendSalesOnHold(HubServiceWeb cloudService) throws Exception {

        HubSaleFilter filter = new HubSaleFilter();
        filter.isFilteredByNotSynchronized = true;
        List<Document> sales = daoHub.getHubSales(filter);
        if (!sales.isEmpty()) {
            check(cloudService.setHubSales(configuration.getPos().posId, sales));
            for (Document sale : sales)
                daoHub.setIsSynchronized(sale.getHeader().getDocumentId(), true);
        }

        List<DocumentGuid> deleted = daoHub.getHubSalesDeleted();
        if (!deleted.isEmpty()) {
            DocumentGuidList deletedList = new DocumentGuidList();
            for (DocumentGuid guid : deleted)
                deletedList.addGuid(guid.getDocumentId());
            check(cloudService.removeHubSales(deletedList));
            daoHub.removeFromHubSaleDeleted(deletedList);
        }
    }

    /**
     * Sends the cash counts this hub keeps open, whole.
     */
    public void uploadOpenCashCounts() throws Exception {
        HubServiceWeb cloudService = getCloudService();
        for (CashCount header : daoCashCountGetter.getOpenCashCountHeaders()) {
            CashCount cashCount = daoCashCountGetter.getCashCount(header.posId, header.number);
            if (cashCount != null)
                check(cloudService.saveOpenCashCount(cashCount));
        }
    }

    /**
     * Sends the cash counters (last numbers of the cash counts) of the shop.
     */
    public void uploadCashCounters() throws Exception {
        CashCountersDataList counters = daoCashCountGetter.getShopCashCounters(configuration.getShop().shopId);
        if (counters != null)
            check(getCloudService().setShopCashCounters(counters));
    }

    private HubServiceWeb getCloudService() {
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        HubServiceWeb service = new HubServiceWeb();
        service.setConnectionParams(hubConfig.cloudServiceParams);
        return service;
    }

    private static void check(CommandResult result) throws Exception {
        if (result.executionResult != ExecutionResult.OK)
            throw new Exception(result.errorMessage);
    }
}
