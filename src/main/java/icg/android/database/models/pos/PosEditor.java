/*
 * Lets a user edit the point-of-sale terminals of a shop. Callers start work here, the work goes
 * to ConfigService or PosTypesService, and their results come back through the listener methods
 * this class implements. Each result is passed on to one OnPosEditorListener. The shared state is
 * posList, the current pos, loadingReason (which decides what onPosLoaded reports) and the pair
 * documentTypeToChangeSerie/serieChanged, which carries a serie edit through to onSerieSaved.
 * Loading a list goes loadPosList, onPosListLoaded, loadPos, onPosLoaded, loadPosType,
 * onPosTypeLoaded and ends in onCurrentPosChanged. Edits flag both the pos and the editor as
 * modified, and save sends the whole list.
 */
package icg.android.database.models.pos;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.PosTypesService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.central.events.OnPosTypesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.pos.DaoPos;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Acts as the callback target of both services it creates in initialize, so all service results
 * arrive in this one object.
 */
public class PosEditor implements OnConfigServiceListener, OnPosTypesServiceListener {

    private final User user;
    private final DaoDocumentType daoDocumentType;
    private final DaoPos daoPos;
    private final GlobalAuditManager globalAuditManager;
    /**
     * Assigned only in initialize, so any method that reads it needs initialize to have run first.
     */
    private IConfiguration configuration;
    /**
     * Created in initialize; getConfigService returns null until then.
     */
    private ConfigService configService;
    private PosTypesService posTypesService;
    /**
     * The only receiver of events; every send helper skips the call when it is null, so events
     * raised before it is set are lost.
     */
    private OnPosEditorListener listener;
    private OnPosResolutionNumberSerie resolutionNumberListener;
    
    /**
     * Holds the filtered list from the last onPosListLoaded; null before the first load, and save
     * sends this list.
     */
    private List<Pos> posList;
    
    /**
     * Changed through setModified so that the listener hears each change of the flag.
     */
    private boolean isModified = false;
    /**
     * May name a pos that is not in posList; onPosListLoaded then falls back to the first pos in
     * the list.
     */
    private int currentPosId;
    /**
     * Set just before each list or pos request and read in onPosLoaded to choose which event to
     * raise.
     */
    private LoadingReason loadingReason;
    /**
     * A value of -1 means no serie is selected; the serie setters that check it do nothing in that
     * case.
     */
    private int documentTypeToChangeSerie = -1;
    /**
     * Carries the new serie text from changeSelectedSerie or setSerieChanged to onSerieSaved.
     */
    private String serieChanged = "";
    private Pos currentPos = null;
    /**
     * One-shot flag; onSerieSaved clears it after it fires the resolution-number callback.
     */
    private boolean buttonPressed = false;
    /**
     * Makes initialize run only once, so the first configuration passed in is the one kept.
     */
    private boolean initialized = false;
    /**
     * When set, only terminals of exactly this license type survive list filtering.
     */
    private LicenseType licenseType;
    private List<Shop> shopList;
    /**
     * Used only when neither the self-checkout license nor licenseType applies; terminals of these
     * types are removed.
     */
    private List<LicenseType> excludedLicenseTypes;

    /**
     * load re-raises the list event after the pos details arrive, cancel raises the canceled
     * event, and none raises only the current-pos event.
     */
    private enum LoadingReason {
        load,
        cancel,
        none
    }

    @Inject
    public PosEditor(IConfiguration configuration,
                     User user,
                     DaoDocumentType daoDocumentType,
                     DaoPos daoPos,
                     GlobalAuditManager globalAuditManager) {
        this.user = user;
        this.daoDocumentType = daoDocumentType;
        this.daoPos = daoPos;
        this.globalAuditManager = globalAuditManager;
        // The services are built only when the configuration already has a shop; otherwise the
        // caller must call initialize before using any service-backed method.
        if (configuration.getShop() != null) {
            initialize(configuration);
        }
    }

    public void initialize(IConfiguration configuration) {
        // Later calls are ignored, so the services are not rebuilt and their listeners are
        // registered once.
        if (!initialized) {
            this.configuration = configuration;

            LocalConfiguration localConfiguration = configuration.getLocalConfiguration();

            this.configService = new ConfigService(localConfiguration);
            // Registering this object routes config results to the callbacks below.
            configService.setOnConfigServiceListener(this);

            this.posTypesService = new PosTypesService(localConfiguration);
            posTypesService.setOnPosTypesServiceListener(this);

            initialized = true;
        }
    }

