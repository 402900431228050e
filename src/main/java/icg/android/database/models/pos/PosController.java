/*
 * Coordinates the editing of point-of-sale terminal settings for a shop. It loads shops,
 * terminals, terminal types, cash boxes, warehouses and payment means, and sends each edit to the
 * configuration editor that matches the current terminal's license type. It registers itself as
 * listener on the terminal, type and license configuration editors and on the three cloud services
 * it creates, and forwards their results to one OnPosControllerListener. Loose terminal parameters
 * are staged as SystemParameterRecord objects with a changed flag and written only when
 * saveChanges runs. Saving then chains through the terminal editor and at most one license editor;
 * cancelChanges drops the staged flags and tells every configuration editor to discard its edits.
 */
package icg.android.database.models.pos;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.delivery.HioDeliveryConfigurationEditor;
import icg.android.database.models.delivery.OnHioDeliveryConfigurationEditorListener;
import icg.android.database.models.hiobot.HioBotConfigurationEditor;
import icg.android.database.models.hiobot.OnHioBotConfigurationEditorListener;
import icg.android.database.models.hioschedule.HioScheduleConfigurationEditor;
import icg.android.database.models.hioschedule.OnHioScheduleConfigurationEditorListener;
import icg.android.database.models.hioscreen.HioScreenConfigurationEditor;
import icg.android.database.models.hioscreen.OnHioScreenConfigurationEditorListener;
import icg.android.database.models.kiosk.KioskConfigurationEditor;
import icg.android.database.models.kiosk.OnKioskConfigurationEditorListener;
import icg.android.database.models.orderNoticer.OnOrderNoticerConfigurarionEditorListener;
import icg.android.database.models.orderNoticer.OrderNoticerConfigurationEditor;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.models.seller.SellerLoader;
import icg.android.database.models.sitting.OnSittingConfigurationEditorListener;
import icg.android.database.models.sitting.SittingConfigurationEditor;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.PaymentMeansService;
import icg.android.database.services.cloud.central.WarehouseService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.room.DaoRoomState;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotSound;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosCashBox;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.entities.warehouse.Warehouse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the listener interfaces of its editors, loaders and services so their results all
 * come back through this one object; several payment-mean and kiosk callbacks it must implement
 * are left with empty bodies.
 */
public class PosController implements OnPosEditorListener, OnPosTypeLoaderListener, OnKioskConfigurationEditorListener, OnHioScreenConfigurationEditorListener, OnHioScheduleConfigurationEditorListener, OnHioDeliveryConfigurationEditorListener, OnSittingConfigurationEditorListener, OnOrderNoticerConfigurarionEditorListener, OnHioBotConfigurationEditorListener, OnWarehouseServiceListener, OnConfigServiceListener, OnPaymentMeansServiceListener, OnPosResolutionNumberSerie {

    /**
     * Holds the terminal list, the current terminal and the terminal's modified state; nearly
     * every setter below reads getCurrentPos() from it, so a current terminal has to be set before
     * those setters are called.
     */
    private final PosEditor posEditor;
    private final PosTypeLoader posTypeLoader;
    private final KioskConfigurationEditor kioskConfigurationEditor;
    private final HioScreenConfigurationEditor hioScreenConfigurationEditor;
    private final HioScheduleConfigurationEditor hioScheduleConfigurationEditor;
    private final HioDeliveryConfigurationEditor hioDeliveryConfigurationEditor;
    private final HioBotConfigurationEditor hioBotConfigurationEditor;
    private final DaoPos daoPos;
    private final DaoRoom daoRoom;
    private final DaoRoomState daoRoomState;
    private final DaoCashCountCalculator daoCashCountCalculator;
    private final SellerEditor sellerEditor;
    private final SellerLoader sellerLoader;

    private final ConfigService configService;
    private final PaymentMeansService paymentMeansService;
    private final WarehouseService warehouseService;
    private final IConfiguration configuration;
    private final SittingConfigurationEditor sittingConfigurationEditor;
    private final OrderNoticerConfigurationEditor orderNoticerConfigurationEditor;
    /**
     * Each of these eleven flags pairs with the parameter record of the same setting declared
     * below. A setter fills the record and raises the flag, saveChanges writes the record and
     * lowers the flag, and cancelChanges lowers it without writing anything.
     */
    private boolean sittuationsChanged;
    private boolean rfidReaderChanged;
    private boolean rfidReaderPortChanged;
    private boolean rfidReaderAntennaChanged;
    private boolean doorControlIpChanged;
    private boolean alarmRfidReaderIPChanged;
    private boolean alarmVolumeChanged;
    private boolean eCommerceURLChanged;
    private boolean eCommerceOutOfServiceImageChanged;
    private boolean saleOnHoldAutomaticAliasChanged;
    private boolean cardReadingApiChanged;
    /**
     * Staged records carrying a configurationId and the value to write. Each setter replaces its
     * record with a new one on every call, so only the last value before saveChanges is written.
     * Records stay assigned after saving, but the lowered flag keeps them from being written a
     * second time.
     */
    private SystemParameterRecord situationsParameter;
    private SystemParameterRecord doorControlIpParameter;
    private SystemParameterRecord rfidReaderIpParameter;
    private SystemParameterRecord rfidReaderPortParameter;
    private SystemParameterRecord rfidReaderAntennaParameter;
    private SystemParameterRecord alarmRfidReaderIpParameter;
    private SystemParameterRecord alarmVolumeParameter;
    private SystemParameterRecord eCommerceURLParameter;
    private SystemParameterRecord eCommerceOutOfServiceImageParameter;
    private SystemParameterRecord saleOnHoldAutomaticAliasParameter;
    private SystemParameterRecord cardReadingApiParameter;

    /**
     * Filled only by onWarehousesListLoaded and never forwarded to the listener; it stays null
     * until the first warehouse load reports back.
     */
    private List<Warehouse> warehouseList;
    /**
     * Payment means of the current shop, shared between the load request, the service callback and
     * the getters. Every method here that touches it also locks on the list itself, the same lock
     * a synchronized list uses internally, so a filtered copy cannot be built while a reload
     * changes it.
     */
    private final List<PaymentMean> currentShopPaymentMeanList = java.util.Collections.synchronizedList(new ArrayList<PaymentMean>());

    /**
     * Shop whose terminals and payment means are loaded; written only by loadPosList and read by
     * sendCurrentShopChanged and loadCurrentShopPaymentMeans.
     */
    private int currentShopId;
    /**
     * Single receiver of the forwarded events; the send helpers check it for null before each
     * call.
     */
    private OnPosControllerListener listener;
    private OnPosResolutionNumberSerie resolutionNumberListener;

    @Inject
    public PosController(IConfiguration appConfiguration, PosEditor posEditor, PosTypeLoader posTypeLoader,
                         KioskConfigurationEditor kioskConfigurationEditor, HioScreenConfigurationEditor hioScreenConfigurationEditor,
                         HioScheduleConfigurationEditor hioScheduleConfigurationEditor, HioDeliveryConfigurationEditor hioDeliveryConfigurationEditor,
                         SittingConfigurationEditor sittingConfigurationEditor, OrderNoticerConfigurationEditor orderNoticerConfigurationEditor,
                         HioBotConfigurationEditor hioBotConfigurationEditor, DaoPos daoPos, DaoRoom daoRoom, DaoRoomState daoRoomState,
                         DaoCashCountCalculator daoCashCountCalculator, SellerLoader sellerLoader, SellerEditor sellerEditor) {
        // Keeps the injected editors and makes this controller their listener, so their results
        // return through the on* methods below. The warehouse, payment means and config services
        // are not injected but built here from the local configuration, each with this controller
        // as listener.
        this.configuration = appConfiguration;

        this.posEditor = posEditor;
        this.posEditor.setOnPosEditorListener(this);
        this.posEditor.setOnPosResolutionNumberSerie(this);
        this.posTypeLoader = posTypeLoader;
        this.posTypeLoader.setOnPosTypeLoaderListener(this);
        this.kioskConfigurationEditor = kioskConfigurationEditor;
        this.kioskConfigurationEditor.setOnKioskEditorListener(this);
        this.hioScreenConfigurationEditor = hioScreenConfigurationEditor;
        this.hioScreenConfigurationEditor.setOnHioScreenEditorListener(this);
        this.hioScheduleConfigurationEditor = hioScheduleConfigurationEditor;
        this.hioScheduleConfigurationEditor.setOnHioScheduleEditorListener(this);
        this.hioDeliveryConfigurationEditor = hioDeliveryConfigurationEditor;
        this.hioDeliveryConfigurationEditor.setOnHioDeliveryEditorListener(this);
        this.sittingConfigurationEditor = sittingConfigurationEditor;
        this.sittingConfigurationEditor.setOnSittingEditorListener(this);
        this.orderNoticerConfigurationEditor = orderNoticerConfigurationEditor;
        this.orderNoticerConfigurationEditor.setOnOrderNoticerConfigurarionEditorListener(this);
        this.hioBotConfigurationEditor = hioBotConfigurationEditor;
        this.hioBotConfigurationEditor.setOnHioBotEditorListener(this);

        warehouseService = new WarehouseService(this.configuration.getLocalConfiguration());
        warehouseService.setOnWarehouseListener(this);
        paymentMeansService = new PaymentMeansService(this.configuration.getLocalConfiguration());
        this.paymentMeansService.setOnPaymentMeansServiceListener(this);

        this.daoPos = daoPos;
        this.daoRoom = daoRoom;
        this.daoRoomState = daoRoomState;
        this.daoCashCountCalculator = daoCashCountCalculator;
        this.sellerEditor = sellerEditor;
        this.sellerLoader = sellerLoader;

        this.configService = new ConfigService(this.configuration.getLocalConfiguration());
        this.configService.setOnConfigServiceListener(this);
    }

