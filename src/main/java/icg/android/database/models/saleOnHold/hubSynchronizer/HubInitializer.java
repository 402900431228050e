package icg.android.database.models.saleOnHold.hubSynchronizer;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.HubConfigLoader;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.saleOnHold.hubService.HubServiceWeb;
import icg.android.database.services.cashCount.DaoCashCountSetter;
import icg.android.database.services.hub.DaoHub;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.webservice.central.CashCountersData;
import icg.tpv.entities.webservice.central.CashCountersDataList;

/**
 * When a terminal that serves the hub of its shop is initialized, brings back from the cloud
 * what the HubSynchronizer kept there: the sales on hold of the shop and the cash counters, so the
 * other terminals find their sales and the cash counts go on with their numbers. A terminal that
 * is not the hub has nothing to initialize.
 */
public class HubInitializer {

    private final HubConfigLoader hubConfigLoader;
    private final DaoHub daoHub;
    private final DaoCashCountSetter daoCashCountSetter;

    public HubInitializer(HubConfigLoader hubConfigLoader, DaoHub daoHub, DaoCashCountSetter daoCashCountSetter) {
        this.hubConfigLoader = hubConfigLoader;
        this.daoHub = daoHub;
        this.daoCashCountSetter = daoCashCountSetter;
    }

    /**
     * Replaces the local sales on hold by those the cloud keeps for the shop, and sets the cash
     * counters the cloud has. Throws when the cloud does not answer; the local hub is then left
     * as it was.
     */
    public void initializeHub(int shopId) throws Exception {
        HUBConfig hubConfig = hubConfigLoader.getHubConfig();
        if (!hubConfig.isNetServer())
            return;

        HubServiceWeb cloudService = new HubServiceWeb();
        cloudService.setConnectionParams(hubConfig.cloudServiceParams);

        HubSaleFilter filter = new HubSaleFilter();
        filter.isFilteredByShop = true;
        filter.shopId = shopId;
        CommandResult salesResult = check(cloudService.getHubSales(filter));
        DocumentList sales = (DocumentList) salesResult.resultData;

        DatabaseConnection connection = daoHub.getConnection();
        connection.transactionOpen();
        try {
            daoHub.emptyHubSale(connection);
            if (sales != null) {
                for (Document sale : sales.list) {
                    // They come from the cloud: there is nothing of them to send back.
                    sale.getHeader().isSynchronized = true;
                    daoHub.insertSale(connection, sale);
                }
            }
            connection.transactionCommit();
        } catch (Exception e) {
            connection.transactionRollback();
            throw e;
        }

        CommandResult countersResult = check(cloudService.getShopCashCounters(shopId));
        CashCountersDataList counters = (CashCountersDataList) countersResult.resultData;
        if (counters != null) {
            for (CashCountersData counter : counters.getList())
                daoCashCountSetter.setCashCounter(counter);
        }
    }

    private static CommandResult check(CommandResult result) throws Exception {
        if (result.executionResult != ExecutionResult.OK)
            throw new Exception(result.errorMessage);
        return result;
    }
}