    public void setOnPosEditorListener(OnPosEditorListener listener) {
        this.listener = listener;
    }

    public void setOnPosResolutionNumberSerie(OnPosResolutionNumberSerie resolutionNumberListener) {
        this.resolutionNumberListener = resolutionNumberListener;
    }

    public ConfigService getConfigService() {
        return configService;
    }

    public void setLicenseType(LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public void setExcludedLicenseTypes(List<LicenseType> licenseTypes) {
        this.excludedLicenseTypes = licenseTypes;
    }

    public void setPosVersion(String posVersion) {
        // The version is pushed to the service only when it differs from the one stored in the pos
        // configuration.
        if (!posVersion.equals(configuration.getPosConfiguration().posVersion))
            getConfigService().setPosVersion(posVersion);
    }

    public Pos getCurrentPos() {
        return currentPos;
    }

    public void loadPosList(int shopId) {
        // Tells onPosLoaded to send the list event again once the current pos details arrive.
        loadingReason = LoadingReason.load;
        getConfigService().loadPosList(shopId);
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        // Order of filters: a self-checkout license wins, then an explicit licenseType, then the
        // exclusion list. With none of these, the list is used as received. For example, with
        // licenseType null and excludedLicenseTypes holding SELF_CHECKOUT, every self-checkout
        // terminal is dropped.
        if (configuration.isSelfCheckoutLicense()) {
            posList = getFilteredList(posList, LicenseType.SELF_CHECKOUT);
        } else {
            if (licenseType != null) {
                posList = getFilteredList(posList, licenseType);
            } else {
                if (excludedLicenseTypes != null) {
                    posList = getFilteredList(posList, excludedLicenseTypes);
                }
            }
        }

        // Stored after filtering, so getPosList and save only see the filtered terminals.
        this.posList = posList;

        if (!posList.isEmpty()) {

            // Marks which entry is the terminal this device is configured as.
            int configPosId = configuration.getPos().posId;

            for (Pos pos : posList) {
                pos.isCurrentPos = (pos.posId == configPosId);
            }

            currentPos = null;
            // There is no break, so if two entries shared a posId the last one would become
            // current.
            for (Pos pos : posList) {
                if (pos.posId == currentPosId) {
                    currentPos = pos;
                }
            }

            // if current pos is not found we set the first tpv
            if (currentPos == null) {
                // setCurrentPos sets loadingReason to none and requests the pos itself. As a
                // result the load or cancel event in onPosLoaded is not raised when this fallback
                // runs.
                setCurrentPosId(posList.get(0).posId);
                setCurrentPos(posList.get(0));
            }
        }
        // An id-to-name map lets each terminal's cash-count pos name come from the same list. An
        // id that was filtered out, or is 0, leaves cashCountPosName unchanged.
        HashMap<Integer, String> posNameList = new HashMap<>();
        for (Pos pos : posList) {
            posNameList.put(pos.posId, pos.getPosName());
        }
        for (Pos pos : posList) {
            if (pos.cashCountPosId != 0 && posNameList.containsKey(pos.cashCountPosId)) {
                pos.cashCountPosName = posNameList.get(pos.cashCountPosId);
            }
        }

        // Raised before the pos details arrive; when loadingReason is load it is raised again from
        // onPosLoaded.
        sendPosListLoaded(this.posList);

        // If the list was empty, currentPosId keeps its previous value and that pos is requested
        // anyway.
        getConfigService().loadPos(currentPosId);
    }

    /**
     * Keeps only the terminals whose license type equals the given one.
     */
    private List<Pos> getFilteredList(List<Pos> posList, LicenseType licenseType) {
        List<Pos> filteredPosList = new ArrayList<>();
        for (Pos pos : posList) {
            if (pos.getLicenseType() == licenseType) {
                filteredPosList.add(pos);
            }
        }
        return filteredPosList;
    }

    /**
     * The opposite of the overload above: drops the terminals whose license type is in the list.
     */
    private List<Pos> getFilteredList(List<Pos> posList, List<LicenseType> licenseTypes) {
        List<Pos> filteredPosList = new ArrayList<>();
        for (Pos pos : posList) {
            if (!licenseTypes.contains(pos.getLicenseType())) {
                filteredPosList.add(pos);
            }
        }
        return filteredPosList;
    }

    /**
     * Reason none, so the only event that follows is onCurrentPosChanged.
     */
    public void reloadCurrentPos() {
        loadingReason = LoadingReason.none;
        getConfigService().loadPos(currentPosId);
    }

    public void loadPos(int posId) {
        loadingReason = LoadingReason.none;
        getConfigService().loadPos(posId);
    }

    @Override
    public void onPosLoaded(Pos pos) {
        // Runs before the pos is merged, so the list and cancel events carry the objects as they
        // were before this response.
        switch (loadingReason) {
            case load:
                sendPosListLoaded(posList);
                break;
            case none:
                break;
            case cancel:
                // Clearing the flag first notifies the listener of the flag change before it
                // receives the canceled list.
                setModified(false);
                sendPosCanceled(posList, currentPos);
                break;
        }

        if (pos != null) {
            // The first response becomes the current pos. Later responses are merged only when
            // their id matches, and a response for another id is not stored.
            if (currentPos == null)
                currentPos = pos;
            else if (currentPos.posId == pos.posId) {
                //We overwrite the pos but maintaining the references as posConfiguration
                currentPos.assign(pos);
                // assign copies the values into the existing objects, so references already held
                // through posList and the pos configuration stay valid.
                currentPos.getPosConfiguration().assign(pos.getPosConfiguration());
            }

            // Requests the type of the current pos, which may differ from the pos just received;
            // its callback raises onCurrentPosChanged.
            posTypesService.loadPosType(currentPos.posTypeId);
        }
    }

    @Override
    public void onPosTypeLoaded(PosType posType) {
        // Pairs the pos type with whatever currentPos holds at callback time.
        sendCurrentPosChanged(this.currentPos, posType);
    }

    public List<Pos> getPosList() {
        return posList;
    }

    /**
     * Changes the selection only in memory and requests nothing. currentPos stays null when
     * posList is null or has no entry with this id.
     */
    public void setCurrentPosId(int posId) {
        this.currentPosId = posId;
        currentPos = null;
        if (posList != null) {
            for (Pos pos : posList) {
                if (pos.posId == posId) {
                    currentPos = pos;
                    break;
                }
            }
        }
    }

    /**
     * Unlike setCurrentPosId, this also requests fresh details, which end in onCurrentPosChanged.
     */
    public void setCurrentPos(Pos pos) {
        currentPosId = pos.posId;
        currentPos = pos;

        loadingReason = LoadingReason.none;
        getConfigService().loadPos(pos.posId);
    }

    public void setPosSerialNumber(String serialNumber) {
        // Both the pos and the editor are flagged, but no onPosModified event is sent here.
        if (currentPos != null) {
            currentPos.posSerialNumber = serialNumber;
            currentPos.setModified(true);
            setModified(true);
        }
    }

    public void setButtonPressed(boolean isPressed) {
        this.buttonPressed = isPressed;
    }


    /**
     * Must be called before the serie methods below, which all act on the serie of this document
     * type.
     */
    public void setSerieToEdit(int documentTypeId) {
        this.documentTypeToChangeSerie = documentTypeId;
    }

    /**
     * Returns null when no pos is current or no document type is selected.
     */
    public Serie getSerieBeingEdited() {
        if (currentPos != null) {
            if (documentTypeToChangeSerie != -1)
                return currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
        }
        return null;
    }

    public void changeSelectedSerie(String newSerie, boolean checkSerie) {
        if (currentPos != null) {
            if (documentTypeToChangeSerie != -1) {
                Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
                // The code reads the result of getSerieByDocumentType and its serie text without a
                // null check, so the current pos must hold a serie for the selected type.
                boolean emptySerie = newSerie == null || newSerie.trim().isEmpty();
                boolean includeSerieNumber = documentTypeToChangeSerie == 22;
                boolean updateApplyLinkedTax = documentTypeToChangeSerie == 5;
                boolean sameSerie = newSerie != null && newSerie.trim().equals(serie.serie.trim());

                // A blank value is rejected for every type except 22. For example, "  " on type 1
                // reports SerieNotValid, while "" on type 22 goes on to be saved.
                if (emptySerie && !includeSerieNumber) {
                    sendException(new Exception(MsgCloud.getMessage("SerieNotValid")));
                } else if (!includeSerieNumber && !updateApplyLinkedTax && sameSerie) {
                    //If you press the set same serie button, returns
                } else {
                    // For type 22 with checkSerie true, the serie is saved as empty, whatever
                    // value was typed.
                    if (includeSerieNumber && checkSerie) {
                        newSerie = "";
                    }
                    globalAuditManager.audit("CONFIGURATION - CHANGE SERIE", "Doc Type: " + documentTypeToChangeSerie + " Old serie: " + serie.serie + " New serie: " + newSerie);
                    // Saved for onSerieSaved, which applies it to the current pos once the service
                    // confirms.
                    serieChanged = newSerie;

                    Serie changedSerie = new Serie();
                    // The save works on a copy, so the serie held by currentPos keeps its old text
                    // until onSerieSaved.
                    changedSerie.assign(serie);

                    if (configuration.isHonduras()) {
                        changedSerie.useResolutionNumber = true;
                    }
                    changedSerie.serie = newSerie;

                    // The country decides which save variant is used; the service holds the checks
                    // each variant applies.
                    if (configuration.isPortugal() || configuration.isAngola()) {
                        getConfigService().saveSerieWithAllRestrictions(changedSerie);
                    } else if (configuration.useResolutionNumbers()) {
                        getConfigService().saveSerieWithNoRestrictions(changedSerie);
                    } else {
                        getConfigService().saveSerie(changedSerie);
                    }

                    // Type 22 also stores parameter 35 as checkSerie, in the cloud and locally,
                    // and mirrors it in both pos configurations. The local serie of type 22 is
                    // deleted when the flag is on or the serie is empty. For example, checkSerie
                    // true blanks newSerie, so the delete always runs.
                    if (includeSerieNumber) {
                        SystemParameterRecord systemParameterRecord = new SystemParameterRecord();
                        systemParameterRecord.configurationId = 35;
                        systemParameterRecord.booleanValue = checkSerie;

                        getConfigService().savePosConfiguration(getCurrentPos().posId, systemParameterRecord);
                        try {
                            daoPos.savePosParameterBoolean(getCurrentPos().posId, systemParameterRecord.configurationId, systemParameterRecord.booleanValue);
                            getCurrentPos().getPosConfiguration().generateSerieNumberOnSubtotal = checkSerie;
                            configuration.getPosConfiguration().generateSerieNumberOnSubtotal = checkSerie;

                            if (configuration.getPosConfiguration().generateSerieNumberOnSubtotal || newSerie == null || newSerie.isEmpty())
                                daoDocumentType.deleteSerieOfPos(serie.posId, 22);

                        } catch (ConnectionException e) {
                            // A local failure is only audited and is not reported to the listener;
                            // the cloud save has already been requested.
                            globalAuditManager.audit("CONFIGURATION - EXCEPTION", "Exception changing subtotal serie. " + e.getMessage());
                        }
                    } else if (updateApplyLinkedTax) {
                        // For type 5, checkSerie is reused as the apply-linked-tax value.
                        saveSerieApplyLinkedTax(getCurrentPos().posId, 5, checkSerie);
                    }
                }
            }
        }
    }

    @Override
    public void onSerieSaved(int serieId) {
        // Relies on documentTypeToChangeSerie still naming the type that was saved.
        if (currentPos != null) {
            if (serieChanged != null)
                //If we have modified from the original, we update the serie
                currentPos.updateSerie(documentTypeToChangeSerie, serieChanged);

            Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);

            try {
                // Local counters take the serieId from the service together with the min and max
                // numbers kept on the pos.
                daoDocumentType.updateInsertSerieCounters(documentTypeToChangeSerie, serieChanged, serieId, serie.minNumber, serie.maxNumber);
            } catch (ConnectionException e) {
                // The error is reported but processing goes on, so the listener still gets
                // onPosModified.
                sendException(e);
            }

            sendPosModified(currentPos);

            // The id stored on the serie comes from configService by serie text, not from the
            // serieId argument.
            serie.serieId = configService.getSerieId(serie.serie);
            if (buttonPressed && resolutionNumberListener!=null) {
                resolutionNumberListener.onShowResolutionNumberSerie(documentTypeToChangeSerie, serie.serieId);
                buttonPressed = false;
            }
        }
    }

