/*
 * Builds the grouped list of POS type parameters shown for editing, loads a POS type's stored
 * parameter records into them, and writes edited values back through PosTypesService. The
 * constructor decides once, from the configuration's license and country flags, which parameter
 * ids exist and which group holds each; paramsMap and hiddenParamsMap then index those same
 * objects by id. Loading is asynchronous: loadPosType, newPosType and cancel each set
 * loadingReason before asking the service, and onPosTypeLoaded uses that reason to report the
 * load, save a copy as a new type, or report a cancel. Edits go through the setParameterValue
 * family, which update the enabled flags of dependent params, record changed params in
 * modifiedParams and raise listener events. save writes every parameter into the POS type,
 * saveOnlyModifiedParams sends only the recorded ones, and the saved and deleted callbacks clear
 * that record.
 */
package icg.android.database.models.pos;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.PosTypesService;
import icg.android.database.services.cloud.central.events.OnPosTypesServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeParam;
import icg.tpv.entities.shop.PosTypeParamGroup;
import icg.tpv.entities.shop.ServiceTypePriceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the PosTypesService callback target, registered in the constructor, and forwards results
 * to a single OnPosTypeEditorListener. All of its state belongs to the one POS type currently
 * being edited.
 */
public class PosTypeEditor implements OnPosTypesServiceListener{

    /**
     * Created and owned by this editor. Its results arrive through the onPosTypeLoaded,
     * onPosTypeSaved, onPosTypeDeleted and onError overrides below.
     */
    private final PosTypesService posTypesService;
    /**
     * Groups in the order the constructor adds them. This list is handed to the listener as-is on
     * load, change and cancel, so its order is the display order.
     */
    private final List<PosTypeParamGroup> groups;
    /**
     * Visible params keyed by id, sharing the same objects held inside the groups. A value set
     * through this map is therefore also seen through groups.
     */
    private final HashMap<Integer, PosTypeParam> paramsMap;
    /**
     * Params 221 to 226, which belong to no group. They are only reached through
     * getPriceListByServiceType and setServiceTypePriceListParameter, but they are still loaded
     * and saved with the rest.
     */
    private final HashMap<Integer, PosTypeParam> hiddenParamsMap;
    private final IConfiguration configuration;
    /**
     * Changed only through setModified, so the listener hears each transition once rather than
     * once per edit.
     */
    private boolean isModified = false;
    private OnPosTypeEditorListener listener;
    /**
     * Name for the copy made by newPosType. It is read in saveNewPosType once the parent POS type
     * has loaded.
     */
    private String newName;
    /**
     * Tells onPosTypeLoaded why the load was requested. It must be set before each
     * posTypesService.loadPosType call, because the callback switches on it.
     */
    private LoadingReason loadingReason;
    /**
     * Set only by onPosTypeLoaded. save, cancel, delete and the saved callback all read its id or
     * records, so they need a completed load first.
     */
    private PosType posType;
    /**
     * Params touched by the user since the last load, save, cancel or delete, keyed by id. A
     * second edit of the same id replaces the entry, so each param is sent at most once by
     * saveOnlyModifiedParams.
     */
    private final HashMap<Integer, PosTypeParam> modifiedParams;



