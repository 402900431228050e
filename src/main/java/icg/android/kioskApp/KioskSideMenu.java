/*
 * Builds the kiosk's administrative side menu: a scrollable column of tappable option rows chosen
 * by license flags and user permissions, then routes each tap to the matching screen or action on
 * the owning activity. initialize must be called before showOptionsPopup, because building the
 * menu reads the configuration, the external module provider and the activity. Each row's view id
 * is one of the option constants below, and onClick switches on that id, so a constant both places
 * a row and selects its action. The menu tracks the summed row height while adding rows and then
 * sizes itself from that total and a bottom margin.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.erp.utils.Utils;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Starts invisible, becomes visible when showOptionsPopup builds its rows, and hides itself again
 * after any row is tapped or when hide is called.
 */
public class KioskSideMenu extends RelativeLayout implements View.OnClickListener {

    private final int SURFACE_WIDTH = ScreenHelper.getScaled(385);
    private final int ITEM_HEIGHT = ScreenHelper.getScaled(46);
    private final int MARGIN_BOTTOM = ScreenHelper.getScaled(15);
    /**
     * Vertical container inside the scroll view that holds the option rows; it is cleared and
     * refilled on every showOptionsPopup call.
     */
    private final LinearLayout optionsRoot;

    private IConfiguration configuration;
    private ExternalModuleProvider externalModuleProvider;
    private KioskAppActivity activity;
    /**
     * Sum of ITEM_HEIGHT for every row added since the last clearOptions; updateSurfaceSize turns
     * it into the menu height.
     */
    private int totalHeight;

    /**
     * Option ids, used as view ids of the rows and as the cases of the switch in onClick, so each
     * value must stay unique among them.
     */
    private final int OPTION_CONFIGURATION = 10;
    private final int OPTION_SALE_LIST = 11;
    private final int OPTION_EXIT = 13;
    private final int OPTION_LANGUAGES = 14;
    private final int OPTION_CASH_COUNT = 15;
    private final int OPTION_CASHDRO_WEB = 16;
    private final int OPTION_DEVICES = 17;
    private final int OPTION_SYNCHRONIZE = 18;
    private final int OUT_OF_SERVICE = 19;
    private final int UNAVAILABLE_PRODUCTS = 20;
    private final int OPTION_CASH_LIST = 21;
    private final int OPTION_EXTERNAL_MODULES = 22;
    private final int OPTION_WEIGHT_INPUT = 24;
    private final int OPTION_BARCODE_CONFIG = 25;
    private final int OPTION_PRINT_QUEUE = 26;
    private final int OPTION_PRODUCT_LIST = 27;
    private final int OPTION_IMPORT_PRODUCTS = 28;
    private final int OPTION_EXPORT_SALES = 29;
    private final int OPTION_TABLE = 30;
    private final int OPTION_GENERIC_PASSWORD = 31;
    private final int OPTION_SHOP_LIST = 32;
    private final int OPTION_RECEIPT_DESIGN = 33;
    private final int OPTION_LANGUAGE_CONFIGURATION = 34;
    private final int OPTION_FISCAL = 35;
    private final int FISCAL_API_ERRORS = 36;
    /**
     * Set from outside through setCanRetryFiscalization and read only while rows are built, so a
     * change shows up the next time the menu is opened.
     */
    private boolean canRetryFiscalization = false;

