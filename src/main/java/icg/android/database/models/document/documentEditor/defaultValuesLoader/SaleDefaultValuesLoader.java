package icg.android.database.models.document.documentEditor.defaultValuesLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cashCount.DaoCashType;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.SaleDefaultValues;

import javax.inject.Inject;

/**
 * The sales of the tables take the sale warehouse of the terminal and the open cash count (Z) of
 * the terminal that counts the cash (the cash count terminal when one is set).
 */
public class SaleDefaultValuesLoader implements ISaleDefaultValuesLoader {

    /**
     * The counter of cash counts (Z) of a terminal.
     */
    private static final int CASH_COUNT_COUNTER = 6;

    private final DaoCashType daoCashType;
    private final IConfiguration configuration;

    @Inject
    public SaleDefaultValuesLoader(DaoCashType daoCashType, IConfiguration configuration) {
        this.daoCashType = daoCashType;
        this.configuration = configuration;
    }

    @Override
    public SaleDefaultValues getDefaultValuesForTable(int roomId, int tableId) throws ConnectionException {
        SaleDefaultValues values = new SaleDefaultValues();
        values.warehouseId = configuration.getSaleWarehouseId();
        int cashCountPosId = configuration.getPos().cashCountPosId != 0 ? configuration.getPos().cashCountPosId : configuration.getPos().posId;
        values.z = daoCashType.getNextNumber(CASH_COUNT_COUNTER, cashCountPosId);
        return values;
    }
}
