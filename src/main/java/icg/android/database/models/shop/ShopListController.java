/*
 * Drives the shop file screen: it hands work to cloud services and editors and forwards each
 * answer to one OnShopListControllerListener. The shop list comes from a ShopListLoader and is
 * kept in shopList under that list's own lock; filtering and clearing the filter work on this
 * loaded copy. Loading a shop sets currentShop and primes the ShopEditor and the
 * CustomerScreenEditor. Shop loads, relation lists, cash boxes and customer screen saves each
 * build a new ConfigService with this controller as its listener. The ShopEditor's events come
 * back through shopEditorListener. Available relation records are loaded only once onShopLoaded
 * has set currentShop.
 */
package icg.android.database.models.shop;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.customer.screen.CustomerScreenEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.LoyaltyCardService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.label.DaoLabel;
import icg.android.database.services.shop.DaoShop;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Controller of the shop file screen: the list of shops the user may see, the selected shop (its
 * settings are edited through getShopEditor()), its relations with other records (price lists,
 * currencies, payment means ...), its cash boxes and its customer screen (edited through
 * getCustomerScreenEditor() and saved to the cloud at each change). Results come back through
 * OnShopListControllerListener, from the cloud threads.
 */
public class ShopListController implements OnConfigServiceListener, OnLoyaltyCardServiceListener {

    /**
     * A price list relation held back because it leaves out price lists the shop assesses with
     * (transfer, inventory ...): saved only when the user confirms it, and then applied to the
     * shop once it is loaded again.
     */
    public static class PriceListShopRelation {
        /**
         * The kind of relation held back; always PRICE_LIST when
         * checkAllAssessmentPriceListsAreAvailable fills it.
         */
        public ShopRelationType type;
        /**
         * The selected price list ids: the same list instance the caller passed, not a copy.
         */
        public List<Integer> ids;
        /**
         * The shops the relation was meant for.
         */
        public List<Integer> shopIds;

        /**
         * An empty holder used as the field's starting value, with every member null.
         */
        public PriceListShopRelation() {
        }

        public PriceListShopRelation(ShopRelationType type, List<Integer> ids, List<Integer> shopIds) {
            this.type = type;
            this.ids = ids;
            this.shopIds = shopIds;
        }
    }

    private final IConfiguration configuration;
    private final User user;
    private final ShopEditor shopEditor;
    private final CustomerScreenEditor customerScreenEditor;
    private final DaoLabel daoLabel;
    /**
     * Created here, not injected; used only to read the required address attributes.
     */
    private final DaoShop daoShop = new DaoShop();
    private OnShopListControllerListener listener;

    /**
     * The full loaded list; access is synchronized on the list itself, because the loader's answer
     * may fill it from another thread while the screen filters it.
     */
    private final List<Shop> shopList = new ArrayList<>();
    /**
     * The shop last answered by the config service; null until the first onShopLoaded.
     */
    private ShopEntity currentShop;
    /**
     * The terminal's own shop id when the configuration has a shop, otherwise 0, until
     * setDefaultShopId changes it.
     */
    private int defaultShopId;
    /**
     * Picked files (ImageSelectionActivity leaves them as temporary copies) that
     * clearTemporaryResources deletes.
     */
    private final List<File> temporaryFiles = new ArrayList<>();

    /**
     * Replaced, not changed in place, each time the price list check fails, so a reference a
     * caller keeps still holds the earlier relation.
     */
    public PriceListShopRelation priceListShopRelation = new PriceListShopRelation();

    @Inject
    public ShopListController(IConfiguration configuration, User user, ShopEditor shopEditor, CustomerScreenEditor customerScreenEditor, DaoLabel daoLabel) {
        this.configuration = configuration;
        this.user = user;
        this.shopEditor = shopEditor;
        this.customerScreenEditor = customerScreenEditor;
        this.daoLabel = daoLabel;
        // The editor is initialized and hooked to the private listener before any shop is loaded,
        // so its change, save and cancel events reach this controller's listener.
        shopEditor.initialize(configuration);
        shopEditor.setOnShopEditorListener(shopEditorListener);
        if (configuration.getShop() != null)
            defaultShopId = configuration.getShop().shopId;
    }

    public void setOnShopListControllerListener(OnShopListControllerListener listener) {
        this.listener = listener;
    }

    public ShopEditor getShopEditor() {
        return shopEditor;
    }

    public CustomerScreenEditor getCustomerScreenEditor() {
        return customerScreenEditor;
    }

