/*
 * Builds and drives the receipt-design settings screen: initialize lays out a title, a divider and
 * a scrollable OrganizedForm made of FormSections (check lists, two combos, free-line lists and,
 * for France, a debt-conditions memo), picking sections by shop country, lite mode and licenses.
 * refreshDataSource then copies the stored ShopReceiptDesign from the configuration into those
 * controls and into the preview receipt owned by ReceiptDesignActivity. The frame registers itself
 * as the listener of every control and turns each user change into an activity call keyed by an
 * integer property id, usually also updating field visibility on the preview. initialize must run
 * before refreshDataSource, setShopData, setCompanyData or any listener callback, because they all
 * use the configuration, activity and form fields it sets. The scrollTo field, set when a section
 * title button is pressed, is read 100 ms after each refresh to scroll back to that section.
 */
package icg.android.receiptDesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.receiptDesign.receipt.form.OrganizedForm;
import icg.android.receiptDesign.receipt.form.elems.CheckBoxForm;
import icg.android.receiptDesign.receipt.form.elems.EditionBoxForm;
import icg.android.receiptDesign.receipt.form.elems.FormSection;
import icg.android.receiptDesign.receipt.form.elems.MemoBoxForm;
import icg.android.receiptDesign.receipt.form.elems.OnCheckBoxFormListener;
import icg.android.receiptDesign.receipt.form.elems.OnEditionBoxFormListener;
import icg.android.receiptDesign.receipt.form.elems.OnFormSectionListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.tpv.entities.documentDesign.PrintZeroPriceProductsOption;
import icg.tpv.entities.documentDesign.ReceiptDesign;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The check ids used throughout are the same integers passed to hasProperty/hasShopProperty when
 * loading and to activity.onCheckChanged and setFieldVisible when saving, so a check id doubles as
 * a receipt-design line type; changing one side without the other breaks the round trip.
 */
public class ReceiptDesignFrame extends RelativeLayoutForm implements OnCheckBoxFormListener, OnFormSectionListener, OnEditionBoxFormListener {

    /**
     * Remembers which free-lines section the user last added to, so the delayed block at the end
     * of refreshDataSource can scroll back to it; NONE, the initial value, matches no case there
     * and scrolls nowhere.
     */
    private enum ScrollTo{
        HEADER_LINES,
        FOOTER_LINES,
        VOUCHER_LINES,
        GIFT_TICKET_LINES,
        NONE
    }

    /**
     * Ids given to the section title buttons; onTitleButtonClicked switches on them to know which
     * kind of line to add.
     */
    public final static int ADD_RECEIPT_HEADER_LINE = 100;
    public final static int ADD_RECEIPT_FOOTER_LINE = 101;
    public static final int ADD_RECEIPT_VOUCHER_LINE = 113;
    public static final int ADD_RECEIPT_GIFT_TICKET_LINE = 115;
    /**
     * Ids set on the EditionBoxForm views; they come back as the id argument of onEditBoxClicked,
     * onEditBoxProperties and onEditBoxDeleted to pick the matching stored line list.
     */
    public final static int HEADER_FREE_LINES_FORM = 108;
    public final static int FOOTER_FREE_LINES_FORM = 109;
    public static final int VOUCHER_FREE_LINES_FORM = 114;
    public static final int GIFT_TICKET_FREE_LINES_FORM = 116;
    /**
     * Id of the debt-conditions memo, which exists only when the shop country is France.
     */
    public static final int MEMO_DEBT_TEXT = 112;

    /**
     * Ids of the combos and their labels inside modifiersSection and
     * printZeroPriceProductsSection; onComboChanged tells the two combos apart by these.
     */
    public static final int COMBO_MODIFIERS = 211;
    public static final int COMBO_MODIFIERS_LABEL = 212;
    public static final int COMBO_PRINT_OPTIONS = 213;
    public static final int COMBO_PRINT_OPTIONS_LABEL = 214;

    /**
     * Set by initialize; it owns the preview receipt and persists every change reported by the
     * listeners.
     */
    private ReceiptDesignActivity activity;

    /**
     * Source of the stored ShopReceiptDesign, shop data, licenses and country flags; set by
     * initialize and read on every refresh and callback.
     */
    private IConfiguration configuration;
    private CheckBoxForm formCompanyHeader;
    private CheckBoxForm formShopHeader;
    private CheckBoxForm formProperties;
    private CheckBoxForm formCustomer;

    private EditionBoxForm formHeaderFreeLines;
    private EditionBoxForm formFooterFreeLines;
    private EditionBoxForm formVoucherFreeLines;
    private EditionBoxForm formGiftTicketFreeLines;
    private FormSection formHeaderLinesSection;
    private FormSection formFooterLinesSection;
    private FormSection formVoucherLinesSection;
    private FormSection formGiftTicketLinesSection;

    private MemoBoxForm formDebText;

    private FormSection modifiersSection;
    private FormSection printZeroPriceProductsSection;
    /**
     * Width of both combos and their labels: 400 in landscape, 560 in portrait, fixed when the
     * view is constructed.
     */
    private final int comboWidth;

    private ScrollTo scrollTo;

    /**
     * Created empty in the constructor, filled with sections and added as a child view by
     * initialize, and scrolled by refreshDataSource.
     */
    private final OrganizedForm receiptDesignForm;

