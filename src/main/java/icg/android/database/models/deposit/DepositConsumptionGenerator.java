package icg.android.database.models.deposit;

import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.consumption.DaoConsumption;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.UUID;

import javax.inject.Inject;

/**
 * When a sale closes, gives each deposit (returnable container) it charges a consumption the
 * terminals of the shop share: the deposit can be given back later, on any terminal, against it.
 * A deposit line given back (negative units) closes the consumption it carries.
 */
public class DepositConsumptionGenerator {

    private final IConfiguration configuration;
    private final DaoConsumption daoConsumption;

    @Inject
    public DepositConsumptionGenerator(IConfiguration configuration, DaoConsumption daoConsumption) {
        this.configuration = configuration;
        this.daoConsumption = daoConsumption;
    }

    /**
     * Runs on the caller's thread; the lines take the consumption ids, so the sale is to be saved
     * after it. When the database cannot be written the failure is logged and the lines not yet
     * done keep no consumption.
     */
    public void executeSync(Document document) {
        if (document == null || !configuration.getShopConfiguration().useDepositManagement)
            return;
        try {
            for (DocumentLine line : document.getLines()) {
                if (line.lineType != DocumentLine.LineType.PRODUCT_DEPOSIT)
                    continue;
                if (line.getUnits() > 0 && line.consumptionId == null) {
                    Consumption consumption = new Consumption();
                    consumption.consumptionId = UUID.randomUUID();
                    daoConsumption.insertOutstandingConsumption(consumption);
                    line.consumptionId = consumption.consumptionId;
                    line.setModified(true);
                } else if (line.getUnits() < 0 && line.consumptionId != null) {
                    daoConsumption.closeConsumption(line.consumptionId);
                }
            }
        } catch (ConnectionException e) {
            Log.e("DepositConsumptionGenerator", "Deposit consumptions of sale " + document.getHeader().getDocumentId() + " not written", e);
        }
    }
}
