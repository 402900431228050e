package icg.android.database.models.consumption;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;

import java.util.UUID;

import javax.inject.Inject;

/**
 * The consumptions a sale gives and takes. A product of a consumption type sells as many
 * consumptions (single-use tickets) as its number of consumptions for each unit: each one is kept
 * outstanding until a later sale takes it, and a ticket is added to the sale to be printed. The
 * consumptions a sale took are closed when it is totalized.
 */
public class ConsumptionBuilder {

    /**
     * The consumptions of a sale could not be kept or closed.
     */
    public static class ConsumptionsException extends Exception {
        public ConsumptionsException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final IConfiguration configuration;
    private final DaoConsumption daoConsumption;
    private final DaoProduct daoProduct;

    @Inject
    public ConsumptionBuilder(IConfiguration configuration, DaoConsumption daoConsumption, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.daoConsumption = daoConsumption;
        this.daoProduct = daoProduct;
    }

    /**
     * Keeps outstanding the consumptions the sold lines give and adds their tickets to the sale.
     */
    public void buildConsumptions(Document document) throws ConsumptionsException {
        try {
            for (DocumentLine line : document.getLines()) {
                if (line.getUnits() <= 0 || line.consumptionId != null)
                    continue;
                Product product = daoProduct.getProduct(line.productId);
                if (product == null || product.consumptionTypeId <= 0 || product.numberOfConsumptions <= 0)
                    continue;
                int count = (int) Math.round(line.getUnits()) * product.numberOfConsumptions;
                for (int i = 0; i < count; i++) {
                    Consumption consumption = new Consumption();
                    consumption.consumptionId = UUID.randomUUID();
                    daoConsumption.insertOutstandingConsumption(consumption);

                    ConsumptionTicket ticket = new ConsumptionTicket();
                    ticket.consumptionId = consumption.consumptionId;
                    ticket.consumptionTypeName = product.consumptionTypeName;
                    ticket.shopName = configuration.getShop() == null ? "" : configuration.getShop().getName();
                    ticket.textToPrint = line.getProductName();
                    ticket.isEntryTicket = false;
                    document.getConsumptionTickets().add(ticket);
                }
            }
        } catch (ConnectionException e) {
            throw new ConsumptionsException(e.getMessage(), e);
        }
    }

    /**
     * Closes the consumptions the lines of the sale took.
     */
    public void closeUsedConsumptions(Document document) throws ConsumptionsException {
        try {
            for (DocumentLine line : document.getLines()) {
                if (line.consumptionId != null)
                    daoConsumption.closeConsumption(line.consumptionId);
            }
        } catch (ConnectionException e) {
            throw new ConsumptionsException(e.getMessage(), e);
        }
    }
}