    /**
     * Only screen-dependent values and the empty form are prepared here; sections need the
     * configuration, so they are built in initialize.
     */
    public ReceiptDesignFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        comboWidth = ScreenHelper.isHorizontal? 400 : 560;
        scrollTo = ScrollTo.NONE;
        receiptDesignForm = new OrganizedForm(context, attrs);
    }

    /**
     * Lays out the title, divider and form, then loads shop, company and design data. The frame's
     * own addLabel, addLine and addCustomView receive "top" as the left position and currentTop as
     * the vertical one.
     */
    public void initialize(IConfiguration configuration, ReceiptDesignActivity activity) {
        int top, currentTop, width, height;
        String isoCountry;

        this.activity = activity;
        // Must be set before createPropertiesSection runs below, because that method reads
        // licenses and country flags from it.
        this.configuration = configuration;
        // Country alpha-3 code compared below to choose sections; the shop must therefore be
        // non-null here even though setShopData checks it.
        isoCountry = configuration.getShop().getCountryIsoCode();

        // Horizontal offset shared by title, divider and form: 20 on RES4_3 screens, 30 on any
        // other resolution.
        top = 20;
        switch (ScreenHelper.screenResolution) {
            case RES4_3: top = 20; break;
            default: top = 30; break;
        }

        currentTop = 20;

        // Title font is 40 in landscape and 50 in portrait; currentTop then advances by 45 or 55
        // so the divider sits right below the text.
        this.addLabel(0, top, currentTop, MsgCloud.getMessage("ReceiptDesign"), 700, FontType.BEBAS, 40 + (ScreenHelper.isHorizontal ? 0 : 10), -9393819);
        currentTop += ScreenHelper.isHorizontal ? 45 : 55;

        // Divider and form width: landscape uses 440 on RES4_3 and 640 on RES16_9 and stays 0 for
        // any other landscape resolution; portrait uses the scaled screen width minus 40, e.g.
        // 1080 px at scale 2.0 gives 540 - 40 = 500.
        width = 0;
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES4_3: width = 440; break;
                case RES16_9: width = 640; break;
            }
        }
        else {
            width = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 40;
        }
        this.addLine(1, top, currentTop, width, currentTop, -6710887);

        //creation of the form------------------------------------------------------------------------------------------------

        //Company header---------------------------------------------------------------------------------------------------
        FormSection formCompanyHeaderSection = this.createCompanyHeaderSection(isoCountry);

        //Customer section-----------------------------------------------------------------------------------------------------------------
        FormSection formCustomerSection = this.createCustomerSection(isoCountry);

        //Shop header---------------------------------------------------------------------------------------------------
        FormSection formShopHeaderSection = this.createShopHeaderSection(isoCountry);

        //Properties-------------------------------------------------------------------------------------------------------------------
        FormSection formPropertiesSection = this.createPropertiesSection();


        // These two sections hold one label and one combo each and report combo changes to this
        // frame through onComboChanged.
        modifiersSection = new FormSection(getContext(), true);
        printZeroPriceProductsSection = new FormSection(getContext(), true);

        // onComboChanged turns the selected index back into a type with
        // PrintModifiersType.get(index), so this list order and that lookup must agree.
        List<String> modifiersList = new ArrayList<>();
        modifiersList.add(PrintModifiersType.WITH_DETAILED_PRICE.getName());
        modifiersList.add(PrintModifiersType.WITH_GROUPED_PRICE.getName());
        modifiersList.add(PrintModifiersType.NONE.getName());
        modifiersList.add(PrintModifiersType.MENU_MODIFIER.getName());

        modifiersSection.setOnFormSectionListener(this);
        printZeroPriceProductsSection.setOnFormSectionListener(this);
        modifiersSection.addLabel(COMBO_MODIFIERS_LABEL, 15, 0, MsgCloud.getMessage("PrintModifiers"), comboWidth);
        // The combo is pulled up by 20 in landscape so it sits close under its label; portrait
        // uses no offset.
        modifiersSection.addComboList(COMBO_MODIFIERS, 15, ScreenHelper.isHorizontal? -20 : 0, comboWidth, modifiersList);

        // The zero-price combo is keyed by 10, 11 and 12; refreshDataSource selects a key with
        // setComboListValue and onComboChanged stores the chosen key as the value of property 110.
        HashMap<Integer, String> printZeroProductsPriceList = new HashMap<>();
        printZeroProductsPriceList.put(10, PrintZeroPriceProductsOption.getName(10));
        printZeroProductsPriceList.put(11, PrintZeroPriceProductsOption.getName(11));
        printZeroProductsPriceList.put(12, PrintZeroPriceProductsOption.getName(12));
        printZeroPriceProductsSection.addLabel(COMBO_PRINT_OPTIONS_LABEL, 15, 0, MsgCloud.getMessage("PrintProductsPriceZero"), comboWidth);
        printZeroPriceProductsSection.addComboList(COMBO_PRINT_OPTIONS, 15, ScreenHelper.isHorizontal? -20 : 0, comboWidth, printZeroProductsPriceList);

        // Kept in fields because the delayed scroll in refreshDataSource needs the section objects
        // to scroll to.
        formHeaderLinesSection = this.createHeaderFreeLines();
        formFooterLinesSection = this.createFooterFreeLines();
        formVoucherLinesSection = this.createVoucherReturnFreeLines();
        formGiftTicketLinesSection = this.createGiftTicketFreeLines();

        // Every create* call above has already run, so formCompanyHeader, formProperties and the
        // rest are non-null even when their section is not added; refreshDataSource writes to them
        // unconditionally and depends on that. The company section is shown only for Portugal and
        // Angola.
        if (isoCountry.equals(Country.Portugal.getISOCodeAlpha3()) ||
                isoCountry.equals(Country.Angola.getISOCodeAlpha3())) {
            receiptDesignForm.addSection(formCompanyHeaderSection);
        }

        receiptDesignForm.addSection(formShopHeaderSection);
        receiptDesignForm.addSection(formCustomerSection);

        // Lite mode hides the properties, modifiers and zero-price sections, while their controls
        // are still loaded on each refresh.
        if (!configuration.getLocalConfiguration().isLiteMode) {
            receiptDesignForm.addSection(formPropertiesSection);
            receiptDesignForm.addSection(modifiersSection);
            receiptDesignForm.addSection(printZeroPriceProductsSection);
        }

        // Display order follows these addSection calls, not the order in which the sections were
        // created.
        receiptDesignForm.addSection(formHeaderLinesSection);
        receiptDesignForm.addSection(formFooterLinesSection);
        receiptDesignForm.addSection(formVoucherLinesSection);
        receiptDesignForm.addSection(formGiftTicketLinesSection);

        // formDebText is created only here, so setDebtConditionsString relies on the shop country
        // being France.
        if (isoCountry.equals(Country.France.getISOCodeAlpha3())) {
            FormSection formDebTextSection = this.createFormDebText(); //Text debt
            receiptDesignForm.addSection(formDebTextSection);
        }

        // Form height is 320 in portrait; in landscape it fills the scaled screen height minus
        // 165, e.g. 800 px at scale 1.0 gives 635.
        height = 320;
        if (ScreenHelper.isHorizontal)
            height = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale()) - 165;

        // The form goes below the title and divider at y 85, shifted 5 left of the title offset.
        this.addCustomView(666, top - 5, 85, width, height, receiptDesignForm);

        // Shop and company text is pushed into the preview header before refreshDataSource decides
        // which of those fields are visible.
        setShopData();
        setCompanyData();
        refreshDataSource();
    }

    /**
     * Adds a single summary row instead of one row per line, e.g. three lines produce "3 free
     * fields" in lower case and one line uses the singular message; a null or empty list adds
     * nothing, leaving the box empty after clearData.
     */
    private void addFieldsDescription(List<ReceiptDesign> lines, EditionBoxForm formEditionBox) {
        int size;
        if (lines != null && !lines.isEmpty()) {
            size = lines.size();
            formEditionBox.addEdition(size + " " + (size != 1 ? MsgCloud.getMessage("FreeFields").toLowerCase() : MsgCloud.getMessage("FreeField").toLowerCase()));
        }
    }

    /**
     * Builds the company check list with ids 12 to 19, which refreshDataSource reloads with
     * hasShopProperty. For Portugal and Angola the checks 17, 13, 14 and 15 are ticked and
     * disabled so the user cannot turn them off in the form.
     */
    private FormSection createCompanyHeaderSection(String isoCountry) {
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("CompanyVisibleFields"));

        formCompanyHeader = new CheckBoxForm(getContext());
        formSection.setContent(formCompanyHeader);

        formCompanyHeader.setOnCheckBoxFormListener(this);
        formCompanyHeader.addCheck(12, MsgCloud.getMessage("CompanyName"));
        formCompanyHeader.addCheck(17, MsgCloud.getMessage("Tradename"));
        formCompanyHeader.addCheck(13, MsgCloud.getLocalizedMessage("FiscalId", isoCountry));
        formCompanyHeader.addCheck(14, MsgCloud.getMessage("Address"));
        formCompanyHeader.addCheck(15, MsgCloud.getMessage("City") + " - " + MsgCloud.getMessage("PostalCode"));
        formCompanyHeader.addCheck(18, MsgCloud.getMessage("Email"));
        formCompanyHeader.addCheck(16, MsgCloud.getMessage("Phone"));
        formCompanyHeader.addCheck(19, MsgCloud.getMessage("SocialCapital"));

        if (isoCountry.equals(Country.Portugal.getISOCodeAlpha3()) ||
                isoCountry.equals(Country.Angola.getISOCodeAlpha3())) {
            formCompanyHeader.changeCheckValue(17, true);
            formCompanyHeader.setCheckEnabled(17, false);
            formCompanyHeader.changeCheckValue(13, true);
            formCompanyHeader.setCheckEnabled(13, false);
            formCompanyHeader.changeCheckValue(14, true);
            formCompanyHeader.setCheckEnabled(14, false);
            formCompanyHeader.changeCheckValue(15, true);
            formCompanyHeader.setCheckEnabled(15, false);
        }

        return formSection;
    }

    /**
     * Builds the shop header check list with ids 3 to 10, reloaded with hasShopProperty. For
     * France the checks 9, 5, 6 and 7 are ticked and disabled so they cannot be turned off in the
     * form.
     */
    private FormSection createShopHeaderSection(String isoCounrty) {
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("ShopVisibleFields"));

        formShopHeader = new CheckBoxForm(getContext());
        formSection.setContent(formShopHeader);

        formShopHeader.setOnCheckBoxFormListener(this);
        formShopHeader.addCheck(3, MsgCloud.getMessage("ShopLogo"));
        formShopHeader.addCheck(4, MsgCloud.getMessage("ShopName"));
        formShopHeader.addCheck(9, MsgCloud.getMessage("Tradename"));
        formShopHeader.addCheck(5, MsgCloud.getLocalizedMessage("FiscalId", isoCounrty));
        formShopHeader.addCheck(6, MsgCloud.getMessage("Address"));
        formShopHeader.addCheck(7, MsgCloud.getMessage("City") + " - " + MsgCloud.getMessage("PostalCode"));
        formShopHeader.addCheck(10, MsgCloud.getMessage("Email"));
        formShopHeader.addCheck(8, MsgCloud.getMessage("Phone"));

        if (isoCounrty.equals(Country.France.getISOCodeAlpha3())) {
            formShopHeader.changeCheckValue(9, true);
            formShopHeader.setCheckEnabled(9, false);

            formShopHeader.changeCheckValue(5, true);
            formShopHeader.setCheckEnabled(5, false);

            formShopHeader.changeCheckValue(6, true);
            formShopHeader.setCheckEnabled(6, false);

            formShopHeader.changeCheckValue(7, true);
            formShopHeader.setCheckEnabled(7, false);
        }
        return formSection;
    }

    /**
     * Builds the customer check list with ids 111 to 117; unlike other checks these are saved as a
     * "1" or "0" value (see onCheckChanged) and read back from the customer visible lines in
     * refreshDataSource.
     */
    private FormSection createCustomerSection(String isoCounrty) {
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("CustomerVisibleFields"));

        formCustomer = new CheckBoxForm(getContext());
        formSection.setContent(formCustomer);
        formCustomer.setOnCheckBoxFormListener(this);
        formCustomer.addCheck(111, MsgCloud.getMessage("Name"));
        formCustomer.addCheck(112, MsgCloud.getLocalizedMessage("FiscalId", isoCounrty));
        formCustomer.addCheck(113, MsgCloud.getMessage("Phone"));
        formCustomer.addCheck(114, MsgCloud.getLocalizedMessage("Address", isoCounrty));
        formCustomer.addCheck(115, MsgCloud.getMessage("PostalCode"));
        formCustomer.addCheck(116, MsgCloud.getMessage("Country"));
        formCustomer.addCheck(117, MsgCloud.getMessage("AddressObs"));
        return formSection;
    }

    /**
     * The set of checks depends on the configuration: 11 only without the Hio scale license, 28
     * only for Argentina or Mexico, 23 with an edition button only with that license, and
     * otherwise 26, 30 and, for Colombia, 42. Checks 20 and 29 carry a language selector whose
     * text starts empty and is filled by refreshDataSource.
     */
    private FormSection createPropertiesSection() {
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("Properties"));

        formProperties = new CheckBoxForm(getContext());
        formSection.setContent(formProperties);
        formProperties.setOnCheckBoxFormListener(this);
        if (!configuration.isHioScaleLicense())
            formProperties.addCheck(11, MsgCloud.getMessage("PrintServiceNumber"));

        formProperties.addCheckWithSelector(20, MsgCloud.getMessage("PrintLinesInOtherLanguage"), "");
        formProperties.addCheckWithSelector(29, MsgCloud.getMessage("PrintInOtherLanguage"), "");
        formProperties.addCheck(21, MsgCloud.getMessage("PrintSellerInLine"));
        formProperties.addCheck(22, MsgCloud.getMessage("PrintWithDoubleLine"));
        formProperties.addCheck(27, MsgCloud.getMessage("DontPrintCustomerData"));
        formProperties.addCheck(38, MsgCloud.getMessage("DontPrintSellerName"));
        if (configuration.isArgentina() || configuration.isMexico())
            formProperties.addCheck(28, MsgCloud.getMessage("DontPrintReceiptTaxes"));

        if (configuration.isHioScaleLicense()) {
            formProperties.addCheckWithEditionButton(23, MsgCloud.getMessage("Barcode"), false);
        } else {
            if(configuration.isColombia())
                formProperties.addCheck(42, MsgCloud.getMessage("HideValuesOnModifiersThatDoNotHaveAPriceIncrease"));

            formProperties.addCheck(26, MsgCloud.getMessage("DontPrintModifiersPriceZero"));
            formProperties.addCheck(30, MsgCloud.getMessage("PrintReferenceByDefault"));
        }

        formProperties.addCheck(31, MsgCloud.getMessage("DontPrintIdentifier"));
        formProperties.addCheck(33, MsgCloud.getMessage("PrintLoyaltyAlias"));
        formProperties.addCheck(34, MsgCloud.getMessage("DontPrintHour"));
        formProperties.addCheck(40, MsgCloud.getMessage("PrintCreateTime"));
        formProperties.addCheck(35, MsgCloud.getMessage("PrintChargeByLineProduct"));
        formProperties.addCheck(41,MsgCloud.getMessage("PrintAccumulatedPoints"));
        formProperties.addCheck(44,MsgCloud.getMessage("PrintRedeemedPoints"));
        formProperties.addCheck(43,MsgCloud.getMessage("PrintCustomerLiterals"));

        return formSection;
    }

    /**
     * Check 23 exists only with the Hio scale license, so this is only meaningful in that mode.
     */
    private void setBarcodeEditionButtonVisible(boolean visible) {
        formProperties.setEditionButtonVisible(23, visible);
    }

    /**
     * The header box lists just the summary row from addFieldsDescription, so its edition and
     * trash buttons are hidden; lines are added through the section's title button
     * (ADD_RECEIPT_HEADER_LINE) or opened by clicking the row.
     */
    private FormSection createHeaderFreeLines() {
        Bitmap warning;
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("Header"));
        warning = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit);
        warning = getScaledBitmap(warning);
        formSection.setSectionButton(ReceiptDesignFrame.ADD_RECEIPT_HEADER_LINE, warning);

        formHeaderFreeLines = new EditionBoxForm(getContext());
        formHeaderFreeLines.setOnEditionBoxFormListener(this);
        formHeaderFreeLines.setId(HEADER_FREE_LINES_FORM);
        formHeaderFreeLines.setHideEditionButton(true);
        formHeaderFreeLines.setHideTrashButton(true);

        formSection.setContent(formHeaderFreeLines);

        formSection.setOnFormSectionListener(this);

        return formSection;
    }

    /**
     * The section title is fixed French text rather than a MsgCloud message; clicking the memo
     * calls activity.editDebtConditions through onEditBoxClicked.
     */
    private FormSection createFormDebText() {
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle("Conditions de r\u00e8glemen");

        formDebText = new MemoBoxForm(getContext());
        formDebText.setOnEditionBoxFormListener(this);
        formDebText.setId(MEMO_DEBT_TEXT);

        formSection.setContent(formDebText);
        formSection.setOnFormSectionListener(this);

        return formSection;
    }

    /**
     * Mirrors the header section: one summary row, no edition or trash buttons, and a title button
     * that starts footer free-field mode.
     */
    private FormSection createFooterFreeLines() {
        Bitmap warning;
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("Footer"));

        warning = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit);
        warning = getScaledBitmap(warning);
        formSection.setSectionButton(ReceiptDesignFrame.ADD_RECEIPT_FOOTER_LINE, warning);

        formFooterFreeLines = new EditionBoxForm(getContext());
        formFooterFreeLines.setOnEditionBoxFormListener(this);
        formFooterFreeLines.setId(FOOTER_FREE_LINES_FORM);
        formFooterFreeLines.setHideEditionButton(true);
        formFooterFreeLines.setHideTrashButton(true);

        formSection.setContent(formFooterFreeLines);
        formSection.setOnFormSectionListener(this);

        return formSection;
    }

    /**
     * Shows one row per voucher line; the trash button stays visible so onEditBoxDeleted can
     * remove voucher lines, while the edition button is hidden, matching the absence of a voucher
     * case in onEditBoxProperties.
     */
    private FormSection createVoucherReturnFreeLines() {
        Bitmap warning;
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("VoucherReturn"));
        warning = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_new);
        warning = getScaledBitmap(warning);
        formSection.setSectionButton(ReceiptDesignFrame.ADD_RECEIPT_VOUCHER_LINE, warning);

        formVoucherFreeLines = new EditionBoxForm(getContext());
        formVoucherFreeLines.setOnEditionBoxFormListener(this);
        formVoucherFreeLines.setId(VOUCHER_FREE_LINES_FORM);
        formVoucherFreeLines.setHideEditionButton(true);

        formSection.setContent(formVoucherFreeLines);
        formSection.setOnFormSectionListener(this);

        return formSection;
    }

    /**
     * Shows one row per gift-ticket line with both edition and trash buttons, which reach
     * onEditBoxProperties and onEditBoxDeleted.
     */
    private FormSection createGiftTicketFreeLines() {
        Bitmap warning;
        FormSection formSection = new FormSection(getContext());
        formSection.setSectionTitle(MsgCloud.getMessage("GiftCard"));
        warning = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_new);
        warning = getScaledBitmap(warning);
        formSection.setSectionButton(ReceiptDesignFrame.ADD_RECEIPT_GIFT_TICKET_LINE, warning);

        formGiftTicketFreeLines = new EditionBoxForm(getContext());
        formGiftTicketFreeLines.setOnEditionBoxFormListener(this);
        formGiftTicketFreeLines.setId(GIFT_TICKET_FREE_LINES_FORM);

        formSection.setContent(formGiftTicketFreeLines);
        formSection.setOnFormSectionListener(this);

        return formSection;
    }



    /**
     * Landscape returns the same bitmap instance; portrait returns a filtered copy at double size,
     * e.g. 32x32 becomes 64x64.
     */
    private Bitmap getScaledBitmap(Bitmap image) {
        if (ScreenHelper.isHorizontal)
            return image;

        return Bitmap.createScaledBitmap(image, image.getWidth() * 2, image.getHeight() * 2, true);
    }

    /**
     * Enables or disables all seven customer checks together, driven by whether property 27 is
     * set.
     */
    private void enableCustomerChecks(boolean enabled) {
        formCustomer.setCheckEnabled(111, enabled);
        formCustomer.setCheckEnabled(112, enabled);
        formCustomer.setCheckEnabled(113, enabled);
        formCustomer.setCheckEnabled(114, enabled);
        formCustomer.setCheckEnabled(115, enabled);
        formCustomer.setCheckEnabled(116, enabled);
        formCustomer.setCheckEnabled(117, enabled);
    }

    /**
     * Reloads every control and the preview from configuration.getShopReceiptDesign(); it is
     * public and clears the free-line boxes before refilling them, so it can be called again after
     * the stored design changes.
     */
    public void refreshDataSource() {
        String languageName, otherLanguageLinesName;
        PrintModifiersType printModifiers;
        int val, value;

        //shop header
        formShopHeader.changeCheckValue(3, configuration.getShopReceiptDesign().hasShopProperty(3));
        formShopHeader.changeCheckValue(4, configuration.getShopReceiptDesign().hasShopProperty(4));
        formShopHeader.changeCheckValue(9, configuration.getShopReceiptDesign().hasShopProperty(9));
        formShopHeader.changeCheckValue(5, configuration.getShopReceiptDesign().hasShopProperty(5));
        formShopHeader.changeCheckValue(6, configuration.getShopReceiptDesign().hasShopProperty(6));
        formShopHeader.changeCheckValue(7, configuration.getShopReceiptDesign().hasShopProperty(7));
        formShopHeader.changeCheckValue(10, configuration.getShopReceiptDesign().hasShopProperty(10));
        formShopHeader.changeCheckValue(8, configuration.getShopReceiptDesign().hasShopProperty(8));

        //company header
        formCompanyHeader.changeCheckValue(12, configuration.getShopReceiptDesign().hasShopProperty(12));
        formCompanyHeader.changeCheckValue(17, configuration.getShopReceiptDesign().hasShopProperty(17));
        formCompanyHeader.changeCheckValue(13, configuration.getShopReceiptDesign().hasShopProperty(13));
        formCompanyHeader.changeCheckValue(14, configuration.getShopReceiptDesign().hasShopProperty(14));
        formCompanyHeader.changeCheckValue(15, configuration.getShopReceiptDesign().hasShopProperty(15));
        formCompanyHeader.changeCheckValue(18, configuration.getShopReceiptDesign().hasShopProperty(18));
        formCompanyHeader.changeCheckValue(16, configuration.getShopReceiptDesign().hasShopProperty(16));
        formCompanyHeader.changeCheckValue(19, configuration.getShopReceiptDesign().hasShopProperty(19));

        // With property 27 set the customer checks are only disabled and keep whatever values they
        // had; otherwise they are re-enabled and reloaded.
        if (configuration.getShopReceiptDesign().hasProperty(27)) {
            enableCustomerChecks(false);
        } else {
            enableCustomerChecks(true);
            int[] customerLines = new int[] {
                    111,
                    112,
                    113,
                    114,
                    115,
                    116,
                    117
            };

            // With no saved customer properties all seven checks default to ticked; with saved
            // ones a check is ticked only when its stored line exists and its description is
            // exactly "1", and a missing line leaves it unticked.
            if (!configuration.getShopReceiptDesign().existSavedCustomerProperties()) {
                for (int customerLine : customerLines) {
                    formCustomer.changeCheckValue(customerLine, true);
                }
            } else {
                ReceiptDesign rl;
                for (int customerLine : customerLines) {
                    rl = ShopReceiptDesign.getLineByType(customerLine, configuration.getShopReceiptDesign().getCustomerVisibleLines());
                    val = (rl != null && "1".equals(rl.getDescription())) ? 1 : 0;
                    formCustomer.changeCheckValue(customerLine, val == 1);
                }
            }
        }

        // Exactly one of checks 11 and 21 is kept: the hairdresser license keeps 21 and hides the
        // room/table area on the preview, any other license keeps 11.
        if (configuration.isHairDresserLicense()) {
            activity.getReceipt().getFakeReceipt().hideRoomTable();

            formProperties.removeCheck(11);
            formProperties.changeCheckValue(21, configuration.getShopReceiptDesign().hasProperty(21));
        }
        else {
            formProperties.removeCheck(21);
            formProperties.changeCheckValue(11, configuration.getShopReceiptDesign().hasProperty(11));
        }

        languageName = configuration.getShopReceiptDesign().getPrintLinesLanguageId(20, true);
        otherLanguageLinesName = configuration.getShopReceiptDesign().getPrintLinesLanguageId(29, true);
        // The modifiers option is derived from the whole property list rather than from a single
        // check, and the combo is then set by that type's id.
        printModifiers = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        this.formProperties.changeCheckValue(20, (configuration.getShopReceiptDesign().hasProperty(20)));
        this.formProperties.changeSelectorValue(20, languageName);
        this.formProperties.changeCheckValue(29, (configuration.getShopReceiptDesign().hasProperty(29)));
        this.formProperties.changeSelectorValue(29, otherLanguageLinesName);
        this.formProperties.changeCheckValue(22, (configuration.getShopReceiptDesign().hasProperty(22)));
        this.formProperties.changeCheckValue(25, (configuration.getShopReceiptDesign().hasProperty(25)));
        this.formProperties.changeCheckValue(26, (configuration.getShopReceiptDesign().hasProperty(26)));
        this.formProperties.changeCheckValue(42, (configuration.getShopReceiptDesign().hasProperty(42)));
        this.formProperties.changeCheckValue(27, (configuration.getShopReceiptDesign().hasProperty(27)));
        this.formProperties.changeCheckValue(38, (configuration.getShopReceiptDesign().hasProperty(38)));
        this.formProperties.changeCheckValue(28, (configuration.getShopReceiptDesign().hasProperty(28)));
        this.formProperties.changeCheckValue(30, (configuration.getShopReceiptDesign().hasProperty(30)));
        this.formProperties.changeCheckValue(31, (configuration.getShopReceiptDesign().hasProperty(31)));
        this.formProperties.changeCheckValue(33, (configuration.getShopReceiptDesign().hasProperty(33)));
        this.formProperties.changeCheckValue(34, (configuration.getShopReceiptDesign().hasProperty(34)));
        this.formProperties.changeCheckValue(40, (configuration.getShopReceiptDesign().hasProperty(40)));
        this.formProperties.changeCheckValue(35, (configuration.getShopReceiptDesign().hasProperty(35)));
        this.formProperties.changeCheckValue(41, (configuration.getShopReceiptDesign().hasProperty(41)));
        this.formProperties.changeCheckValue(44, (configuration.getShopReceiptDesign().hasProperty(44)));
        this.formProperties.changeCheckValue(43, (configuration.getShopReceiptDesign().hasProperty(43)));

        modifiersSection.setComboListValue(COMBO_MODIFIERS, printModifiers.id);


        // The zero-price option is derived from the property list together with whether property
        // 25 is set, and the result is used as the combo value keyed by the 10/11/12 map built in
        // initialize.
        value = ShopReceiptDesign.getPrintWithPriceZero(configuration.getShopReceiptDesign().getReceiptDesignProperties(), configuration.getShopReceiptDesign().hasProperty(25));
        printZeroPriceProductsSection.setComboListValue(COMBO_PRINT_OPTIONS, value);

        //hio scale
        if (configuration.isHioScaleLicense()) {
            formProperties.changeCheckValue(23, configuration.getShopReceiptDesign().hasProperty(23));
            formProperties.setEditionButtonVisible(23, configuration.getShopReceiptDesign().hasProperty(23));
            formProperties.changeCheckValue(24, configuration.getShopReceiptDesign().hasProperty(24));
        }

        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        this.formHeaderFreeLines.clearData();
        this.formFooterFreeLines.clearData();
        this.formVoucherFreeLines.clearData();
        this.formGiftTicketFreeLines.clearData();

        // Visibility is reset before the free lines are given to the preview, so the preview
        // reflects the stored checks.
        toggleShopParametersVisibility();
        // Hands the stored header and footer lines to the activity so they are drawn in the
        // preview's free-line areas.
        activity.processFields(configuration.getShopReceiptDesign().getHeaderLines(), activity.getReceipt().getHeaderFreeLines());
        activity.processFields(configuration.getShopReceiptDesign().getFooterLines(), activity.getReceipt().getFooterFreeLines());

        addFieldsDescription(configuration.getShopReceiptDesign().getHeaderLines(), this.formHeaderFreeLines);
        addFieldsDescription(configuration.getShopReceiptDesign().getFooterLines(), this.formFooterFreeLines);

        // One row per stored line, in list order, so a row index reported by the box equals the
        // index into getVoucherLines() or getGiftTicketLines() used by the callbacks.
        for (ReceiptDesign voucherFreeLine : configuration.getShopReceiptDesign().getVoucherLines()) {
            this.formVoucherFreeLines.addEdition(voucherFreeLine.getDescription());
        }

        for (ReceiptDesign ticketFree : configuration.getShopReceiptDesign().getGiftTicketLines()) {
            this.formGiftTicketFreeLines.addEdition(ticketFree.getDescription());
        }

        // The no-argument Handler posts to the current thread's Looper; the 100 ms delay lets the
        // refilled rows lay out before scrolling. scrollTo is not reset here, so later refreshes
        // scroll to the same section again.
        new Handler().postDelayed(() -> {
            switch (scrollTo) {
                case HEADER_LINES:{
                    receiptDesignForm.scrollToSection(formHeaderLinesSection);
                    break;
                }
                case FOOTER_LINES:{
                    receiptDesignForm.scrollToSection(formFooterLinesSection);
                    break;
                }
                case GIFT_TICKET_LINES:{
                    receiptDesignForm.scrollToSection(formGiftTicketLinesSection);
                    break;
                }
                case VOUCHER_LINES:{
                    receiptDesignForm.scrollToSection(formVoucherLinesSection);
                    break;
                }
            }
        }, 100);
    }

    /**
     * Copies shop details into the preview header; a null shop leaves the preview untouched. The
     * logo is set only when image bytes exist, and BitmapFactory.decodeByteArray returns null for
     * bytes it cannot decode, which then reaches setShopLogo. USA shops use a different city and
     * postal code format.
     */
    public void setShopData() {
        if (configuration.getShop() != null) {

            byte[] imageBytes = configuration.getShop().image;
            Bitmap image;

            if (imageBytes != null) {
                image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                activity.getReceipt().getShopHeader().setShopLogo(image);
            }

            activity.getReceipt().getShopHeader().setShopName(configuration.getShop().getName());
            activity.getReceipt().getShopHeader().setShopFiscalName(configuration.getShop().getTradeName());
            activity.getReceipt().getShopHeader().setShopFiscalId(configuration.getShop().getFiscalId());
            activity.getReceipt().getShopHeader().setShopAddress(configuration.getShop().getAddress());
            activity.getReceipt().getShopHeader().setCityAndPostalCode(configuration.isUSA() ? configuration.getShop().getCityWithPostalCodeUSA() : configuration.getShop().getCityWithPostalCode());
            activity.getReceipt().getShopHeader().setShopEmail(configuration.getShop().getEmail());
            activity.getReceipt().getShopHeader().setShopPhone(configuration.getShop().getPhone());
        }
    }

    /**
     * Copies company details from the local configuration into the preview header; nothing happens
     * when it is null. Social capital is formatted with the default currency's decimal count and
     * symbol, the symbol placed before or after the amount by initialsBefore.
     */
    public void setCompanyData() {
        if (configuration.getLocalConfiguration() != null) {

            activity.getReceipt().getShopHeader().setCompanyName(configuration.getLocalConfiguration().companyName);
            activity.getReceipt().getShopHeader().setCompanyFiscalName(configuration.getLocalConfiguration().companyTradeName);
            activity.getReceipt().getShopHeader().setCompanyFiscalId(configuration.getLocalConfiguration().companyFiscalId);
            activity.getReceipt().getShopHeader().setCompanyAddress(configuration.getLocalConfiguration().companyAddress);
            activity.getReceipt().getShopHeader().setCompanyCityAndPostalCode(configuration.getLocalConfiguration().getCompanyCityWithPostalCode());
            activity.getReceipt().getShopHeader().setCompanyEmail(configuration.getLocalConfiguration().companyEmail);
            activity.getReceipt().getShopHeader().setCompanyPhone(configuration.getLocalConfiguration().companyPhone);

            Currency currency = configuration.getDefaultCurrency();
            String socialCapital = MsgCloud.getMessage("SocialCapital") + ": " + DecimalUtils.getAmountAsString(
                    configuration.getLocalConfiguration().getCompanySocialCapital(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            activity.getReceipt().getShopHeader().setCompanySocialCapital(socialCapital);
        }
    }

    /**
     * Every shop header line type is hidden first, then only types present in the stored shop
     * visible lines or receipt-design properties are shown, each by its hasShopProperty or
     * hasProperty result; types with no stored entry stay hidden.
     */
    private void toggleShopParametersVisibility() {
        for (Integer lineType : ReceiptDesign.getShopHeaderLinesType()) {
            activity.getReceipt().setFieldVisible(lineType, false);
        }

        for (ReceiptDesign shopVisibleHeaderLine : configuration.getShopReceiptDesign().getShopVisibleHeaderLines()) {
            activity.getReceipt().setFieldVisible(shopVisibleHeaderLine.lineType, configuration.getShopReceiptDesign().hasShopProperty(shopVisibleHeaderLine.lineType));
        }

        for (ReceiptDesign receiptDesignProperty : configuration.getShopReceiptDesign().getReceiptDesignProperties()) {
            activity.getReceipt().setFieldVisible(receiptDesignProperty.lineType, configuration.getShopReceiptDesign().hasProperty(receiptDesignProperty.lineType));
        }
    }

    /**
     * Fills the debt-conditions memo, which exists only for France shops.
     */
    public void setDebtConditionsString(String conditions) {
        formDebText.setEditionValue(conditions);
    }

    /**
     * Routes a check change by id. Checks 20 and 29 are mutually exclusive: ticking one first
     * reports the other with false, then reports this id with true and clears the other check in
     * the form. Customer checks send "1" or "0" as a value, check 23 toggles the Hio barcode
     * option and its edition button, and every other id is reported and its preview field shown or
     * hidden at once.
     */
    @Override
    public void onCheckChanged(int id, boolean isChecked) {
        switch (id) {
            case 29:
                if (isChecked)
                        activity.onCheckChanged(20, false);

                activity.onCheckChanged(id, true);
                formProperties.changeCheckValue(20, false);
                break;
            case 20:
                if (isChecked)
                        activity.onCheckChanged(29, false);

                activity.onCheckChanged(id, true);
                formProperties.changeCheckValue(29, false);
                break;
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
                activity.onCheckChanged(id, true, (isChecked ? "1" : "0"));
                break;
            case 23:
                activity.changePrintBarCodeHioScale(isChecked);
                setBarcodeEditionButtonVisible(isChecked);
                break;
            default:
                activity.onCheckChanged(id, true);
                activity.getReceipt().setFieldVisible(id, isChecked);
                break;
        }
    }

    /**
     * Only the language selectors of checks 20 and 29 open a selector; any other id is ignored.
     */
    @Override
    public void onSelectorClicked(int id) {
        switch (id) {
            case 20:
            case 29:
                activity.showLanguageSelector(id);
        }
    }

    /**
     * The modifiers combo saves property 32 with the chosen type's id as text, passing false as
     * the flag only for MENU_MODIFIER. The zero-price combo saves property 110 with the key as
     * text, e.g. key 11 becomes "11"; a key of -1 is ignored and nothing is saved.
     */
    @Override
    public void onComboChanged(int id, int index, int key) {
        switch (id) {
            case COMBO_MODIFIERS:
                PrintModifiersType option = PrintModifiersType.get(index);
                activity.onCheckChanged(32, option != PrintModifiersType.MENU_MODIFIER , String.valueOf(option.id));
                break;
            case COMBO_PRINT_OPTIONS:
                if (key != -1) {
                    activity.onCheckChanged(110, true, String.valueOf(key));
                }
                break;
        }
    }

    /**
     * Forwards the id unchanged, e.g. 23 for the barcode edition button.
     */
    @Override
    public void onEditionButtonClicked(int id) {
        activity.editionButtonClicked(id);
    }

    /**
     * Opens the stored line at the clicked index. Header and footer boxes hold at most the one
     * summary row added by addFieldsDescription, so their index selects from the start of the
     * stored list, and they also switch the main menu to edition mode; voucher and gift lines do
     * not.
     */
    @Override
    public void onEditBoxClicked(int id, int index) {
        switch (id) {
            case ReceiptDesignFrame.HEADER_FREE_LINES_FORM:
                activity.editReceiptLine(configuration.getShopReceiptDesign().getHeaderLines().get(index));
                activity.setMainMenuInEditionMode();
                break;
            case ReceiptDesignFrame.FOOTER_FREE_LINES_FORM:
                activity.editReceiptLine(configuration.getShopReceiptDesign().getFooterLines().get(index));
                activity.setMainMenuInEditionMode();
                break;
            case ReceiptDesignFrame.VOUCHER_FREE_LINES_FORM:
                activity.editReceiptLine(configuration.getShopReceiptDesign().getVoucherLines().get(index));
                break;
            case ReceiptDesignFrame.GIFT_TICKET_FREE_LINES_FORM:
                activity.editReceiptLine(configuration.getShopReceiptDesign().getGiftTicketLines().get(index));
                break;
            case ReceiptDesignFrame.MEMO_DEBT_TEXT:
                activity.editDebtConditions();
                break;
            default:
                break;
        }
    }

    /**
     * Only header, footer and gift-ticket boxes open line properties; a voucher id matches no case
     * and does nothing.
     */
    @Override
    public void onEditBoxProperties(int id, int index) {
        switch (id) {
            case ReceiptDesignFrame.HEADER_FREE_LINES_FORM:
                activity.editReceiptLineProperties(configuration.getShopReceiptDesign().getHeaderLines().get(index));
                break;
            case ReceiptDesignFrame.FOOTER_FREE_LINES_FORM:
                activity.editReceiptLineProperties(configuration.getShopReceiptDesign().getFooterLines().get(index));
                break;
            case ReceiptDesignFrame.GIFT_TICKET_FREE_LINES_FORM:
                activity.editReceiptLineProperties(configuration.getShopReceiptDesign().getGiftTicketLines().get(index));
                break;
        }
    }

    /**
     * Deletion is handled only for voucher and gift-ticket boxes, whose row index matches the
     * stored list index; any other id leaves list null and nothing is removed.
     */
    @Override
    public void onEditBoxDeleted(int id, int index) {
        List<ReceiptDesign> list = null;
        switch (id) {
            case VOUCHER_FREE_LINES_FORM:
                list = configuration.getShopReceiptDesign().getVoucherLines();
                break;
            case GIFT_TICKET_FREE_LINES_FORM:
                list = configuration.getShopReceiptDesign().getGiftTicketLines();
                break;
        }

        if (list != null) {
            activity.removeFields(list, list.get(index));
        }
    }

    /**
     * scrollTo is set before the activity call so the next refresh scrolls back to this section.
     * Header and footer enter free-field mode 1 or 2 with the edition menu, while voucher and
     * gift-ticket add a line of type 36 or 37 directly.
     */
    @Override
    public void onTitleButtonClicked(int sectionID) {
        switch (sectionID) {
            case ReceiptDesignFrame.ADD_RECEIPT_HEADER_LINE:
                scrollTo = ScrollTo.HEADER_LINES;
                activity.enterFreeFieldMode(1);
                activity.setMainMenuInEditionMode();
                break;
            case ReceiptDesignFrame.ADD_RECEIPT_FOOTER_LINE:
                scrollTo = ScrollTo.FOOTER_LINES;
                activity.enterFreeFieldMode(2);
                activity.setMainMenuInEditionMode();
                break;
            case ReceiptDesignFrame.ADD_RECEIPT_VOUCHER_LINE:
                scrollTo = ScrollTo.VOUCHER_LINES;
                activity.addReceiptLine(36);
                break;
            case ReceiptDesignFrame.ADD_RECEIPT_GIFT_TICKET_LINE:
                scrollTo = ScrollTo.GIFT_TICKET_LINES;
                activity.addReceiptLine(37);
                break;
        }
    }

}
