package icg.android.database.models.bonus;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.services.cloud.central.BonusService;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.bonus.BonusProduct;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Pays services of a sale with the bonus packs the customer bought: each service line whose
 * product a bonus of the customer covers (not expired, with units left) is charged to the bonus
 * (it gets a 100% discount) and a consumption of the bonus is kept in the cloud. The bonus can be
 * reverted, which gives the consumptions back, until the sale is closed.
 */
public class BonusConsumptionManager implements OnBonusServiceListener {

    private static final int CONSUMPTION = 1;

    private final IConfiguration configuration;
    private SaleEditor saleEditor;
    private OnBonusConsumptionManagerListener listener;

    private final List<BonusSold> bonusSoldList = new ArrayList<>();
    /**
     * The lines charged to a bonus, with the bonus and its consumption.
     */
    private final Map<DocumentLine, BonusSoldConsumption> appliedConsumptions = new LinkedHashMap<>();
    /**
     * The lines of the consumption sent last, until the cloud takes it.
     */
    private final List<DocumentLine> pendingLines = new ArrayList<>();

    @Inject
    public BonusConsumptionManager(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setSaleEditor(SaleEditor saleEditor) {
        this.saleEditor = saleEditor;
    }

    public void setListener(OnBonusConsumptionManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The bonuses the customer of the sale bought.
     */
    public void setBonusSoldList(List<BonusSold> bonusSoldList) {
        this.bonusSoldList.clear();
        if (bonusSoldList != null)
            this.bonusSoldList.addAll(bonusSoldList);
    }

    public void clearBonusLists() {
        bonusSoldList.clear();
        appliedConsumptions.clear();
    }

    public boolean isBonusApplied() {
        return !appliedConsumptions.isEmpty();
    }

    public boolean canCustomerBonusCanBeAppliedToCurrentDocument(Document document) {
        for (DocumentLine line : document.getLines())
            if (isServiceLine(line) && findBonus(line, null) != null)
                return true;
        return false;
    }

    /**
     * Charges to the customer's bonuses every service line they cover.
     */
    public void applyCustomerBonusToCurrentDocument(Document document) {
        applyBonus(document, (String) null);
    }

    /**
     * Charges to the bonus with the reference (its id, as read from its card or code) the lines
     * it covers; a null reference uses any bonus of the customer.
     */
    public void applyBonus(Document document, String bonusReference) {
        List<BonusSoldConsumption> consumptions = new ArrayList<>();
        Map<BonusSold, Integer> unitsUsed = new LinkedHashMap<>();
        for (DocumentLine line : document.getLines()) {
            if (!isServiceLine(line) || appliedConsumptions.containsKey(line))
                continue;
            BonusSold bonus = findBonus(line, bonusReference);
            if (bonus == null)
                continue;
            int units = (int) Math.ceil(line.getUnits());
            int used = unitsUsed.containsKey(bonus) ? unitsUsed.get(bonus) : 0;
            if (used + units > bonus.getBonusAvailableUnits())
                continue;
            unitsUsed.put(bonus, used + units);

            BonusSoldConsumption consumption = new BonusSoldConsumption();
            consumption.bonusSoldId = bonus.bonusSoldId;
            consumption.consumptionSaleGuid = document.getHeader().getDocumentId();
            consumption.consumptionTypeId = CONSUMPTION;
            consumption.consumptionUnits = units;
            if (document.getHeader().customerId != null)
                consumption.consumptionCustomerId = document.getHeader().customerId;
            consumptions.add(consumption);
            appliedConsumptions.put(line, consumption);
            pendingLines.add(line);
        }
        if (!consumptions.isEmpty())
            getService().consumeBonus(document, consumptions);
    }

    /**
     * Gives the applied consumptions back to their bonuses; false when no bonus was applied.
     */
    public boolean revertAppliedBonus(Document document) {
        if (appliedConsumptions.isEmpty())
            return false;
        getService().revertConsumeBonus(document, new ArrayList<>(appliedConsumptions.values()));
        return true;
    }

    /**
     * Drops, in the cloud, the services planned against the customer's bonuses for this sale.
     */
    public void clearCustomerBonusServices(Document document) {
        List<BonusSoldConsumption> planned = new ArrayList<>();
        for (BonusSold bonus : bonusSoldList)
            for (BonusSoldConsumption consumption : bonus.getBonusSoldConsumptions())
                if (document.getHeader().getDocumentId().equals(consumption.consumptionSaleGuid))
                    planned.add(consumption);
        if (planned.isEmpty()) {
            if (listener != null)
                listener.onBonusServicesCleared();
        } else {
            getService().clearBonusServices(planned);
        }
    }

    // ------------------------------------------------------------------------------------------
    // answers of the bonus service

    @Override
    public void onBonusSoldConsumptionListConsumed(Document document, BonusSoldConsumptionList consumptions) {
        pendingLines.clear();
        for (DocumentLine line : appliedConsumptions.keySet()) {
            line.isDiscountByAmount = false;
            line.discount = 100;
            line.setModified(true);
            saleEditor.recalculateLine(line);
        }
        saleEditor.calculateDocumentAndSave();
        if (listener != null)
            listener.onBonusApplied();
    }

    @Override
    public void onBonusSoldConsumptionListReverted(Document document) {
        for (DocumentLine line : appliedConsumptions.keySet()) {
            line.discount = 0;
            line.setModified(true);
            saleEditor.recalculateLine(line);
        }
        appliedConsumptions.clear();
        saleEditor.calculateDocumentAndSave();
        if (listener != null)
            listener.onBonusReverted();
    }

    @Override
    public void onBonusServicesCleared() {
        if (listener != null)
            listener.onBonusServicesCleared();
    }

    /**
     * A consumption the cloud did not take leaves its lines unpaid by the bonus; the failure goes on
     * to the listener.
     */
    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        appliedConsumptions.keySet().removeAll(pendingLines);
        pendingLines.clear();
        if (listener != null)
            listener.onError(message, stackTrace, type, method);
    }

    // ------------------------------------------------------------------------------------------

    private static boolean isServiceLine(DocumentLine line) {
        return line.lineType == 0 && !line.isBonus();
    }

    private BonusSold findBonus(DocumentLine line, String bonusReference) {
        for (BonusSold bonus : bonusSoldList) {
            if (bonus.isExpired() || bonus.getBonusAvailableUnits() <= 0)
                continue;
            if (bonusReference != null && !bonusReference.trim().equals(String.valueOf(bonus.bonusSoldId)))
                continue;
            for (BonusProduct product : bonus.getProductsCanBeConsumed())
                if (product.productSizeId == line.productSizeId)
                    return bonus;
        }
        return null;
    }

    private BonusService getService() {
        BonusService service = new BonusService(configuration.getLocalConfiguration());
        service.setOnBonusServiceListener(this);
        return service;
    }
}