    /**
     * Builds every group and param up front, so the set of ids is fixed for the editor's life. The
     * flags checked include self-checkout, retail, hospitality, hairdresser, KDS and several
     * country checks, and they decide which ids are added. Values are not filled in here; they
     * come later from assignParameterValuesFromRecords.
     */
    @Inject
    public PosTypeEditor(IConfiguration configuration) {
        LocalConfiguration localConfig=configuration.getLocalConfiguration();
        // The service is created from the local configuration, and this editor registers itself as
        // its only listener.
        posTypesService = new PosTypesService(localConfig);
        posTypesService.setOnPosTypesServiceListener(this);

        String msg;
        groups = new ArrayList<>();
        paramsMap = new HashMap<>();
        hiddenParamsMap = new HashMap<>();
        modifiedParams= new  HashMap<>();
        this.configuration=configuration;
        
        // The collections were created just above, so these clears leave them unchanged.
        groups.clear();
        paramsMap.clear();

        // Under a self-checkout license this group ends up with only ids 162 and 400. Every other
        // license also gets the eleven ids inside the if.
        PosTypeParamGroup businessTypeGroup = addGroup(MsgCloud.getMessage("BusinessType"));
        if(!configuration.isSelfCheckoutLicense()) {
            addParam(businessTypeGroup, 80, MsgCloud.getMessage("UseRoomScreen"));
            addParam(businessTypeGroup, 90, MsgCloud.getMessage("LoadRoomScreenAtStart"));
            addParam(businessTypeGroup, 100, MsgCloud.getMessage("AskForCoverNumber"));
            addParam(businessTypeGroup, 110, MsgCloud.getMessage("LockSalesBySeller"));
            addParam(businessTypeGroup, 91, MsgCloud.getMessage("LoadScheduleAtStart"));
            addParam(businessTypeGroup, 111, MsgCloud.getMessage("TotalizationLocked"));
            addParam(businessTypeGroup, 126, MsgCloud.getMessage("AllowCashcountWithSalesOnHold"));
            addParam(businessTypeGroup, 92, MsgCloud.getMessage("SingleSaleBySeller"));
            addParam(businessTypeGroup, 232, MsgCloud.getMessage("ShowPricesInProductGrid"));
            addParam(businessTypeGroup, 312, MsgCloud.getMessage("ContrastMode"));
            addParam(businessTypeGroup, 313, MsgCloud.getMessage("NotAllowReturnWithTaxFree"));
        }
        addParam(businessTypeGroup, 162, MsgCloud.getMessage("UseCloudProducts"));
        addParam(businessTypeGroup, 400, MsgCloud.getMessage("ShowProductInfoIcon"));

        // The print group is always created. With a self-checkout license it receives only id 200,
        // added in the else branch further down.
        PosTypeParamGroup printGroup = addGroup(MsgCloud.getMessage("PrintOptions"));

        // Everything from here to the matching else, including the modifiers, catalog, sale,
        // total, tip, timeout and service charge groups, exists only when the license is not
        // self-checkout.
        if (!configuration.isSelfCheckoutLicense()) {
            // France and the other countries get mutually exclusive print params: id 134 versus
            // ids 125 and 122.
            if (configuration.isFrance()) {
                addParam(printGroup, 134, MsgCloud.getMessage("MaxAmountToNotPrint"));
            } else {
                addParam(printGroup, 125, MsgCloud.getMessage("NoPrintButtonVisible"));
                addParam(printGroup, 122, MsgCloud.getMessage("PrintTotalCash"));
            }

            // Reads isLiteMode from the local configuration, so lite mode never shows param 316.
            if(!configuration.getLocalConfiguration().isLiteMode ) {
                addParam(printGroup, 316, MsgCloud.getMessage("ReprintButtonVisible"));
            }

            addParam(printGroup, 127, MsgCloud.getMessage("PrintComments"));
            addParam(printGroup, 128, MsgCloud.getMessage("TimeClockPrintReceipt"));
            addParam(printGroup, 133, MsgCloud.getMessage("PrintKitchenLinesOnMarchOrder"));
            addParam(printGroup, 136, MsgCloud.getMessage("AllowSendOrderSentYet"));

            addParam(printGroup, 180, MsgCloud.getMessage("PrintTotalsWithOtherCurrency"));
            addParam(printGroup, 181, MsgCloud.getMessage("AlternateCurrency"));

            addParam(printGroup, 183, MsgCloud.getMessage("PrintSubtotalsWithOtherCurrencies"));
            addParam(printGroup, 184, MsgCloud.getMessage("AlternateCurrency") + " 1");
            addParam(printGroup, 185, MsgCloud.getMessage("AlternateCurrency") + " 2");
            addParam(printGroup, 186, MsgCloud.getMessage("AlternateCurrency") + " 3");

            addParam(printGroup, 209, MsgCloud.getMessage("PrintA4Invoices"));
            addParam(printGroup, 210, MsgCloud.getMessage("UseVouchersBalance"));
            addParam(printGroup, 211, MsgCloud.getMessage("PrintCoverNumber"));
            addParam(printGroup, 212, MsgCloud.getMessage("PrintAmountByCover"));
            addParam(printGroup, 217, MsgCloud.getMessage("PrintTableChange"));
            addParam(printGroup, 218, MsgCloud.getMessage("PrintAllSituations"));
            addParam(printGroup, 310, MsgCloud.getMessage("PrintQROnSubtotal"));
            addParam(printGroup, 237, MsgCloud.getMessage("PrintSubtotalWithOtherPaymentMeans"));
            addParam(printGroup, 238, MsgCloud.getMessage("Subtotal") + " - " + MsgCloud.getMessage("PaymentMean") + " 1");
            addParam(printGroup, 239, MsgCloud.getMessage("Subtotal") + " - " + MsgCloud.getMessage("PaymentMean") + " 2");
            addParam(printGroup, 240, MsgCloud.getMessage("Subtotal") + " - " + MsgCloud.getMessage("PaymentMean") + " 3");

            addParam(printGroup, 165, MsgCloud.getMessage("CopiesForTiquet"));
            addParam(printGroup, 166, MsgCloud.getMessage("CopiesForInvoice"));
            addParam(printGroup, 167, MsgCloud.getMessage("CopiesForTiquetReturn"));
            addParam(printGroup, 168, MsgCloud.getMessage("CopiesForInvoiceReturn"));
            addParam(printGroup, 169, MsgCloud.getMessage("CopiesForInvitation"));
            addParam(printGroup, 170, MsgCloud.getMessage("CopiesForSubTotal"));
            addParam(printGroup, 174, MsgCloud.getMessage("CopiesForDeliveryNote"));
            addParam(printGroup, 176, MsgCloud.getMessage("CopiesForDeliveryNoteVoid"));
            addParam(printGroup, 177, MsgCloud.getMessage("CopiesForSaleOrder"));

            // Param 175 is added only when module 26 is active on the POS, so later code must not
            // assume paramsMap holds 175.
            if (configuration.getPos().isModuleActive(26)) {
                addParam(printGroup, 175, MsgCloud.getMessage("CopiesForRoomCharge"));
            }
            // The copies params 165, 167 and 169 were always added just above, so they can be
            // dereferenced directly. Param 175 may be absent, which is why it alone is
            // null-checked. The flags set here can be changed again later by setParamEnabled only
            // for ids it handles, and none of these are among them.
            if (configuration.isSweden()) {
                paramsMap.get(165).isEnabled=false;
                paramsMap.get(167).isEnabled=false;
                paramsMap.get(169).isEnabled=false;
                if(paramsMap.get(175)!=null)
                    paramsMap.get(175).isEnabled=false;
            }
            // The delivery, take-away and drive-thru copies params exist only with a hospitality
            // license, so this group's contents depend on both the license and module 26.
            if(configuration.isHospitalityLicense()) {
                addParam(printGroup, 171, MsgCloud.getMessage("CopiesForDelivery"));
                addParam(printGroup, 172, MsgCloud.getMessage("CopiesForTakeAway"));
                addParam(printGroup, 173, MsgCloud.getMessage("CopiesForDriveThru"));
            }

            addParam(printGroup, 326, MsgCloud.getMessage("PrintAlwaysAfterTotal"));
            addParam(printGroup, 200, MsgCloud.getMessage("PrintQR"));
            addParam(printGroup,324,MsgCloud.getMessage("HideLoyaltyData"));
            addParam(printGroup,328,MsgCloud.getMessage("PrintSubtotalByCategory"));
            addParam(printGroup,329,MsgCloud.getMessage("ShowFullCustomerName"));

            //------------------------------------- Modifiers
            PosTypeParamGroup modifiersGroup = addGroup(MsgCloud.getMessage("Modifiers"));
            addParam(modifiersGroup,129,MsgCloud.getMessage("ShowOnlyProductsInPriceList"));
            addParam(modifiersGroup,137,MsgCloud.getMessage("ShowOnlyModifiersInPriceList"));

            //------------------------------------- Catalog (Product File)
            if(configuration.isRetailLicense()) {
                PosTypeParamGroup catalogGroup = addGroup(MsgCloud.getMessage("Catalog"));
                addParam(catalogGroup, 265, MsgCloud.getMessage("ShowTechnicalDescription"));
                addParam(catalogGroup, 266, MsgCloud.getMessage("ShowArticleByColor"));
                addParam(catalogGroup, 307, MsgCloud.getMessage("AddCatalogProductAfterScan"));
            }

            // ------------------------------------Sale Parameters
            PosTypeParamGroup saleGroup = addGroup(MsgCloud.getMessage("Sale"));

            // Sweden gets no param 161, while 311 is added for every country.
            if (!configuration.isSweden()) {
                addParam(saleGroup, 161, MsgCloud.getMessage("GroupSaleLines"));
            }
            addParam(saleGroup, 311, MsgCloud.getMessage("GroupSaleLinesOnHold"));

            addParam(saleGroup, 160, MsgCloud.getMessage("MaxTiquetLines"));
            addParam(saleGroup, 191, MsgCloud.getMessage("ShowTenderedAndChange"));
            addParam(saleGroup, 203, MsgCloud.getMessage("AskForUnitsInInventory"));
            addParam(saleGroup, 216, MsgCloud.getMessage("AskForUnitsInTransfer"));
            if(configuration.isRetailLicense()) {
                addParam(saleGroup, 215, MsgCloud.getMessage("ShowReceiptGridByDefault"));
                addParam(saleGroup, 204, MsgCloud.getMessage("ShowReadingSalesScreen"));
            }
            addParam(saleGroup, 231, MsgCloud.getMessage("SplitPositiveAndNegativeDocs"));
            if(configuration.isRetailLicense()) {
                addParam(saleGroup, 197, MsgCloud.getMessage("AutomaticAliasAssign"));
            }
            addParam(saleGroup, 195, MsgCloud.getMessage("ApplyMixAndMatch"));
            addParam(saleGroup, 196, MsgCloud.getMessage("AllowSellPrice0"));

            // The hairdresser check goes through this.configuration, which is the same object as
            // the constructor argument.
            if (!this.configuration.isHairDresserLicense()) {
                addParam(saleGroup, 214, MsgCloud.getMessage("ShowQRTotalOnHiOrderScreen"));
            }
            addParam(saleGroup, 227, MsgCloud.getMessage("AllowSellWithoutStock"));
            addParam(saleGroup, 230, MsgCloud.getMessage("PauseAfterProductNotFound"));
            addParam(saleGroup, 233, MsgCloud.getMessage("HideCash"));
            addParam(saleGroup, 234, MsgCloud.getMessage("HideCustomerFile"));
            addParam(saleGroup, 235, MsgCloud.getMessage("ShowSellerLines"));
            addParam(saleGroup, 322, MsgCloud.getMessage("ShowWarehouseLinesAndHeader"));
            addParam(saleGroup, 236, MsgCloud.getMessage("ShowBarCodeScanButton"));
            addParam(saleGroup, 241, MsgCloud.getMessage("MaximumAccumulatedCash"));
            addParam(saleGroup, 242, MsgCloud.getMessage("ShowAccumulatedCash"));

            // An empty branch: for the listed countries, param 243 is left out. For the rest, its
            // label key depends on the license. For example, a hospitality license in Spain gets
            // "BreakDownMenuTaxes", and any other license gets "BreakDownPackTaxes".
            if (configuration.isPortugal() ||
                    configuration.isAngola() ||
                    configuration.isFrance() ||
                    configuration.isGermany() ||
                    configuration.isHungary() ||
                    configuration.isCyprus()){
                //No need params
            }else {
                msg = configuration.isHospitalityLicense() ? "BreakDownMenuTaxes" : "BreakDownPackTaxes";
                addParam(saleGroup, 243, MsgCloud.getMessage(msg));
            }

            if (this.configuration.isHospitalityLicense()) {
                addParam(saleGroup, 304, MsgCloud.getMessage("CategoriesForTableMinimum"));
            }

            addParam(saleGroup, 305, MsgCloud.getMessage("ValidateEntryTicketsInCloud"));
            addParam(saleGroup, 306, MsgCloud.getMessage("AllowToReturnBySerieNumber"));

            if (this.configuration.isHospitalityLicense()) {
                addParam(saleGroup, 308, MsgCloud.getMessage("LowerConsumptionFirst"));
            }

            if (configuration.isRetailLicense()){
                addParam(saleGroup,302,MsgCloud.getMessage("ScanReturns"));
                addParam(saleGroup,303,MsgCloud.getMessage("KeepSerialNumberOnReturns"));
            }

            addParam(saleGroup, 315, MsgCloud.getMessage("LockSubtotalizedSales"));

            if(this.configuration.isHospitalityLicense()) {
                addParam(saleGroup, 318, MsgCloud.getMessage("KeepLastFamilySelectedOnSaleScreen"));
            }

            addParam(saleGroup,327,MsgCloud.getMessage("AllowChangeCustomerOnReturn"));

            // The braceless if only guards the single addParam call that follows it.
            if(configuration.isRestaurantLicense() || configuration.isHiOrderLicense())
                addParam(saleGroup,330,MsgCloud.getMessage("showSaleTimeAndTable"));

            if(configuration.isHioStockLicense())
                addParam(saleGroup,317,MsgCloud.getMessage("ContinuousCameraReading"));

            // Params 241 and 242 were added unconditionally a few lines earlier, so both lookups
            // are non-null. They are editable only when the configuration reports stand-alone
            // mode.
            paramsMap.get (241).isEnabled= configuration.isStandAlone();
            paramsMap.get (242).isEnabled= configuration.isStandAlone();

            //--------------------------- Total ---------------------------------------------
            PosTypeParamGroup totalGroup = addGroup(MsgCloud.getMessage("Total"));
            // Honduras and Peru get neither the doc-type selector 205 nor its sub-options.
            // Colombia adds 247 and 248, and Greece adds 350 and 351. These are the same ids that
            // setRelatedParametersEnabled toggles from 205.
            if (!configuration.isHonduras() && !configuration.isPeru()) {
                addParam(totalGroup, 205, MsgCloud.getMessage("SelectDocTypeOnTotalize"));
                // The labels are padded with six spaces on each side, so these sub-options appear
                // as indented text under 205.
                addParam(totalGroup, 244, "      " + MsgCloud.getMessage("Ticket") + "      ");
                addParam(totalGroup, 245, "      " + MsgCloud.getMessage("Invoice") + "      ");
                addParam(totalGroup, 246, "      " + MsgCloud.getMessage("DeliveryNote") + "      ");
                addParam(totalGroup, 249, "      " + MsgCloud.getMessage("Order2") + "      ");

                if (configuration.isColombia()) {
                    addParam(totalGroup, 247, "      " + MsgCloud.getMessage("ElectronicInvoice") + "      ");
                    addParam(totalGroup, 248, "      " + MsgCloud.getMessage("ContingencyInvoice") + "      ");
                } else if (configuration.isGreece()) {
                     addParam(totalGroup, 350, "      " + MsgCloud.getMessage("ServicesAndGoodsTicket") + "      ");
                     addParam(totalGroup, 351, "      " + MsgCloud.getMessage("SelfDeliveryTicket") + "      ");
                 }
            }

            addParam(totalGroup,194,MsgCloud.getMessage("FastTotalEnabled"));
            addParam(totalGroup, 190, MsgCloud.getMessage("PaymentMeanForFastTotal"));
            addParam(totalGroup,228,MsgCloud.getMessage("FastTotalEnabledTwo"));
            addParam(totalGroup, 229, MsgCloud.getMessage("PaymentMeanForFastTotalTwo"));
            addParam(totalGroup, 140, MsgCloud.getMessage("RoundTotal"));
            addParam(totalGroup, 143, MsgCloud.getMessage("TotalizeOnCustomerScreen"));
            addParam(totalGroup, 300, MsgCloud.getMessage("AskToIncreaseBalanceIfNeeded"));

            // Param 144 is omitted when the configuration reports premium hairdresser features.
            if (!configuration.usePremiumHairDresserFeatures())
                addParam(totalGroup, 144, MsgCloud.getMessage("UnlinkCustomerWhenCancel"));

            addParam(totalGroup, 314, MsgCloud.getMessage("CheckCustomerRisk"));
            addParam(totalGroup,320,MsgCloud.getMessage("canCancelETransactionAtTotalScreen"));
            addParam(totalGroup,325,MsgCloud.getMessage("FinalizeSaleAfterElectronicTransaction"));

            // ----------------------------------------Tip
            PosTypeParamGroup tipGroup = addGroup(MsgCloud.getMessage("Tip"));
            addParam(tipGroup, 60, MsgCloud.getMessage("AllowToEnterTip"));
            addParam(tipGroup, 61, MsgCloud.getMessage("ApplyAutoTip"));
            addParam(tipGroup, 62, MsgCloud.getMessage("TipPercentage"));
            addParam(tipGroup, 63, MsgCloud.getMessage("SuggestedTipPercentage") + " 1");
            addParam(tipGroup, 64, MsgCloud.getMessage("SuggestedTipPercentage") + " 2");
            addParam(tipGroup, 65, MsgCloud.getMessage("SuggestedTipPercentage") + " 3");

            addParam(tipGroup, 66, MsgCloud.getMessage("PrintSuggestedTipsOnSubtotal"));
            addParam(tipGroup, 67, MsgCloud.getMessage("AdditionalTip"));
            addParam(tipGroup, 68, MsgCloud.getMessage("CalculateBeforeTaxes"));

            //----------------------------------------TimeOut
            PosTypeParamGroup timeOutGroup = addGroup(MsgCloud.getMessage("TimeOut"));
            addParam(timeOutGroup, 130, MsgCloud.getMessage("CloseSesionOnInactivity"));

            addParam(timeOutGroup, 131, MsgCloud.getMessage("InactivityTime") + " (" + MsgCloud.getMessage("Minutes") + ")");
            addParam(timeOutGroup, 132, MsgCloud.getMessage("CloseSesionAfterTotal"));

            //----------------------------------------Service Charge
            PosTypeParamGroup serviceChargeGroup = addGroup(MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getShop().getCountryIsoCode()));
            // The service charge group title and param 70 use getLocalizedMessage with the shop's
            // country ISO code. The other labels in this group use getMessage.
            addParam(serviceChargeGroup, 70, MsgCloud.getLocalizedMessage("ApplyServiceCharge", configuration.getShop().getCountryIsoCode()));
            addParam(serviceChargeGroup, 71, MsgCloud.getMessage("Percentage") + "1");
            addParam(serviceChargeGroup, 72, MsgCloud.getMessage("Percentage") + "2");
            addParam(serviceChargeGroup, 73, MsgCloud.getMessage("MinimumCoversToApplyPerc2"));
            addParam(serviceChargeGroup, 74, MsgCloud.getMessage("ApplyBeforDiscounts"));
            addParam(serviceChargeGroup, 75, MsgCloud.getMessage("TaxToApply"));

        } else {
            // For self-checkout this is the only print param, so paramsMap.get(165) and the other
            // print ids are null under that license.
            addParam(printGroup, 200, MsgCloud.getMessage("PrintQR"));
        }