    /**
     * The shop selected at first (the terminal's own shop unless set).
     */
    public void setDefaultShopId(int shopId) {
        this.defaultShopId = shopId;
    }

    public ShopEntity getCurrentShop() {
        return currentShop;
    }

    public ShopConfiguration getCurrentShopConfiguration() {
        return shopEditor.getShopConfiguration();
    }

    public List<Shop> getShopList() {
        return shopList;
    }

    /**
     * The default shop in the loaded list; null when the list does not hold it.
     */
    public Shop getThisShop() {
        for (Shop shop : shopList)
            if (shop.shopId == defaultShopId)
                return shop;
        return null;
    }

    public boolean usesHiOfficeLabelTemplates() {
        return daoLabel.usesHiOfficeLabelTemplates();
    }

    /**
     * Label designs made on the terminals are related to shops only when the label templates of
     * the back office are not in use.
     */
    public boolean canConfigureLabelDesigns() {
        return !daoLabel.usesHiOfficeLabelTemplates();
    }

    public List<Integer> getShopRequiredAttributes() throws ConnectionException {
        // Falls back to the default shop id when no shop is loaded yet, or when the loaded entity
        // carries no shop.
        int shopId = currentShop != null && currentShop.shop != null ? currentShop.shop.shopId : defaultShopId;
        return daoShop.getShopAddressRequiredAttributes(shopId);
    }

    //region Shop list

