/*
 * Edits the kiosk settings of one POS terminal through one shared KioskConfiguration object.
 * setCurrentPos decodes the terminal's parameters into a PosConfiguration, and loadConfiguration
 * copies them into that object together with the shop languages and the family lists. Each setter
 * then changes the object and flags it as modified. save sends the object to the cloud
 * KioskService only when it is flagged, and the service answers through the listener callbacks
 * below. onKioskConfigurationSaved writes the returned data to the local database when the POS is
 * in edition, mirrors it into the POS configuration and clears every change flag, while errors are
 * reported through sendException rather than thrown.
 */
package icg.android.database.models.kiosk;

import icg.android.database.models.ImageBaseConfigurationEditor;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.KioskService;
import icg.android.database.services.cloud.central.events.OnKioskServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.shop.DaoShop;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.kiosk.KioskServiceType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyList;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The fields configuration, daoPos, daoShop, currentPos and currentPosConfiguration, and the send*
 * notifications, are used here without being declared, so they come from the base editor.
 */
public class KioskConfigurationEditor extends ImageBaseConfigurationEditor implements OnKioskServiceListener {

    /**
     * Reads the kiosk family and subfamily selection lists, and saves kiosk families and family
     * images when products are not handled in the cloud.
     */
    private final DaoFamily daoFamily;
    /**
     * Built once per editor from the local configuration, with this editor registered as its
     * listener, so saves, resource downloads and cloud family loads all report back to the
     * callbacks in this class.
     */
    private final KioskService kioskService;
    /**
     * A single instance registered as the base configuration. loadConfiguration refills it in
     * place instead of replacing it, so anyone holding the object returned by
     * getKioskConfiguration sees the values of the POS loaded most recently.
     */
    private final KioskConfiguration kioskConfiguration;
    /**
     * The family whose image setCurrentFamilyImage replaces; while it is null, image changes are
     * ignored.
     */
    private Family currentFamily;

    @Inject
    public KioskConfigurationEditor(IConfiguration configuration, DaoPos daoPos, DaoShop daoShop, DaoFamily daoFamily) {
        // The folder name passed here matches the "kioskResources" folder that downloadResources
        // builds under the internal files directory.
        super(configuration, daoPos, daoShop,"kioskResources");
        this.daoFamily = daoFamily;

        LocalConfiguration localConfig = configuration.getLocalConfiguration();
        kioskService = new KioskService(localConfig);
        // The listener is registered before any service call is made, so no save or load result
        // can arrive before this editor is set to receive it.
        kioskService.setOnKioskServiceListener(this);
        kioskConfiguration = new KioskConfiguration();
        setBaseConfiguration(kioskConfiguration);
    }

    /**
     * A null pos is ignored, and selecting the POS already being edited keeps any unsaved edits.
     * For example, with current posId 3, passing posId 3 does nothing, while passing posId 4
     * decodes the new parameters and reloads everything.
     */
    public void setCurrentPos(Pos pos) {
        if (pos != null) {
            if (currentPos == null || pos.posId != currentPos.posId) {
                currentPos = pos;
                currentPosConfiguration = new PosConfiguration();
                // This freshly decoded PosConfiguration is the source that loadConfiguration
                // copies from, and it is the object that onKioskConfigurationSaved later updates
                // after a successful save.
                currentPosConfiguration.decodeParameters(pos.getParameters());

                loadConfiguration();
            }
        }
    }

    public Family getCurrentFamily() {
        return currentFamily;
    }

    public void setCurrentFamily(Family family) {
        currentFamily = family;
    }

