package icg.android.database.models.consumption;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.consumption.DaoConsumption;
import icg.android.database.services.product.DaoModifier;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.consumption.Consumption;
import icg.tpv.entities.consumption.ConsumptionInfo;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Applies to a sale the consumptions (single-use tickets) sold before: a consumption read is
 * looked up among the outstanding ones, and applying it makes one line of the sale free (the
 * cheapest or the most expensive one, as the terminal type says), marking the line with it. A
 * consumption given back returns to the outstanding ones.
 */
public class ConsumptionApplier {

    /**
     * Told, on the calling thread, how a consumption read went.
     */
    public interface ConsumptionApplierListener {
        /** The consumption read, or that it does not exist. */
        void onConsumptionInfo(ConsumptionInfo consumptionInfo);

        /** The consumption was applied to the line of that number, for that many uses. */
        void onConsumptionApplied(Document document, int lineNumber, int uses);

        /** The code read is not a consumption: the search goes on with it. */
        void OnMustContinueSearching(String consumptionId);
    }

    private final IConfiguration configuration;
    private final DaoConsumption daoConsumption;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private ConsumptionApplierListener listener;

    @Inject
    public ConsumptionApplier(IConfiguration configuration, DaoConsumption daoConsumption, DaoPrices daoPrices, TotalsCalculator totalsCalculator,
                              DaoModifier daoModifier, LineCalculator lineCalculator, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.daoConsumption = daoConsumption;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
    }

    public void setListener(ConsumptionApplierListener listener) {
        this.listener = listener;
    }

    /**
     * The consumptions are kept by the local server of the shop when the terminal type says so.
     */
    public boolean isUsingConsumptions() {
        return configuration.getPosTypeConfiguration() != null && configuration.getPosTypeConfiguration().useConsumptionsInLocalServer;
    }

    /**
     * Looks the code up among the outstanding consumptions; onConsumptionInfo follows, or
     * OnMustContinueSearching when the code is not one.
     */
    public void checkConsumptionInfo(Document document, String consumptionId) {
        UUID id = toUUID(consumptionId);
        if (id == null) {
            if (listener != null)
                listener.OnMustContinueSearching(consumptionId);
            return;
        }
        ConsumptionInfo info = new ConsumptionInfo();
        info.consumptionId = consumptionId;
        try {
            Consumption consumption = daoConsumption.loadOutstandingConsumption(id);
            info.exists = consumption != null;
            info.uses = info.exists ? 1 : 0;
            info.availableProducts = countAvailableLines(document);
        } catch (ConnectionException e) {
            info.exists = false;
        }
        if (listener != null)
            listener.onConsumptionInfo(info);
    }

    /**
     * Makes free the line the consumption applies to and takes the consumption; the uses beyond
     * the first go to further lines while there are some.
     */
    public void applyConsumption(Document document, String consumptionId, int uses) {
        UUID id = toUUID(consumptionId);
        if (id == null)
            return;
        int applied = 0;
        int lastLineNumber = 0;
        try {
            Consumption consumption = daoConsumption.loadOutstandingConsumption(id);
            if (consumption == null || chooseLine(document) == null)
                return;
            daoConsumption.saveConsumption(consumption);
            for (int i = 0; i < uses; i++) {
                DocumentLine line = chooseLine(document);
                if (line == null)
                    break;
                line.consumptionId = id;
                line.discount = 100;
                line.setModified(true);
                lineCalculator.calculateLine(document, line);
                lastLineNumber = line.lineNumber;
                applied++;
            }
            if (applied > 0) {
                totalsCalculator.calculateDocument(document);
            }
        } catch (ConnectionException e) {
            e.printStackTrace();
            return;
        }
        if (applied > 0 && listener != null)
            listener.onConsumptionApplied(document, lastLineNumber, applied);
    }

    /**
     * Gives back the consumptions the lines took, before the lines are deleted; false when one of
     * them could not be given back.
     */
    public boolean cancelConsumptionApplication(UUID documentId, List<DocumentLine> lines) {
        return returnConsumptions(lines);
    }

    /**
     * Gives back the consumptions the returned lines of the sale took.
     */
    public boolean cancelConsumptionFromReturn(UUID sourceDocumentId, List<DocumentLine> returnLines) {
        return returnConsumptions(returnLines);
    }

    private boolean returnConsumptions(List<DocumentLine> lines) {
        try {
            for (DocumentLine line : lines) {
                if (line.consumptionId != null)
                    daoConsumption.returnConsumptionToOutstanding(line.consumptionId);
            }
            return true;
        } catch (ConnectionException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int countAvailableLines(Document document) {
        int count = 0;
        for (DocumentLine line : document.getLines()) {
            if (isAvailable(line))
                count++;
        }
        return count;
    }

    private static boolean isAvailable(DocumentLine line) {
        return line.consumptionId == null && line.getUnits() > 0 && line.getPrice() != null && line.getPrice().signum() > 0;
    }

    /**
     * The available line the consumption goes to: the cheapest one when the terminal type applies
     * consumptions to the lower prices first, the most expensive one otherwise.
     */
    private DocumentLine chooseLine(Document document) {
        boolean lowerFirst = configuration.getPosTypeConfiguration() != null && configuration.getPosTypeConfiguration().lowerConsumptionFirst;
        DocumentLine chosen = null;
        for (DocumentLine line : document.getLines()) {
            if (!isAvailable(line))
                continue;
            if (chosen == null || (lowerFirst ? line.getPrice().compareTo(chosen.getPrice()) < 0 : line.getPrice().compareTo(chosen.getPrice()) > 0))
                chosen = line;
        }
        return chosen;
    }

    private static UUID toUUID(String value) {
        try {
            return value == null ? null : UUID.fromString(value.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
