/*
 * Forwards the shop, terminal, serie and log configuration calls to the cloud through one
 * ConfigRemote built from the root URI that CentralService worked out. Each asynchronous method
 * starts a new thread that makes a single remote call and, when that call has a success callback,
 * hands the result to the listener. Any exception goes to handleCommonException, which takes the
 * operation name from the lambda's stack frame, so a failed loadPos is reported with "loadPos".
 * The listener field is the only mutable state these threads share, and each thread reads it when
 * the callback fires, not when the call was made.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.log.LogTpv;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosCashBox;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.webservice.central.client.facades.ConfigRemote;
import icg.webservice.central.client.facades.KioskRemote;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Configuration of the shops and terminals kept in the cloud. Each asynchronous call runs on its
 * own thread and reports to the listener from there; failures reach onError through
 * handleCommonException. The few synchronous calls are meant for worker threads.
 */
public class ConfigService extends CentralService {

    /**
     * Built once in the constructor and shared by every thread this service starts. It receives
     * uri exactly as CentralService computed it, which may be null.
     */
    private final ConfigRemote configRemote;

    /**
     * Starts as an empty implementation, so the threads can call it without a null check. The
     * callbacks run on worker threads, so on Android a listener that updates views has to pass
     * that work to the main thread itself.
     */
    private OnConfigServiceListener listener = new OnConfigServiceListener() {
    };