        // Service types (192, 193, 220, 270, 321) are absent for hairdresser and self-checkout
        // licenses. Code that handles 192 therefore null-checks it.
        if(!configuration.isHairDresserLicense() && !configuration.isSelfCheckoutLicense()){
            PosTypeParamGroup serviceTypesGroup = addGroup(MsgCloud.getMessage("ServiceTypes"));
            addParam(serviceTypesGroup, 193, MsgCloud.getMessage("SelectServiceTypeOnTotalize"));
            addParam(serviceTypesGroup, 192, MsgCloud.getMessage("AvailableServiceTypes"));
            addParam(serviceTypesGroup, 220, MsgCloud.getMessage("DefaultServiceType"));
            addParam(serviceTypesGroup, 270, MsgCloud.getMessage("ChangeServiceTypeInKitchenLines"));
            addParam(serviceTypesGroup, 321, MsgCloud.getMessage("AllowMultipleServiceTypesPerLine"));
        }

        if(!configuration.isSelfCheckoutLicense()){
            PosTypeParamGroup connectionTypeGroup = addGroup(MsgCloud.getMessage("Connection"));
            addParam(connectionTypeGroup, 142, MsgCloud.getMessage("AllowWorkWithoutConnection"));
        }

        // The consumptions group is built only when the license is neither self-checkout, retail
        // nor hairdresser.
        if(!configuration.isSelfCheckoutLicense() && !configuration.isRetailLicense() && !configuration.isHairDresserLicense()){
            PosTypeParamGroup consumptionsGenerationGroup = addGroup(MsgCloud.getMessage("Consumptions"));
            addParam(consumptionsGenerationGroup, 213, MsgCloud.getMessage("SaveConsumptionsInLocalServer"));
        }