    public void saveSeriesFromAPI(List<Serie> fiscalSeriesList) {
        getConfigService().saveSeriesFromAPI(fiscalSeriesList);
    }

    @Override
    public void onSeriesFromAPISaved() {
        sendSeriesFromAPISaved();
    }

    public void setMinNumberToSelectedSerie(int minNumber) {
        // Changes the serie held by the current pos in place and saves it without restrictions;
        // the local counters are not touched.
        if (currentPos != null) {
            if (documentTypeToChangeSerie != -1) {
                Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);

                serie.minNumber = minNumber;
                getConfigService().saveSerieWithNoRestrictions(serie);
            }
        }
    }

    public void setMaxNumberToSelectedSerie(int maxNumber) {
        if (currentPos != null) {
            if (documentTypeToChangeSerie != -1) {
                Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);

                serie.maxNumber = maxNumber;
                getConfigService().saveSerieWithNoRestrictions(serie);
            }
        }
    }

    /**
     * Same pattern as the min and max setters, for the resolution number.
     */
    public void setNumeroResolucion(String numeroResolucion) {
        if (currentPos != null) {
            if (documentTypeToChangeSerie != -1) {
                Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
                serie.resolutionNumber = numeroResolucion;

                getConfigService().saveSerieWithNoRestrictions(serie);
            }
        }
    }

    /**
     * The serie of documentTypeToChangeSerie is updated in place and saved without restrictions.
     */
    public void setFechaResolucion(Date fechaResolucion) {
        if (currentPos != null) {
            Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
            serie.setResolutionDate(fechaResolucion);

            getConfigService().saveSerieWithNoRestrictions(serie);
        }
    }

    public void setTipoFacturacion(int tipoFacturacion) {
        if (currentPos != null) {
            Serie serie = currentPos.getSerieByDocumentType(documentTypeToChangeSerie);
            // A value of 0 makes the customer required; any other value clears the requirement.
            serie.isCustomerRequired = tipoFacturacion == 0;

            getConfigService().saveSerieWithNoRestrictions(serie);
        }
    }

    public void saveSerieApplyLinkedTax(int posId, int documentType, boolean applyLinkedTax) {
        // Requests for a pos other than the current one are ignored without any event.
        if (currentPos != null && currentPos.posId == posId) {
            configService.saveSerieApplyLinkedTax(posId, documentType, applyLinkedTax);
        }
    }

    @Override
    public void onSerieApplyLinkedTax(int posId, int documentType, boolean applyLinkedTax) {
        // Updates the in-memory serie and the local database; the listener is notified even if the
        // local update failed.
        if (currentPos != null) {
            try {
                Serie serie = currentPos.getSerieByDocumentType(documentType);
                serie.applyLinkedTax = applyLinkedTax;
                daoPos.updateSerieApplyLinkedTax(currentPos.posId, documentType, applyLinkedTax);
            } catch (ConnectionException e) {
                sendException(e);
            }
            sendPosModified(currentPos);
        }
    }

    /**
     * No onPosModified is sent here. When saveWarehouseForPos is true, the pos type is reloaded
     * and the listener receives onCurrentPosChanged instead.
     */
    public void setPosTypeToCurrentPos(PosType posType, boolean saveWarehouseForPos) {
        if (currentPos != null) {
            currentPos.posTypeId = posType.id;
            currentPos.setPosTypeName(posType.name);

            currentPos.setModified(true);
            setModified(true);

            if (saveWarehouseForPos) {
                posTypesService.loadPosType(currentPos.posTypeId);
            }
        }
    }

    public void setPriceListToCurrentPos(int priceListId, String priceListName) {
        if (currentPos != null) {
            // The audit entry is written before the pos changes.
            globalAuditManager.audit("CONFIGURATION - CHANGE DEFAULT PRICELIST", priceListId + " - " + priceListName);
            currentPos.defaultPriceListId = priceListId;
            currentPos.setDefaultPriceListName(priceListName);

            currentPos.setModified(true);
            setModified(true);

            sendPosModified(currentPos);
        }
    }

    /**
     * Like the setters that follow: set the field, flag the pos and the editor, then send
     * onPosModified.
     */
    public void setHorizontalOrientation(boolean value) {
        if (currentPos != null) {
            currentPos.isHorizontalMode = value;

            currentPos.setModified(true);
            setModified(true);

            sendPosModified(currentPos);
        }
    }

    public void setDefaultRoomToCurrentPos(int defaultRoomId, String defaultRoomName) {
        if (currentPos != null) {
            currentPos.defaultRoomId = defaultRoomId;
            currentPos.setDefaultRoomName(defaultRoomName);

            currentPos.setModified(true);
            setModified(true);

            sendPosModified(currentPos);
        }
    }

    /**
     * Stores both the id and the display name of the warehouse so the list can show it without a
     * lookup.
     */
    public void setSaleWarehouse(Warehouse warehouse) {
        if (currentPos != null) {
            currentPos.saleWarehouseId = warehouse.warehouseId;
            currentPos.saleWarehouseName = warehouse.getName();

            currentPos.setModified(true);
            setModified(true);

            sendPosModified(currentPos);
        }
    }

    public void setPurchaseWarehouse(Warehouse warehouse) {
        if (currentPos != null) {
            currentPos.purchaseWarehouseId = warehouse.warehouseId;
            currentPos.purchaseWarehouseName = warehouse.getName();

            currentPos.setModified(true);
            setModified(true);

            sendPosModified(currentPos);
        }
    }

    public void setWasteWarehouse(Warehouse warehouse) {
        if (currentPos != null) {
            currentPos.wasteWarehouseId = warehouse.warehouseId;
            currentPos.wasteWarehouseName = warehouse.getName();

            currentPos.setModified(true);
            setModified(true);

            sendPosModified(currentPos);
        }
    }

    /**
     * Takes the id and name from the given pos, the same pair onPosListLoaded fills from the list.
     */
    public void setCashCountPos(Pos pos) {
        if (currentPos != null) {
            this.currentPos.cashCountPosId = pos.posId;
            this.currentPos.cashCountPosName = pos.getPosName();

            this.currentPos.setModified(true);
            this.setModified(true);
            sendPosModified(currentPos);
        }
    }

    /**
     * The listener is notified on every call, even when the value does not change.
     */
    public void setModified(boolean modified) {
        isModified = modified;
        sendPosModifiedChanged(isModified);
    }

    public boolean isModified() {
        return isModified;
    }

    public void save() {
        // Sends the whole filtered list, unmodified terminals included; onPosListSaved then clears
        // the modified flag.
        getConfigService().savePosList(posList);
    }

    @Override
    public void onPosListSaved() {
        setModified(false);
        sendPosSaved();
    }

    public void cancelChanges() {
        // Discards edits by reloading the shop of the current pos, so a current pos must exist.
        // The reloaded list replaces posList, and onPosLoaded raises onPosCanceled.
        loadingReason = LoadingReason.cancel;
        getConfigService().loadPosList(currentPos.shopId);
    }

    @Override
    public void onShopLoaded(ShopEntity shop) {
    }

    public void loadShopList() {
        configService.loadShopList();
    }

    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        // With access level 2 every shop is kept. Otherwise the configured shop is kept, plus,
        // only at level 1, shops whose group equals the user's shop level id. For example, a
        // level-0 user sees only the configured shop.
        if (user.getShopLevelAccess() == 2) {
            this.shopList = shopList;
        } else {
            this.shopList = new ArrayList<>();
            for (Shop shop : shopList) {
                if (shop.shopId == configuration.getShop().shopId) {
                    this.shopList.add(shop);
                } else if (user.getShopLevelAccess() == 1) {
                    if (user.getShopLevelId() == shop.shopGroupId) {
                        this.shopList.add(shop);
                    }
                }
            }
        }
        sendShopListLoaded(this.shopList);
    }

    public List<Shop> getShopList() {
        return this.shopList;
    }

    public void savePos(Pos pos) {
        getConfigService().savePos(pos);
    }

    public void saveHioScreenConfiguration() {

        if (getCurrentPos() != null && getCurrentPos().getPosConfiguration() != null) {
            PosConfiguration posConfiguration = getCurrentPos().getPosConfiguration();
            SystemParameterRecordList parameterRecordList = new SystemParameterRecordList();

            parameterRecordList.add(SystemParameterRecord.getIntParameter(80000, posConfiguration.hioScreenColumnCount));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80001, posConfiguration.hioScreenRowsCount));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80002, posConfiguration.hioScreenOrderWidth));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80003, posConfiguration.hioScreenExtraRows));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80004, posConfiguration.hioScreenSituations));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80031, posConfiguration.hioScreenSituationsComplementary));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80005, posConfiguration.hioScreenStates));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80032, posConfiguration.hioScreenStatesComplementary));
            parameterRecordList.add(SystemParameterRecord.getBooleanParameter(80006, posConfiguration.hioScreenShowSeller));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80007, posConfiguration.hioScreenWorkMode));

            parameterRecordList.add(SystemParameterRecord.getBooleanParameter(80010, posConfiguration.hioScreenVoiceNotifications));
            parameterRecordList.add(SystemParameterRecord.getBooleanParameter(80011, posConfiguration.hioScreenAutoScrollText));
            parameterRecordList.add(SystemParameterRecord.getBooleanParameter(80021, posConfiguration.hioScreenTimePerLine));

            parameterRecordList.add(SystemParameterRecord.getBooleanParameter(80022, posConfiguration.hioScreenShowSummary));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80023, posConfiguration.hioScreenStateFilters));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80033, posConfiguration.kdsAdminPassword));

            parameterRecordList.add(SystemParameterRecord.getIntParameter(80012, posConfiguration.hioScreenAlarm1));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80013, posConfiguration.hioScreenAlarm2));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80014, posConfiguration.hioScreenAlarm3));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80015, posConfiguration.hioScreenAlarm4));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80016, posConfiguration.hioScreenAlarm1Color));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80017, posConfiguration.hioScreenAlarm2Color));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80018, posConfiguration.hioScreenAlarm3Color));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80019, posConfiguration.hioScreenAlarm4Color));

            parameterRecordList.add(SystemParameterRecord.getBooleanParameter(80029, posConfiguration.hioScreenPrinterEnabled));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80024, posConfiguration.hioScreenPrinterModel));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80025, posConfiguration.hioScreenPrinterColumns));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80026, posConfiguration.hioScreenPrinterIp));
            parameterRecordList.add(SystemParameterRecord.getIntParameter(80027, posConfiguration.hioScreenPrinterPort));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80028, posConfiguration.hioScreenPrinterSituations));

            // Visible service types are appended only when the set is not null.
            handleVisibleServiceTypes(posConfiguration.kdsVisibleServiceTypes, parameterRecordList);
            getConfigService().savePosConfiguration(getCurrentPos().posId, parameterRecordList);
        } else {
            sendException(new Exception("No pos selected"));
        }
    }

    @Override
    public void onPosSaved() {
        sendPosSaved();
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String s2) {
        // Connection control runs first. The message is then audited and passed to the listener as
        // an exception, and the last argument is not used.
        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType);

        globalAuditManager.audit("CONFIGURATION - EXCEPTION", errorMessage);
        sendException(new Exception(errorMessage));
    }

    /**
     * Each send helper forwards to the listener only when one is set.
     */
    private void sendPosListLoaded(List<Pos> posList) {
        if (listener != null)
            listener.onPosListLoaded(posList);
    }

    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    private void sendPosModifiedChanged(boolean isModified) {
        if (listener != null) {
            listener.onPosModifiedFlagChanged(isModified);
        }
    }

    private void sendPosModified(Pos pos) {
        if (listener != null) {
            listener.onPosModified(pos);
        }
    }

    private void sendPosSaved() {
        if (listener != null) {
            listener.onPosSaved();
        }
    }

    private void sendPosCanceled(List<Pos> updatedList, Pos updatedCurrentPos) {
        if (listener != null) {
            listener.onPosCanceled(updatedList, updatedCurrentPos);
        }
    }

    private void sendCurrentPosChanged(Pos pos, PosType posType) {
        if (listener != null) {
            listener.onCurrentPosChanged(pos, posType);
        }
    }

    private void sendShopListLoaded(List<Shop> shopList) {
        if (listener != null) {
            listener.onShopListLoaded(shopList);
        }
    }

    private void sendSeriesFromAPISaved() {
        // Delivers the SeriesRegistered text through the listener's exception callback, so the
        // listener receives it as an Exception.
        sendException(new Exception(MsgCloud.getMessage("SeriesRegistered")));
    }

    /**
     * Lets a caller set the text applied by onSerieSaved; null skips the in-memory update there.
     */
    public void setSerieChanged(String serieChanged) {
        this.serieChanged = serieChanged;
    }

    private void handleVisibleServiceTypes(Set<Integer> services, SystemParameterRecordList parameterRecordList) {
        // Joins the ids with commas in set iteration order, so {3, 7} might become "3,7". An empty
        // set still adds a record with an empty string, while null adds nothing.
        if (services != null) {
            String joinedString = services.stream()
                    .map(String::valueOf)
                    .collect(Collectors.joining(","));
            parameterRecordList.add(SystemParameterRecord.getStringParameter(80030, joinedString));
        }
    }
}