    public ConfigService(ICloudAccessParams params) {
        super(params);
        // The local configuration id is sent as a string along with the URI. If
        // getLocalConfigurationId returns null, toString throws here and no service is built.
        configRemote = new ConfigRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnConfigServiceListener(OnConfigServiceListener listener) {
        // Passing null installs an empty listener instead of storing null, so later callbacks and
        // error reports simply do nothing.
        this.listener = Objects.requireNonNullElse(listener, new OnConfigServiceListener() {
        });
    }

    //region Terminals

    public void loadPosList(int shopId) {
        // Every asynchronous method follows this pattern with a fresh, unpooled thread. Two calls
        // in a row make two independent requests whose callbacks may arrive in either order.
        new Thread(() -> {
            try {
                List<Pos> posList = configRemote.loadPosList(shopId);
                listener.onPosListLoaded(posList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadPos(int posId) {
        new Thread(() -> {
            try {
                Pos pos = configRemote.loadPos(posId);
                listener.onPosLoaded(pos);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePos(Pos pos) {
        new Thread(() -> {
            try {
                configRemote.savePos(pos);
                // The callback carries no data; the caller still holds the pos it sent.
                listener.onPosSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePosList(List<Pos> posList) {
        new Thread(() -> {
            try {
                configRemote.savePosList(posList);
                listener.onPosListSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePosConfiguration(int posId, SystemParameterRecord parameter) {
        new Thread(() -> {
            try {
                // Success is silent here and in the other calls that have no callback, such as
                // setPosVersion, updatePosCashBox or saveLog. Only a failure reaches the listener.
                configRemote.savePosConfiguration(posId, parameter);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePosConfiguration(int posId, SystemParameterRecordList parameters) {
        new Thread(() -> {
            try {
                // This overload sends the whole list of parameters in one remote call rather than
                // one call per record.
                configRemote.savePosConfiguration(posId, parameters);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Tells the cloud the version this terminal now runs.
     */
    public void setPosVersion(String posVersion) {
        new Thread(() -> {
            try {
                configRemote.setPosVersion(posVersion);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadCashBoxes() {
        new Thread(() -> {
            try {
                List<CashBox> cashBoxes = configRemote.loadCashBoxes();
                listener.onCashBoxesLoaded(cashBoxes);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void updatePosCashBox(PosCashBox posCashBox) {
        new Thread(() -> {
            try {
                configRemote.updatePosCashBox(posCashBox);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    //endregion

    //region Shops

    public void loadShop(int shopId) {
        new Thread(() -> {
            try {
                // The shop arrives as the ShopEntity the remote returns, not as a Shop.
                ShopEntity shopEntity = configRemote.loadShop(shopId);
                listener.onShopLoaded(shopEntity);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadShopList() {
        new Thread(() -> {
            try {
                List<Shop> shops = configRemote.loadShopList();
                listener.onShopListLoaded(shops);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveShop(Shop shop) {
        new Thread(() -> {
            try {
                configRemote.saveShop(shop);
                listener.onShopSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveCompanyB2BPassword(String password) {
        new Thread(() -> {
            try {
                configRemote.saveCompanyB2BPassword(password);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadNotificationsConfig() {
        new Thread(() -> {
            try {
                // Notification settings come back inside a Shop object, the same type that
                // saveNotifications sends.
                Shop shop = configRemote.loadNotificationsConfig();
                listener.onNotificationsLoaded(shop);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveNotifications(Shop shop) {
        new Thread(() -> {
            try {
                configRemote.saveNotifications(shop);
                listener.onNotificationsSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadShopGroupList() {
        new Thread(() -> {
            try {
                List<ShopGroup> shopGroups = configRemote.loadShopGroupList();
                listener.onShopGroupListLoaded(shopGroups);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveShopGroup(ShopGroup shopGroup) {
        new Thread(() -> {
            try {
                // The listener receives the group the cloud returns, not the one passed in.
                listener.onShopGroupSaved(configRemote.saveShopGroup(shopGroup));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deleteShopGroup(int shopGroupId) {
        new Thread(() -> {
            try {
                // onShopGroupDeleted carries no id, so the caller has to remember which group it
                // asked to delete.
                configRemote.deleteShopGroup(shopGroupId);
                listener.onShopGroupDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Reports through onRecordListLoaded every record of that kind the shop can be related to.
     */
    public void loadRecordList(int shopId, ShopRelationType type) {
        new Thread(() -> {
            try {
                List<ShopRelationRecord> records = configRemote.loadShopRelationRecords(shopId, type);
                // type is handed back with the records, so a single listener can tell which kind
                // of list arrived when several loads are in flight.
                listener.onRecordListLoaded(type, records);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveShopRelations(ShopRelationType type, List<Integer> shopIds, List<Integer> recordIds) {
        new Thread(() -> {
            try {
                configRemote.saveShopRelations(type, shopIds, recordIds);
                listener.onShopRelationsChanged(type);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Saves the customer screen, then uploads the new resource files under the saved screen's id;
     * onCustomerScreenSaved comes only when all of it succeeded.
     */
    public void saveCustomerScreen(CustomerScreen customerScreen, List<File> filesToUpload) {
        new Thread(() -> {
            try {
                // The uploads use the id, resource type and shop of the returned screen, so a
                // screen that is new to the cloud gets its files under the id the cloud assigned.
                CustomerScreen saved = configRemote.saveCustomerScreen(customerScreen);
                // With an empty list, no KioskRemote is built and the callback follows the save
                // directly. A null list throws here and is reported only through onError, even
                // though the screen was already saved.
                if (!filesToUpload.isEmpty()) {
                    KioskRemote kioskRemote = new KioskRemote(uri, params.getLocalConfigurationId().toString());
                    // Files are sent one at a time. If one upload fails, the earlier files stay
                    // uploaded, the later ones are skipped, and only onError is called.
                    for (File file : filesToUpload)
                        kioskRemote.uploadCustomerScreenResourceFile(saved.customerScreenId, saved.resourceType, saved.shopId, file);
                }
                listener.onCustomerScreenSaved(saved);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void updateShopCoordinates(int shopId, double latitude, double longitude) {
        new Thread(() -> {
            try {
                configRemote.updateShopCoordinates(shopId, latitude, longitude);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    //endregion

    //region Series

    public void saveSerie(Serie serie) {
        new Thread(() -> {
            try {
                // As with the other serie saves, the listener gets the serie returned by the
                // cloud.
                listener.onSerieSaved(configRemote.saveSerie(serie));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveSerieWithAllRestrictions(Serie serie) {
        new Thread(() -> {
            try {
                listener.onSerieSaved(configRemote.saveSerieWithAllRestrictions(serie));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveSerieWithNoRestrictions(Serie serie) {
        new Thread(() -> {
            try {
                listener.onSerieSaved(configRemote.saveSerieWithNoRestrictions(serie));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveSeriesFromAPI(List<Serie> series) {
        new Thread(() -> {
            try {
                configRemote.saveSeriesFromAPI(series);
                // onSeriesFromAPISaved carries no data, so the listener cannot tell which series
                // were stored.
                listener.onSeriesFromAPISaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveSerieApplyLinkedTax(int posId, int documentType, boolean applyLinkedTax) {
        new Thread(() -> {
            try {
                configRemote.saveSerieApplyLinkedTax(posId, documentType, applyLinkedTax);
                // The callback repeats the three arguments, so the listener can update its local
                // copy without keeping them itself.
                listener.onSerieApplyLinkedTax(posId, documentType, applyLinkedTax);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Synchronous. The cloud id of the serie with this text; 0 when there is none or the cloud
     * cannot be reached.
     */
    public int getSerieId(String serie) {
        // Unlike the asynchronous methods, this blocks the calling thread for the whole remote
        // call. Its failures never reach onError.
        try {
            return configRemote.getSerieId(serie);
        } catch (Exception ex) {
            return 0;
        }
    }

    //endregion

    //region Other

    /**
     * Sends the log record; nothing is reported back unless it fails.
     */
    public void saveLog(LogTpv log) {
        new Thread(() -> {
            try {
                configRemote.saveLog(log);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Synchronous. False when the cloud cannot be reached.
     */
    public boolean usesCrossSelling() {
        // Blocks like getSerieId, and the exception is dropped without calling the listener.
        try {
            return configRemote.usesCrossSelling();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reports through onPeriodChecked whether the fiscal period holding that day is open.
     */
    public void checkPeriodState(Date date) {
        new Thread(() -> {
            try {
                // The remote result goes straight to onPeriodChecked. A failure calls onError
                // instead, so the listener hears exactly one of the two.
                listener.onPeriodChecked(configRemote.checkPeriodState(date));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    //endregion
}