        // The group is added even for self-checkout, where it stays empty because all of its
        // params are inside the if.
        PosTypeParamGroup deliverControlGroup = addGroup(MsgCloud.getMessage("DeliverControl"));
        if(!configuration.isSelfCheckoutLicense()){
            if(!configuration.isRetailLicense())
                addParam(deliverControlGroup, 206, MsgCloud.getMessage("PrintKitchenQR"));

            addParam(deliverControlGroup, 208, MsgCloud.getMessage("PrintDeliveryQR"));
            addParam(deliverControlGroup, 201, MsgCloud.getMessage("MarkLinesPendingToDeliver"));
        }

        // The kiosk group and its seven params are added for every license and country.
        PosTypeParamGroup groupKioskGroup = addGroup(MsgCloud.getMessage("Kiosk"));
        addParam(groupKioskGroup,323,MsgCloud.getMessage("WorkDirectlyWithSummaryScreen"));
        addParam(groupKioskGroup,410,MsgCloud.getMessage("hide_allergen_filter")+":");
        addParam(groupKioskGroup,403,MsgCloud.getMessage("TicketPrinting")+":");
        addParam(groupKioskGroup,401,MsgCloud.getMessage("Print"));
        addParam(groupKioskGroup, 402, MsgCloud.getMessage("SendEmailTicket"));
        addParam(groupKioskGroup,309,MsgCloud.getMessage("NoPrint"));
        addParam(groupKioskGroup,411,MsgCloud.getMessage("ShowSummaryIfUniqueFamilyAndItem"));
        //-------------------------------Documents---------------------------------------------------
        if(!configuration.isFrance()) {
            // France gets no documents group at all. Elsewhere, param 135 is added only for
            // Portugal and Angola, and ids 149 to 151 are skipped for self-checkout.
            PosTypeParamGroup documentsGroup = addGroup(MsgCloud.getMessage("Documents"));
            if (configuration.isPortugal()||configuration.isAngola())
                addParam(documentsGroup, 135, MsgCloud.getMessage("MaxTiquetAmount"));

            addParam(documentsGroup, 145, MsgCloud.getMessage("NameForReturns"));
            addParam(documentsGroup, 146, MsgCloud.getMessage("NameForSales"));
            addParam(documentsGroup, 148, MsgCloud.getMessage("NameForInvoices"));

            if (!configuration.isSelfCheckoutLicense()) {
                addParam(documentsGroup, 149, MsgCloud.getMessage("NameForSubtotals"));
                addParam(documentsGroup, 150, MsgCloud.getMessage("NameForInvitations"));
                addParam(documentsGroup, 151, MsgCloud.getMessage("NameForPurchases"));
            }

            addParam(documentsGroup, 154, MsgCloud.getMessage("NameForInvoiceReturn"));

            if(configuration.isColombia()) {
                addParam(documentsGroup, 275, MsgCloud.getMessage("NameForElectronicInvoice"));
                addParam(documentsGroup, 276, MsgCloud.getMessage("NameForContingenceInvoice"));
                addParam(documentsGroup, 277, MsgCloud.getMessage("NameForElectronicVoidInvoice"));
            } else if(configuration.isGreece()){
                addParam(documentsGroup,280, MsgCloud.getMessage("NameForServicesAndGoodsTicket"));
                addParam(documentsGroup, 281, MsgCloud.getMessage("NameForSelfDeliveryTicket"));
                addParam(documentsGroup, 282, MsgCloud.getMessage("NameForServicesAndGoodsVoidTicket"));
                addParam(documentsGroup, 283, MsgCloud.getMessage("NameForSelfDeliveryVoidTicket"));
            }

            addParam(documentsGroup, 156, MsgCloud.getMessage("NameForPurchaseOrder"));
            addParam(documentsGroup, 157, MsgCloud.getMessage("NameForSaleOrder"));
            addParam(documentsGroup, 159, MsgCloud.getMessage("NameForSaleDeliveryNote"));
            addParam(documentsGroup, 319, MsgCloud.getMessage("NameForSaleVoidDeliveryNote"));
            addParam(documentsGroup, 158, MsgCloud.getMessage("NameForTransfer"));
            addParam(documentsGroup, 152, MsgCloud.getMessage("NameForCashIn"));
            addParam(documentsGroup, 153, MsgCloud.getMessage("NameForCashOut"));
        }

        // The print templates group, ids 250 to 261, is built only when the configuration reports
        // a default invoice printer.
        if(configuration.hasDefaultInvoicePrinter()){
            PosTypeParamGroup printTemplatesGroup = addGroup(MsgCloud.getMessage("PrintTemplates"));
            addParam(printTemplatesGroup, 250, MsgCloud.getMessage("Returns"));
            addParam(printTemplatesGroup, 251, MsgCloud.getMessage("Sales"));
            addParam(printTemplatesGroup, 252, MsgCloud.getMessage("Invoices"));

            if(!configuration.isSelfCheckoutLicense()) {
                addParam(printTemplatesGroup, 253, MsgCloud.getMessage("Invitations"));
                addParam(printTemplatesGroup, 254, MsgCloud.getMessage("Purchases"));
            }

            addParam(printTemplatesGroup, 255, MsgCloud.getMessage("InvoiceReturns"));
            addParam(printTemplatesGroup, 256, MsgCloud.getMessage("PurchaseOrder"));
            addParam(printTemplatesGroup, 257, MsgCloud.getMessage("SaleOrder"));
            addParam(printTemplatesGroup, 259, MsgCloud.getMessage("DeliveryNote"));
            addParam(printTemplatesGroup, 260, MsgCloud.getMessage("DeliveryNoteVoid"));
            addParam(printTemplatesGroup, 258, MsgCloud.getMessage("Transfer"));
            addParam(printTemplatesGroup, 261, MsgCloud.getMessage("Subtotal"));
        }

        // These group and param labels are literal strings rather than MsgCloud keys, so they show
        // the same text whatever the language.
        if (configuration.isColombia() || configuration.isParaguay()){
            String msg1 = "Formato de factura";
            PosTypeParamGroup invoiceGroup = addGroup(msg1);

            msg1 = "Descripci\u00f3n del documento";
            addParam(invoiceGroup, 119, msg1);

            msg1 = "Mostrar ceros izquierda en n\u00famero factura";
            addParam(invoiceGroup, 117, msg1);

            msg1 = "N\u00famero m\u00ednimo d\u00edgitos en n\u00famero factura";
            addParam(invoiceGroup, 118, msg1);
        }