    /**
     * Gives callers direct access to the editor and its current terminal; setSituations and the
     * printer setters go through this same getter.
     */
    public PosEditor getPosEditor() {
        return posEditor;
    }


    /**
     * Besides storing the listener, hands it to the hio screen, schedule, delivery, sitting and
     * hio bot editors. The kiosk and order noticer editors do not receive it, which is why
     * onCurrentPosChanged notifies the listener itself only for those two cases.
     */
    public void setOnPosControllerListener(OnPosControllerListener listener) {
        this.listener = listener;
        hioScreenConfigurationEditor.setOnPosControllerListener(listener);
        hioScheduleConfigurationEditor.setOnPosControllerListener(listener);
        hioDeliveryConfigurationEditor.setOnPosControllerListener(listener);
        sittingConfigurationEditor.setOnPosControllerListener(listener);
        hioBotConfigurationEditor.setOnPosControllerListener(listener);
    }

    public void setOnPosResolutionNumberSerie(OnPosResolutionNumberSerie listener) {
        this.resolutionNumberListener = listener;
    }

    @Override
    public void onShowResolutionNumberSerie(int serieId, int resolutionNumber) {
        if (resolutionNumberListener != null) {
            resolutionNumberListener.onShowResolutionNumberSerie(serieId, resolutionNumber);
        }
    }

