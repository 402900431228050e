/*
 * Runs bonus operations against the central server: saving a bonus product, loading sold bonuses
 * by QR data, customer or sale, loading a bonus's products, and consuming, reverting or clearing
 * consumptions. Each method makes its BonusRemote call on a new thread and reports to an
 * OnBonusServiceListener, with failures passed to the inherited handleCommonException. Where a
 * Document is given, it is handed back with the result so the listener can tie it to its sale. The
 * three consumption methods first wrap the caller's list in a BonusSoldConsumptionList.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.tpv.entities.bonus.BonusQRDataParser;
import icg.tpv.entities.bonus.BonusSoldConsumption;
import icg.tpv.entities.bonus.BonusSoldConsumptionList;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.product.Product;
import icg.webservice.central.client.facades.BonusRemote;

import java.util.Objects;

import java.util.List;

public class BonusService extends CentralService {
    private final BonusRemote bonusRemote;
    private OnBonusServiceListener listener = new OnBonusServiceListener() {
    };

    public BonusService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        // Calling toString means a null local configuration id makes construction throw a
        // NullPointerException.
        bonusRemote = new BonusRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setOnBonusServiceListener(OnBonusServiceListener listener) {
        // Null falls back to a no-op listener so the background threads never call through null.
        this.listener = Objects.requireNonNullElse(listener, new OnBonusServiceListener() {
        });
    }

    //----------------------------------------------------------
    // Operations
    //----------------------------------------------------------
    public void saveBonus(Product prd) {
        new Thread(() -> {
            try {
                // Only the id returned by the remote reaches the callback.
                var bonusId = bonusRemote.saveBonus(prd);
                listener.onBonusSaved(bonusId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadBonusSold(Document doc, BonusQRDataParser.BonusData b) {
        new Thread(() -> {
            try {
                // Unpacks the parsed QR data into sale GUID, line number, line unit, product id
                // and size id. A null b fails inside the try, so it surfaces through
                // handleCommonException rather than on the caller's thread.
                var bonusSold = bonusRemote.loadBonusSold(b.saleGUID, b.lineNumber, b.lineUnit, b.productId, b.productSizeId);
                // doc plays no part in the request; it is only handed back with the result.
                listener.onBonusSoldLoaded(doc, bonusSold);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadCustomerBonus(int customerId) {
        new Thread(() -> {
            try {
                var bonusSoldList = bonusRemote.loadCustomerBonusSold(customerId);
                listener.onCustomerBonusSoldListLoaded(bonusSoldList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadSaleBonusSoldList(Document document) {
        new Thread(() -> {
            try {
                var bonusSoldList = bonusRemote.loadSaleBonusSoldList(document);
                // The same document object is returned alongside the list it was used to look up.
                listener.onSaleBonusSoldList(document, bonusSoldList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadCustomerExpiredBonus(int customerId) {
        new Thread(() -> {
            try {
                var bonusSoldList = bonusRemote.loadCustomerExpiredBonusSold(customerId);
                listener.onCustomerExpiredBonusSoldListLoaded(bonusSoldList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadBonusProducts(int bonusId) {
        new Thread(() -> {
            try {
                var bonusProducts = bonusRemote.loadBonusProducts(bonusId);
                // bonusId is echoed so the listener knows which bonus the products belong to.
                listener.onBonusProductsLoaded(bonusId, bonusProducts);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void consumeBonus(Document document, List<BonusSoldConsumption> consumptionList) {
        new Thread(() -> {
            try {
                var bonusSoldConsumptionList = new BonusSoldConsumptionList();
                // The caller's list is assigned by reference, not copied, so the request sends
                // whatever the list holds when the thread reaches the call.
                bonusSoldConsumptionList.bonusSoldConsumptionList = consumptionList;
                var remote = bonusRemote.consumeBonus(bonusSoldConsumptionList);
                // Forwards the remote's response rather than the input list.
                listener.onBonusSoldConsumptionListConsumed(document, remote);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void revertConsumeBonus(Document document, List<BonusSoldConsumption> consumptionList) {
        new Thread(() -> {
            try {
                var bonusSoldConsumptionList = new BonusSoldConsumptionList();
                bonusSoldConsumptionList.bonusSoldConsumptionList = consumptionList;
                // The revert call returns nothing, so only the document goes back.
                bonusRemote.revertConsumeBonus(bonusSoldConsumptionList);
                listener.onBonusSoldConsumptionListReverted(document);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void clearBonusServices(List<BonusSoldConsumption> consumptionList) {
        new Thread(() -> {
            try {
                var bonusSoldConsumptionList = new BonusSoldConsumptionList();
                bonusSoldConsumptionList.bonusSoldConsumptionList = consumptionList;
                // Same wrapping as consumeBonus, but no document is involved and the callback
                // carries no data.
                bonusRemote.clearBonusServices(bonusSoldConsumptionList);
                listener.onBonusServicesCleared();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