        // Honduras and the Colombia/Paraguay branch are exclusive, so ids 120, 121, 123 and 124
        // are added at most once. For these two branches, only the labels and group title differ.
        if (configuration.isHonduras()){
            String msg1 = "N\u00fameros CAI";
            PosTypeParamGroup caiGroup = addGroup(msg1);

            msg1 = "Avisar cuando queden pocos n\u00fameros";
            addParam(caiGroup, 120, msg1);

            msg1 = "M\u00edn n\u00famero documentos restantes antes avisar";
            addParam(caiGroup, 121, msg1);

            msg1 = "Avisar cuando queden pocos d\u00edas";
            addParam(caiGroup, 123, msg1);

            msg1 = "M\u00edn n\u00famero de d\u00edas restantes antes avisar";
            addParam(caiGroup, 124, msg1);
        }else if (configuration.isColombia() || configuration.isParaguay()){
                // Colombia's group title comes from MsgCloud, while Paraguay's is a literal
                // string.
                String msg1 = configuration.isColombia()?MsgCloud.getMessage("ResolutionNumbers"):"Timbrado";
                PosTypeParamGroup caiGroup = addGroup(msg1);
                msg1 = MsgCloud.getMessage("WarningWithFewNumbers");
                addParam(caiGroup, 120, msg1);

                msg1 = MsgCloud.getMessage("MinDocumentNumbersBeforeWarning");
                addParam(caiGroup, 121, msg1);

                msg1 = MsgCloud.getMessage("WarningWithFewDays");
                addParam(caiGroup, 123, msg1);

                msg1 = MsgCloud.getMessage("MinDaysBeforeWarning");
                addParam(caiGroup, 124, msg1);
        }

        // hidden params
        addHiddenParam(223);
        // The hidden params are added for every configuration, so getPriceListByServiceType always
        // finds all six ids (221 to 226).
        addHiddenParam(224);
        addHiddenParam(221);
        addHiddenParam(225);
        addHiddenParam(222);
        addHiddenParam(226);