    /**
     * Requires currentPos and currentPosConfiguration, so setCurrentPos must have run first. The
     * same shared object is returned even when an exception interrupts loading; in that case only
     * the fields before the failing step hold new values, and the error goes out through
     * sendException.
     */
    public KioskConfiguration loadConfiguration() {
        try {
            //reset pending resource changes
            kioskConfiguration.resourcesToUpload.clear();
            // Emptying the pending upload and delete lists and the cover sequence discards unsaved
            // resource edits left over from the POS edited before.
            kioskConfiguration.getCoverImageSequence().clear();
            kioskConfiguration.resourcesToDelete.clear();

            //configuration
            kioskConfiguration.alias = currentPosConfiguration.kioskAlias;
            kioskConfiguration.roomId = currentPosConfiguration.roomId;
            kioskConfiguration.elementId = currentPosConfiguration.elementId;

            // The service types arrive packed in one int. The KioskServiceType helpers derive the
            // local, takeaway and table flags from it, which the setters then track separately.
            int serviceTypes = currentPosConfiguration.kioskServiceTypes;
            kioskConfiguration.serviceTypeLocal = KioskServiceType.isLocalServiceActive(serviceTypes);
            kioskConfiguration.serviceTypeTakeaway = KioskServiceType.isTakeawayServiceActive(serviceTypes);
            kioskConfiguration.serviceTypeTable = KioskServiceType.isTableServiceActive(serviceTypes);

            kioskConfiguration.allowCash = currentPosConfiguration.kioskAllowCash;
            kioskConfiguration.allowMultiBusiness = currentPosConfiguration.kioskAllowMultiBusiness;
            kioskConfiguration.multiBusinessPriceListList = currentPosConfiguration.multiBusinessPriceListList;
            kioskConfiguration.allowCreditCard = currentPosConfiguration.kioskAllowCreditCard;
            kioskConfiguration.allowOnlyLoyaltyCard = currentPosConfiguration.rkioskOnlyAcceptLoyalty;
            kioskConfiguration.otherAssignedPaymentMeanIdList = currentPosConfiguration.getKioskPaymentMeanIds();

            //languages
            kioskConfiguration.languageList = daoShop.getLanguagesSelectionList(currentPos.shopId);
            kioskConfiguration.isLanguageListModified = false;
            // The selection is rebuilt from the shop's stored languages, one KioskLanguagePosition
            // per id, in the order the DAO returns them. An empty result leaves an empty
            // selection.
            kioskConfiguration.selectedLanguagesList = new ArrayList<>();

            List<Integer> languageIdList = daoShop.getShopLanguages(currentPos.shopId);
            for (int languageId: languageIdList)
                kioskConfiguration.selectedLanguagesList.add(new KioskLanguagePosition(languageId));


            //images
            //BANNER
            kioskConfiguration.isBannerImageChanged = false;
            kioskConfiguration.bannerImage = currentPosConfiguration.bannerImage;

            //COVER MODE & RESOURCES
            kioskConfiguration.coverMode = currentPosConfiguration.coverMode;

            //cover image
            kioskConfiguration.isCoverImageChanged = false;
            kioskConfiguration.coverImage = currentPosConfiguration.coverImage;

            //cover image sequence
            kioskConfiguration.setCoverImageSequence(currentPosConfiguration.getCoverImageSequence());
            kioskConfiguration.coverImageSequenceInterval = currentPosConfiguration.coverImageSequenceInterval;

            //cover video
            kioskConfiguration.coverVideo = currentPosConfiguration.coverVideo;

            //loyalty card name & image
            kioskConfiguration.loyaltyCardName = currentPosConfiguration.kioskLoyaltyCardName;
            kioskConfiguration.loyaltyCardImage = currentPosConfiguration.kioskLoyaltyCardImage;

            //LOGO
            kioskConfiguration.isLogoImageChanged = false;
            kioskConfiguration.logoImage = currentPosConfiguration.logoImage;

            //Out of service IMAGE
            kioskConfiguration.isOutOfServiceImageChanged = false;
            kioskConfiguration.outOfServiceImage = currentPosConfiguration.outOfServiceImage;

            //End sale IMAGE
            kioskConfiguration.isEndSaleImageChanged = false;
            kioskConfiguration.endSaleImage = currentPosConfiguration.endSaleImage;

            //final parameters
            kioskConfiguration.inactivityPeriod = currentPosConfiguration.kioskInactivityPeriod;
            kioskConfiguration.endLiteralTime = currentPosConfiguration.kioskEndLiteralTime;
            kioskConfiguration.subtotalizeBeforePayment = currentPosConfiguration.kioskSubtotalizeBeforePayment;
            kioskConfiguration.useSuggestedSale = currentPosConfiguration.kioskUseSuggestedSale;
            kioskConfiguration.useWarningMode = currentPosConfiguration.kioskUseWarningMode;
            kioskConfiguration.noticeOrderReady = currentPosConfiguration.kioskNoticeOrderReady;
            kioskConfiguration.selectSaleTerminal = currentPosConfiguration.kioskSelectSaleTerminal;
            kioskConfiguration.useInputButton = currentPosConfiguration.kioskUseInputButton;
            kioskConfiguration.inputButtonCaption = currentPosConfiguration.kioskInputButtonCaption;
            kioskConfiguration.maxTicketAmount = currentPosConfiguration.maxTicketAmount;
            kioskConfiguration.goToReceiptOnReadCard = currentPosConfiguration.rkioskGoToReceiptOnReadCard;
            kioskConfiguration.externalURL = currentPosConfiguration.kioskExternalURL;

            //Validations
            kioskConfiguration.workWithoutWeightValidation = currentPosConfiguration.selfCheckoutWorkWithoutWeightValidation;
            kioskConfiguration.allowRemoveProducts = currentPosConfiguration.selfCheckoutAllowRemoveProducts;
            kioskConfiguration.printTicket = currentPosConfiguration.selfCheckoutPrintTicket;
            kioskConfiguration.kioskSendTicket = currentPosConfiguration.kioskSendTicket;

            //Remote Control Door
            kioskConfiguration.doorControlIp = currentPosConfiguration.doorControlIp;

            //RFID Reader
            kioskConfiguration.rfidReaderIp = currentPosConfiguration.rfidReaderIp;
            kioskConfiguration.rfidRangeStart = currentPosConfiguration.rfidRangeStart;
            kioskConfiguration.rfidRangeEnd = currentPosConfiguration.rfidRangeEnd;
            kioskConfiguration.rfidAntennaPower1 = currentPosConfiguration.rfidAntennaPower1;
            kioskConfiguration.rfidAntennaPower2 = currentPosConfiguration.rfidAntennaPower2;
            kioskConfiguration.rfidAntennaPower3 = currentPosConfiguration.rfidAntennaPower3;
            kioskConfiguration.rfidAntennaPower4 = currentPosConfiguration.rfidAntennaPower4;
            kioskConfiguration.addComments = currentPosConfiguration.kioskAddComments;

            kioskConfiguration.finalConsumerCustomerId = currentPosConfiguration.finalConsumerCustomerId;
            kioskConfiguration.finalConsumerCustomerName = currentPosConfiguration.finalConsumerCustomerName;

            kioskConfiguration.defaultLanguageId = currentPosConfiguration.defaultKioskLanguageId;
            kioskConfiguration.scalePosition = currentPosConfiguration.scalePosition;

            kioskConfiguration.enableSale = currentPosConfiguration.enableSale;

            //families & subfamilies
            if (configuration.getPosType().getPosTypeConfiguration().useCloudProducts) {
                // In cloud mode both lists start empty and are filled later by onFamiliesLoaded.
                // Right after loadConfiguration returns they are therefore still empty, and they
                // stay empty if the cloud call fails.
                kioskConfiguration.familiesList = new ArrayList<>();
                kioskConfiguration.subFamiliesList = new ArrayList<>();

                loadKioskFamiliesAndSubFamiliesFromCloud();
            } else {
                // In local mode both lists are read at once from the DAO, filtered by the POS
                // default price list.
                kioskConfiguration.familiesList = daoFamily.getKioskFamilySelectionList(currentPos.defaultPriceListId);
                kioskConfiguration.subFamiliesList = daoFamily.getKioskSubFamilySelectionList(currentPos.defaultPriceListId);
            }

            // Loading itself is not an edit. The list flags and isModified are cleared here so
            // that save sends nothing until a setter runs.
            kioskConfiguration.isFamiliesListModified = false;
            kioskConfiguration.isSubFamiliesListModified = false;
            kioskConfiguration.canRefundLoyaltyBalance = currentPosConfiguration.canRefundLoyaltyBalance;

            kioskConfiguration.isModified = false;

            // Runs after setCoverImageSequence, so it walks the sequence just loaded for this POS
            // rather than the one cleared above.
            downloadResources();
        } catch (Exception ex) {
            sendException(ex);
        }

        return kioskConfiguration;
    }