    public void loadPosTypeList() {
        // The loaded types come back through onPosTypeListLoaded and are passed to the listener
        // unchanged.
        posTypeLoader.loadPosTypeList();
    }

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList) {
        sendPosTypeListLoaded(posTypeList);
    }

    public void loadCurrentShopPosList() {
        // Records this device's own terminal id on the editor before loading the terminals of the
        // device's own shop, both taken from the running configuration.
        posEditor.setCurrentPosId(configuration.getPos().posId);
        loadPosList(configuration.getShop().shopId);
    }

    public void loadPosList(int shopId) {
        // currentShopId is set before the shop is announced, because sendCurrentShopChanged looks
        // it up by that id. If the editor's shop list is not loaded yet nothing is announced here,
        // and onShopListLoaded repeats the lookup once the list arrives.
        currentShopId = shopId;
        sendCurrentShopChanged();
        posEditor.loadPosList(shopId);
    }

    public void reloadCurrentPos() {
        posEditor.reloadCurrentPos();
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        sendPosListLoaded(posList);
    }

    public void loadCashBoxes() {
        // The cash boxes arrive through onCashBoxesLoaded and reach the listener unchanged.
        configService.loadCashBoxes();
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxList) {
        if (listener != null) {
            listener.onCashBoxesLoaded(cashBoxList);
        }
    }

    public void updateCashBox(CashBox cashBox) {
        // Assigns the cash box id and name to the terminal being edited and copies the id into the
        // running configuration only when that terminal is this device's own. The PosCashBox link,
        // built with type 1, goes to the config service right away and does not wait for
        // saveChanges.
        posEditor.getCurrentPos().cashBoxId = cashBox.cashBoxId;
        posEditor.getCurrentPos().setCashBoxName(cashBox.name);
        if (configuration.getPos().posId == posEditor.getCurrentPos().posId)
            configuration.getPos().cashBoxId = cashBox.cashBoxId;

        PosCashBox posCashBox = new PosCashBox();
        posCashBox.posId = posEditor.getCurrentPos().posId;
        posCashBox.cashBoxId = cashBox.cashBoxId;
        posCashBox.type = 1;

        configService.updatePosCashBox(posCashBox);
    }

    public void setCurrentPos(Pos currentPos) {
        posEditor.setCurrentPos(currentPos);
    }

    @Override
    public void onCurrentPosChanged(Pos currentPos, PosType posType) {
        // Chooses the configuration editor by the terminal's license type; any type not listed
        // goes to the kiosk editor. Only the order noticer branch and that fallback branch notify
        // the listener from here, with the kiosk configuration attached; the other five branches
        // send nothing from this method. For example a HIOBOT terminal reaches only
        // hioBotConfigurationEditor.setCurrentPos.
        if (currentPos.getLicenseType() == LicenseType.HIOSCREEN) {
            hioScreenConfigurationEditor.setCurrentPos(currentPos, posType);
        } else if (currentPos.getLicenseType() == LicenseType.HIOSCHEDULE) {
            hioScheduleConfigurationEditor.setCurrentPos(currentPos, posType);
        } else if (currentPos.getLicenseType() == LicenseType.HIODELIVERY) {
            hioDeliveryConfigurationEditor.setCurrentPos(currentPos, posType);
        } else if (currentPos.getLicenseType() == LicenseType.SITTING) {
            sittingConfigurationEditor.setCurrentPos(currentPos, posType);
        } else if (currentPos.getLicenseType() == LicenseType.ORDER_NOTICER) {
            orderNoticerConfigurationEditor.setCurrentPos(currentPos);
            sendCurrentPosChanged(currentPos, posType);
        } else if (currentPos.getLicenseType() == LicenseType.HIOBOT) {
            hioBotConfigurationEditor.setCurrentPos(currentPos, posType);
        } else {
            kioskConfigurationEditor.setCurrentPos(currentPos);
            sendCurrentPosChanged(currentPos, posType);
        }
    }

    @Override
    public void onPosModifiedFlagChanged(boolean modified) {
        // Forwards the editor's modified state unchanged, so the listener can also be told that
        // nothing is pending any more.
        sendPosModifiedFlagChanged(modified);
    }

    @Override
    public void onPosModified(Pos modifiedPos) {
        // Besides serving as the editor's callback, this is called directly by the staged setters
        // below to pass the edited terminal on to the listener.
        sendPosModified(modifiedPos);
    }

    public void saveChanges() {
        // Writes each staged parameter in a fixed order. For every raised flag the record first
        // goes to the config service for the current terminal, then to the local database under
        // the same id, and then the flag is lowered. A ConnectionException from the local write is
        // swallowed, and the rfid address, port, alarm and card reading writes swallow any
        // exception, so the rest of the parameters are still written.
        if (sittuationsChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, situationsParameter);
            try {
                // Situations are written to the local table by a dedicated dao call with the
                // string value; the record was filled by either situations setter under id 200.
                daoPos.savePosSituations(posEditor.getCurrentPos().posId, situationsParameter.stringValue);
            } catch (ConnectionException ignored) {
            }
            sittuationsChanged = false;
        }
        if (eCommerceURLChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, eCommerceURLParameter);
            try {
                daoPos.savePosECommerceURL(posEditor.getCurrentPos().posId, eCommerceURLParameter.stringValue);
            } catch (ConnectionException ignored) {
            }
            eCommerceURLChanged = false;
        }
        if (eCommerceOutOfServiceImageChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, eCommerceOutOfServiceImageParameter);
            try {
                // The out-of-service image is stored as a blob under id 51, the same id and
                // blobValue field setECommerceOutOfServiceImage filled.
                daoPos.savePosParameterBlob(posEditor.getCurrentPos().posId, 51, eCommerceOutOfServiceImageParameter.blobValue);
            } catch (ConnectionException ignored) {
            }
            eCommerceOutOfServiceImageChanged = false;
        }
        if (saleOnHoldAutomaticAliasChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, saleOnHoldAutomaticAliasParameter);
            try {
                // Stored through the boolean variant because setSalesOnHoldAutomaticAlias filled
                // booleanValue under id 60.
                daoPos.savePosParameterBoolean(posEditor.getCurrentPos().posId, 60, saleOnHoldAutomaticAliasParameter.booleanValue);
            } catch (ConnectionException ignored) {
            }
            saleOnHoldAutomaticAliasChanged = false;
        }
        if (doorControlIpChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, doorControlIpParameter);
            try {
                // The dao variant has to match the field the setter filled; setDoorControlIp put
                // the address in stringValue under id 82, so the string variant is used here.
                daoPos.savePosParameterString(posEditor.getCurrentPos().posId, 82, doorControlIpParameter.stringValue);
            } catch (ConnectionException ignored) {
            }
            doorControlIpChanged = false;
        }
        if (rfidReaderChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, rfidReaderIpParameter);
            try {
                daoPos.savePosParameterString(posEditor.getCurrentPos().posId, 84, rfidReaderIpParameter.stringValue);
            } catch (Exception ignored) {
            }
            rfidReaderChanged = false;
        }
        if (rfidReaderPortChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, rfidReaderPortParameter);
            try {
                // Port and antenna are stored through the int variant, using intValue under ids 85
                // and 86 as set by their setters.
                daoPos.savePosParameterInt(posEditor.getCurrentPos().posId, 85, rfidReaderPortParameter.intValue);
            } catch (Exception ignored) {
            }
            rfidReaderPortChanged = false;
        }
        if (rfidReaderAntennaChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, rfidReaderAntennaParameter);
            try {
                daoPos.savePosParameterInt(posEditor.getCurrentPos().posId, 86, rfidReaderAntennaParameter.intValue);
            } catch (ConnectionException ignored) {
            }
            rfidReaderAntennaChanged = false;
        }
        if (alarmRfidReaderIPChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, alarmRfidReaderIpParameter);
            try {
                daoPos.savePosParameterString(posEditor.getCurrentPos().posId, 87, alarmRfidReaderIpParameter.stringValue);
            } catch (Exception ignored) {
            }
            alarmRfidReaderIPChanged = false;
        }
        if (alarmVolumeChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, alarmVolumeParameter);
            try {
                daoPos.savePosParameterInt(posEditor.getCurrentPos().posId, 88, alarmVolumeParameter.intValue);
            } catch (Exception ignored) {
            }
            alarmVolumeChanged = false;
        }
        if (cardReadingApiChanged) {
            posEditor.getConfigService().savePosConfiguration(posEditor.getCurrentPos().posId, cardReadingApiParameter);
            try {
                // The only setting written with two values: the api name from stringValue and the
                // api id from intValue, both filled by setCardReadingApi under id 58.
                daoPos.savePosParameterIntString(posEditor.getCurrentPos().posId, 58, cardReadingApiParameter.stringValue, cardReadingApiParameter.intValue);
            } catch (Exception ignored) {
            }
            cardReadingApiChanged = false;
        }
        // When the terminal itself has unsaved edits, its save runs first and onPosSaved continues
        // with the license editors afterwards. Otherwise the license editors are saved straight
        // away, so the terminal save always comes before theirs.
        if (posEditor.isModified())
            posEditor.save();
        else
            saveSpecialPosConfiguration();

    }

    @Override
    public void onPosSaved() {
        // Continuing from the terminal editor's save callback keeps the license editor save
        // strictly after the terminal save.
        saveSpecialPosConfiguration();
    }

    /**
     * Saves only the first modified editor in the order kiosk, hio screen, hio schedule, hio
     * delivery, sitting, order noticer, hio bot; if two are modified, one call saves only the
     * earlier one. The listener hears onPosSaved from here only when none is modified; otherwise
     * that notice depends on an editor save callback such as onConfigurationSaved.
     */
    public void saveSpecialPosConfiguration() {
        //Si hay una modificación especial en el configurador kiosk lo salvamos
        if (kioskConfigurationEditor.isModified())
            kioskConfigurationEditor.save();
            //Si hay una modificación especial en el configurador hio screen lo salvamos
        else if (hioScreenConfigurationEditor.isModified())
            hioScreenConfigurationEditor.save();
            //Si hay una modificación especial en el configurador hio schedule lo salvamos
        else if (hioScheduleConfigurationEditor.isModified())
            hioScheduleConfigurationEditor.save();
            //Si hay una modificación especial en el configurador hio delivery lo salvamos
        else if (hioDeliveryConfigurationEditor.isModified())
            hioDeliveryConfigurationEditor.save();
            //Si hay una modificación especial en el configurador sitting lo salvamos
        else if(sittingConfigurationEditor.isModified()) {
            sittingConfigurationEditor.save();
        } else if (orderNoticerConfigurationEditor.isModified()) {
            orderNoticerConfigurationEditor.save();
        } else if (hioBotConfigurationEditor.isModified()) {
            hioBotConfigurationEditor.save();
        } else
            sendPosSaved();
    }

    public void cancelChanges() {
        // Lowering the flags is enough to discard staged parameters, because saveChanges writes a
        // record only while its flag is raised. Every configuration editor is cancelled before
        // posEditor.cancelChanges, whose outcome arrives through onPosCanceled.
        sittuationsChanged = false;
        eCommerceURLChanged = false;
        eCommerceOutOfServiceImageChanged = false;
        saleOnHoldAutomaticAliasChanged = false;
        doorControlIpChanged = false;
        rfidReaderChanged = false;
        rfidReaderPortChanged = false;
        rfidReaderAntennaChanged = false;
        alarmRfidReaderIPChanged = false;
        alarmVolumeChanged = false;
        cardReadingApiChanged = false;
        kioskConfigurationEditor.cancel();
        hioScreenConfigurationEditor.cancel();
        hioScheduleConfigurationEditor.cancel();
        hioDeliveryConfigurationEditor.cancel();
        sittingConfigurationEditor.cancel();
        orderNoticerConfigurationEditor.cancel();
        hioBotConfigurationEditor.cancel();
        posEditor.cancelChanges();
    }

    @Override
    public void onPosCanceled(List<Pos> posList, Pos newCurrentPos) {
        sendPosCanceled(posList, newCurrentPos);
    }

    public void loadShopList() {
        posEditor.loadShopList();
    }

    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        // The shop list is forwarded first and the current shop is then looked up again, which
        // covers a loadPosList call made before the shop list existed.
        sendShopListLoaded(shopList);
        sendCurrentShopChanged();
    }

    public KioskConfiguration getKioskConfiguration() {
        // Returns the kiosk editor's configuration with the false argument used everywhere in this
        // class; sendCurrentPosChanged passes the same configuration to the listener.
        return kioskConfigurationEditor.getKioskConfiguration(false);
    }

    public List<Seller> getSellers() {
        List<Seller> sellerList;
        // Takes the sellers held by the seller editor and loads all locally stored sellers only
        // when that list is empty; the editor is expected to return a list rather than null.
        sellerList = sellerEditor.getSellers();

        if (sellerList.isEmpty()) {
            sellerList = sellerLoader.loadAllSellersFromLocal();
        }

        return sellerList;
    }

    public void setDefaultSeller(Seller seller) {
        // The kiosk option setters share one pattern: change the kiosk editor's copy, then raise
        // the listener's modified flag. Nothing is written until saveChanges reaches the kiosk
        // editor through saveSpecialPosConfiguration.
        kioskConfigurationEditor.setDefaultSeller(seller.sellerId, seller.getName());
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskServiceType(int serviceType, boolean enabled) {
        kioskConfigurationEditor.setKioskServiceType(serviceType, enabled);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAdminPassword(String adminPassword) {
        kioskConfigurationEditor.setKioskAdminPassword(adminPassword);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAlias(String alias) {
        kioskConfigurationEditor.setKioskAlias(alias);
        sendPosModifiedFlagChanged(true);
    }

    public void setRoomId(Integer roomId) {
        kioskConfigurationEditor.setRoomId(roomId);
        sendPosModifiedFlagChanged(true);
    }

    public void setElementId(Integer roomId) {
        // Delegates the element id to the kiosk editor under the parameter name as declared.
        kioskConfigurationEditor.setElementId(roomId);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAllowCash(boolean allowCash) {
        kioskConfigurationEditor.setKioskAllowCash(allowCash);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAllowMultiBusiness(boolean allowMultiBusiness) {
        kioskConfigurationEditor.setKioskAllowMultiBusiness(allowMultiBusiness);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAssignMultiPriceListList(List<PriceList> assignedMultiPriceListList) {
        kioskConfigurationEditor.setKioskAssignMultiPriceListList(assignedMultiPriceListList);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskAllowCreditCard(boolean allowCreditCard) {
        kioskConfigurationEditor.setKioskAllowCreditCard(allowCreditCard);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskOnlyAcceptLoyalty(boolean onlyAcceptLoyalty) {
        kioskConfigurationEditor.setKioskOnlyAcceptLoyalty(onlyAcceptLoyalty);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskOtherAssignedPaymentMeans(List<PaymentMean> otherPaymentMeanList) {
        kioskConfigurationEditor.setKioskOtherAssignedPaymentMeans(otherPaymentMeanList);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskInactivityPeriod(int kioskInactivityPeriod) {
        kioskConfigurationEditor.setKioskInactivityPeriod(kioskInactivityPeriod);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskEndLiteralTime(int kioskEndLiteralTime) {
        kioskConfigurationEditor.setKioskEndLiteralTime(kioskEndLiteralTime);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskCoverMode(int coverMode) {
        // Cover and image setters additionally pass the current terminal to the listener through
        // sendPosModified, unlike the plain option setters, which only raise the modified flag.
        kioskConfigurationEditor.setCoverMode(coverMode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void deleteCoverResource() {
        // Removes whatever the current cover mode uses. Modes 0 and 100000 clear the cover image
        // by setting it to null, 100002 deletes the cover video, and any other mode changes
        // nothing and sends no notice at all.
        switch (kioskConfigurationEditor.getKioskConfiguration(false).coverMode) {
            case 0:
            case 100000:
                kioskConfigurationEditor.setCoverImage(null);
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
            case 100002:
                kioskConfigurationEditor.deleteCoverVideo();
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
            default:
                break;
        }

    }

    public void setKioskCoverImage(byte[] coverImage) {
        kioskConfigurationEditor.setCoverImage(coverImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskCoverVideo(File file) {
        kioskConfigurationEditor.setCoverVideo(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskCoverImageSequenceInterval(int interval) {
        kioskConfigurationEditor.setCoverImageSequenceInterval(interval);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void addNewKioskCoverSequenceImage(File file) {
        kioskConfigurationEditor.addCoverSequenceImage(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void deleteKioskCoverSequenceImage(String fileName) {
        kioskConfigurationEditor.deleteCoverSequenceImage(fileName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void reorderKioskCoverImageSequence(List<File> sequenceImageList) {
        // Reordering raises only the modified flag and does not resend the terminal, unlike adding
        // or deleting a sequence image just above.
        kioskConfigurationEditor.reorderCoverImageSequence(sequenceImageList);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskBannerImage(byte[] bannerImage) {
        kioskConfigurationEditor.setBannerImage(bannerImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskLogoImage(byte[] logoImage) {
        kioskConfigurationEditor.setLogoImage(logoImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskOutOfServiceImage(byte[] kioskOutOfServiceImage) {
        kioskConfigurationEditor.setOutOfServiceImage(kioskOutOfServiceImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskEndSaleImage(byte[] kioskEndSaleImage) {
        kioskConfigurationEditor.setEndSaleImage(kioskEndSaleImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskLoyaltyCardImage(byte[] loyaltyCardImage) {
        kioskConfigurationEditor.setKioskLoyaltyCardImage(loyaltyCardImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskLoyaltyCardName(String loyaltyCardName) {
        kioskConfigurationEditor.setKioskLoyaltyCardName(loyaltyCardName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setKioskSubtotalizeBeforePayment(boolean subtotalizeBeforePayment) {
        kioskConfigurationEditor.setKioskSubtotalizeBeforePayment(subtotalizeBeforePayment);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskUseSuggestedSale(boolean useSuggestedSale) {
        kioskConfigurationEditor.setKioskUseSuggestedSale(useSuggestedSale);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskEnableSale(boolean enableSale) {
        kioskConfigurationEditor.setKioskEnableSale(enableSale);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskUseNoticeOrderReady(boolean useNoticeOrderReady) {
        kioskConfigurationEditor.setKioskUseNoticeOrderReady(useNoticeOrderReady);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskUseWarningMode(boolean useWarningMode) {
        kioskConfigurationEditor.setKioskUseWarningMode(useWarningMode);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskSelectSaleTerminal(boolean selectSaleTerminal) {
        kioskConfigurationEditor.setKioskSelectSaleTerminal(selectSaleTerminal);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskUseInputButton(boolean useInputButton) {
        kioskConfigurationEditor.setKioskUseInputButton(useInputButton);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskInputButtonCaption(String inputButtonCaption) {
        kioskConfigurationEditor.setKioskInputButtonCaption(inputButtonCaption);
        sendPosModifiedFlagChanged(true);
    }

    public void setMaxTiquetAmount(double maxTiquetAmount) {
        // Another plain kiosk option: the amount goes to the kiosk editor unchanged and only the
        // modified flag is raised.
        kioskConfigurationEditor.setMaxTiquetAmount(maxTiquetAmount);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskGoToReceiptOnReadCard(boolean goToReceiptOnReadCard) {
        kioskConfigurationEditor.setGoToReceiptOnReadCard(goToReceiptOnReadCard);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskExternalURL(String kioskExternalURL) {
        kioskConfigurationEditor.setKioskExternalURL(kioskExternalURL);
        sendPosModifiedFlagChanged(true);
    }

    public void setWorkWithoutWeightValidation(boolean workWithoutWeightValidation) {
        kioskConfigurationEditor.setWorkWithoutWeightValidation(workWithoutWeightValidation);
        sendPosModifiedFlagChanged(true);
    }

    public void setAllowRemoveProducts(boolean allowRemoveProducts) {
        kioskConfigurationEditor.setAllowRemoveProducts(allowRemoveProducts);
        sendPosModifiedFlagChanged(true);
    }

    public void setPrintTicket(boolean printTicket) {
        kioskConfigurationEditor.setPrintTicket(printTicket);
        sendPosModifiedFlagChanged(true);
    }

    public void setSendTicket(boolean sendTicket) {
        kioskConfigurationEditor.setSendTicket(sendTicket);
        sendPosModifiedFlagChanged(true);
    }

    public void setDoorControlIp(String doorControlIP) {
        // Writes the address to three places: the kiosk editor, the edited terminal's
        // configuration and a staged record with id 82 that saveChanges stores later. When the
        // edited terminal is this device's own, the running configuration also gets the new
        // address at once, before any save happens.
        kioskConfigurationEditor.setDoorControlIp(doorControlIP);

        posEditor.getCurrentPos().getPosConfiguration().doorControlIp = doorControlIP;
        //Cargamos el parámetro para guardarlo posteriormente
        this.doorControlIpParameter = new SystemParameterRecord();
        doorControlIpParameter.stringValue = doorControlIP;
        doorControlIpParameter.configurationId = 82;
        this.doorControlIpChanged = true;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().doorControlIp = doorControlIP;

        // Calls onPosModified directly to reuse its forwarding of the edited terminal to the
        // listener.
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setRFIDReaderIp(String rfidReaderIP) {
        // Staged like the door control address, with id 84 under the flag rfidReaderChanged;
        // saveChanges stores it as a string.
        kioskConfigurationEditor.setRFIDReaderIp(rfidReaderIP);

        posEditor.getCurrentPos().getPosConfiguration().rfidReaderIp = rfidReaderIP;
        //Cargamos el parámetro para guardarlo posteriormente
        this.rfidReaderIpParameter = new SystemParameterRecord();
        rfidReaderIpParameter.stringValue = rfidReaderIP;
        rfidReaderIpParameter.configurationId = 84;
        this.rfidReaderChanged = true;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().rfidReaderIp = rfidReaderIP;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setRFIDReaderPort(int rfidReaderPort) {
        // Unlike the reader address, the port is not passed to the kiosk editor; it lives only in
        // the terminal configuration, the running configuration for this device's terminal, and
        // the staged record with id 85.
        posEditor.getCurrentPos().getPosConfiguration().rfidReaderPort = rfidReaderPort;
        //Cargamos el parámetro para guardarlo posteriormente
        this.rfidReaderPortParameter = new SystemParameterRecord();
        rfidReaderPortParameter.intValue = rfidReaderPort;
        rfidReaderPortParameter.configurationId = 85;
        this.rfidReaderPortChanged = true;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().rfidReaderPort = rfidReaderPort;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setRFIDReaderAntenna(int rfidReaderAntenna) {
        // Staged with id 86 and written as an int; like the port, it is not passed to the kiosk
        // editor.
        posEditor.getCurrentPos().getPosConfiguration().rfidReaderAntenna = rfidReaderAntenna;

        this.rfidReaderAntennaParameter = new SystemParameterRecord();
        rfidReaderAntennaParameter.intValue = rfidReaderAntenna;
        rfidReaderAntennaParameter.configurationId = 86;
        this.rfidReaderAntennaChanged = true;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().rfidReaderAntenna = rfidReaderAntenna;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setRFIDRangeStart(int rfidRangeStart) {
        // The range start goes to the kiosk editor and the edited terminal's configuration, and to
        // the running configuration only when the edited terminal is this device's own.
        kioskConfigurationEditor.setRFIDRangeStart(rfidRangeStart);

        posEditor.getCurrentPos().getPosConfiguration().rfidRangeStart = rfidRangeStart;
        SystemParameterRecord rfidRangeStartParameter = new SystemParameterRecord();
        rfidRangeStartParameter.intValue = rfidRangeStart;
        rfidRangeStartParameter.configurationId = 91;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().rfidRangeStart = rfidRangeStart;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setRFIDRangeEnd(int rfidRangeEnd) {
        // Mirrors setRFIDRangeStart for the end of the range, with the same own-terminal check
        // before the running configuration is changed.
        kioskConfigurationEditor.setRFIDRangeEnd(rfidRangeEnd);

        posEditor.getCurrentPos().getPosConfiguration().rfidRangeEnd = rfidRangeEnd;
        SystemParameterRecord rfidRangeEndParameter = new SystemParameterRecord();
        rfidRangeEndParameter.intValue = rfidRangeEnd;
        rfidRangeEndParameter.configurationId = 92;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().rfidRangeEnd = rfidRangeEnd;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setRFIDAntennaPower(int antenna, int power) {
        // The antenna number selects which of the four power fields receives the value. For
        // example antenna 3 with power 20 sets rfidAntennaPower3 to 20. Any number outside 1 to 4
        // leaves both the terminal and the running configuration untouched, but the modified
        // notices are still sent.
        kioskConfigurationEditor.setRFIDAntennaPower(antenna, power);
        PosConfiguration posConfig = posEditor.getCurrentPos().getPosConfiguration();

        SystemParameterRecord rfidAntennaPower = new SystemParameterRecord();
        rfidAntennaPower.intValue = power;

        switch (antenna) {
            case 1:
                posConfig.rfidAntennaPower1 = power;
                rfidAntennaPower.configurationId = 93;
                break;
            case 2:
                posConfig.rfidAntennaPower2 = power;
                rfidAntennaPower.configurationId = 94;
                break;
            case 3:
                posConfig.rfidAntennaPower3 = power;
                rfidAntennaPower.configurationId = 95;
                break;
            case 4:
                posConfig.rfidAntennaPower4 = power;
                rfidAntennaPower.configurationId = 96;
                break;
        }
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId) {
            // The same antenna switch is repeated for the running configuration, only when the
            // edited terminal is this device's own.
            switch (antenna) {
                case 1:
                    configuration.getPosConfiguration().rfidAntennaPower1 = power;
                    break;
                case 2:
                    configuration.getPosConfiguration().rfidAntennaPower2 = power;
                    break;
                case 3:
                    configuration.getPosConfiguration().rfidAntennaPower3 = power;
                    break;
                case 4:
                    configuration.getPosConfiguration().rfidAntennaPower4 = power;
                    break;
            }
        }

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }


    public void setAlarmRFIDReaderIp(String alarmRFIDReaderIP) {
        // Staged with id 87 as a string; this alarm reader address is not passed to the kiosk
        // editor.
        posEditor.getCurrentPos().getPosConfiguration().alarmRfidReaderIp = alarmRFIDReaderIP;
        //Cargamos el parámetro para guardarlo posteriormente
        this.alarmRfidReaderIpParameter = new SystemParameterRecord();
        alarmRfidReaderIpParameter.stringValue = alarmRFIDReaderIP;
        alarmRfidReaderIpParameter.configurationId = 87;
        this.alarmRfidReaderIPChanged = true;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().alarmRfidReaderIp = alarmRFIDReaderIP;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setAlarmVolume(int alarmVolume) {
        // Staged with id 88 as an int and mirrored into the running configuration for this
        // device's own terminal.
        posEditor.getCurrentPos().getPosConfiguration().alarmVolume = alarmVolume;
        //Cargamos el parámetro para guardarlo posteriormente
        this.alarmVolumeParameter = new SystemParameterRecord();
        alarmVolumeParameter.intValue = alarmVolume;
        alarmVolumeParameter.configurationId = 88;
        this.alarmVolumeChanged = true;
        //Si el pos que modificamos es el actual
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().alarmVolume = alarmVolume;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setCardReadingApi(int cardReadingApiId, String cardReadingApiName) {
        // Both id and name go into the terminal configuration, but only the id is mirrored into
        // the running configuration. Unlike the other staged setters, this one also marks the
        // terminal editor and the terminal as modified, so saveChanges will call posEditor.save
        // after writing the record with id 58.
        posEditor.getCurrentPos().getPosConfiguration().cardReadingApiId = cardReadingApiId;
        posEditor.getCurrentPos().getPosConfiguration().cardReadingApiName = cardReadingApiName;
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().cardReadingApiId = cardReadingApiId;
        //Cargamos el parámetro para guardarlo posteriormente
        this.cardReadingApiParameter = new SystemParameterRecord();
        cardReadingApiParameter.intValue = cardReadingApiId;
        cardReadingApiParameter.stringValue = cardReadingApiName;
        cardReadingApiParameter.configurationId = 58;
        this.cardReadingApiChanged = true;

        sendPosModifiedFlagChanged(true);
        posEditor.setModified(true);
        posEditor.getCurrentPos().setModified(true);
        sendPosModified(posEditor.getCurrentPos());
    }
    public void setKioskAddComments(boolean enableComments) {
        kioskConfigurationEditor.setKioskAddComments(enableComments);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskSubtractLoyaltyBalance(boolean subtractLoyaltyBalance) {
        kioskConfigurationEditor.setKioskSubtractLoyaltyBalance(subtractLoyaltyBalance);
        sendPosModifiedFlagChanged(true);
    }

    public void setFinalConsumerCustomer(int finalConsumerId, String finalConsumerName) {
        // Passes both id and name of the final consumer to the kiosk editor in one call.
        kioskConfigurationEditor.setFinalConsumerCustomer(finalConsumerId, finalConsumerName);
        sendPosModifiedFlagChanged(true);
    }

    public void setKioskDefaultLanguageId(int defaultLanguageId) {
        kioskConfigurationEditor.setDefaultLanguage(defaultLanguageId);
        sendPosModifiedFlagChanged(true);
    }

    public void setScalePosition(int scalePosition) {
        kioskConfigurationEditor.setScalePosition(scalePosition);
        sendPosModifiedFlagChanged(true);
    }

    // HIO SCREEN SECTION:

    public HioScreenConfiguration getHioScreenConfiguration() {
        // Returns the configuration object from the hio screen editor; the printer and font
        // setters near the end change fields of whatever object this returns.
        return hioScreenConfigurationEditor.getHioScreenConfiguration();
    }

    public void sendHioScreenPosModifiedFlagChanged() {
        // Reports the hio screen editor's own modified state instead of forcing true, so this can
        // also lower the listener's flag.
        sendPosModifiedFlagChanged(hioScreenConfigurationEditor.isModified());
    }

    public void setHioScreenStatusPending(boolean showStatusPending) {
        // The five status setters pass indexes 0 to 4 in the order pending, to prepare, preparing,
        // ready, served; the hio bot kitchen status setters use the same order for 0 to 3.
        hioScreenConfigurationEditor.setHioScreenStatus(0, showStatusPending);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenStatusToPrepare(boolean showStatusToPrepare) {
        hioScreenConfigurationEditor.setHioScreenStatus(1, showStatusToPrepare);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenStatusPreparing(boolean showStatusPreparing) {
        hioScreenConfigurationEditor.setHioScreenStatus(2, showStatusPreparing);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenStatusReady(boolean showStatusReady) {
        hioScreenConfigurationEditor.setHioScreenStatus(3, showStatusReady);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenStatusServed(boolean showStatusServed) {
        hioScreenConfigurationEditor.setHioScreenStatus(4, showStatusServed);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenHorizontalOrientation(boolean isHorizontalOrientation) {
        hioScreenConfigurationEditor.setHioScreenHorizontalOrientation(isHorizontalOrientation);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenDefaultScreen(int defaultScreen) {
        hioScreenConfigurationEditor.setHioScreenDefaultScreen(defaultScreen);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenAlarm1(int beepAlarm1) {
        // The four alarm setters each target one alarm slot of the hio screen editor and raise
        // only the modified flag, without resending the terminal.
        hioScreenConfigurationEditor.setHioScreenAlarm1(beepAlarm1);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenAlarm2(int beepAlarm2) {
        hioScreenConfigurationEditor.setHioScreenAlarm2(beepAlarm2);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenAlarm3(int beepAlarm3) {
        hioScreenConfigurationEditor.setHioScreenAlarm3(beepAlarm3);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenAlarm4(int beepAlarm4) {
        hioScreenConfigurationEditor.setHioScreenAlarm4(beepAlarm4);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenOrder(int screenId, String screenOrder) {
        hioScreenConfigurationEditor.setHioScreenOrder(screenId, screenOrder);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenIsCallScreen(boolean isCallScreen) {
        hioScreenConfigurationEditor.setHioScreenIsCallScreen(isCallScreen);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenReducedSize(boolean reducedOrders) {
        hioScreenConfigurationEditor.setReducedSizeOrders(reducedOrders);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenScreenForSituation(boolean screenForSituation) {
        hioScreenConfigurationEditor.setHioScreenScreenForSituation(screenForSituation);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioScreenSitKitchen(int situationId, int kitchenId, boolean isVisible) {
        // Visibility is set per situation and kitchen pair; the terminal is not resent, only the
        // flag is raised.
        hioScreenConfigurationEditor.setHioScreenSitKitchen(situationId, kitchenId, isVisible);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenColPending(int column, boolean marginLeft) {
        // The column setters reuse indexes 0 to 3 for pending, to prepare, preparing and ready;
        // there is no column setter for served.
        hioScreenConfigurationEditor.setHioScreenColumn(0, column, marginLeft);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenVisibleServiceTypes(String serviceTypes) {
        hioScreenConfigurationEditor.setHioScreenVisibleServiceTypes(serviceTypes);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenColToPrepare(int column, boolean marginLeft) {
        hioScreenConfigurationEditor.setHioScreenColumn(1, column, marginLeft);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenColPreparing(int column, boolean marginLeft) {
        hioScreenConfigurationEditor.setHioScreenColumn(2, column, marginLeft);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenColReady(int column, boolean marginLeft) {
        hioScreenConfigurationEditor.setHioScreenColumn(3, column, marginLeft);
        sendPosModifiedFlagChanged(true);
    }

    public void setHioScreenVisibleScreen(int screen, boolean visible) {
        hioScreenConfigurationEditor.setHioScreenVisibleScreen(screen, visible);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenSampleName(int index, String sampleName) {
        hioScreenConfigurationEditor.setCallScreenSampleName(index, sampleName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenHeader(boolean showHeader) {
        hioScreenConfigurationEditor.setCallScreenHeader(showHeader);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void addNewCallScreenSlideSequenceImage(File file) {
        hioScreenConfigurationEditor.addCallScreenSlideSequenceImage(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void deleteCallScreenSlideSequenceImage(String fileName) {
        hioScreenConfigurationEditor.deleteCallScreenSlideSequenceImage(fileName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void reorderCallScreenSlideSequenceImage(List<File> sequenceImageList) {
        hioScreenConfigurationEditor.reorderCallScreenSlideSequenceImage(sequenceImageList);
        sendPosModifiedFlagChanged(true);
    }

    public void setCallScreenStepTime(int callScreenStepTime) {
        hioScreenConfigurationEditor.setCallScreenStepTime(callScreenStepTime);
        sendPosModifiedFlagChanged(true);
    }

    public void setPreparingLiteral(String preparingLiteral) {
        hioScreenConfigurationEditor.setPreparingLiteral(preparingLiteral);
        sendPosModifiedFlagChanged(true);
    }

    public void setPickUpLiteral(String pickUpLiteral) {
        hioScreenConfigurationEditor.setPickUpLiteral(pickUpLiteral);
        sendPosModifiedFlagChanged(true);
    }

    public void setCallScreenLogoImage(byte[] logoImage) {
        hioScreenConfigurationEditor.setCallScreenLogoImage(logoImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSitImageAtPosition(byte[] imageForSituation, int atPosition) {
        hioScreenConfigurationEditor.setCallScreenImageForSituation(imageForSituation, atPosition);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenTitle(String callScreenTitle) {
        hioScreenConfigurationEditor.setCallScreenTitle(callScreenTitle);
        sendPosModifiedFlagChanged(true);
    }

    public void setCallScreenTitleColor(int titleColor) {
        hioScreenConfigurationEditor.setCallScreenTitleColor(titleColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenSeparatorColor(int separatorColor) {
        hioScreenConfigurationEditor.setCallScreenSeparatorColor(separatorColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenBackgroundColor(int backgroundColor) {
        hioScreenConfigurationEditor.setCallScreenBackgroundColor(backgroundColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenBackgroundImage(byte[] backgroundImage) {
        hioScreenConfigurationEditor.setCallScreenBackgroundImage(backgroundImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenFontTypeFace(int fontTypeFace) {
        hioScreenConfigurationEditor.setCallScreenFontTypeFace(fontTypeFace);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenBlinkMode(int blinkMode) {
        hioScreenConfigurationEditor.setCallScreenBlinkMode(blinkMode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenBlinkDuration(int blinkDuration) {
        hioScreenConfigurationEditor.setCallScreenBlinkDuration(blinkDuration);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenDescriptionFontSize(int fontSize) {
        hioScreenConfigurationEditor.setCallScreenDescriptionFontSize(fontSize);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenStateFontSize(int fontSize) {
        hioScreenConfigurationEditor.setCallScreenStateFontSize(fontSize);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenTextColor(int textColor) {
        hioScreenConfigurationEditor.setCallScreenTextColor(textColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setCallScreenTextSeparatorColor(int separatorColor) {
        hioScreenConfigurationEditor.setCallScreenTextSeparatorColor(separatorColor);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setMarchOrderType(List<Integer> orders, HioScreenSendOrder.SendOrderType newSendOrderType) {
        // Applies the same send order type to each order id in the list, then raises the flag and
        // resends the terminal once. An empty list changes nothing in the editor but still sends
        // both notices.
        for(Integer orderId: orders)
            hioScreenConfigurationEditor.setMarchOrderType(orderId, newSendOrderType);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setMarchOrderTime(List<Integer> orders, int sendOrderDelay) {
        // Same loop as setMarchOrderType for the delay, but only the modified flag is raised
        // afterwards.
        for(Integer orderId: orders)
            hioScreenConfigurationEditor.setMarchOrderTime(orderId, sendOrderDelay);
        sendPosModifiedFlagChanged(true);
    }

    public void clearTemporaryResources() {
        // Delegates cleanup to the hio screen editor only; no flag is raised and no notice is
        // sent.
        hioScreenConfigurationEditor.clearTemporaryResources();
    }

    // HIO SCHEDULE SECTION:

    public void setSeller(int sellerId, String name) {
        // The seller goes to the schedule or the delivery editor according to the current
        // terminal's license; for any other license the call does nothing and no flag is raised.
        if (posEditor.getCurrentPos().getLicenseType() == LicenseType.HIOSCHEDULE) {
            setHioScheduleSeller(sellerId, name);
        } else if (posEditor.getCurrentPos().getLicenseType() == LicenseType.HIODELIVERY) {
            setDeliverySeller(sellerId, name);
        }
    }

    private void setHioScheduleSeller(int sellerId, String name) {
        hioScheduleConfigurationEditor.setHioScheduleSeller(sellerId, name);
        sendPosModifiedFlagChanged(true);
    }

    private void setDeliverySeller(int sellerId, String name) {
        hioDeliveryConfigurationEditor.setHioDeliverySeller(sellerId, name);
        sendPosModifiedFlagChanged(true);
    }

    // SITTING SECTION

    public SittingConfiguration getSittingConfiguration() {
        return sittingConfigurationEditor.getSittingConfiguration();
    }

    public void setSittingCoverMode(int coverMode) {
        sittingConfigurationEditor.setCoverMode(coverMode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }


    public void deleteSittingCoverResource() {
        // Uses the same cover mode mapping as deleteCoverResource, applied to the sitting editor:
        // 0 and 100000 clear the image, 100002 deletes the video, others do nothing.
        switch (sittingConfigurationEditor.getSittingConfiguration().coverMode) {
            case 0:
            case 100000:
                sittingConfigurationEditor.setCoverImage(null);
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
            case 100002:
                sittingConfigurationEditor.deleteCoverVideo();
                sendPosModifiedFlagChanged(true);
                sendPosModified(posEditor.getCurrentPos());
                break;
            default:
                break;
        }
    }

    public void setSittingCoverImage(byte[] coverImage) {
        sittingConfigurationEditor.setCoverImage(coverImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingCoverVideo(File file) {
        sittingConfigurationEditor.setCoverVideo(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingCoverImageSequenceInterval(int interval) {
        sittingConfigurationEditor.setCoverImageSequenceInterval(interval);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void addNewSittingCoverSequenceImage(File file) {
        sittingConfigurationEditor.addCoverSequenceImage(file);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void deleteSittingCoverSequenceImage(String fileName) {
        sittingConfigurationEditor.deleteCoverSequenceImage(fileName);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void reorderSittingCoverImageSequence(List<File> sequenceImageList) {
        sittingConfigurationEditor.reorderCoverImageSequence(sequenceImageList);
        // As with the kiosk sequence, reordering raises only the flag and does not resend the
        // terminal.
        sendPosModifiedFlagChanged(true);
    }

    public void setSittingBannerImage(byte[] bannerImage) {
        sittingConfigurationEditor.setBannerImage(bannerImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingBackgroundImage(byte[] backgroundImage) {
        sittingConfigurationEditor.setBackgroundImage(backgroundImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingOutOfServiceImage(byte[] sittingOutOfServiceImage) {
        sittingConfigurationEditor.setOutOfServiceImage(sittingOutOfServiceImage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setSittingShowPreviousReservations(boolean showPreviousReservations) {
        sittingConfigurationEditor.setShowPreviousReservations(showPreviousReservations);
        sendPosModifiedFlagChanged(true);
    }

    public void setSittingMode(int mode) {
        sittingConfigurationEditor.setMode(mode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    // HIO BOT SECTION

    public HioBotConfiguration getHioBotConfiguration() {
        return hioBotConfigurationEditor.getHioBotConfiguration();
    }

    public void setHioBotMinimumBatteryCharge(int charge) {
        // The hio bot setters follow one pattern: change the hio bot editor's copy, raise the flag
        // and resend the terminal, except the rooms, sounds and resource list setters, which only
        // raise the flag.
        hioBotConfigurationEditor.setMinimumBatteryCharge(charge);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotSufficientBatteryCharge(int charge) {
        hioBotConfigurationEditor.setSufficientBatteryCharge(charge);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotPassword(String password) {
        hioBotConfigurationEditor.setPassword(password);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotMode(int mode) {
        hioBotConfigurationEditor.setMode(mode);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotTableReturn(int tableReturn) {
        hioBotConfigurationEditor.setTableReturn(tableReturn);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotTableReturnTime(int tableReturnTime) {
        hioBotConfigurationEditor.setTableReturnTime(tableReturnTime);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotTableReturnPoint(String tableReturnPoint) {
        hioBotConfigurationEditor.setTableReturnPoint(tableReturnPoint);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotWelcomeAction(boolean welcomeAction) {
        hioBotConfigurationEditor.setWelcomeAction(welcomeAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoTableAction(boolean goTableAction) {
        hioBotConfigurationEditor.setGoTableAction(goTableAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoKitchenAction(boolean goKitchenAction) {
        hioBotConfigurationEditor.setGoKitchenAction(goKitchenAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotChargeAction(boolean chargeAction) {
        hioBotConfigurationEditor.setChargeAction(chargeAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoPosAction(boolean goPosAction) {
        hioBotConfigurationEditor.setGoPosAction(goPosAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotGoRecycleAction(boolean goRecycleAction) {
        hioBotConfigurationEditor.setGoRecycleAction(goRecycleAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotCelebrationAction(boolean celebrationAction) {
        hioBotConfigurationEditor.setCelebrationAction(celebrationAction);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotKitchenStatusPending(boolean showKitchenStatusPending) {
        // Kitchen status indexes follow the hio screen order, with 0 for pending through 3 for
        // ready; there is no served kitchen status setter.
        hioBotConfigurationEditor.setKitchenStatus(0, showKitchenStatusPending);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotKitchenStatusToPrepare(boolean showKitchenStatusToPrepare) {
        hioBotConfigurationEditor.setKitchenStatus(1, showKitchenStatusToPrepare);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotKitchenStatusPreparing(boolean showKitchenStatusPreparing) {
        hioBotConfigurationEditor.setKitchenStatus(2, showKitchenStatusPreparing);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotKitchenStatusReady(boolean showKitchenStatusReady) {
        hioBotConfigurationEditor.setKitchenStatus(3, showKitchenStatusReady);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotAssignedRooms(List<Room> assignedRooms){
        hioBotConfigurationEditor.setAssignedRooms(assignedRooms);
        sendPosModifiedFlagChanged(true);
    }

    public void setPosAssignedRooms(List<Room> assignedRooms, List<Room> tableBotAssignedRooms){
        // Rebuilds both room lists of the current terminal from scratch. Each room offered for the
        // table bot goes into getRooms when its id also appears in assignedRooms, and into
        // getDeletedRooms otherwise. With table bot rooms 1, 2, 3 and assigned rooms 2 and 5,
        // rooms ends as [2] and deleted rooms as [1, 3]; room 5 is skipped because it is not a
        // table bot room.
        posEditor.getCurrentPos().getRooms().clear();
        posEditor.getCurrentPos().getDeletedRooms().clear();
        for(Room room : tableBotAssignedRooms){
            boolean assigned = false;
            for(Room assignedRoom : assignedRooms){
                if(assignedRoom.roomId == room.roomId){
                    posEditor.getCurrentPos().getRooms().add(room.roomId);
                    assigned = true;
                    break;
                }
            }
            if(!assigned){
                posEditor.getCurrentPos().getDeletedRooms().add(room.roomId);
            }
        }
        sendPosModifiedFlagChanged(true);
        // Marking both the editor and the terminal as modified makes saveChanges call
        // posEditor.save instead of going straight to the license editors.
        posEditor.setModified(true);
        posEditor.getCurrentPos().setModified(true);
    }

    private void setHioBotSituations(String situations) {
        // Hio bot situations go to the hio bot editor and are also staged with id 200 under the
        // shared situations flag. saveChanges then writes them through the terminal config service
        // and daoPos.savePosSituations, exactly as for other licenses.
        hioBotConfigurationEditor.setAssignedSituations(situations);
        //Cargamos el parámetro para guardarlo posteriormente
        situationsParameter = new SystemParameterRecord();
        situationsParameter.stringValue = situations;
        situationsParameter.configurationId = 200;
        sittuationsChanged = true;
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotSecondScreenMedia(File videoOrImageMedia) {
        hioBotConfigurationEditor.setSecondScreenMedia(videoOrImageMedia);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotWelcomeMedia(File videoOrImageMedia) {
        hioBotConfigurationEditor.setWelcomeMedia(videoOrImageMedia);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotCelebrationMedia(File videoOrImageMedia) {
        hioBotConfigurationEditor.setCelebrationMedia(videoOrImageMedia);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotOnHoldScreenMedia(File onHoldScreenMedia) {
        hioBotConfigurationEditor.setOnHoldScreenMedia(onHoldScreenMedia);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setHioBotSounds(List<HioBotSound> sounds) {
        hioBotConfigurationEditor.setSounds(sounds);
        sendPosModifiedFlagChanged(true);
    }

    public void addHioBotResourcesToDelete(List<String> temporalResourcesToDelete) {
        // Passes the file names to the hio bot editor for later deletion and only raises the flag.
        hioBotConfigurationEditor.addResourcesToDelete(temporalResourcesToDelete);
        sendPosModifiedFlagChanged(true);
    }

    // TEMPLATE SECTION:

    @Override
    public void onTemplateDetailLoaded() {
        // sendTemplateDetailLoaded first resends the current terminal and only then tells the
        // listener the template detail has arrived.
        sendTemplateDetailLoaded();
    }

    @Override
    public void onConfigurationSaved() {
        // Reports onPosSaved when an editor signals its configuration is saved; together with
        // onOrderNoticerConfigurationSaved, this completes the chain started by
        // saveSpecialPosConfiguration.
        sendPosSaved();
    }

    //ORDER NOTICER SECTION
    public void setNotifyOrderUsingWhatsapp(boolean useWhatsapp) {
        // The order noticer setters change the order noticer editor, raise the flag and resend the
        // terminal; that editor is saved by saveSpecialPosConfiguration when it is the first
        // modified editor in its order.
        orderNoticerConfigurationEditor.setSendNotificationUsingWhatsapp(useWhatsapp);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setNotifyOrderUsingSMS(boolean useSMS) {
        orderNoticerConfigurationEditor.setSendNotificationUsingSMS(useSMS);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    public void setNotificationMessage(String notificationMessage) {
        orderNoticerConfigurationEditor.setSendNotificationMessage(notificationMessage);
        sendPosModifiedFlagChanged(true);
        sendPosModified(posEditor.getCurrentPos());
    }

    @Override
    public void onOrderNoticerConfigurationSaved() {
        sendPosSaved();
    }

    @Override
    public void onException(Exception ex) {
        // Forwards editor and service exceptions through the null-checked helper.
        sendException(ex);
    }

    private void sendPosListLoaded(List<Pos> posList) {
        if (listener != null) {
            listener.onPosListLoaded(posList);
        }
    }

    private void sendPosTypeListLoaded(List<PosType> posTypeList) {
        if (listener != null) {
            listener.onPosTypeListLoaded(posTypeList);
        }
    }

    private void sendPosModifiedFlagChanged(boolean modified) {
        // Most setters in this class report through here, so without a listener edits are still
        // staged but nobody is told about them.
        if (listener != null) {
            listener.onPosModifiedFlagChanged(modified);
        }
    }

    private void sendPosModified(Pos modifiedPos) {
        if (listener != null) {
            listener.onPosModified(modifiedPos);
        }
    }

    private void sendCurrentPosChanged(Pos currentPos, PosType posType) {
        if (listener != null) {
            // Passes the current kiosk configuration along with the terminal and its type; the
            // five remaining arguments are always null from this class.
            listener.onCurrentPosChanged(currentPos, getKioskConfiguration(), posType, null, null, null, null, null);
        }
    }

    private void sendTemplateDetailLoaded() {
        // The terminal is resent before the template notice, so the listener has the current
        // terminal when onTemplateDetailLoaded runs.
        sendPosModified(posEditor.getCurrentPos());
        if (listener != null) {
            listener.onTemplateDetailLoaded();
        }
    }

    private void sendPosSaved() {
        if (listener != null) {
            listener.onPosSaved();
        }
    }

    private void sendPosCanceled(List<Pos> posList, Pos newCurrentPos) {
        if (listener != null) {
            listener.onPosCanceled(posList, newCurrentPos);
        }
    }

    private void sendException(Exception ex) {
        if (listener != null) {
            listener.onException(ex);
        }
    }

    private void sendShopListLoaded(List<Shop> shopList) {
        if (listener != null)
            listener.onShopListLoaded(shopList);
    }

    private void sendCurrentShopChanged() {
        Shop currentShop;
        // Looks for the shop whose id equals currentShopId in the editor's shop list and announces
        // the first match. With no listener, no shop list or no match, nothing is sent. For
        // example after loadPosList(7) with shops 3 and 7 loaded, shop 7 is announced.
        if (listener != null && posEditor.getShopList() != null) {
            for (Shop shop : posEditor.getShopList()) {
                if (currentShopId == shop.shopId) {
                    currentShop = shop;
                    listener.onCurrentShopChanged(currentShop);
                    return;
                }
            }
        }
    }

    public void setSituations(String situations) {
        // Hio bot terminals stage situations through the hio bot editor; every other license goes
        // through the terminal configuration path below.
        if (getPosEditor().getCurrentPos().getLicenseType() == LicenseType.HIOBOT)
            setHioBotSituations(situations);
        else
            setHioPosSituations(situations);

    }

    private void setHioPosSituations(String situations) {
        // A new situations string is staged only when it differs from the current one ignoring
        // case and at least one of the two contains the character 1. Going from 000 to 010 stages
        // it with id 200, while going from 000 to 0000 differs but contains no 1, so it is ignored
        // and no notice is sent.
        String currentSituations = posEditor.getCurrentPos().getPosConfiguration().situations;
        if (!situations.equalsIgnoreCase(currentSituations) && (situations.contains("1") || currentSituations.contains("1"))) {
            posEditor.getCurrentPos().getPosConfiguration().situations = situations;
            //Cargamos el parámetro para guardarlo posteriormente
            situationsParameter = new SystemParameterRecord();
            situationsParameter.stringValue = situations;
            situationsParameter.configurationId = 200;
            sittuationsChanged = true;
            onPosModified(posEditor.getCurrentPos());
            sendPosModifiedFlagChanged(true);
        }
    }

    public void setECommerceURL(String eCommerceURL) {
        // The e-commerce URL and out-of-service image are not mirrored into the running
        // configuration, unlike the sale-on-hold alias below; they are staged with ids 50 and 51.
        posEditor.getCurrentPos().getPosConfiguration().eCommerceURL = eCommerceURL;
        //Cargamos el parámetro para guardarlo posteriormente
        eCommerceURLParameter = new SystemParameterRecord();
        eCommerceURLParameter.stringValue = eCommerceURL;
        eCommerceURLParameter.configurationId = 50;
        eCommerceURLChanged = true;
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setECommerceOutOfServiceImage(byte[] eCommerceOutOfServiceImage) {
        posEditor.getCurrentPos().getPosConfiguration().eCommerceOutOfServiceImage = eCommerceOutOfServiceImage;
        //Cargamos el parámetro para guardarlo posteriormente
        eCommerceOutOfServiceImageParameter = new SystemParameterRecord();
        eCommerceOutOfServiceImageParameter.blobValue = eCommerceOutOfServiceImage;
        eCommerceOutOfServiceImageParameter.configurationId = 51;
        eCommerceOutOfServiceImageChanged = true;
        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void setSalesOnHoldAutomaticAlias(boolean saleOnHorAutomaticAlias) {
        // Staged as a boolean record with id 60 and mirrored into the running configuration when
        // the edited terminal is this device's own.
        posEditor.getCurrentPos().getPosConfiguration().saleOnHoldAutomaticAlias = saleOnHorAutomaticAlias;
        //Cargamos el parámetro para guardarlo posteriormente
        saleOnHoldAutomaticAliasParameter = new SystemParameterRecord();
        saleOnHoldAutomaticAliasParameter.booleanValue = saleOnHorAutomaticAlias;
        saleOnHoldAutomaticAliasParameter.configurationId = 60;
        saleOnHoldAutomaticAliasChanged = true;
        if (posEditor.getCurrentPos().posId == configuration.getPos().posId)
            configuration.getPosConfiguration().saleOnHoldAutomaticAlias = saleOnHorAutomaticAlias;

        onPosModified(posEditor.getCurrentPos());
        sendPosModifiedFlagChanged(true);
    }

    public void saveSeriesFromAPI(List<Serie> seriesFromAPI) {
        // Delegates the series to the terminal editor as received, with no flag or notice from
        // here.
        posEditor.saveSeriesFromAPI(seriesFromAPI);
    }

    public void loadWarehouses() {
        // The result is only stored by onWarehousesListLoaded and not forwarded; callers read it
        // later with getWarehouseList.
        warehouseService.loadWarehouses();
    }

    @Override
    public void onWarehousesListLoaded(List<Warehouse> warehouseList) {
        this.warehouseList = warehouseList;
    }

    public List<Warehouse> getWarehouseList() {
        return this.warehouseList;
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] ste, ServiceErrorType errorType, String details) {
        // Only the message is wrapped into an Exception for the listener; the stack trace, error
        // type and details are dropped.
        listener.onException(new Exception(errorMessage));
    }

    public void loadCurrentShopPaymentMeans() {
        // Empties the shared list before requesting the payment means of currentShopId, so the
        // callback does not append to the previous shop's entries. The request is issued while the
        // list's lock is held.
        synchronized (currentShopPaymentMeanList) {
            currentShopPaymentMeanList.clear();
            paymentMeansService.loadShopPaymentMeans(currentShopId);
        }
    }
    @Override
    public void onShopPaymentMeansLoaded(List<PaymentMean> shopPaymentMeanList) {
        // Removes special payment means and those with a payment gateway name from the received
        // list itself, then appends the rest to the shared list and hands the shared list to the
        // listener. For example cash, a special mean and a card tied to a gateway leave only cash
        // added. The caller's list is modified in place.
        synchronized (currentShopPaymentMeanList) {
            List<PaymentMean> removeList = new ArrayList<>();
            for (PaymentMean paymentMean : shopPaymentMeanList)
                //Quitamos los medios de pago especiales y los que tienen configurada una pasarela de pagos
                if (paymentMean.isASpecialPaymentMean()) {
                    removeList.add(paymentMean);
                } else if (!paymentMean.getPaymentGatewayName().isEmpty())
                    removeList.add(paymentMean);

            shopPaymentMeanList.removeAll(removeList);

            currentShopPaymentMeanList.addAll(shopPaymentMeanList);

            if (listener != null)
                listener.onShopPaymentMeansLoaded(currentShopPaymentMeanList);
        }
    }

    /**
     * This controller acts only on the shop payment means result; the remaining payment means
     * service callbacks here have empty bodies.
     */
    @Override
    public void onPaymentMeanLoaded(PaymentMean paymentMean) {

    }

    @Override
    public void onPaymentMeansLoaded(List<PaymentMean> paymentMeanList, int totalItems, int currentPage, int itemsPerPage) {

    }

    @Override
    public void onPaymentMeanSaved(int operation) {

    }

    @Override
    public void onPaymentMeanDeleted() {

    }

    @Override
    public void onCashdroPaymentMeanCreated(PaymentMean paymentMean) {

    }

    @Override
    public void onPaymentMeanAliasCreated() {

    }

    public List<PaymentMean> getCurrentShopPaymentMeanList() {
        // Returns the shared list object itself, not a copy, so callers see later reloads. The
        // lock held here covers only the return, not a caller's later iteration.
        synchronized (currentShopPaymentMeanList) {
            return this.currentShopPaymentMeanList;
        }
    }

    public List<PaymentMean> getCurrentShopNoCreditPaymentMeanList() {
        // Builds a new list with the current shop payment means whose isCredit is false, iterating
        // under the list's lock so a concurrent reload cannot change it midway.
        synchronized (currentShopPaymentMeanList) {
            List<PaymentMean> filteredList = new ArrayList<>();

            for (PaymentMean paymentMean : currentShopPaymentMeanList) {
                if (!paymentMean.isCredit) {
                    filteredList.add(paymentMean);
                }
            }

            return filteredList;
        }
    }

    /**
     * Kiosk editor callbacks for families and language positions that this controller does not act
     * on.
     */
    @Override
    public void onFamiliesLoaded() {

    }

    @Override
    public void onLanguageListChanged(List<KioskLanguagePosition> languageList, boolean isChanged) {

    }


    public boolean areThereTables() {
        // A database failure is reported to the listener and read as no tables.
        try {
            return daoRoom.areThereTables();
        } catch (Exception e) {
            sendException(e);
            return false;
        }
    }

    public RoomElement getRoomElement(int roomId, int elementId) {
        // A database failure is reported to the listener and yields null, so callers must handle a
        // missing element.
        try {
            return daoRoom.getRoomElement(roomId, elementId);
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    public boolean isTableOccupied(Integer roomId, Integer elementId) {
        // Null room or element ids return false without querying; a failing query is reported to
        // the listener and also reads as not occupied.
        if (roomId == null || elementId == null) {
            return false;
        }
        try {
            return daoRoomState.existsTableState(null, roomId, elementId);
        } catch (Exception e) {
            sendException(e);
        }

        return false;
    }

    public boolean existsNotAccountedTransactions() {
        // Checks the cash box of this device's own terminal from the configuration, not the
        // terminal being edited, and passes the Greece flag along.
        IConfiguration configuration = this.getConfiguration();
        boolean isGreece = configuration.isGreece();
        return daoCashCountCalculator.existsNotAccountedTransactions(configuration.getPos().cashBoxId, isGreece);
    }

    public void setPrinterModel(String newModel) {
        // The printer setters change the hio screen configuration directly and mark it and the
        // terminal as modified, but send no notice, so the listener's modified flag is not raised
        // by them.
        getHioScreenConfiguration().hioScreenConfig.printerModel = newModel;
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }

    public void setPrinterColumns(String numberString) {
        // Null or empty text is ignored. Other text goes through Integer.parseInt, so "48" becomes
        // 48 columns, while non-numeric text throws NumberFormatException before anything is
        // marked modified.
        if (null == numberString || numberString.isEmpty()) {
            return;
        }

        getHioScreenConfiguration().hioScreenConfig.printerColumns = Integer.parseInt(numberString);
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }

    public void setPrinterIP(String newIP) {
        getHioScreenConfiguration().hioScreenConfig.printerIp = newIP;
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }

    public void setPrinterPort(String portString) {
        // Same parsing as setPrinterColumns: "9100" becomes port 9100, empty text is ignored, and
        // non-numeric text throws before any state changes.
        if (null == portString || portString.isEmpty()) {
            return;
        }

        getHioScreenConfiguration().hioScreenConfig.printerPort = Integer.parseInt(portString);
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }

    public void setHioScreenFontSize(int fontSize) {
        // Unlike the printer setters, this raises the listener's flag but does not mark the
        // terminal as modified.
        getHioScreenConfiguration().hioScreenConfig.fontSize = fontSize;
        getHioScreenConfiguration().isModified = true;
        sendPosModifiedFlagChanged(true);
    }

    public void togglePrinterEnabled() {
        // Flips the current printerEnabled value, so two calls restore the original state while
        // still leaving both modified marks set.
        getHioScreenConfiguration().hioScreenConfig.printerEnabled = !getHioScreenConfiguration().hioScreenConfig.printerEnabled;
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }

    public void setGroupByVisibleOrder(boolean groupByVisibleOrder) {
        // Like the other printer options, this marks the configuration and terminal as modified
        // without notifying the listener.
        getHioScreenConfiguration().hioScreenConfig.groupByVisibleOrder = groupByVisibleOrder;
        getHioScreenConfiguration().isModified = true;
        getPosEditor().getCurrentPos().setModified(true);
    }

    public IConfiguration getConfiguration() {
        // Returns the injected configuration; existsNotAccountedTransactions reads the device's
        // own terminal and country flag through it.
        return configuration;
    }
}