    public KioskSideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.popup_black));

        // The scroll view fills this layout, so a list taller than the surface scrolls instead of
        // being cut off.
        ScrollView scrollView =  new ScrollView(context);
        addView(scrollView, new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        optionsRoot = new LinearLayout(context);
        optionsRoot.setOrientation(LinearLayout.VERTICAL);
        optionsRoot.setId(Utils.generateViewId());
        // Wrap-content height lets the column grow with its rows inside the scroll view.
        scrollView.addView(optionsRoot, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setVisibility(View.INVISIBLE);
    }

    public void initialize(IConfiguration configuration, ExternalModuleProvider externalModuleProvider, KioskAppActivity activity){
        this.configuration = configuration;
        this.externalModuleProvider = externalModuleProvider;
        this.activity = activity;
    }

    /**
     * Rebuilds the rows from scratch and shows the menu; rows appear in the order addItem is
     * called. A self-checkout license on hardware that is not fully supported gets a short fixed
     * list and returns early, before updateSurfaceSize. Otherwise, a non-electronic-menu license
     * adds sales, cash and device rows, and the shared rows and license-specific extras follow.
     */
    public void showOptionsPopup(User user){
        // A cash-count-client configuration is treated as kiosk mode, which hides the cash count
        // row further down.
        boolean kioskMode = configuration.isCashCountClient();
        this.clearOptions();
        // When self-checkout works without weight validation, both self-checkout lists leave out
        // the weight input row.
        boolean selfCheckoutWorkWithoutWeightValidation = this.configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation;
        // This branch returns early, so none of the shared rows below are added and
        // updateSurfaceSize is not called for it.
        if (configuration.isSelfCheckoutLicense() && !activity.isSelfQuioskFullSupportedHardware()) {
            // Shops
            if (user.hasPermission(14)) {
                this.addItem(OPTION_SHOP_LIST, MsgCloud.getMessage("Shops"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_shop_white));
            }
            // Layouts
            if (user.hasPermission(20)) {
                this.addItem(OPTION_RECEIPT_DESIGN, MsgCloud.getMessage("ReceiptDesign"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_document_white));
            }
            // Weight input
            if (!selfCheckoutWorkWithoutWeightValidation) {
                this.addItem(OPTION_WEIGHT_INPUT, MsgCloud.getMessage("WeightInput"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_doc_white));
            }
            // Items
            this.addItem(OPTION_PRODUCT_LIST, MsgCloud.getMessage("Items"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_product_white));
            // Products Import
            this.addItem(OPTION_IMPORT_PRODUCTS, MsgCloud.getMessage("ProductsImport"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_import_white));
            // Exportation Sales
            this.addItem(OPTION_EXPORT_SALES, MsgCloud.getMessage("ExportationSales"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_exportdocument_white));
            // Security
            this.addItem(OPTION_GENERIC_PASSWORD, MsgCloud.getMessage("Security"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_lock_white_big));
            // Language configuration
            if(activity.user.hasPermission(24)){
                this.addItem(OPTION_LANGUAGE_CONFIGURATION, MsgCloud.getMessage("LanguageConfiguration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_language));
            }
            // Fiscal
            FiscalPrinter fiscalPrinter = externalModuleProvider.getFiscalPrinter();
            // The fiscal row appears only if a fiscal printer module exists and some installed
            // activity can handle this setup action; resolveActivity returns null when none can.
            final Intent setupIntent = new Intent();
            setupIntent.setAction("icg.actions.fiscalPrinter.SHOW_SETUP_SCREEN");
            if(fiscalPrinter != null && setupIntent.resolveActivity(getContext().getPackageManager()) != null) {
                this.addItem(OPTION_FISCAL, fiscalPrinter.getName(), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_fiscal));
            }
            // Exit program
            this.addItem(OPTION_EXIT, MsgCloud.getMessage("ExitProgram"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_cross_white));
            this.setVisibility(View.VISIBLE);
            return;
        } else if (!configuration.isElectronicMenuLicense()) {
            // Kiosk tablet licenses skip sales consult, cash audit and cash count, but still get
            // configuration, devices and the print queue.
            if (!configuration.isKioskTabletLicense()) {
                if (user.hasPermission(71)) {
                    this.addItem(OPTION_SALE_LIST, MsgCloud.getMessage("SalesConsult"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_doc_white));
                }
                if (user.hasPermission(74)) {
                    // The same cash audit row uses a price icon under a self-checkout license and
                    // a cash device icon otherwise.
                    Bitmap image = ImageLibrary.INSTANCE.getImage(getContext(), configuration.isSelfCheckoutLicense() ? R.drawable.ico30_price_white : R.drawable.ico30_cashdro_white);
                    this.addItem(OPTION_CASH_LIST, MsgCloud.getMessage("CashAudit"), image);
                }
                // Cash count
                if(user.hasPermission(58) && !kioskMode){
                    this.addItem(OPTION_CASH_COUNT, MsgCloud.getMessage("CashCount"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_document_white));
                }
            }
            // Configuration
            if (user.hasPermission(15)) {
                this.addItem(OPTION_CONFIGURATION, MsgCloud.getMessage("PosConfig"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_product_white));
            }
            // Devices
            if (user.hasPermission(17)) {
                this.addItem(OPTION_DEVICES, MsgCloud.getMessage("Devices"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_devices_white));
            }
            this.addItem(OPTION_PRINT_QUEUE, MsgCloud.getMessage("PrintQueue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_cola_impresion));
        }
        // Languages
        if (user.hasPermission(28)) {
            this.addItem(OPTION_LANGUAGES, MsgCloud.getMessage("Languages"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_translator_white));
        }
        // CashDro web preferences
        if(activity.getConfiguration().getCashdroConfiguration() != null && activity.getConfiguration().getCashdroConfiguration().isActive()){
            String buttonText = configuration.isSelfCheckoutLicense() ? MsgCloud.getMessage("CashDevice") : "CashDro";
            this.addItem(OPTION_CASHDRO_WEB, buttonText, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_kiosk_white));
        }
        // Language configuration
        if(activity.user.hasPermission(24)){
            this.addItem(OPTION_LANGUAGE_CONFIGURATION, MsgCloud.getMessage("LanguageConfiguration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_language));
        }
        // Sync
        this.addItem(OPTION_SYNCHRONIZE, MsgCloud.getMessage("Synchronization"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_exportdocument_white));
        // Unavailable products
        if(!configuration.isSelfCheckoutLicense()){
            this.addItem(UNAVAILABLE_PRODUCTS, MsgCloud.getMessage("UnavailableProducts"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_articleproperties_white));
        }
        // Out of service
        boolean unavailable = true;
        if(activity != null && (!activity.controller.isTherePendingDocumentToFiscalize() || configuration.usesKioskToMultiFrontRest() || configuration.usesKioskToFrontRest())){
            unavailable = false;
        }
        this.addItem(OUT_OF_SERVICE, MsgCloud.getMessage("OutOfService"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_cross_white), unavailable);
        // Resend Fiscal API
        if (canRetryFiscalization && user.hasPermission(261)) {
            // The resend row reuses the out-of-service flag, so it is greyed out under the same
            // conditions.
            this.addItem(FISCAL_API_ERRORS, MsgCloud.getMessage("ResendFiscalAPI"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_refresh), unavailable);
        }
        // External Modules
        if(!configuration.isElectronicMenuLicense() && user.hasPermission(77)) {
            this.addItem(OPTION_EXTERNAL_MODULES, MsgCloud.getMessage("ExternalModules"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_free_field_white));
        }
        // Self checkout platform
        if(configuration.isSelfCheckoutLicense()){
            // Shops
            if(user.hasPermission(14)){
                this.addItem(OPTION_SHOP_LIST, MsgCloud.getMessage("Shops"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_shop_white));
            }
            // Layouts
            if(user.hasPermission(20)){
                this.addItem(OPTION_RECEIPT_DESIGN, MsgCloud.getMessage("ReceiptDesign"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_document_white));
            }
            // Weight input
            if (!selfCheckoutWorkWithoutWeightValidation) {
                this.addItem(OPTION_WEIGHT_INPUT, MsgCloud.getMessage("WeightInput"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_doc_white));
            }
            // Barcode
            this.addItem(OPTION_BARCODE_CONFIG, MsgCloud.getMessage("Barcode"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_barcode_white));
            // Items
            this.addItem(OPTION_PRODUCT_LIST, MsgCloud.getMessage("Items"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_product_white));
            // Products Import
            this.addItem(OPTION_IMPORT_PRODUCTS, MsgCloud.getMessage("ProductsImport"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_import_white));
            // Exportation Sales
            this.addItem(OPTION_EXPORT_SALES, MsgCloud.getMessage("ExportationSales"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_exportdocument_white));
            // Security
            this.addItem(OPTION_GENERIC_PASSWORD, MsgCloud.getMessage("Security"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_lock_white_big));
        }
        // Table Option
        if(configuration.isKioskTabletLicense()){
            this.addItem(OPTION_TABLE, MsgCloud.getMessage("Table"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_room_white));
        }
        // Fiscal
        FiscalPrinter fiscalPrinter = externalModuleProvider.getFiscalPrinter();
        final Intent setupIntent = new Intent();
        setupIntent.setAction("icg.actions.fiscalPrinter.SHOW_SETUP_SCREEN");
        if(fiscalPrinter != null && setupIntent.resolveActivity(getContext().getPackageManager()) != null) {
            this.addItem(OPTION_FISCAL, fiscalPrinter.getName(), ImageLibrary.INSTANCE.getImage(this.getContext(), R.drawable.ico30_fiscal));
        }
        // Exit program
        this.addItem(OPTION_EXIT, MsgCloud.getMessage("ExitProgram"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_cross_white));
        this.setVisibility(View.VISIBLE);
        // Must come after all addItem calls, since it reads the final totalHeight.
        this.updateSurfaceSize();
    }

    /**
     * Only hides the menu; the rows stay in place until the next showOptionsPopup clears them.
     */
    public void hide(){
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Resets the activity's current action before any option runs, whichever row was tapped.
        activity.currentAction = 0;
        // Row view ids are the option constants set in OptionMenuView, so the id alone selects the
        // action; an id matching no case does nothing but hide the menu.
        switch (view.getId()){
            case OPTION_CASHDRO_WEB:
                activity.showCashdroWeb();
                break;
            case OPTION_CONFIGURATION:
                activity.showConfiguration();
                break;
            case OPTION_EXIT:
                activity.closeApp();
                break;
            case OPTION_SALE_LIST:
                activity.showSaleList();
                break;
            case OPTION_CASH_LIST:
                activity.showCashList();
                break;
            case OPTION_CASH_COUNT:
                activity.showCashCount();
                break;
            case OPTION_LANGUAGES:
                activity.showKioskConfig();
                break;
            case OPTION_DEVICES:
                activity.showDevices();
                break;
            case OPTION_SYNCHRONIZE:
                activity.showSynchronization();
                break;
            case OUT_OF_SERVICE:
                // Toggles out-of-service mode: entering is always allowed, while leaving requires
                // that no document is waiting to be fiscalized unless the kiosk sends orders to a
                // front system.
                if(!activity.isOutOfServiceMode()){
                    activity.enterToOutOfServiceMode(102);
                } else{
                    if(!activity.controller.isTherePendingDocumentToFiscalize() || configuration.usesKioskToMultiFrontRest() || configuration.usesKioskToFrontRest()){
                        activity.cancelOutOfServiceMode(true);
                    }
                }
                break;
            case UNAVAILABLE_PRODUCTS:
                activity.showUnavailableProductsActivity();
                break;
            case OPTION_EXTERNAL_MODULES:
                activity.showExternalModules();
                break;
            case OPTION_WEIGHT_INPUT:
                activity.showWeightInputActivity();
                break;
            case OPTION_BARCODE_CONFIG:
                activity.showBarCodeConfigActivity();
                break;
            case OPTION_PRINT_QUEUE:
                activity.showPrintQueue();
                break;
            case OPTION_PRODUCT_LIST:
                activity.showProductSelectionActivity();
                break;
            case OPTION_IMPORT_PRODUCTS:
                activity.showImportProductsActivity();
                break;
            case OPTION_EXPORT_SALES:
                activity.showExportSalesActivity();
                break;
            case OPTION_TABLE:
                activity.showRoomTableSelection();
                break;
            case OPTION_GENERIC_PASSWORD:
                activity.showGenericPasswordEditor();
                break;
            case OPTION_SHOP_LIST:
                activity.showShopListActivity();
                break;
            case OPTION_RECEIPT_DESIGN:
                activity.showReceiptDesignEditor();
                break;
            case OPTION_LANGUAGE_CONFIGURATION:
                activity.languageSelectionPopup.show();
                break;
            case OPTION_FISCAL:
                // The fiscal row exists only when getFiscalPrinter returned a printer at build
                // time; the setup screen gets the current shop id, POS id and internal files path.
                this.externalModuleProvider.getFiscalPrinter().showSetupScreen(
                    this.activity,
                    this.configuration.getShop().shopId,
                    this.configuration.getPos().posId,
                    this.configuration.getInternalFilesDirPath(),
                    true
                );
                break;
            case FISCAL_API_ERRORS:
                activity.showResendFiscalAPIActivity();
                break;
        }
        // Runs after every handled or unhandled id, so the menu always closes once a row is
        // tapped.
        setVisibility(View.INVISIBLE);
    }

    public void setCanRetryFiscalization(boolean canRetryFiscalization) {
        this.canRetryFiscalization = canRetryFiscalization;
    }

    ///////////////////////////////////////////////////////////////////////
    //Methods for adding rows on going programmatically
    ///////////////////////////////////////////////////////////////////////

    private void clearOptions(){
        // Listeners are detached before the rows are removed, so discarded rows no longer call
        // back into this menu.
        for(int i=0; i<optionsRoot.getChildCount(); i++){
            optionsRoot.getChildAt(i).setOnClickListener(null);
        }
        optionsRoot.removeAllViews();
        // Restarts the height count so the next list is sized only from its own rows.
        totalHeight = 0;
    }

    private void addItem(int id, String title, Bitmap icon){
        // Rows added through this overload are always enabled.
        this.addItem(id, title, icon, false);
    }

    private void addItem(int id, String title, Bitmap icon, boolean isDisabled){
        // The option constant becomes the row's view id, which is how onClick later knows which
        // option was tapped.
        final  OptionMenuView optionMenuView = new OptionMenuView(getContext(), id, title, icon, isDisabled);
        optionMenuView.setOnClickListener(this);
        this.optionsRoot.addView(optionMenuView);
        // Every row adds ITEM_HEIGHT, whether it is enabled or not; for example, five rows at a
        // scale that leaves 46 and 15 unchanged give 230, and updateSurfaceSize then sets the
        // height to 245.
        this.totalHeight += this.ITEM_HEIGHT;
    }

    /**
     * The layout params are cast to RelativeLayout's params, so the parent must lay this view out
     * with that type; the width is fixed and the height is the row total plus MARGIN_BOTTOM.
     */
    private void updateSurfaceSize(){
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = this.SURFACE_WIDTH;
        layoutParams.height = totalHeight + MARGIN_BOTTOM;
    }

    ///////////////////////////////////////////////////////////////////////
    // Nested classes
    ///////////////////////////////////////////////////////////////////////

    private static class OptionMenuView extends LinearLayout{
        /**
         * Set when the gesture is cancelled, for example when the enclosing scroll view takes over
         * a drag, so the matching ACTION_UP does not fire a click.
         */
        private boolean isCurrentTouchActionCanceled = false;

        public OptionMenuView(Context context, int actionId, String title, Bitmap icon, boolean isDisabled) {
            super(context);
            setId(actionId);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // A disabled row is drawn at 45% opacity and is neither enabled nor clickable, and
            // onTouchEvent then refuses its touches.
            if(isDisabled){
                setAlpha(0.45f);
                setEnabled(false);
                setClickable(false);
            } else{
                setClickable(true);
            }

            //The icon image
            final ImageView imageView = new ImageView(context);
            imageView.setId(Utils.generateViewId());
            // Added without explicit params, so LinearLayout gives the icon default wrap-content
            // params, which are edited just below.
            addView(imageView);

            LinearLayout.LayoutParams imageLayout = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            imageLayout.leftMargin = ScreenHelper.getScaled(5);
            // With a null icon the image view keeps its default wrap-content size and shows
            // nothing; otherwise its size is the bitmap's width and height passed through
            // ScreenHelper scaling.
            if(icon != null){
                imageView.setImageBitmap(icon);
                imageLayout.height = ScreenHelper.getScaled(icon.getHeight());
                imageLayout.width = ScreenHelper.getScaled(icon.getWidth());
            }

            //The option text
            final TextView textView = new TextView(context);
            textView.setId(Utils.generateViewId());
            if(title != null){
                textView.setText(title);
            }
            // ARGB colour: white with alpha 0xb3, which is about 70% opacity.
            textView.setTextColor(0xb3ffffff);
            // The size is given in raw pixels, already scaled, so the system font scale setting
            // does not apply.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(21));
            textView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
            addView(textView);

            final LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textLayout.leftMargin = ScreenHelper.getScaled(5);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces an exact row height of scaled 45, whatever height the parent offers; the
            // width spec is passed through unchanged.
            int itemHeight = ScreenHelper.getScaled(45);
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(itemHeight, View.MeasureSpec.EXACTLY));
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Returning false for a disabled row leaves the touch to its parents, so a disabled
            // row gives no highlight and no click.
            if(!isEnabled()){
                return false;
            }
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                isCurrentTouchActionCanceled = false;
                // Highlights the row green for as long as the finger is down.
                setBackgroundColor(0xff70a965);
            } else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                // The click fires on release, and only if this gesture was not cancelled;
                // performClick then calls the menu's onClick.
                if(!isCurrentTouchActionCanceled) performClick();
                setBackgroundColor(0x00000000);
            } else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                isCurrentTouchActionCanceled = true;
                setBackgroundColor(0x00000000);
            }
            // Every action on an enabled row is consumed, including moves, so the row keeps
            // getting the rest of the gesture.
            return true;
        }
    }
}
