/*
 * Keeps one shop under edit, with a backup copy, and tracks whether it has unsaved changes for a
 * single listener. Shop parameters live in the shop in encoded form; the editor decodes them into
 * a ShopConfiguration for reading. Each parameter setter writes a field there and immediately
 * re-encodes it into the shop through sendParameterModified. Loading goes through ConfigService
 * callbacks or loadShopFromMemory, and either path refreshes the backup. Saving is a chain:
 * SetupService.updateShop, then onShopUpdated calls ConfigService.saveShop, then onShopSaved
 * clears the flags and copies the shop back into the backup, which cancelChanges later restores
 * from.
 */
package icg.android.database.models.shop;

import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.cloud.setup.SetupService;
import icg.android.database.services.cloud.setup.events.OnSetupServiceListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.ftp.FtpInfo;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopCustomerVisibility;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopGroup;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;
import icg.tpv.entities.tax.DefaultShopTax;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.tax.TaxPacket;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the listener for both cloud services it creates, so their results come back into this
 * object's callbacks rather than to the caller.
 */
public class ShopEditor implements OnConfigServiceListener, OnSetupServiceListener {
    /**
     * Decoded view of the current shop's parameters, shared by every getter and setter; it is
     * never replaced, only reset, decoded into or encoded from.
     */
    private final ShopConfiguration shopConfiguration;
    /**
     * Stays null when the constructor sees no shop in the configuration, until initialize is
     * called; the service getters and save methods need it.
     */
    private IConfiguration configuration;
    /**
     * Single listener; every notification is skipped while it is null, and onShopLoaded and
     * onNotificationsLoaded then ignore the loaded shop entirely.
     */
    private OnShopEditorListener listener;
    /**
     * Both services are created lazily on first use and then reused for the editor's lifetime.
     */
    private ConfigService configService = null;
    private SetupService setupService = null;
    /**
     * Editor-level dirty flag; it is separate from the shop's own modified flag, and some setters
     * change only this one.
     */
    private boolean isModified = false;
    private boolean initialized = false;

    /**
     * The instance being edited; most setters dereference it without a null check, so a shop must
     * be loaded before they are called.
     */
    private Shop shop;
    /**
     * Snapshot taken at load and after each successful save; cancelChanges copies it back over the
     * shop.
     */
    private Shop shopBackup;

    /**
     * Injection constructor; the configuration is bound only if it already holds a shop, otherwise
     * initialize must be called before any save or service call.
     */
    @Inject
    public ShopEditor(IConfiguration configuration) {
        if (configuration.getShop() != null) {
            this.initialize(configuration);
        }
        shopConfiguration = new ShopConfiguration();
    }

    /**
     * Only the first call takes effect: once a configuration is bound, later calls are ignored
     * even if they pass a different one.
     */
    public void initialize(IConfiguration configuration) {
        if (!initialized) {
            this.configuration = configuration;
            initialized = true;
        }
    }

    public ShopConfiguration getShopConfiguration() {
        return shopConfiguration;
    }

    public void setOnShopEditorListener(OnShopEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Any exception while creating the service is swallowed and null is returned. This includes
     * the NullPointerException raised when configuration was never bound, so callers test for null
     * instead of catching.
     */
    public ConfigService getConfigService() {
        try {
            if (configService == null) {
                LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
                configService = new ConfigService(localConfiguration);
                configService.setOnConfigServiceListener(this);
            }
            return configService;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same lazy, null-on-failure pattern as getConfigService, but built from the static cloud
     * setup access parameters rather than the bound configuration.
     */
    private SetupService getSetupService() {
        try {
            if (setupService == null) {
                setupService = new SetupService(Configuration.getCloudSetupAccessParams());
                setupService.setOnSetupServiceListener(this);
            }
            return setupService;
        } catch (Exception ex) {
            return null;
        }
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * Marks the shop itself and the editor dirty, notifying only on the first transition; repeated
     * calls do nothing until a save or cancel clears isModified.
     */
    public void setShopModified() {
        if (!isModified) {
            isModified = true;
            shop.setModified(true);
            sendModifiedChanged(isModified);
        }
    }

    /**
     * Sets only the shop flag, not isModified; onShopUpdated reads this flag to decide whether to
     * send the password separately.
     */
    public void setCompanyB2BPasswordModified() {
        shop.setCompanyB2BPasswordModified(true);
    }

    /**
     * Returns the live instance, not a copy, so callers' edits bypass the modified tracking.
     */
    public Shop getCurrentShop() {
        return shop;
    }

    //region GETTERS

    public double getTipBankFee() {
        // Every getter decodes the shop's current parameters again before reading, so values
        // always reflect the encoded form in the shop. With no shop they return whatever
        // shopConfiguration last held, which is the defaults of a new ShopConfiguration before any
        // load.
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.tipBankFee;
    }

    public double getTipShopFee() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.tipShopFee;
    }

    /**
     * A missing rupture time defaults to hour 0, minute 0. The default is stored in
     * shopConfiguration but not encoded into the shop until a setter calls sendParameterModified.
     */
    public Time getRuptureTime() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        //initialize
        if (shopConfiguration.ruptureTime == null) {
            shopConfiguration.ruptureTime = DateUtils.getTimeByHourMinute(0, 0);
        }

        return shopConfiguration.ruptureTime;
    }

    public double getTipPercentage1() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.percentageTip1;
    }

    public double getTipPercentage2() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.percentageTip2;
    }