    /**
     * The shops the user may see: all with shop level access 2, those of the user's shop group
     * with 1, and always the terminal's own shop.
     */
    public void loadShopList() {
        // A new loader for each call; its answer replaces shopList as a whole.
        ShopListLoader loader = new ShopListLoader(configuration, user);
        loader.setOnShopListLoaderListener(new OnShopListLoaderListener() {
            @Override
            public void onShopListLoaded(List<Shop> shops) {
                // The result is copied into shopList under the lock, then the loader's own list
                // instance is forwarded to the listener.
                synchronized (shopList) {
                    shopList.clear();
                    shopList.addAll(shops);
                }
                sendShopListLoaded(shops);
            }

            @Override
            public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
                // Loader errors take the same path as service errors, including the connection
                // check.
                ShopListController.this.onError(message, stackTrace, type, method);
            }
        });
        loader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
    }

    /**
     * The loaded shops whose name or trade name holds the text (in any case).
     */
    public void filterShops(String filter) {
        // Both sides are lower-cased with the default locale, so the match ignores case; for
        // example, the filter "Bar" matches a shop whose trade name is "Central BAR".
        String text = filter.toLowerCase(Locale.getDefault());
        List<Shop> filtered = new ArrayList<>();
        // The filtering runs under the lock; the listener is called after the lock is released,
        // with a fresh list rather than shopList.
        synchronized (shopList) {
            for (Shop shop : shopList)
                if (shop.getName().toLowerCase(Locale.getDefault()).contains(text) || shop.getTradeName().toLowerCase(Locale.getDefault()).contains(text))
                    filtered.add(shop);
        }
        sendShopListLoaded(filtered);
    }

    public void clearShopFilter() {
        List<Shop> shops;
        synchronized (shopList) {
            // A copy is sent, so the listener cannot change the kept list, and the lock is held
            // only while copying.
            shops = new ArrayList<>(shopList);
        }
        sendShopListLoaded(shops);
    }

    //endregion

    //region Selected shop

    public void loadShop(int shopId) {
        // When the service cannot be built, the error has already gone to the listener and nothing
        // is loaded.
        ConfigService service = getConfigService();
        if (service != null)
            service.loadShop(shopId);
    }

    @Override
    public void onShopLoaded(ShopEntity shopEntity) {
        // currentShop is set before the editors are primed, so later relation loads use this
        // shop's id.
        currentShop = shopEntity;
        shopEditor.loadShopFromMemory(shopEntity.shop);
        // An entity without a shop gives the customer screen editor shop id 0.
        customerScreenEditor.setCustomerScreen(shopEntity.shop == null ? 0 : shopEntity.shop.shopId, shopEntity.customerScreen);
        if (listener != null)
            listener.onShopLoaded(shopEntity);
    }

    /**
     * Sends the edited shop to the cloud; nothing happens when it has no changes.
     */
    public void saveChanges() {
        // A shop without changes is not sent; the save answer comes back as onShopSaved through
        // shopEditorListener.
        if (shopEditor.isModified())
            shopEditor.saveShop();
    }

    public void cancelChanges() {
        shopEditor.cancelChanges();
    }

    public void updateCashBox(boolean isCentralCashBox, CashBox cashBox) {
        // Changes the shop held by the editor, not currentShop.shop, and only when the editor
        // holds one; the editor is then flagged as modified.
        Shop shop = shopEditor.getCurrentShop();
        if (shop != null) {
            if (isCentralCashBox)
                shop.centralCashBoxId = cashBox.cashBoxId;
            else
                shop.smallCashBoxId = cashBox.cashBoxId;
            shopEditor.setShopModified();
        }
    }

    public void removeSmallCashBox() {
        Shop shop = shopEditor.getCurrentShop();
        if (shop != null) {
            // 0 clears the link to the small cash box.
            shop.smallCashBoxId = 0;
            shopEditor.setShopModified();
        }
    }

    public void loadCashBoxes() {
        ConfigService service = getConfigService();
        if (service != null)
            service.loadCashBoxes();
    }

    /**
     * Image type 1 is the ticket's, 9 the invoice's.
     */
    public void removeHeaderImage(int type) {
        // Any type other than 9, not only 1, edits the ticket image.
        if (type == 9)
            shopEditor.removeHeaderImageInv();
        else
            shopEditor.removeHeaderImage();
    }

    public void removeFooterImage(int type) {
        // Same rule as removeHeaderImage: 9 is the invoice image, any other type the ticket image.
        if (type == 9)
            shopEditor.removeFooterImageInv();
        else
            shopEditor.removeFooterImage();
    }

    public void setHeaderImage(byte[] image) {
        shopEditor.setHeaderImage(image);
    }

    public void setHeaderImageInv(byte[] image) {
        shopEditor.setHeaderImageInv(image);
    }

    public void setFooterImage(byte[] image) {
        shopEditor.setFooterImage(image);
    }

    public void setFooterImageInv(byte[] image) {
        shopEditor.setFooterImageInv(image);
    }

    //endregion

    //region Shop groups and relations

    public void loadShopGroupList() {
        ConfigService service = getConfigService();
        if (service != null)
            service.loadShopGroupList();
    }

    public void loadAvailableCurrencies() {
        loadAvailableItems(ShopRelationType.CURRENCY);
    }

    public void loadAvailablePriceLists() {
        loadAvailableItems(ShopRelationType.PRICE_LIST);
    }

    public void loadAvailableLabelTemplates() {
        loadAvailableItems(ShopRelationType.LABEL_TEMPLATE);
    }

    public void loadAvailablePaymentMeans() {
        loadAvailableItems(ShopRelationType.PAYMENT_MEAN);
    }

    /**
     * The sellers, for their discount privileges in the shop.
     */
    public void loadAvailableSellers() {
        loadAvailableItems(ShopRelationType.SELLER);
    }

    public void loadAvailableDiscountReasons() {
        loadAvailableItems(ShopRelationType.DISCOUNT_REASON);
    }

    public void loadAvailableReturnReasons() {
        loadAvailableItems(ShopRelationType.RETURN_REASON);
    }

    public void loadAvailableCancellationReasons() {
        loadAvailableItems(ShopRelationType.CANCELLATION_REASON);
    }

    public void loadAvailableCashOutReasons() {
        loadAvailableItems(ShopRelationType.CASH_OUT_REASON);
    }

    public void loadAvailableLabelDesigns() {
        loadAvailableItems(ShopRelationType.LABEL_DESIGN);
    }

    public void loadAvailableVehicles() {
        loadAvailableItems(ShopRelationType.VEHICLE);
    }

    public void loadAvailableZones() {
        loadAvailableItems(ShopRelationType.ZONE);
    }

    public void loadAvailableWareHouses() {
        loadAvailableItems(ShopRelationType.WAREHOUSE);
    }

    private void loadAvailableItems(ShopRelationType type) {
        ConfigService service = getConfigService();
        // Skipped silently when no shop is loaded, so in that case the listener gets no answer.
        if (service != null && currentShop != null && currentShop.shop != null)
            service.loadRecordList(currentShop.shop.shopId, type);
    }

    @Override
    public void onRecordListLoaded(ShopRelationType type, List<ShopRelationRecord> records) {
        if (listener != null)
            listener.onAvailableItemsLoaded(type, records);
    }

    /**
     * False, keeping the relation in priceListShopRelation, when the selected price lists leave
     * out one the shop uses for transfers, inventories, internal consumptions, shrinkage or stock
     * adjustments; true for any other relation.
     */
    public boolean checkAllAssessmentPriceListsAreAvailable(ShopRelationType type, List<Integer> shopIds, List<Integer> ids) {
        if (type != ShopRelationType.PRICE_LIST)
            return true;

        ShopConfiguration shopConfiguration = shopEditor.getShopConfiguration();
        // The five price lists the shop values stock movements with; an entry of 0 means none is
        // set and is not checked.
        int[] assessmentPriceLists = {shopConfiguration.shopPriceListTransfer, shopConfiguration.shopPriceListInventory,
                shopConfiguration.shopPriceListInternalConsumption, shopConfiguration.shopPriceListShrinkage,
                shopConfiguration.shopPriceListStockAdjustments};
        for (int priceListId : assessmentPriceLists) {
            // With transfer set to 12 and ids [3, 7], 12 is missing, so the relation is stored and
            // false is returned; with ids [3, 12] and the other four lists at 0, the result is
            // true.
            if (priceListId != 0 && !ids.contains(priceListId)) {
                priceListShopRelation = new PriceListShopRelation(type, ids, shopIds);
                return false;
            }
        }
        return true;
    }

    /**
     * Relates each of the shops to exactly the selected records of that kind.
     */
    public void addShopRelations(ShopRelationType type, List<Integer> shopIds, List<Integer> ids) {
        // Sent as given; the price list check is not run here.
        ConfigService service = getConfigService();
        if (service != null)
            service.saveShopRelations(type, shopIds, ids);
    }

    @Override
    public void onShopRelationsChanged(ShopRelationType type) {
        if (listener != null)
            listener.onShopRelationsChanged(type);
    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroups) {
        if (listener != null)
            listener.onShopGroupListLoaded(shopGroups);
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxes) {
        if (listener != null)
            listener.onCashBoxesLoaded(cashBoxes);
    }

    /**
     * The loyalty card types the shop can issue.
     */
    public void loadCardTypes() {
        // A new service for each call, with this controller as its listener.
        LoyaltyCardService service = new LoyaltyCardService(configuration.getLocalConfiguration());
        service.setOnLoyaltyCardServiceListener(this);
        service.loadLoyaltyCardTypes();
    }

    @Override
    public void onLoyaltyCardTypesList(List<LoyaltyCardType> loyaltyCardTypes) {
        // A null answer reaches the screen as an empty list.
        if (listener != null)
            listener.onLoyaltyCardTypesLoaded(loyaltyCardTypes == null ? new ArrayList<>() : loyaltyCardTypes);
    }

    //endregion

    //region Customer screen

    public void setCustomerScreenResourceType(int resourceType) {
        // Each customer screen setter saves at once, so every change is a separate cloud request.
        customerScreenEditor.setResourceType(resourceType);
        saveCustomerScreen();
    }

    public void setCustomerScreenColorTheme(int colorTheme) {
        customerScreenEditor.setColorTheme(colorTheme);
        saveCustomerScreen();
    }

    public void assignCustomerScreenTimeInterval(int timeInterval) {
        customerScreenEditor.setTimeInterval(timeInterval);
        saveCustomerScreen();
    }

    public void assignCustomerScreenTimeIntervalQr(int timeIntervalQr) {
        customerScreenEditor.setTimeIntervalQr(timeIntervalQr);
        saveCustomerScreen();
    }

    public void assignCustomerScreenShowQr(boolean showQr) {
        customerScreenEditor.setShowQr(showQr);
        saveCustomerScreen();
    }

    public void assignCustomerScreenShowLoyaltyInformation(boolean showLoyaltyInformation) {
        customerScreenEditor.setShowLoyaltyInformation(showLoyaltyInformation);
        saveCustomerScreen();
    }

    public void assignCustomerScreenShowTicketDetail(boolean showTicketDetail) {
        customerScreenEditor.setShowTicketDetail(showTicketDetail);
        saveCustomerScreen();
    }

    /**
     * The video file becomes the screen's only resource and is uploaded with it.
     */
    public void assignCustomerScreenVideoResource(String videoPath) {
        // If setting the video fails, the error reaches the listener and nothing is saved.
        try {
            customerScreenEditor.setVideoResource(videoPath);
            saveCustomerScreen();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * The picked image replaces the resource given to assignCurrentScreenResource.
     */
    public void assignCustomerScreenImageResource(String imagePath, String originalFileName) {
        try {
            // Registered for deletion before it is used, so clearTemporaryResources removes the
            // file even when the replacement fails.
            temporaryFiles.add(new File(imagePath));
            customerScreenEditor.replaceCurrentResource(imagePath);
            saveCustomerScreen();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Same temporary file rule as assignCustomerScreenImageResource, but the image is added as a
     * new resource instead of replacing one.
     */
    public void addCustomerScreenImageResource(String imagePath, String originalFileName) {
        try {
            temporaryFiles.add(new File(imagePath));
            customerScreenEditor.addImageResource(imagePath);
            saveCustomerScreen();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Only marks which resource the next picked image replaces; nothing is saved.
     */
    public void assignCurrentScreenResource(CustomerScreenResource resource) {
        customerScreenEditor.setCurrentResource(resource);
    }

    public void removeCustomerScreenResource(CustomerScreenResource resource) {
        customerScreenEditor.removeResource(resource);
        saveCustomerScreen();
    }

    public void changeCustomerScreenResourcesOrder(List<CustomerScreenResource> resources) {
        customerScreenEditor.setResourcesOrder(resources);
        saveCustomerScreen();
    }

    /**
     * Deletes the picked image files left behind by the image selection.
     */
    public void clearTemporaryResources() {
        // Files already gone are skipped, and the list is emptied either way.
        for (File file : temporaryFiles)
            if (file.exists())
                file.delete();
        temporaryFiles.clear();
    }

    private void saveCustomerScreen() {
        // Nothing is sent when there is no screen or no service could be built.
        CustomerScreen customerScreen = customerScreenEditor.getCustomerScreen();
        ConfigService service = getConfigService();
        if (customerScreen != null && service != null) {
            if (currentShop != null)
                currentShop.customerScreen = customerScreen;
            service.saveCustomerScreen(customerScreen, customerScreenEditor.takeFilesToUpload());
        }
    }

    @Override
    public void onCustomerScreenSaved(CustomerScreen savedScreen) {
        // The editor takes the saved screen before its current screen is read back for the copy
        // below and for the listener.
        customerScreenEditor.setSavedCustomerScreen(savedScreen);
        CustomerScreen customerScreen = customerScreenEditor.getCustomerScreen();
        // The terminal's own screen shows the change at once; the rest comes with the next sync.
        if (configuration.getShop() != null && customerScreen.shopId == configuration.getShop().shopId && configuration.getCustomerScreen() != null) {
            configuration.getCustomerScreen().resourceType = customerScreen.resourceType;
            configuration.getCustomerScreen().colorTheme = customerScreen.colorTheme;
            configuration.getCustomerScreen().showQr = customerScreen.showQr;
            configuration.getCustomerScreen().showTicketDetail = customerScreen.showTicketDetail;
            configuration.getCustomerScreen().showLoyaltyInformation = customerScreen.showLoyaltyInformation;
            configuration.getCustomerScreen().timeInterval = customerScreen.timeInterval;
            configuration.getCustomerScreen().timeIntervalQr = customerScreen.timeIntervalQr;
        }
        if (listener != null) {
            // The upload is reported finished before the changed screen is passed on.
            listener.onCustomerScreenResourceUploadFinished();
            listener.onCustomerScreenChanged(customerScreen);
        }
    }

    //endregion

    //region Shop editor events

    private final OnShopEditorListener shopEditorListener = new OnShopEditorListener() {
        // Maps the editor's events to the names of the controller's listener; the events not
        // overridden here, such as onShopLoaded, keep their empty defaults.
        @Override
        public void onShopChanged(Shop shop) {
            if (listener != null)
                listener.onShopChanged(shop);
        }

        @Override
        public void onModifiedChanged(boolean isModified) {
            if (listener != null)
                listener.onShopModifiedChanged(isModified);
        }

        @Override
        public void onShopSaved() {
            if (listener != null)
                listener.onShopSaved();
        }

        @Override
        public void onShopChangesCanceled(Shop shop) {
            // The canceled shop is not passed on; the listener only learns that the changes were
            // canceled.
            if (listener != null)
                listener.onShopCanceled();
        }

        @Override
        public void onException(Exception ex) {
            sendException(ex);
        }
    };

    //endregion

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // The connection state is checked with the error type before the listener gets the
        // message.
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(message));
    }

    private ConfigService getConfigService() {
        try {
            // A new service on every call; if building it fails, the error is reported and null
            // returned, and each caller checks for null before using it.
            ConfigService service = new ConfigService(configuration.getLocalConfiguration());
            service.setOnConfigServiceListener(this);
            return service;
        } catch (Exception ex) {
            sendException(ex);
            return null;
        }
    }

    private void sendShopListLoaded(List<Shop> shops) {
        if (listener != null)
            listener.onShopListLoaded(shops);
    }

    private void sendException(Exception ex) {
        // Exceptions are dropped when no listener is set.
        if (listener != null)
            listener.onException(ex);
    }
}