    /**
     * Returns the live list. In cloud mode onFamiliesLoaded later installs a new list object, so a
     * reference taken before that callback does not see the loaded families.
     */
    public List<Family> getFamilylist() {
        return kioskConfiguration.familiesList;
    }

    /**
     * The load runs asynchronously. Its result arrives through onFamiliesLoaded, or through
     * onError if it fails.
     */
    private void loadKioskFamiliesAndSubFamiliesFromCloud() {
        kioskService.loadKioskVisibleFamiliesAndSubFamilies(currentPos.defaultPriceListId);
    }

    /**
     * Issues one download request per name in the cover image sequence, so an empty sequence sends
     * none. An exception on one name stops the requests for the names after it.
     */
    private void downloadResources() {
        try {
            //cover image sequence
            for (String resourceName : kioskConfiguration.getCoverImageSequence()) {
                //download image
                int customerId = configuration.getLocalConfiguration().customerId;
                int shopId = configuration.getShop().shopId;
                int deviceId = currentPos.posId;
                // Every request uses the same customer, shop and device ids and the same base
                // path. They are read again on each pass of the loop but do not change between
                // passes.
                String basePath = configuration.getInternalFilesDirPath() + "/kioskResources";

                kioskService.downloadResource(customerId, shopId, deviceId, basePath, resourceName);
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    /**
     * Gives the shared configuration to any caller that sets requestedByDatabase, and otherwise
     * only when the current POS has one of six kiosk-like license types. For example, with no
     * current POS and requestedByDatabase false, the result is null.
     */
    public KioskConfiguration getKioskConfiguration(boolean requestedByDatabase) {
        boolean isEndPoint = (currentPos != null
                && (currentPos.getLicenseType() == LicenseType.KIOSK
                || currentPos.getLicenseType() == LicenseType.KIOSKTABLET
                || currentPos.getLicenseType() == LicenseType.ELECTRONICMENU
                || currentPos.getLicenseType() == LicenseType.S_ELECTRONICMENU
                || currentPos.getLicenseType() == LicenseType.RKIOSK
                || currentPos.getLicenseType() == LicenseType.SELF_CHECKOUT));
        if (requestedByDatabase || isEndPoint)
            return kioskConfiguration;
        else
            return null;
    }

    /**
     * Each setter changes only the shared kioskConfiguration and sets isModified so that save will
     * send it. currentPosConfiguration is updated only after the cloud confirms the save, in
     * onKioskConfigurationSaved.
     */
    public void setKioskActive(boolean active) {
        kioskConfiguration.isKioskActive = active;
        kioskConfiguration.isModified = true;
    }

    public void setKioskAdminPassword(String password) {
        kioskConfiguration.password = password;
        kioskConfiguration.isModified = true;
    }

    public void setKioskAlias(String alias) {
        kioskConfiguration.alias = alias;
        kioskConfiguration.isModified = true;
    }

    public void setRoomId(Integer roomId) {
        kioskConfiguration.roomId = roomId;
        kioskConfiguration.isModified = true;
    }

    public void setElementId(Integer elementId) {
        kioskConfiguration.elementId = elementId;
        kioskConfiguration.isModified = true;
    }

    public void setKioskAllowCash(boolean allow) {
        kioskConfiguration.allowCash = allow;
        kioskConfiguration.isModified = true;
    }

    public void setKioskAllowMultiBusiness(boolean allow) {
        kioskConfiguration.allowMultiBusiness = allow;
        kioskConfiguration.isModified = true;
    }

    public void setKioskAssignMultiPriceListList(List<PriceList> multiBusinessPriceListList) {
        // Unlike most setters, this also writes the list straight into the device's own POS
        // configuration before any save, whichever POS is being edited. Both objects keep the same
        // list reference.
        configuration.getPosConfiguration().multiBusinessPriceListList = multiBusinessPriceListList;
        kioskConfiguration.multiBusinessPriceListList = multiBusinessPriceListList;
        kioskConfiguration.isModified = true;
    }

    public void setKioskAllowCreditCard(boolean allow) {
        kioskConfiguration.allowCreditCard = allow;
        kioskConfiguration.isModified = true;
    }

    public void setKioskOnlyAcceptLoyalty(boolean acceptOnlyLoyalty) {
        kioskConfiguration.allowOnlyLoyaltyCard = acceptOnlyLoyalty;
        kioskConfiguration.isModified = true;
    }

    public void setKioskOtherAssignedPaymentMeans(List<PaymentMean> otherAssignedPaymentMeanList) {
        // Keeps only the ids, in list order, including any duplicates; an empty list yields an
        // empty id list. A null argument throws a NullPointerException at size().
        List<Integer> paymentMeanIdList = new ArrayList<>(otherAssignedPaymentMeanList.size());
        for (PaymentMean paymentMean: otherAssignedPaymentMeanList) {
            paymentMeanIdList.add(paymentMean.paymentMeanId);
        }
        kioskConfiguration.otherAssignedPaymentMeanIdList = paymentMeanIdList;

        kioskConfiguration.isModified = true;
    }

    /**
     * Position 0 is local, 1 is takeaway and 2 is table; any other position changes no flag but
     * still marks the configuration modified. Local and table exclude each other, while takeaway
     * is independent. For example, with table on, calling (0, true) gives local true and table
     * false, and turning a flag off never changes the other flag.
     */
    public void setKioskServiceType(int position, boolean active) {
        if (position == 0)
            kioskConfiguration.serviceTypeLocal = active;
        else if (position == 1)
            kioskConfiguration.serviceTypeTakeaway = active;
        else if (position == 2)
            kioskConfiguration.serviceTypeTable = active;

        if ((position == 0) && active)
            kioskConfiguration.serviceTypeTable = !active;
        else if ((position == 2) && active)
            kioskConfiguration.serviceTypeLocal = !active;

        kioskConfiguration.isModified = true;
    }

    /**
     * true marks the families list as changed and false marks the subfamilies list. Either way the
     * whole configuration is flagged for save.
     */
    public void setFamiliesListAsModified(boolean family) {
        if (family)
            kioskConfiguration.isFamiliesListModified = true;
        else
            kioskConfiguration.isSubFamiliesListModified = true;

        kioskConfiguration.isModified = true;
    }

    public void setCurrentFamilyImage(byte[] image) {
        //apply the received image to the current family
        if (currentFamily != null) {
            currentFamily.image = image;
            currentFamily.isImageModified = true;
            // A parentFamilyId of -1 marks the families list as modified, and any other value
            // marks the subfamilies list. This decides which list the saved image is reported
            // under.
            setFamiliesListAsModified(currentFamily.parentFamilyId == -1);
        }
    }

    /**
     * Besides isModified, this sets the loyalty card change flag and anImageHasChanged.
     * saveInLocalDatabase stores the loyalty card blob only when the returned data carries its
     * changed flag.
     */
    public void setKioskLoyaltyCardImage(byte[] loyaltyCardImage) {
        kioskConfiguration.loyaltyCardImage = loyaltyCardImage;
        kioskConfiguration.isLoyaltyCardImageChanged = true;
        kioskConfiguration.isModified = true;
        kioskConfiguration.anImageHasChanged = true;
    }

    public void setKioskLoyaltyCardName(String name) {
        kioskConfiguration.loyaltyCardName = name;
        kioskConfiguration.isModified = true;
    }

    public void setKioskInactivityPeriod(int period) {
        kioskConfiguration.inactivityPeriod = period;
        kioskConfiguration.isModified = true;
    }

    public void setKioskEndLiteralTime(int time) {
        kioskConfiguration.endLiteralTime = time;
        kioskConfiguration.isModified = true;
    }

    public void setKioskSubtotalizeBeforePayment(boolean subtotalizeBeforePayment) {
        kioskConfiguration.subtotalizeBeforePayment = subtotalizeBeforePayment;
        kioskConfiguration.isModified = true;
    }

    public void setKioskUseSuggestedSale(boolean useSuggestedSale) {
        kioskConfiguration.useSuggestedSale = useSuggestedSale;
        kioskConfiguration.isModified = true;
    }

    public void setKioskEnableSale(boolean enableSale) {
        kioskConfiguration.enableSale = enableSale;
        kioskConfiguration.isModified = true;
    }

    public void setKioskUseNoticeOrderReady(boolean noticeOrderReady) {
        kioskConfiguration.noticeOrderReady = noticeOrderReady;
        kioskConfiguration.isModified = true;
    }

    public void setKioskUseWarningMode(boolean useWarningMode) {
        kioskConfiguration.useWarningMode = useWarningMode;
        kioskConfiguration.isModified = true;
    }

    public void setKioskUseInputButton(boolean useInputButton) {
        kioskConfiguration.useInputButton = useInputButton;
        kioskConfiguration.isModified = true;
    }

    public void setKioskInputButtonCaption(String caption) {
        kioskConfiguration.inputButtonCaption = caption;
        kioskConfiguration.isModified = true;
    }

    public void setMaxTiquetAmount(double amount) {
        kioskConfiguration.maxTicketAmount = new BigDecimal(amount);
        kioskConfiguration.isModified = true;
    }

    public void setGoToReceiptOnReadCard(boolean goToReceipt) {
        kioskConfiguration.goToReceiptOnReadCard = goToReceipt;
        kioskConfiguration.isModified = true;
    }

    public void setKioskExternalURL(String externalURL) {
        kioskConfiguration.externalURL = externalURL;
        kioskConfiguration.isModified = true;
    }

    //Setters Validations
    public void setWorkWithoutWeightValidation(boolean workWithoutWeightValidation) {
        kioskConfiguration.workWithoutWeightValidation = workWithoutWeightValidation;
        kioskConfiguration.isModified = true;
    }

    public void setAllowRemoveProducts(boolean allowRemoveProducts) {
        kioskConfiguration.allowRemoveProducts = allowRemoveProducts;
        kioskConfiguration.isModified = true;
    }

    public void setPrintTicket(boolean printTicket) {
        kioskConfiguration.printTicket = printTicket;
        kioskConfiguration.isModified = true;
    }

    public void setSendTicket(boolean sendTicket) {
        kioskConfiguration.kioskSendTicket = sendTicket;
        kioskConfiguration.isModified = true;
    }

    public void setDoorControlIp(String doorControlIp) {
        kioskConfiguration.doorControlIp = doorControlIp;
        kioskConfiguration.isModified = true;
    }

    //Setters RFID Reader
    public void setRFIDReaderIp(String readerIp) {
        kioskConfiguration.rfidReaderIp = readerIp;
        kioskConfiguration.isModified = true;
    }

    public void setRFIDRangeStart(int rfidRangeStart) {
        kioskConfiguration.rfidRangeStart = rfidRangeStart;
        kioskConfiguration.isModified = true;
    }

    public void setRFIDRangeEnd(int rfidRangeEnd) {
        kioskConfiguration.rfidRangeEnd = rfidRangeEnd;
        kioskConfiguration.isModified = true;
    }

    /**
     * Antenna indices 1 to 4 select the four power fields. Any other index stores nothing but
     * still marks the configuration modified.
     */
    public void setRFIDAntennaPower(int antennaIndex, int antennaPower) {
        switch (antennaIndex) {
            case 1:
                kioskConfiguration.rfidAntennaPower1 = antennaPower;
                break;
            case 2:
                kioskConfiguration.rfidAntennaPower2 = antennaPower;
                break;
            case 3:
                kioskConfiguration.rfidAntennaPower3 = antennaPower;
                break;
            case 4:
                kioskConfiguration.rfidAntennaPower4 = antennaPower;
                break;
        }
        kioskConfiguration.isModified = true;
    }

    public void setKioskAddComments(boolean addComments) {
        kioskConfiguration.addComments = addComments;
        kioskConfiguration.isModified = true;
    }

    public void setKioskSubtractLoyaltyBalance(boolean subtractBalance) {
        kioskConfiguration.canRefundLoyaltyBalance = subtractBalance;
        // Also writes the value at once into the device's own POS configuration, before any save
        // and whichever POS is being edited.
        configuration.getPosConfiguration().canRefundLoyaltyBalance = subtractBalance;
        kioskConfiguration.isModified = true;
    }

    public void setFinalConsumerCustomer(int finalConsumerCustomerId, String finalConsumerCustomerName) {
        kioskConfiguration.finalConsumerCustomerId = finalConsumerCustomerId;
        kioskConfiguration.finalConsumerCustomerName = finalConsumerCustomerName;
        kioskConfiguration.isModified = true;
    }

    /**
     * The seller always goes into the kiosk configuration. It is copied into the device's own POS
     * configuration only when the edited POS is this device; for example, editing posId 5 on
     * device 2 leaves the device values unchanged.
     */
    public void setDefaultSeller(int defaultSellerId, String defaultSellerName) {
        kioskConfiguration.defaultSellerId = defaultSellerId;
        kioskConfiguration.defaultSellerName = defaultSellerName;

        //update posConfiguration values only if the edited pos is this device
        if (currentPos != null && currentPos.posId == configuration.getPos().posId) {
            configuration.getPosConfiguration().defaultSellerId = defaultSellerId;
            configuration.getPosConfiguration().defaultSellerName = defaultSellerName;
        }

        kioskConfiguration.isModified = true;
    }

    public void setDefaultLanguage(int defaultLanguageId) {
        kioskConfiguration.defaultLanguageId = defaultLanguageId;
        kioskConfiguration.isModified = true;
    }

    public void setScalePosition(int scalePosition) {
        kioskConfiguration.scalePosition = scalePosition;
        kioskConfiguration.isModified = true;
    }

    /**
     * Uses the same six license types as getKioskConfiguration. For a null POS or any other
     * license type it reports false even when the isModified flag is set.
     */
    public boolean isModified() {
        if (currentPos != null) {
            if (currentPos.getLicenseType() == LicenseType.KIOSK
                    || currentPos.getLicenseType() == LicenseType.KIOSKTABLET
                    || currentPos.getLicenseType() == LicenseType.ELECTRONICMENU
                    || currentPos.getLicenseType() == LicenseType.S_ELECTRONICMENU
                    || currentPos.getLicenseType() == LicenseType.RKIOSK
                    || currentPos.getLicenseType() == LicenseType.SELF_CHECKOUT)
                return kioskConfiguration.isModified;
        }
        return false;
    }

    public void setKioskSelectSaleTerminal(boolean selectSaleTerminal) {
        kioskConfiguration.selectSaleTerminal = selectSaleTerminal;
        kioskConfiguration.isModified = true;
    }

    /**
     * When nothing is flagged, this reports the save as done at once without contacting the cloud.
     * Otherwise currentPos must be set, the save runs asynchronously, and it finishes in
     * onKioskConfigurationSaved or onError. All change flags stay set until that success callback
     * clears them.
     */
    public void save() {
        try {
            if (kioskConfiguration.isModified) {
                int customerId = configuration.getLocalConfiguration().customerId;
                int shopId = configuration.getShop().shopId;
                int deviceId = currentPos.posId;

                kioskService.saveKioskConfiguration(customerId, shopId, deviceId, this.kioskConfiguration);
            } else {
                sendConfigurationSaved();
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    @Override
    public void onKioskConfigurationSaved(KioskConfigurationChangedData data) {
        // The local database write happens only for a POS in edition. The in-memory mirror and the
        // flag reset below always run, using the values returned by the service rather than those
        // in kioskConfiguration.
        if (isCurrentPosInEdition())
            saveInLocalDatabase(data);

        //update POS Configuration
        currentPos.isKioskMode = data.isKioskActive;
        // currentPosConfiguration is updated here so that a later loadConfiguration for the same
        // POS starts from the saved values without decoding the parameters again.
        currentPosConfiguration.kioskServiceTypes = data.serviceTypes;

        currentPosConfiguration.kioskAlias = data.alias;
        currentPosConfiguration.roomId = data.roomId;
        currentPosConfiguration.elementId = data.elementId;
        currentPosConfiguration.kioskAllowCash = data.allowCash;

        currentPosConfiguration.kioskAllowMultiBusiness = data.allowMultiBusiness;
        currentPosConfiguration.multiBusinessPriceListList = data.multiBusinessPriceListList;
        currentPosConfiguration.kioskAllowCreditCard = data.allowCreditCard;
        currentPosConfiguration.rkioskOnlyAcceptLoyalty = data.rKioskOnlyAcceptLoyaltyCard;

        currentPosConfiguration.kioskInactivityPeriod = data.inactivityPeriod;
        currentPosConfiguration.kioskEndLiteralTime = data.endLiteralTime;
        currentPosConfiguration.kioskUseInputButton = data.useInputButton;
        currentPosConfiguration.kioskInputButtonCaption = data.inputButtonCaption;
        currentPosConfiguration.rkioskGoToReceiptOnReadCard = data.rKioskGoToReceiptOnReadCard;
        currentPosConfiguration.kioskExternalURL = data.externalURL;

        //Validations
        currentPosConfiguration.selfCheckoutWorkWithoutWeightValidation = data.workWithoutWeightValidation;
        currentPosConfiguration.selfCheckoutAllowRemoveProducts = data.allowRemoveProducts;
        currentPosConfiguration.selfCheckoutPrintTicket = data.printTicket;
        currentPosConfiguration.kioskSendTicket = data.kioskSendTicket;

        //Remote Control Door
        currentPosConfiguration.doorControlIp = data.doorControlIp;

        //RFID Reader
        currentPosConfiguration.rfidReaderIp = data.rfidReaderIp;
        currentPosConfiguration.rfidRangeStart = data.rfidRangeStart;
        currentPosConfiguration.rfidRangeEnd = data.rfidRangeEnd;
        currentPosConfiguration.rfidAntennaPower1 = data.rfidAntennaPower1;
        currentPosConfiguration.rfidAntennaPower2 = data.rfidAntennaPower2;
        currentPosConfiguration.rfidAntennaPower3 = data.rfidAntennaPower3;
        currentPosConfiguration.rfidAntennaPower4 = data.rfidAntennaPower4;

        // Clearing these flags makes the next save a no-op until another setter runs.
        kioskConfiguration.isModified = false;
        kioskConfiguration.isLanguageListModified = false;
        kioskConfiguration.isFamiliesListModified = false;

        // Clearing the per-family image flags prevents the same images from being counted as
        // changed again on the next save.
        for (Family family : kioskConfiguration.familiesList) {
            family.isImageModified = false;
        }

        kioskConfiguration.isSubFamiliesListModified = false;
        for (Family subFamily : kioskConfiguration.subFamiliesList) {
            subFamily.isImageModified = false;
        }

        kioskConfiguration.isCoverImageChanged = false;
        kioskConfiguration.isBannerImageChanged = false;
        kioskConfiguration.isLogoImageChanged = false;
        kioskConfiguration.isEndSaleImageChanged = false;

        // Recording the current mode as the old one lets the next save tell whether the cover mode
        // has changed since this save.
        kioskConfiguration.oldCoverMode = kioskConfiguration.coverMode;

        // The pending lists are cleared only after saveInLocalDatabase has read them above.
        // Clearing them earlier would skip the local deletes and the storing of uploaded files.
        kioskConfiguration.resourcesToUpload.clear();
        kioskConfiguration.resourcesToDelete.clear();
        clearTemporaryResources();

        // Notifies listeners last, once the local writes, the mirror and the flag reset are all
        // done.
        sendConfigurationSaved();
    }

    /**
     * Combines the data returned by the service with the pending resource lists still held in
     * kioskConfiguration. An exception stops the remaining writes but keeps the earlier ones, and
     * it is reported through sendException while onKioskConfigurationSaved carries on.
     */
    private void saveInLocalDatabase(KioskConfigurationChangedData kioskConfigurationChangedData) {
        try {
            //delete the old resources if the coverMode has been modified
            if (kioskConfigurationChangedData.isCoverModeChanged()) {
                // Following the inline notes, the old video is dropped when leaving mode 100002
                // and the old sequence images when leaving mode 100001; any other old mode deletes
                // nothing.
                int oldCoverMode = kioskConfigurationChangedData.oldCoverMode;

                switch (oldCoverMode) {
                    case 100002: //delete video resource
                        daoPos.deleteCoverVideoResource(currentPos.posId);
                        break;
                    case 100001: //delete images
                        daoPos.deleteCoverSequenceImageResources(currentPos.posId);
                        // The in-memory sequence is emptied together with the stored images, so it
                        // does not list resources that no longer exist locally.
                        kioskConfiguration.getCoverImageSequence().clear();
                        break;
                }
            }

            //delete images to remove
            if (!kioskConfiguration.resourcesToDelete.isEmpty()) {
                // Each name queued for deletion is removed from local storage, whatever the cover
                // mode.
                for (String resourceName: kioskConfiguration.resourcesToDelete) {
                    daoPos.deleteCoverResource(resourceName);
                }
            }

            //store the uploaded cover resources locally
            if (kioskConfigurationChangedData.coverMode == 100002 && kioskConfiguration.isCoverVideoChanged) {
                // In video mode with a changed video, the stored video is deleted first, even when
                // no file is pending. Only the first pending file is then kept as the new video.
                daoPos.deleteCoverVideoResource(currentPos.posId);

                if (!kioskConfiguration.resourcesToUpload.isEmpty()) {
                    File videoResource = kioskConfiguration.resourcesToUpload.get(0);
                    daoPos.saveCoverResourceFile(videoResource);
                }
            } else if (kioskConfigurationChangedData.coverMode == 100001) {
                // In image sequence mode every pending file is stored, in list order, without a
                // changed-flag check.
                if (!kioskConfiguration.resourcesToUpload.isEmpty()) {
                    for (File imageResource: kioskConfiguration.resourcesToUpload) {
                        daoPos.saveCoverResourceFile(imageResource);
                    }
                }
            }

            // The kiosk on/off state is stored apart from the rest of the kiosk parameters.
            daoPos.savePosKioskState(kioskConfigurationChangedData.isKioskActive, currentPos.posId);
            daoPos.savePosParametersKiosk(currentPos.posId, kioskConfigurationChangedData.serviceTypes,
                    kioskConfigurationChangedData.password, kioskConfigurationChangedData.alias, kioskConfigurationChangedData.allowCash,
                    kioskConfigurationChangedData.allowCreditCard, kioskConfigurationChangedData.otherAssignedPaymentMeanIdList,
                    kioskConfigurationChangedData.inactivityPeriod, kioskConfigurationChangedData.endLiteralTime,
                    kioskConfigurationChangedData.subtotalizeBeforePayment, kioskConfigurationChangedData.useSuggestedSale, kioskConfigurationChangedData.useWarningMode, kioskConfigurationChangedData.selectSaleTerminal,
                    kioskConfigurationChangedData.useInputButton, kioskConfigurationChangedData.inputButtonCaption,
                    kioskConfigurationChangedData.coverMode, kioskConfigurationChangedData.getCoverVideo(),
                    kioskConfigurationChangedData.getCoverImageSequence(), kioskConfigurationChangedData.coverImageSequenceInterval, kioskConfigurationChangedData.loyaltyCardName,
                    kioskConfigurationChangedData.roomId, kioskConfigurationChangedData.elementId,
                    kioskConfigurationChangedData.rKioskOnlyAcceptLoyaltyCard, kioskConfigurationChangedData.rKioskGoToReceiptOnReadCard,
                    kioskConfigurationChangedData.workWithoutWeightValidation, kioskConfigurationChangedData.allowRemoveProducts, kioskConfigurationChangedData.printTicket,
                    kioskConfigurationChangedData.doorControlIp, kioskConfigurationChangedData.externalURL,
                    kioskConfigurationChangedData.rfidReaderIp, kioskConfigurationChangedData.addComments,
                    kioskConfigurationChangedData.finalConsumerCustomerId, kioskConfigurationChangedData.finalConsumerCustomerName,
                    kioskConfigurationChangedData.noticeOrderReady,
                    kioskConfigurationChangedData.defaultSellerId, kioskConfigurationChangedData.defaultSellerName,
                    kioskConfigurationChangedData.canRefundLoyaltyBalance,
                    kioskConfigurationChangedData.defaultLanguageId, kioskConfigurationChangedData.scalePosition,
                    kioskConfigurationChangedData.enableSale, kioskConfigurationChangedData.allowMultiBusiness, kioskConfigurationChangedData.multiBusinessPriceListList,
                    kioskConfigurationChangedData.kioskSendTicket
            );


            // The RFID range and the four antenna powers are stored as separate integer parameters
            // with their own ids, outside the large kiosk parameters call above.
            daoPos.savePosParameterInt(currentPos.posId, 91, kioskConfigurationChangedData.rfidRangeStart);
            daoPos.savePosParameterInt(currentPos.posId, 92, kioskConfigurationChangedData.rfidRangeEnd);
            daoPos.savePosParameterInt(currentPos.posId, 93, kioskConfigurationChangedData.rfidAntennaPower1);
            daoPos.savePosParameterInt(currentPos.posId, 94, kioskConfigurationChangedData.rfidAntennaPower2);
            daoPos.savePosParameterInt(currentPos.posId, 95, kioskConfigurationChangedData.rfidAntennaPower3);
            daoPos.savePosParameterInt(currentPos.posId, 96, kioskConfigurationChangedData.rfidAntennaPower4);

            //images
            if (kioskConfigurationChangedData.isCoverImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 5, kioskConfigurationChangedData.coverImage); //this is coverImage

            // Like the cover image above, each image blob is rewritten only when the returned data
            // sets its changed flag, so an unchanged image keeps the blob already stored.
            if (kioskConfigurationChangedData.isBannerImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 6, kioskConfigurationChangedData.bannerImage); //this is the bannerImage

            if (kioskConfigurationChangedData.isLogoImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 7, kioskConfigurationChangedData.logoImage); //this is the logoImage

            if (kioskConfigurationChangedData.isOutOfServiceImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 19, kioskConfigurationChangedData.outOfServiceImage); //this is the outOfServiceImage

            if (kioskConfigurationChangedData.isLoyaltyCardImageChanged)
                daoPos.savePosParameterBlob(currentPos.posId, 24, kioskConfigurationChangedData.loyaltyCardImage); //this is the loyaltyCardImage

            //language list
            if (kioskConfigurationChangedData.isLanguageListChanged)
                daoShop.updateShopLanguages(currentPos.shopId, kioskConfigurationChangedData.getLanguageList());

            //only save the families if we are not working with families in the cloud
            if (kioskConfigurationChangedData.isFamilyListChanged && !configuration.getPosType().getPosTypeConfiguration().useCloudProducts) {
                //composite list of families
                daoFamily.saveShopKioskFamilies(currentPos.shopId, kioskConfigurationChangedData.getFamilyList());
                //images of families
                daoFamily.saveFamilyImages(kioskConfigurationChangedData.getFamilyImageList());
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Service Callbacks">
    @Override
    public void onError(String error, StackTraceElement[] stackTrace, ServiceErrorType type, String t) {
        // The connection helper receives the error type first. Only the error text is then wrapped
        // in a new Exception; the stack trace and the last string argument are not passed on.
        CloudConnectionStatusHelper.doConnectionControl(type);

        sendException(new Exception(error));
    }

    @Override
    public void onFamiliesLoaded(List<Family> families) {
        // FamilyList splits the flat cloud result into families and subfamilies. Both lists are
        // replaced with new objects, so callers must fetch them again after sendFamiliesLoaded.
        FamilyList familyListHelper = new FamilyList(families);
        kioskConfiguration.familiesList = familyListHelper.getFamilies();
        kioskConfiguration.subFamiliesList = familyListHelper.getSubFamilies();

        sendFamiliesLoaded();
    }
    // </editor-fold>
}