    public double getTipPercentage3() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.percentageTip3;
    }

    public int getVehicleGeolocation() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.vehicleGeolocation;
    }

    public String getExternalReturnUrl() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.externalReturnUrl;
    }

    public String getExternalReturnMessage() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.externalReturnMessage;
    }

    public String getExternalDeliveryNoteUrl() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.externalDeliveryNoteUrl;
    }

    public String getEan128Separator() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.ean128Separator;
    }

    public BigDecimal getCorrectionMargin() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.correctionMargin;
    }

    public ShopCustomerVisibility getCustomerVisibility() {
        if (shop != null) {
            shopConfiguration.decodeParameters(shop.getParameters());
        }

        return shopConfiguration.customerVisibility;
    }

    //endregion

    //region SETTERS

    public void setTipBankFee(double tipBankFee) {
        // Parameter setters share one pattern: assign the decoded field, then
        // sendParameterModified re-encodes all parameters into the shop and marks it modified.
        // With no shop loaded, the value stays only in shopConfiguration and no event fires.
        shopConfiguration.tipBankFee = tipBankFee;
        sendParameterModified();
    }

    public void setTipShopFee(double tipShopFee) {
        shopConfiguration.tipShopFee = tipShopFee;
        sendParameterModified();
    }

    public void setZDiscrepancyWarning(boolean zDiscrepancyWarning) {
        shopConfiguration.zDiscrepancyWarning = zDiscrepancyWarning;
        sendParameterModified();
    }

    public void setZAutoAfterRuptureTime(boolean zAutoAfterRuptureTime) {
        shopConfiguration.zAutoAfterRuptureTime = zAutoAfterRuptureTime;
        sendParameterModified();
    }

    public void setZMandatoryObservations(boolean zMandatoryObservations) {
        shopConfiguration.zMandatoryObservations = zMandatoryObservations;
        sendParameterModified();
    }

    public void setZDiscrepancyAmount(BigDecimal zDiscrepancyAmount) {
        shopConfiguration.zDiscrepancyAmount = zDiscrepancyAmount;
        sendParameterModified();
    }

    public void setMaxAmountToGenerateTicket(BigDecimal maxAmountToGenerateTicket) {
        shopConfiguration.maxAmountToGenerateTicket = maxAmountToGenerateTicket;
        sendParameterModified();
    }

    public void setMaxCashAmountForResidents(BigDecimal maxCashAmountResidents) {
        shopConfiguration.maxCashAmountResidents = maxCashAmountResidents;
        sendParameterModified();
    }

    public void setMaxCashAmountForNonResidents(BigDecimal maxCashAmountNonResidents) {
        shopConfiguration.maxCashAmountNonResidents = maxCashAmountNonResidents;
        sendParameterModified();
    }

    public void setMaxCashAmountForJuridicPersons(BigDecimal maxCashAmountJuridicPersons) {
        shopConfiguration.maxCashAmountJuridicPersons = maxCashAmountJuridicPersons;
        sendParameterModified();
    }

    public void setGiftCardMaxAmount(BigDecimal giftCardMaxAmount) {
        shopConfiguration.giftCardMaxAmount = giftCardMaxAmount;
        sendParameterModified();
    }

    public void setMinPercentageAdvancedPayment(BigDecimal minPercentageAdvancedPayment) {
        shopConfiguration.minPercentageAdvancedPayment = minPercentageAdvancedPayment;
        sendParameterModified();
    }

    public void setDefaultDeposit(BigDecimal depositDefaultAmount) {
        shopConfiguration.depositDefaultAmount = depositDefaultAmount;
        sendParameterModified();
    }

    public void setPartialCashIfTotalOverMax(boolean partialCashIfTotalOverMax) {
        shopConfiguration.partialCashIfTotalOverMax = partialCashIfTotalOverMax;
        sendParameterModified();
    }

    public void setTicketAllowsPendingPayments(boolean ticketAllowsPendingPayments) {
        shopConfiguration.ticketAllowsPendingPayments = ticketAllowsPendingPayments;
        sendParameterModified();
    }

    public void setAdvancedPaymentDoTicket(boolean advancedPaymentDoTicket) {
        shopConfiguration.advancedPaymentDoTicket = advancedPaymentDoTicket;
        sendParameterModified();
    }

    public void setDocumentFTP(FtpInfo documentFTP) {
        shopConfiguration.documentFTP = documentFTP;
        sendParameterModified();
    }

    public void setTipPercentage1(double percentageTip1) {
        shopConfiguration.percentageTip1 = percentageTip1;
        sendParameterModified();
    }

    public void setTipPercentage2(double percentageTip2) {
        shopConfiguration.percentageTip2 = percentageTip2;
        sendParameterModified();
    }

    public void setTipPercentage3(double percentageTip3) {
        shopConfiguration.percentageTip3 = percentageTip3;
        sendParameterModified();
    }

    public void setRuptureTime(Time ruptureTime) {
        shopConfiguration.ruptureTime = ruptureTime;
        sendParameterModified();
    }

    /**
     * Clears the default customer by writing id 0 and an empty name, the same values
     * removeUnavailableAssessmentPriceLists uses for unset price lists.
     */
    public void removeDefaultCustomer(){
        shopConfiguration.defaultCustomerId = 0;
        shopConfiguration.defaultCustomerName = "";
        sendParameterModified();
    }

    public void setDefaultCustomer(int defaultCustomerId, String defaultCustomerName){
        shopConfiguration.defaultCustomerId = defaultCustomerId;
        shopConfiguration.defaultCustomerName = defaultCustomerName;
        sendParameterModified();
    }

    public void setCorrectionMargin(BigDecimal correctionMargin){
        shopConfiguration.correctionMargin = correctionMargin;
        sendParameterModified();
    }

    //endregion

    //region SERVICE EXECUTION

    public void loadShopFromCloud(int shopId) {
        // The result arrives asynchronously through onShopLoaded or onError; when the service
        // cannot be created, nothing happens and no error is sent.
        try {
            if (getConfigService() != null) {
                configService.loadShop(shopId);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Synchronous alternative to loadShopFromCloud: resets the decoded parameters before decoding
     * so values from a previous shop cannot leak through. It sends no listener events and leaves
     * isModified as it was, and a null shop is ignored.
     */
    public void loadShopFromMemory(Shop shop) {
        if (shop != null) {
            this.shop = shop;
            shopConfiguration.resetParameters();
            shopConfiguration.decodeParameters(shop.getParameters());
            saveShopBackup(shop);
            shop.setModified(false);
            shop.setCompanyB2BPasswordModified(false);
            shop.setNew(false);
        }
    }

    /**
     * Results arrive through onNotificationsLoaded.
     */
    public void loadNotificationsConfig() {
        try {
            if (getConfigService() != null) {
                configService.loadNotificationsConfig();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Uses the configService field directly, so it relies on a service already created by an
     * earlier load call; an exception, including a null service, is forwarded to the listener.
     */
    public void saveNotifications() {
        try {
            configService.saveNotifications(shop);
        } catch (Exception ex) {
            if (listener != null) listener.onException(ex);
        }
    }

    //endregion

    private void saveShopBackup(Shop shop) {
        // A fresh Shop is allocated on every load, so a backup never aliases the edited instance.
        shopBackup = new Shop();
        shopBackup.assign(shop);
    }

    //region EVENTS

    @Override
    public void onShopLoaded(ShopEntity shopData) {
        // The whole callback is skipped when no listener is registered, so the loaded shop is not
        // kept in that case.
        if (listener != null) {
            shop = shopData.shop;
            if (shop != null) {
                shopConfiguration.resetParameters();
                shopConfiguration.decodeParameters(shop.getParameters());
            }
            // Runs even when shopData holds no shop.
            saveShopBackup(shop);

            try {
                listener.onShopLoaded(shop);
                // Only clears isModified after the listener has received the shop, and only
                // notifies if the flag was set; an exception from the listener skips this step.
                setModified(false);
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    @Override
    public void onNotificationsLoaded(Shop shop) {
        // Replaces the edited shop but does not reset parameters or refresh the backup, so
        // cancelChanges afterwards restores the shop as it was at the last full load or save.
        if (listener != null) {
            this.shop = shop;
            if (shop != null) {
                shopConfiguration.decodeParameters(shop.getParameters());
                listener.onNotificationsLoaded(shop);
            }
        }
    }

    @Override
    public void onNotificationsSaved() {
        if (listener != null) {
            listener.onNotificationsSaved();
        }
    }

    /**
     * The remaining service callbacks through onSeriesFromAPISaved have no effect in this editor.
     */
    @Override
    public void onPosListLoaded(List<Pos> posList) {

    }

    @Override
    public void onPosListSaved() {

    }

    @Override
    public void onRecordListLoaded(ShopRelationType type, List<ShopRelationRecord> records) {

    }

    @Override
    public void onShopRelationsChanged(ShopRelationType type) {

    }

    @Override
    public void onShopListLoaded(List<Shop> shopList) {

    }

    @Override
    public void onShopGroupListLoaded(List<ShopGroup> shopGroupList) {

    }

    @Override
    public void onShopGroupSaved(int shopGroupId) {

    }

    @Override
    public void onShopGroupDeleted() {

    }

    @Override
    public void onSerieSaved(int serieId) {

    }

    @Override
    public void onSeriesFromAPISaved() {

    }

    //endregion

    //region Local methods

    public void setDefaultCurrencyId(int mainCurrencyId) {
        // The value is written only when it differs; modifiedChanged(true) is then sent
        // unconditionally, even if the editor was already dirty. The same applies to the price
        // list and template setters below.
        if (shop.getMainCurrencyId() != mainCurrencyId) {
            shop.setMainCurrencyId(mainCurrencyId);
            shop.setModified(true);
            isModified = true;

            sendModifiedChanged(true);
            sendShopChanged(shop);
        }
    }

    public void setDefaultPriceListId(int priceListId) {
        if (shop.getDefaultPriceListId() != priceListId) {
            shop.setDefaultPriceListId(priceListId);
            shop.setModified(true);
            isModified = true;

            sendModifiedChanged(true);
            sendShopChanged(shop);
        }
    }

    public void setDefaultTemplateId(int templateId) {
        if (shop.getDefaultLabelTemplateId() != templateId) {
            shop.setDefaultLabelTemplateId(templateId);
            shop.setModified(true);
            isModified = true;

            sendModifiedChanged(true);
            sendShopChanged(shop);
        }
    }

    /**
     * Unlike the id setters, the editor is marked dirty even when the value is unchanged, though
     * onShopChanged fires only on a real change; the shop's own modified flag is not touched.
     */
    public void setLocalHubActive(boolean localHubActive) {
        if (shop.isLocalHubActive() != localHubActive) {
            shop.setLocalHubActive(localHubActive);
            sendShopChanged(shop);
        }
        setModified(true);
    }

    public void setSendZByEmail(boolean sendZbyEmail) {
        if (shop.sendZbyEmail != sendZbyEmail) {
            shop.sendZbyEmail = sendZbyEmail;
            sendShopChanged(shop);
        }
        setModified(true);
    }

    /**
     * Unconditional: the shop is changed, announced and marked dirty even when the email is the
     * same.
     */
    public void setZEmail(String zEmail) {
        shop.setZEmail(zEmail);
        sendShopChanged(shop);
        setModified(true);
    }

    public void setDelivery(boolean allowDelivery) {
        shopConfiguration.allowDelivery = allowDelivery;
        sendParameterModified();
    }

    public void setPickUp(boolean allowPickUp) {
        shopConfiguration.allowPickUp = allowPickUp;
        sendParameterModified();
    }

    public void setAddressGeolocation(boolean allowAddressGeolocation) {
        shopConfiguration.allowAddressGeolocation = allowAddressGeolocation;
        sendParameterModified();
    }

    /**
     * The flag is stored both as an encoded parameter and as a direct shop field. When a shop is
     * loaded, sendParameterModified already sends onShopChanged, so the listener receives it
     * twice.
     */
    public void setInvoiceUsingQr(boolean invoiceUsingQR) {
        shopConfiguration.invoiceUsingQR = invoiceUsingQR;
        sendParameterModified();

        if (shop != null) {
            shop.setInvoiceUsingQr(invoiceUsingQR);
            setModified(true);
            sendShopChanged(shop);
        }
    }

    public void setCustomerUsingLoyalty(boolean customerUsingLoyalty) {
        shopConfiguration.customerUsingLoyalty = customerUsingLoyalty;
        sendParameterModified();
    }

    public void setExternalReturn(boolean allowExternalReturn) {
        shopConfiguration.allowExternalReturn = allowExternalReturn;
        sendParameterModified();
    }

    public void setExternalReturnUrl(String externalReturnUrl) {
        shopConfiguration.externalReturnUrl = externalReturnUrl;
        sendParameterModified();
    }

    public void setExternalReturnMessage(String externalReturnMessage) {
        shopConfiguration.externalReturnMessage = externalReturnMessage;
        sendParameterModified();
    }

    public void setExternalReturnOnlyCash(boolean externalReturnOnlyCash) {
        shopConfiguration.externalReturnOnlyCash = externalReturnOnlyCash;
        sendParameterModified();
    }

    public void setExternalDeliveryNote(boolean recoverExternalDeliveryNote) {
        shopConfiguration.recoverExternalDeliveryNote = recoverExternalDeliveryNote;
        sendParameterModified();
    }

    public void setExternalDeliveryNoteUrl(String externalDeliveryNoteUrl) {
        shopConfiguration.externalDeliveryNoteUrl = externalDeliveryNoteUrl;
        sendParameterModified();
    }

    /**
     * A single setter covers both documents: true writes the invoice header flag and false writes
     * the ticket header flag. setPrintFooterImage follows the same rule.
     */
    public void setPrintHeaderImage(boolean invoice, boolean printHeaderImageInvoice) {
        if (invoice)
            shopConfiguration.printHeaderImageInvoice = printHeaderImageInvoice;
        else
            shopConfiguration.printHeaderImageTicket = printHeaderImageInvoice;

        sendParameterModified();
    }

    public void setPrintFooterImage(boolean invoice, boolean printFooterImageInvoice) {
        if (invoice)
            shopConfiguration.printFooterImageInvoice = printFooterImageInvoice;
        else
            shopConfiguration.printFooterImageTicket = printFooterImageInvoice;

        sendParameterModified();
    }

    public void setUseSmallCashBox(boolean useSmallCashBox) {
        shopConfiguration.useSmallCashBox = useSmallCashBox;
        sendParameterModified();
    }

    public void setUseDepositManagement(boolean useDepositManagement) {
        shopConfiguration.useDepositManagement = useDepositManagement;
        sendParameterModified();
    }

    public void setRequestSerialNumbers(boolean requestSerialNumbers) {
        shopConfiguration.requestSerialNumbers = requestSerialNumbers;
        sendParameterModified();
    }

    public void setCheckProductAvailability(boolean checkProductAvailabilty) {
        shopConfiguration.checkProductAvailabilty = checkProductAvailabilty;
        sendParameterModified();
    }

    public void setTimeControlInSale(boolean timeControlInSale) {
        shopConfiguration.timeControlInSale = timeControlInSale;
        sendParameterModified();
    }

    public void setRequestedDeliveryDate(boolean requestedDeliveryDate) {
        shopConfiguration.requestedDeliveryDate = requestedDeliveryDate;
        sendParameterModified();
    }

    public void setVehicleGeolocation(int vehicleGeolocation) {
        shopConfiguration.vehicleGeolocation = vehicleGeolocation;
        sendParameterModified();
    }

    public void setProductBatchManagement(int productBatchManagement) {
        shopConfiguration.productBatchManagement = productBatchManagement;
        sendParameterModified();
    }

    public void setLoyaltyCardType(int loyaltyCardTypeId, String loyaltyCardTypeName){
        shopConfiguration.loyaltyCardTypeId = loyaltyCardTypeId;
        shopConfiguration.setLoyaltyCardTypeName(loyaltyCardTypeName);
        sendParameterModified();
    }

    public void setEan128Separator(String ean128Separator) {
        shopConfiguration.ean128Separator = ean128Separator;
        sendParameterModified();
    }

    public void setCustomerVisibility(ShopCustomerVisibility customerVisibility){
        shopConfiguration.customerVisibility = customerVisibility;
        sendParameterModified();
    }

    public void setLanguage(int kitchenLanguageId){
        shopConfiguration.kitchenLanguageId = kitchenLanguageId;
        sendParameterModified();
    }

    /**
     * Delegates with the group's id and name.
     */
    public void setShopGroup(ShopGroup group){
        setShopGroup(group.shopGroupId, group.getName());
    }

    public void setShopGroup(int shopGroupId, String shopGroupName){

        // A different id is a real reassignment and marks the editor dirty.
        if (shop.shopGroupId != shopGroupId) {
            shop.shopGroupId = shopGroupId;
            shop.setShopGroupName(shopGroupName);
            sendShopChanged(shop);
            setModified(true);
        }
        else { //saved changes
            // Same id but a new name means the assigned group was renamed. Both shop and backup
            // take the new name, so cancelChanges keeps it and the editor is not marked dirty.
            if (!shop.getShopGroupName().equals(shopGroupName)) {
                shop.setShopGroupName(shopGroupName);
                shopBackup.setShopGroupName(shopGroupName);
                sendShopChanged(shop);
            }
        }
    }

    /**
     * Group id 0 means no group, so the call is a no-op when none is assigned.
     */
    public void removeShopGroup(){
        if (shop.shopGroupId != 0){
            shop.shopGroupId = 0;
            shop.setShopGroupName("");
            // The backup is cleared as well, so cancelChanges will not bring back the removed
            // group.
            shopBackup.shopGroupId = 0;
            shopBackup.setShopGroupName("");
            setModified(true);
            sendShopChanged(shop);
        }
    }

    public void updateTaxes(TaxPacket packet){
        if (packet != null){
            // Stays null for any taxType other than 1, 2 or 3. In that case the packet's values go
            // into new objects that are attached to no list, yet the editor is still marked
            // modified and changed.
            List<DefaultShopTax> taxList = null;

            // 1 = sale, 2 = purchase, 3 = take away
            switch (packet.taxType){
                case 1:
                    taxList = shop.getDefaultSaleTaxes();
                    break;

                case 2:
                    taxList = shop.getDefaultPurchaseTaxes();
                    break;

                case 3:
                    taxList = shop.getDefaultTakeAwayTaxes();
                    break;
            }

            // Matches by index. With an existing list of 3 and a packet of 2, entries 0 and 1 are
            // overwritten in place; with a list of 2 and a packet of 4, entries 2 and 3 are
            // created, flagged new and appended.
            for (int i = 0; i < packet.getTaxes().size(); i++){
                Tax tax = packet.getTaxes().get(i);

                DefaultShopTax shopTax;

                if (taxList != null && taxList.size() > i){
                    shopTax = taxList.get(i);
                }
                else{
                    shopTax = new DefaultShopTax();
                    shopTax.setNew(true);

                    // Appending keeps later indices aligned, because list size grows in step with
                    // i.
                    if (taxList != null)
                        taxList.add(shopTax);
                }

                shopTax.taxId = tax.taxId;
                shopTax.type = packet.taxType;
                shopTax.position = tax.position;
                shopTax.name = tax.getName();
                shopTax.initial = tax.getInitial();
                shopTax.accumulated = tax.isAccumulated;
                shopTax.percentage = tax.percentage;
                shopTax.taxTypeId = tax.taxTypeId;
                shopTax.setModified(true);
            }

            // Removes from the end so the indices still to visit stay valid. For a list of 3 and a
            // packet of 2, the loop starts at i = 2, removes it, and stops because 1 > 1 is false.
            if (taxList != null) {
                //remove in case the list is longer than the taxes list of the packet
                for (int i = taxList.size() - 1; i > packet.getTaxes().size() - 1; i--) {
                    taxList.remove(i);
                }
            }

            // Every entry is flagged modified, even when its values did not change.
            setModified(true);
            sendShopChanged(shop);
        }
    }

    /**
     * Changes only the editor flag, and notifies only on a real transition; the shop's own
     * modified flag is left as it is.
     */
    private void setModified(boolean isModified) {
        if (this.isModified != isModified) {
            this.isModified = isModified;
            sendModifiedChanged(isModified);
        }
    }

    public void setDepositIsMandatory(boolean depositIsMandatory){
        shopConfiguration.depositIsMandatory = depositIsMandatory;
        sendParameterModified();
    }

    public void setShopPrimaryColor(String shopPrimaryColor){
        shopConfiguration.shopPrimaryColor = shopPrimaryColor;
        sendParameterModified();
    }

    public void setShopOnPrimaryColor(String shopOnPrimaryColor){
        shopConfiguration.shopOnPrimaryColor = shopOnPrimaryColor;
        sendParameterModified();
    }

    /**
     * Stores the list on the shop itself, not in shopConfiguration; sendParameterModified is used
     * only to re-encode and to mark and announce the change. onShopSaved later copies this list
     * into the shop's previous attributes.
     */
    public void setShopAddressRequiredAttributes(List<Integer> currentRequiredAddressAttributes) {
        if (this.shop != null) {
            this.shop.setCurrentRequiredAddressAttributes(currentRequiredAddressAttributes);
            sendParameterModified();
        }
    }

    /**
     * Like setInvoiceUsingQr, with a loaded shop the listener receives onShopChanged twice.
     */
    public void setOmnichannelAllowed(boolean isOmnichannelAllowed) {
        shopConfiguration.isOmnichannelAllowed = isOmnichannelAllowed;
        sendParameterModified();

        if (shop != null) {
            setModified(true);
            sendShopChanged(shop);
        }
    }

    //endregion

    //region SERVICES CONTROL

    public void saveShop() {
        // Validation and the service call share one try block, so any failure, including a null
        // configuration, reaches the listener as an exception.
        try {
            // An empty fiscal id skips validation. Otherwise a Portugal configuration requires a
            // valid Portugal NIF and an Angola configuration a valid Angola NIF; a failure reports
            // the "FiscalIdNotValid" message and aborts before anything is sent.
            if (!shop.getFiscalId().isEmpty()) {
                if (configuration.isPortugal() && !StringUtils.isCorrectPortugalNIF(shop.getFiscalId())) {

                    if (listener != null)
                        listener.onException(new Exception(MsgCloud.getMessage("FiscalIdNotValid")));

                    return;
                } else if (configuration.isAngola() && !StringUtils.isCorrectAngolaNIF(shop.getFiscalId())) {
                    if (listener != null)
                        listener.onException(new Exception(MsgCloud.getMessage("FiscalIdNotValid")));

                    return;
                }
            }

            // First step of the save chain; the setup service reports back through onShopUpdated
            // or onError.
            if (getSetupService() != null) {
                LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
                setupService.updateShop(localConfiguration.getLocalConfigurationId(), shop);
            }
        } catch (Exception ex) {
            if (listener != null) listener.onException(ex);
        }
    }

    /**
     * Second step of the save chain: it pushes the shop through ConfigService, whose completion
     * arrives in onShopSaved.
     */
    @Override
    public void onShopUpdated() {
        try {
            if (getConfigService() != null) {
                configService.saveShop(shop);

                // The B2B password goes out as a separate call, only when
                // setCompanyB2BPasswordModified flagged it.
                if (shop.isCompanyB2BPasswordModified())
                    configService.saveCompanyB2BPassword(shop.getCompanyB2BPassword());
                else
                    return;
            }
        } catch (Exception ex) {
            if (listener != null) listener.onException(ex);
        }
    }

    /**
     * Final step of the save chain: it syncs the configuration, clears all flags and refreshes the
     * backup.
     */
    @Override
    public void onShopSaved() {
        try {
            // When the edited shop is the one held by the configuration, the configuration is
            // pointed at this instance. A configuration with no shop throws here, the flags are
            // then left set, and the error is forwarded.
            if (shop.shopId == configuration.getShop().shopId) {
                configuration.setShop(shop);
            }

            // The listener is notified before the flags are cleared, so during onShopSaved the
            // shop still reports itself as modified.
            sendShopSaved();
            shop.setModified(false);
            shop.setCompanyB2BPasswordModified(false);
            shop.setNew(false);
            shop.setPreviousRequiredAddressAttributes(shop.getCurrentRequiredAddressAttributes());
            // Copies into the existing backup object rather than allocating a new one.
            shopBackup.assign(shop);
            isModified = false;
            sendModifiedChanged(isModified);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Sends the shop to the setup service under the local configuration id; completion is not
     * tracked by any callback here.
     */
    public void saveCustomer() {
        try {
            if (getSetupService() != null) {
                LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
                setupService.updateCustomer(localConfiguration.getLocalConfigurationId(), shop);
            }
        } catch (Exception ex) {
            if (listener != null) listener.onException(ex);
        }
    }

    //region Images
    public void setHeaderImage(byte[] headerImage) {
        // The image setters and removers change only the editor flag. They send no onShopChanged
        // and leave the shop's own modified flag untouched.
        shop.headerImage = headerImage;
        setModified(true);
    }

    public void removeHeaderImage() {
        shop.headerImage = null;
        setModified(true);
    }

    public void setFooterImage(byte[] footerImage) {
        shop.footerImage = footerImage;
        setModified(true);
    }

    public void removeFooterImage() {
        shop.footerImage = null;
        setModified(true);
    }

    public void setHeaderImageInv(byte[] headerImageInv) {
        shop.headerImageInv = headerImageInv;
        setModified(true);
    }

    public void removeHeaderImageInv() {
        shop.headerImageInv = null;
        setModified(true);
    }

    public void setFooterImageInv(byte[] footerImageInv) {
        shop.footerImageInv = footerImageInv;
        setModified(true);
    }

    public void removeFooterImageInv() {
        shop.footerImageInv = null;
        setModified(true);
    }
    //endregion

    //endregion

    //region KITCHEN CONTROL
    public void setKitchenSituations(int shopKitchenSituations){
        // Same encode-and-notify pattern as the other parameter setters.
        shopConfiguration.shopKitchenSituations = shopKitchenSituations;
        sendParameterModified();
    }

    /**
     * Decodes again before reading, like the getters at the top.
     */
    public int getKitchenSituations(){
        if (shop != null)
            shopConfiguration.decodeParameters(shop.getParameters());
        return shopConfiguration.shopKitchenSituations;
    }

    //endregion

    //region DEMO CUSTOMER CREATION
    public void createNewDemoCustomer(String baseUrl) {
        // The service reports through onDemoCustomerCreated or onError; exceptions thrown while
        // starting the call go straight to the listener.
        try {
            if (getSetupService() != null) {
                setupService.createNewDemoCustomer(baseUrl, shop);
            }
        } catch (Exception ex) {
            if (listener != null) listener.onException(ex);
        }
    }

    @Override
    public void onDemoCustomerCreated() {
        if (listener != null)
            listener.onDemoCustomerCreated();
    }
    //endregion

    //region CANCEL CHANGES

    public void cancelChanges() {
        // Does nothing until both a shop and a backup exist, that is, before any load.
        if (shop != null && shopBackup != null) {
            // Restores in place, so references to the shop held elsewhere see the restored values.
            // The parameters are decoded afterwards so shopConfiguration matches the restored
            // encoding.
            shop.assign(shopBackup);
            shopConfiguration.decodeParameters(shop.getParameters());

            shop.setModified(false);
            shop.setCompanyB2BPasswordModified(false);
            shop.setNew(false);
            isModified = false;

            // The canceled event comes before modifiedChanged(false), and the second event fires
            // even if the editor was already clean.
            sendShopChangesCanceled(shop);
            sendModifiedChanged(isModified);
        }
    }
    //endregion

    @Override
    public void onError(String cause, StackTraceElement[] stackTraceElements, ServiceErrorType type, String exceptionMessage) {
        // The error type goes to the connection-status helper before the cause is forwarded to the
        // listener as a plain Exception; the stack trace and exception message are not passed on.
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(cause));
    }

    //region SEND EVENTS
    private void sendException(Exception ex) {
        // Each send helper is a null-guarded forward to the single listener, so events raised
        // while no listener is set are lost, not queued.
        if (listener != null) {
            listener.onException(ex);
        }
    }

    private void sendShopSaved() {
        if (listener != null) {
            listener.onShopSaved();
        }
    }

    private void sendShopChanged(Shop shop) {
        if (listener != null) {
            listener.onShopChanged(shop);
        }
    }

    private void sendShopChangesCanceled(Shop shop) {
        if (listener != null) {
            listener.onShopChangesCanceled(shop);
        }
    }

    private void sendModifiedChanged(boolean isModified) {
        if (listener != null) {
            listener.onModifiedChanged(isModified);
        }
    }

    /**
     * Central path for parameter edits: it encodes all of shopConfiguration into the shop, then
     * marks the editor dirty and announces the change.
     */
    private void sendParameterModified() {
        // With no shop loaded, the edit stays only in shopConfiguration and is lost on the next
        // load, because loading resets and decodes the parameters.
        if (shop != null) {
            shopConfiguration.encodeParameters(shop);
            setModified(true);
            sendShopChanged(shop);
        }
    }
    //endregion

    //region NOTIFICATIONS CONTROL

    public void setConfirmationByEmail(boolean confirmReservationByEmail){
        // The reservation notification setters below all follow the encode-and-notify pattern.
        shopConfiguration.confirmReservationByEmail = confirmReservationByEmail;
        sendParameterModified();
    }

    public void setConfirmationBySms(boolean confirmReservationBySms){
        shopConfiguration.confirmReservationBySms = confirmReservationBySms;
        sendParameterModified();
    }

    public void setSendModificationByEmail(boolean sendModificationByEmail){
        shopConfiguration.sendModificationByEmail = sendModificationByEmail;
        sendParameterModified();
    }

    public void setSenModificationBySms(boolean sendModificationBySms){
        shopConfiguration.sendModificationBySms = sendModificationBySms;
        sendParameterModified();
    }

    public void setReminderByEmail(boolean remindReservationByEmail){
        shopConfiguration.remindReservationByEmail = remindReservationByEmail;
        sendParameterModified();
    }

    public void setReminderBySms(boolean remindReservationBySms){
        shopConfiguration.remindReservationBySms = remindReservationBySms;
        sendParameterModified();
    }

    public void setAdvanceHoursForReminder(int advanceHoursForReminderEmail){
        shopConfiguration.advanceHoursForReminderEmail = advanceHoursForReminderEmail;
        sendParameterModified();
    }

    public void setCancellationByEmail(boolean cancelReservationByEmail){
        shopConfiguration.cancelReservationByEmail = cancelReservationByEmail;
        sendParameterModified();
    }

    public void setCancellationBySms(boolean cancelReservationBySms){
        shopConfiguration.cancelReservationBySms = cancelReservationBySms;
        sendParameterModified();
    }

    //endregion

    public void setWorksWithBarcode(boolean worksWithBarcode) {
        // Same encode-and-notify pattern as the other parameter setters.
        shopConfiguration.worksWithBarcode = worksWithBarcode;
        sendParameterModified();
    }

    /**
     * Each price list id not found among the available ids is reset to 0 with an empty name. With
     * available ids [3, 5] and a transfer list of 4, the transfer list becomes 0 and ""; with 5 it
     * stays. An already unset 0 is reset to the same values unless 0 is in the list.
     */
    public void removeUnavailableAssessmentPriceLists(List<Integer> availablePriceListIds) {
        //remove the non-available values
        if (!availablePriceListIds.contains(shopConfiguration.shopPriceListTransfer)){
            shopConfiguration.shopPriceListTransfer = 0;
            shopConfiguration.shopPriceListTransferName = "";
        }

        if (!availablePriceListIds.contains(shopConfiguration.shopPriceListInventory)){
            shopConfiguration.shopPriceListInventory = 0;
            shopConfiguration.shopPriceListInventoryName = "";
        }

        if (!availablePriceListIds.contains(shopConfiguration.shopPriceListInternalConsumption)){
            shopConfiguration.shopPriceListInternalConsumption = 0;
            shopConfiguration.shopPriceListInternalConsumptionName = "";
        }

        if (!availablePriceListIds.contains(shopConfiguration.shopPriceListShrinkage)){
            shopConfiguration.shopPriceListShrinkage = 0;
            shopConfiguration.shopPriceListShrinkageName = "";
        }
        if (!availablePriceListIds.contains(shopConfiguration.shopPriceListStockAdjustments)){
            shopConfiguration.shopPriceListStockAdjustments = 0;
            shopConfiguration.shopPriceListStockAdjustmentsName = "";
        }
        // Re-encodes and marks the editor dirty even when no list was reset.
        sendParameterModified();
    }

    /**
     * Id and display name are stored together, so they stay consistent when the price list is
     * later cleared or replaced.
     */
    public void setTransferPriceList(int priceListId, String priceListName) {
        shopConfiguration.shopPriceListTransfer = priceListId;
        shopConfiguration.shopPriceListTransferName = priceListName;
        sendParameterModified();
    }

    public void setInventoryPriceList(int priceListId, String priceListName) {
        shopConfiguration.shopPriceListInventory = priceListId;
        shopConfiguration.shopPriceListInventoryName = priceListName;
        sendParameterModified();
    }
    public void setInternalConsumptionPriceList(int priceListId, String priceListName) {
        shopConfiguration.shopPriceListInternalConsumption = priceListId;
        shopConfiguration.shopPriceListInternalConsumptionName = priceListName;
        sendParameterModified();
    }

    public void setShrinkagePriceList(int priceListId, String priceListName) {
        shopConfiguration.shopPriceListShrinkage = priceListId;
        shopConfiguration.shopPriceListShrinkageName = priceListName;
        sendParameterModified();
    }

    public void setStockAdjustmentsPriceList(int priceListId, String priceListName) {
        shopConfiguration.shopPriceListStockAdjustments = priceListId;
        shopConfiguration.shopPriceListStockAdjustmentsName = priceListName;
        sendParameterModified();
    }

    public void setShowGuestsCountPerShift(boolean showGuestsCountPerShift) {
        shopConfiguration.showGuestsCountPerShift = showGuestsCountPerShift;
        sendParameterModified();
    }
}