        // The KDS group is added only on KDS configurations.
        if(configuration.isKDS()){
            PosTypeParamGroup kdsGroup = addGroup("KDS");

            // The KDS params get empty descriptions, so any text shown for them has to come from
            // elsewhere.
            addParam(kdsGroup, 80000, "");
            addParam(kdsGroup, 80001, "");
            addParam(kdsGroup, 80002, "");
            addParam(kdsGroup, 80003, "");
            addParam(kdsGroup, 80005, "");
            addParam(kdsGroup, 80006, "");

            addParam(kdsGroup, 81001, "");
            addParam(kdsGroup, 81002, "");
            addParam(kdsGroup, 81003, "");
            addParam(kdsGroup, 81004, "");
            addParam(kdsGroup, 81005, "");

            addParam(kdsGroup, 81006, "");
            addParam(kdsGroup, 81007, "");
            addParam(kdsGroup, 81008, "");
            addParam(kdsGroup, 81009, "");

            addParam(kdsGroup, 81010, "");
            addParam(kdsGroup, 81011, "");
            addParam(kdsGroup, 81012, "");
            addParam(kdsGroup, 81013, "");
            addParam(kdsGroup, 81014, "");
            addParam(kdsGroup, 81015, "");
            addParam(kdsGroup, 81016, "");
            addParam(kdsGroup, 81017, "");
            addParam(kdsGroup, 81018, "");

            addParam(kdsGroup, 81019, "");
            addParam(kdsGroup, 81020, "");
        }

    }

    /**
     * Only one listener is kept; a second call replaces the first. Passing null silences all
     * events, because each send method checks for null.
     */
    public void setOnPosTypeEditorListener(OnPosTypeEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Hidden params get no description and no group. Their type comes from
     * PosTypeParam.getParameterType for the id, which decides how assignParameterValue and
     * assignRecordValueFromParameter read and write them.
     */
    private void addHiddenParam(int id){
        PosTypeParam param = new PosTypeParam();
        param.id = id;
        param.parameterType = param.getParameterType(id);

        hiddenParamsMap.put(id, param);
    }

    /**
     * The group is appended to groups immediately, so the call order in the constructor is the
     * group order the listener receives.
     */
    private PosTypeParamGroup addGroup(String groupTitle) {

        PosTypeParamGroup group = new PosTypeParamGroup();
        group.groupTitle = groupTitle;

        groups.add(group);

        return group;
    }

    /**
     * The param object created by the group is the same one stored in paramsMap. Adding an id that
     * is already in the map replaces the map entry, while the group still holds the earlier
     * object.
     */
    private void addParam(PosTypeParamGroup group, int paramId, String description) {

        PosTypeParam param = group.addParam(paramId, description);
        paramsMap.put(paramId, param);
    }

    /**
     * Resets both maps to the defaults for the current country ISO code and POS license type, and
     * forgets the pending edits. Loading a POS type thus starts from defaults, and records only
     * override the ids they carry.
     */
    private void clearParameterValues(){
        modifiedParams.clear();
        for (PosTypeParam param : paramsMap.values()){
            param.setDefaultValue(this.configuration.getCountryIsoCode(),this.configuration.getPos().getLicenseType());
        }
        for (PosTypeParam param : hiddenParamsMap.values()){
            param.setDefaultValue(this.configuration.getCountryIsoCode(),this.configuration.getPos().getLicenseType());
        }
    }

    /* This method must be called to start editing an existent PosType,
     *  it will raise an OnPosTypeLoaded event.
     * */
    public void loadPosType(int posTypeId) {
        // The reason must be set before the request, since onPosTypeLoaded switches on it when the
        // service answers.
        loadingReason = LoadingReason.forEdition;
        posTypesService.loadPosType(posTypeId);
    }

    /**
     * Service callback for all three load paths. The parameter values are refreshed before the
     * switch, so each branch sees the loaded values. If the service delivers null, the old param
     * values stay as they were.
     */
    @Override
    public void onPosTypeLoaded(PosType posType) {
        this.posType = posType;

        if (this.posType != null)
            assignParameterValuesFromRecords(posType.getParameters());

        switch (loadingReason) {
            case forEdition:
                sendPosTypeLoaded();
                break;

            // The loaded parent becomes the new POS type. saveNewPosType renames it and saves it
            // at once, with no loaded event in between.
            case forNewPosType:
                saveNewPosType();
                break;

            // Values were just reloaded from the cloud copy, so the edits are gone. The modified
            // flag is cleared before the listener hears about the cancel.
            case forCancelChanges:
                setModified(false);
                sendPosTypeCanceled();
                break;
        }
    }

    /**
     * Resets all params to defaults, then applies each record by configurationId. Records with ids
     * from 500 to 700 inclusive are gathered as service type records instead. Ids known to neither
     * map are ignored. Dependent enabled flags are recalculated last, so they reflect the loaded
     * values.
     */
    private void assignParameterValuesFromRecords(List<SystemParameterRecord> records) {

        clearParameterValues();

        if (records != null) {
            List<SystemParameterRecord> availableServiceTypeRecords = new ArrayList<>();

            for (SystemParameterRecord record : records) {
                // For example, records with ids 501, 502 and 503 go to the list below and never
                // reach either map.
                if(record.configurationId>=500 &&
                        record.configurationId<=700){
                    availableServiceTypeRecords.add(record);
                } else {
                    // paramsMap is checked first, so an id present in both maps would only update
                    // the visible param.
                    if (paramsMap.containsKey(record.configurationId))
                        assignParameterValue(record, paramsMap);
                    else if (hiddenParamsMap.containsKey(record.configurationId))
                        assignParameterValue(record, hiddenParamsMap);
                }

            }

            // This runs after the loop, so a list of service type records overrides whatever a
            // record with id 192 set earlier. For three such records, the description becomes "3",
            // two spaces, then the upper-cased "Types" message.
            if(!availableServiceTypeRecords.isEmpty()){
                PosTypeParam param = paramsMap.get(192);
                if(param != null){

                    param.setValue(availableServiceTypeRecords);
                    param.setValueDescription(availableServiceTypeRecords.size() + "  " + MsgCloud.getMessage("Types").toUpperCase());
                }
            }
        }

        // Every visible param is passed through, so for instance a loaded 60 set to false leaves
        // 61 to 68 disabled. The iteration follows HashMap order, not group order.
        for (PosTypeParam param : paramsMap.values()) {
            setRelatedParametersEnabled(param);
        }
    }

    /**
     * Copies the record field that matches the param's type. A LOOKUP param has special cases by
     * id: 192 and 193 use helpers, 304 takes the string, and 201 builds its description from the
     * int. All others take the int as value and the string as description.
     */
    private void assignParameterValue(SystemParameterRecord record, HashMap<Integer, PosTypeParam> paramsCollection) {
        PosTypeParam param = paramsCollection.get(record.configurationId);

        if (param != null) {
            switch (param.parameterType) {
                case BOOLEAN:
                    param.setValue(record.booleanValue);
                    break;

                case DECIMAL:
                    param.setValue(record.decimalValue);
                    break;

                case INTEGER:
                    param.setValue(record.intValue);
                    break;

                case STRING:
                    param.setValue(record.stringValue);
                    break;

                case LOOKUP:
                    if (param.id == 192)
                        fillAvailableServiceTypes(param, record);
                    else if (param.id == 193)
                        initializeServiceTypeSelectionMode(param, record);
                    else if (param.id == 304)
                        param.setValue(record.stringValue);
                    else if(param.id == 201){
                        // Param 201 stores the int and derives its description from PosTypeParam,
                        // rather than from the stored string.
                        param.setValue(record.intValue);
                        param.setValueDescription(param.getValueDescriptionForMarkLinesToDeliver(record.intValue));
                    }
                    else {
                        param.setValue(record.intValue);
                        param.setValueDescription(record.stringValue);
                    }
                    break;
            }
        }
    }

    /**
     * Sets the service type flags string and counts its '1' characters for the description. A
     * numeric string is kept unchanged, so "101" gives 2 types. If the string is not numeric
     * (Integer.valueOf also throws NumberFormatException for null), the int is zero-padded to six
     * characters, so an intValue of 101 becomes "000101", which also gives 2 types.
     */
    private void fillAvailableServiceTypes(PosTypeParam param, SystemParameterRecord record) {

        try {
            // a numeric string value is kept as it is
            Integer.valueOf(record.stringValue);

            // Integer.valueOf is only used as a test; its result is discarded and the original
            // text, including any leading zeros, is stored.
            param.setValue(record.stringValue);

        } catch (NumberFormatException exNot) {
            StringBuilder value = new StringBuilder();
            value.append(record.intValue);

            // Padding only adds characters, so an int with more than six digits keeps all of them.
            while (value.length() < 6)
                value.insert(0, "0");
            param.setValue(value.toString());
        }
        int numServices = 0;

        for (int i = 0; i < param.getStringValue().length(); i++)
            if (param.getStringValue().charAt(i) == '1')
                numServices++;

        // The count reads getStringValue, so it reflects the value just set by either branch.
        param.setValueDescription(numServices + "  " + MsgCloud.getMessage("Types").toUpperCase());
    }

    /**
     * Maps the stored mode 1, 2 or 3 to its label. Any other int, for example 0, is reset to 1
     * with the "No" label, so after a load the param always holds one of the three modes.
     */
    private void initializeServiceTypeSelectionMode(PosTypeParam param, SystemParameterRecord record) {
        param.setValue(record.intValue);

        switch (record.intValue) {
            case 1:
                param.setValueDescription(MsgCloud.getMessage("No"));
                break;

            case 2:
                param.setValueDescription(MsgCloud.getMessage("OnTotalize"));
                break;

            case 3:
                param.setValueDescription(MsgCloud.getMessage("OnSaleStart"));
                break;

            default:
                param.setValue(1);
                param.setValueDescription(MsgCloud.getMessage("No"));
                break;
        }
    }

    /**
     * Builds one entry per hidden param, mapping ids 221 to 226 to service types 1 to 6 and taking
     * each param's int value and description. The list order follows HashMap iteration rather than
     * service type number, so callers should match entries by service type.
     */
    public List<ServiceTypePriceList> getPriceListByServiceType(){
        List<ServiceTypePriceList> list = new ArrayList<>();

        for (PosTypeParam param : hiddenParamsMap.values()){
            int serviceType = 0;

            // Any hidden id outside 221 to 226 would keep serviceType 0.
            switch (param.id){
                case 221:
                    serviceType = 1;
                    break;
                case 222:
                    serviceType = 2;
                    break;
                case 223:
                    serviceType = 3;
                    break;
                case 224:
                    serviceType = 4;
                    break;
                case 225:
                    serviceType = 5;
                    break;
                case 226:
                    serviceType = 6;
                    break;
            }

            ServiceTypePriceList priceListByType = new ServiceTypePriceList(serviceType, param.getIntValue(), param.getValueDescription());
            list.add(priceListByType);
        }

        return list;
    }

    /**
     * Applies the dependency rules for one param. A switch param enables or disables its
     * sub-params, and params 92, 309 and 326 may also change the values of other params. It runs
     * after each edit and for every param after a load. The ids it enables are looked up through
     * setParamEnabled, which ignores ids that this configuration never added.
     */
    private void setRelatedParametersEnabled(PosTypeParam param) {

        switch (param.id) {

            // Param 60 gates all the tip params 61 to 68. Because 61 then gates 62 on its own, the
            // final state of 62 depends on which of the two is handled last.
            case 60:
                setParamEnabled(61, param.getBooleanValue());
                setParamEnabled(62, param.getBooleanValue());
                setParamEnabled(63, param.getBooleanValue());
                setParamEnabled(64, param.getBooleanValue());
                setParamEnabled(65, param.getBooleanValue());
                setParamEnabled(66, param.getBooleanValue());
                setParamEnabled(67, param.getBooleanValue());
                setParamEnabled(68, param.getBooleanValue());
                break;

            case 61:
                setParamEnabled(62, param.getBooleanValue());
                break;

            // suggested tip percentages are stored as decimal values
            case 63:
                // Each of these three cases writes the param's own value back as a double, which
                // normalises a suggested tip percentage to the decimal type. These lookups are not
                // null-checked, since 63 to 65 exist whenever tips exist.
                paramsMap.get(63).setValue(param.getDoubleValue());
                break;
            case 64:
                paramsMap.get(64).setValue(param.getDoubleValue());
                break;
            case 65:
                paramsMap.get(65).setValue(param.getDoubleValue());
                break;

            // Switching off the service charge (70) disables its percentages, the minimum covers,
            // the apply-before-discounts param and the tax param together.
            case 70:
                setParamEnabled(74, param.getBooleanValue());
                setParamEnabled(73, param.getBooleanValue());
                setParamEnabled(71, param.getBooleanValue());
                setParamEnabled(72, param.getBooleanValue());
                setParamEnabled(75, param.getBooleanValue());
                break;

            // When 92 is true, 90 is forced to false and locked. When 92 is false, 90 is unlocked
            // but keeps whatever value it had.
            case 92:
                if (param.getBooleanValue()){
                    paramsMap.get(90).setValue(false);
                    setParamEnabled(90,false);
                }
                else
                    setParamEnabled(90,true);
                break;

            case 117:
                setParamEnabled(118, param.getBooleanValue());
                break;
            case 120:
                setParamEnabled(121, param.getBooleanValue());
                break;
            case 123:
                setParamEnabled(124, param.getBooleanValue());
                break;

            case 130:
                setParamEnabled(131, param.getBooleanValue());
                break;

            case 180:
                setParamEnabled(181, param.getBooleanValue());
                break;

            case 183:
                setParamEnabled(184, param.getBooleanValue());
                setParamEnabled(185, param.getBooleanValue());
                setParamEnabled(186, param.getBooleanValue());
                break;

            // The four sub-options common to all countries follow 205, and the country-specific
            // pairs follow only for Colombia or Greece. These are the same branches used to add
            // them in the constructor.
            case 205:
                setParamEnabled(244, param.getBooleanValue());
                setParamEnabled(245, param.getBooleanValue());
                setParamEnabled(246, param.getBooleanValue());
                setParamEnabled(249, param.getBooleanValue());

                if (configuration.isColombia()) {
                    setParamEnabled(247, param.getBooleanValue());
                    setParamEnabled(248, param.getBooleanValue());
                }else
                if (configuration.isGreece()){
                    setParamEnabled(350, param.getBooleanValue());
                    setParamEnabled(351, param.getBooleanValue());
                }
                    break;

            case 237:
                setParamEnabled(238, param.getBooleanValue());
                setParamEnabled(239, param.getBooleanValue());
                setParamEnabled(240, param.getBooleanValue());
                break;

            // Params 309 and 326 cannot both be true: turning either on clears the other if it
            // exists. Turning one off leaves the other alone.
            case 309:
                if (param.getBooleanValue() && paramsMap.get(326)!=null)
                    paramsMap.get(326).setValue(false);
                break;
            case 326:
                if (param.getBooleanValue() && paramsMap.get(309)!=null)
                    paramsMap.get(309).setValue(false);
                break;
        }
    }

    /**
     * Unknown ids are ignored, so dependency rules can name params that this license or country
     * never added.
     */
    private void setParamEnabled(int paramId, boolean enabled) {
        PosTypeParam param = paramsMap.get(paramId);

        if (param != null) {
            param.isEnabled = enabled;
        }
    }

    /**
     * Returns null until the first onPosTypeLoaded call.
     */
    public PosType getCurrentPosType() {
        return posType;
    }

    /* This method must be called to start creating a new PosType,
     *  it loads the parent PosType and saves it as a new one with the given name.
     * */
    public void newPosType(String posTypeName, PosType parent) {
        // The name is kept in a field because the copy is only made when the parent's load comes
        // back.
        this.newName = posTypeName;
        this.loadingReason = LoadingReason.forNewPosType;

        // Only the parent's id is used; its loaded copy, not the passed object, becomes the new
        // POS type.
        posTypesService.loadPosType(parent.id);
    }

    /**
     * Resetting the id to -1 and marking it new means the service will create a record rather than
     * update the parent. onPosTypeSaved later replaces the id with the one the service returns.
     */
    private void saveNewPosType() {

        posType.name = this.newName;
        posType.id = -1;
        posType.setNew(true);

        save();
    }

    /**
     * The name change is not recorded in modifiedParams, so it only reaches the cloud through a
     * full save.
     */
    public void setPosTypeName(String posTypeName) {
        if (posType != null) {
            posType.name = posTypeName;
        }
        setModified(true);
    }

    /**
     * The order matters: dependent params are updated before the listener is told of the change,
     * so the groups it receives already show the new enabled states.
     */
    public void setParameterValue(PosTypeParam param, Object value) {
        param.setValue(value);
        // Only the edited param is passed, so side effects such as 309 clearing 326 change the
        // other param without adding it to modifiedParams.
        setRelatedParametersEnabled(param);

        sendPosTypeChanged();
        setModified(true);

        /*keep this parameter for cloud update*/
        modifiedParams.put(param.id,param);
    }

    /**
     * Same as the overload above, but looked up by id. An id not in paramsMap, for example a
     * hidden one, is silently ignored, and no event fires.
     */
    public void setParameterValue(int paramId, Object value) {
        PosTypeParam param = paramsMap.get(paramId);

        if (param != null) {
            param.setValue(value);
            setRelatedParametersEnabled(param);

            sendPosTypeChanged();
            setModified(true);

            /*keep this parameter for cloud update*/
            modifiedParams.put(param.id,param);
        }
    }

    /**
     * For lookup params, value and description are set separately. Unlike setParameterValue, no
     * dependency rules run here.
     */
    public void setParameterValueForLookup(PosTypeParam param, int id, String description) {
        param.setValue(id);
        param.setValueDescription(description);

        sendPosTypeChanged();
        setModified(true);
        /*keep this parameter for cloud update*/
        modifiedParams.put(param.id,param);
    }

    /**
     * Stores a list of records as the value. assignRecordValueFromParameter leaves a list-valued
     * 192 out of the int and string fields, so whether the list reaches the cloud depends on
     * PosTypesService.
     */
    public void setParameterValueForLookup(PosTypeParam param, List<SystemParameterRecord> value, String description) {
        param.setValue(value);

        param.setValueDescription(description);

        sendPosTypeChanged();
        setModified(true);
        /*keep this parameter for cloud update*/
        modifiedParams.put(param.id,param);
    }



    /**
     * Only records the params as pending for saveOnlyModifiedParams. It sets no values, raises no
     * change event and does not mark the editor modified.
     */
    public void updateSelectedServiceTypesByUser(List<PosTypeParam> params){

        for (PosTypeParam param :params){
            /*keep this parameter for cloud update*/
            modifiedParams.put(param.id,param);
        }
    }

    /**
     * Maps service types 1 to 6 to hidden ids 221 to 226, the reverse of
     * getPriceListByServiceType. The existing hidden param is normally updated in place, since the
     * constructor creates all six.
     */
    public void setServiceTypePriceListParameter(int serviceType, int value, String description) {
        PosTypeParam param = new PosTypeParam();

        switch (serviceType) {
            case 1:
                param.id = 221;
                break;
            case 2:
                param.id = 222;
                break;
            case 3:
                param.id = 223;
                break;
            case 4:
                param.id = 224;
                break;
            case 5:
                param.id = 225;
                break;
            case 6:
                param.id = 226;
                break;
        }

        // A service type outside 1 to 6 leaves param.id at its default, so the value would be
        // stored under that id in hiddenParamsMap.
        if (hiddenParamsMap.containsKey(param.id)){
            hiddenParamsMap.get(param.id).setValue(value);
            hiddenParamsMap.get(param.id).setValueDescription(description);
        } else {
            // A param created here is typed LOOKUP, so saving writes its int and description into
            // the record.
            param.parameterType = PosTypeParam.ParameterType.LOOKUP;
            param.setValue(value);
            param.setValueDescription(description);

            hiddenParamsMap.put(param.id, param);
        }

        //hidden values raise no sendPosTypeChanged event
        setModified(true);
    }

    /**
     * Fires sendPosTypeModifiedChanged only on a real transition. For example, two edits in a row
     * notify once, and a save after them notifies once more.
     */
    public void setModified(boolean isModified) {
        if (this.isModified != isModified) {
            this.isModified = isModified;
            sendPosTypeModifiedChanged();
        }
    }

    /**
     * Writes every visible and hidden param into posType's own record list, adding records for ids
     * it lacks, then sends the whole POS type. It needs a loaded posType.
     */
    public void save() {
        assignRecordValuesFromParameters(posType.getParameters());
        assigRecordValuesFromHiddenParameters(posType.getParameters());
        posTypesService.savePosType(posType);
    }

    /**
     * Sends only params recorded since the last load, save, cancel or delete, built as new
     * records. Other values in the cloud copy are untouched.
     */
    public void saveOnlyModifiedParams(){
        SystemParameterRecordList values=assignRecordValuesFromModifiedParameters();
        posTypesService.savePosType(posType,values);
    }

    /**
     * Updates each record whose configurationId matches a visible param, or appends a new one. The
     * existing list is modified in place, so posType keeps these records after the save.
     */
    private void assignRecordValuesFromParameters(List<SystemParameterRecord> records) {
        for (PosTypeParam param : paramsMap.values()) {
            boolean found = false;

            // The inner loop does not stop at the first match, so duplicate records for one id all
            // receive the same value.
            for (SystemParameterRecord record : records) {
                if (record.configurationId == param.id) {
                    assignRecordValueFromParameter(param, record);
                    found = true;
                }
            }

            // Example: a param added for this license, say 316, with no stored record yet gets a
            // new record holding its current or default value.
            if (!found) {
                //in this case the record is added to the posType parameters
                SystemParameterRecord record = new SystemParameterRecord();
                record.configurationId = param.id;
                assignRecordValueFromParameter(param, record);

                records.add(record);
            }
        }
    }

    /**
     * Same merge as for the visible params, applied to the six hidden price list params.
     */
    private void assigRecordValuesFromHiddenParameters(List<SystemParameterRecord> records) {
        for (PosTypeParam param : hiddenParamsMap.values()) {
            boolean found = false;

            for (SystemParameterRecord record : records) {
                if (record.configurationId == param.id) {
                    assignRecordValueFromParameter(param, record);
                    found = true;
                }
            }

            if (!found) {
                //in this case the record is added to the posType parameters
                SystemParameterRecord record = new SystemParameterRecord();
                record.configurationId = param.id;
                assignRecordValueFromParameter(param, record);

                records.add(record);
            }
        }
    }

    /**
     * Turns each detail param into its own record with the same type-based conversion. It is used
     * only by the modified-params save.
     */
    private List<SystemParameterRecord> getSystemParameterRecordChild(PosTypeParam parentParam) {
        List<SystemParameterRecord> list = new ArrayList<>();

        for (PosTypeParam param : parentParam.getDetails()) {
            SystemParameterRecord child = new SystemParameterRecord();
            child.configurationId = param.id;

            assignRecordValueFromParameter(param, child);
            list.add(child);
        }
        return list;
    }

    /**
     * Inverse of assignParameterValue: only the record field for the param's type is written, and
     * other fields keep what they held. For LOOKUP, 192 and 304 are handled separately, and every
     * other lookup writes both the int and the description.
     */
    private void assignRecordValueFromParameter(PosTypeParam param, SystemParameterRecord record) {
        switch (param.parameterType) {
            case BOOLEAN:
                record.booleanValue = param.getBooleanValue();
                break;

            case DECIMAL:
                record.decimalValue = param.getDoubleValue();
                break;

            case INTEGER:
                record.intValue = param.getIntValue();
                break;

            case STRING:
                record.stringValue = param.getStringValue();
                break;

            // Param 193 and param 201 take the general branch here, so their descriptions are
            // saved along with the int.
            case LOOKUP:
                if (param.id == 192)
                    setAvailableServiceTypes(param, record);
                else if (param.id == 304)
                    record.stringValue = param.getStringValue();
                else {
                    record.intValue = param.getIntValue();
                    record.stringValue = param.getValueDescription();
                }

                break;
        }
    }

    /**
     * Writes the six-character service type flags string. A list value is skipped, so the record
     * keeps its previous string. For example, an int value of 11 becomes "000011".
     */
    private void setAvailableServiceTypes(PosTypeParam param, SystemParameterRecord record) {
        if (!(param.getValue() instanceof List)) {
            try {
                int value = param.getIntValue();

                StringBuilder buffer = new StringBuilder();
                buffer.append(value);

                // Same six-character zero padding as in fillAvailableServiceTypes, so a load
                // followed by a save keeps the format.
                while (buffer.length() < 6)
                    buffer.insert(0, "0");

                record.stringValue = buffer.toString();
            } catch (Exception e) {
                // If getIntValue throws, the stored string is used unchanged.
                record.stringValue = param.getStringValue();
            }
        }
    }

    /**
     * Every record is new and carries only the fields for its param type, plus any detail records.
     * The result is wrapped in a SystemParameterRecordList for the partial save.
     */
    private SystemParameterRecordList assignRecordValuesFromModifiedParameters(){
        /*assign only the modified values*/
        List<SystemParameterRecord> list=new ArrayList<>();
        for (PosTypeParam param : modifiedParams.values()) {

            SystemParameterRecord record = new SystemParameterRecord();
            record.configurationId = param.id;

            assignRecordValueFromParameter(param, record);

            // Params with details, such as lookups holding sub-values, send them as child records
            // of the parent record.
            if (!param.getDetails().isEmpty())
                record.getDetails().addAll(getSystemParameterRecordChild(param));

            list.add(record);
        }
        // When nothing was edited, the list is empty; it is still passed to the service.
        return new SystemParameterRecordList(list);
    }

    /**
     * Service callback after either save path. The new flag is read before it is cleared, so the
     * listener can tell a creation from an update. Only a new POS type takes the id the service
     * returns.
     */
    @Override
    public void onPosTypeSaved(int posTypeid) {

        modifiedParams.clear();
        // Relies on posType still being the object that was saved.
        boolean newPosType = posType.isNew();

        if (newPosType)
            posType.id = posTypeid;

        // Both the entity flags and this editor's modified flag are cleared before the listener is
        // told of the save.
        posType.setNew(false);
        posType.setModified(false);

        setModified(false);
        sendPosTypeSaved(newPosType);
    }

    /**
     * Pending edits are dropped at once, and the values are restored by reloading posType's id
     * from the cloud. The cancel event only fires when that load returns.
     */
    public void cancel() {
        modifiedParams.clear();
        loadingReason = LoadingReason.forCancelChanges;
        // Uses the current id, so cancelling a copy that has not been saved yet reloads id -1.
        posTypesService.loadPosType(posType.id);
    }

    /**
     * Nothing local changes until onPosTypeDeleted confirms the deletion.
     */
    public void delete() {
        posTypesService.deletePosType(posType.id);
    }

    /**
     * Clears the pending edits, but posType and the param values stay as they were.
     */
    @Override
    public void onPosTypeDeleted() {
        modifiedParams.clear();
        sendPosTypeDeleted();
    }

    // -------------------------------------------------------------------------
    // Triggering events for OnPosTypeEditorListeners
    // -------------------------------------------------------------------------

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String url) {
        // Every service error first goes to the connection status helper with its type. The
        // listener then receives only the message, wrapped in a plain Exception; the stack trace
        // and url are not passed on.
        CloudConnectionStatusHelper.doConnectionControl(errorType);
        sendException(new Exception(message));
    }

    // PosType loaded
    private void sendPosTypeLoaded() {
        // Each send method checks for a listener, so events raised before
        // setOnPosTypeEditorListener are lost rather than queued.
        if (listener != null)
            listener.onPosTypeLoaded(posType, groups);
    }

    // PosType changed while user is editing parameters
    private void sendPosTypeChanged() {
        if (listener != null)
            listener.onPosTypeChanged(posType, groups);
    }

    // IsModified state was changed
    private void sendPosTypeModifiedChanged() {
        // Carries the new flag value, not the POS type. It is called only from setModified, and
        // only on a change.
        if (listener != null)
            listener.onPosTypeModifiedChanged(isModified);
    }

    // PosType saved on cloud
    private void sendPosTypeSaved(boolean isNew) {
        // The flag says whether the save created a new POS type, captured before onPosTypeSaved
        // cleared it.
        if (listener != null)
            listener.onPosTypeSaved(posType, isNew);
    }

    private void sendPosTypeCanceled() {
        if (listener != null)
            listener.onPosTypeCanceled(posType, groups);
    }

    private void sendPosTypeDeleted() {
        if (listener != null)
            listener.onPosTypeDeleted();
    }

    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * One value per load request path: loadPosType, newPosType and cancel. onPosTypeLoaded has a
     * case for each.
     */
    private enum LoadingReason {
        forEdition,
        forNewPosType,
        forCancelChanges
    }
}
