/*
 * Builds a document-screen toolbar as one custom View made of rectangular regions: options
 * buttons, customer, alerts, offers, document type, provider, reference document, warehouses,
 * kitchen orders, label template and label amount. initializeLayout stores the mode, configuration
 * and activity, empties the regions list, and runs one builder per mode. Each builder creates
 * fresh region objects and places them using the orientation, the license type and the
 * configuration. Setters such as setDocument, setLoyaltyCard and setOfferCount then pass data into
 * whichever region fields exist. onDraw paints the regions in list order, onTouchEvent routes
 * touches to the region under the finger, and sendToolbarCommand passes a command id to the
 * listener. setSize and the collapsed-customer size and margins must be called before the layout
 * is built, because the builders read them.
 */
package icg.android.document.totalToolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.document.DocumentActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.seller.SellerProfileDashboardList;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TotalToolbar extends View {

    /**
     * Ids given to buttons when they are added, and later used to find them with getButtonById or
     * enableButton; sendToolbarCommand passes an int command on to the listener.
     */
    public final static int BUTTON_PRODUCT = 100;
    public final static int BUTTON_ROOM = 101;
    public final static int BUTTON_CASHDRAWER = 102;
    public final static int BUTTON_COMENTS=103;
    public final static int BUTTON_PRODUCT_DEPOSIT = 104;
    public final static int BUTTON_ONLINE_ORDERS = 105;
    public final static int BUTTON_BARCODE = 14;
    public final static int BUTTON_SCHEDULE = 133;
    public final static int BUTTON_CUSTOMER = 120;
    public final static int BUTTON_CUSTOMER_DELETE = 121;
    public final static int BUTTON_PROVIDER = 123;
    public final static int BUTTON_PROVIDER_DELETE = 124;
    public final static int BUTTON_TARGET_WAREHOUSE = 125;
    public final static int BUTTON_TARGET_WAREHOUSE_DELETE = 126;
    public final static int BUTTON_ORIGIN_WAREHOUSE = 129;
    public final static int BUTTON_CONTAINER = 134;
    public final static int BUTTON_TRANSFER_WAREHOUSE = 127;
    public final static int BUTTON_TRANSFER_WAREHOUSE_DELETE = 128;
    public static final int BUTTON_SALES_ONHOLD = 148;
    public final static int BUTTON_CHANGE_VIEW = 149;
    public final static int BUTTON_OPEN_CARD = 146;
    public final static int BUTTON_READ_CARD = 145;
    public final static int BUTTON_DOCUMENT_TYPE = 144;
    public final static int BUTTON_INFO = 142;
    public final static int BUTTON_OFFERS = 143;
    public final static int BUTTON_AMOUNT = 147;
    public final static int BUTTON_TOTAL_OPTIONS = 151;
    public final static int BUTTON_TRANSFER_REASON = 157;
    public final static int BUTTON_REFERENCEDOC_DATE = 156;
    public final static int BUTTON_LABEL_TEMPLATE = 159;

    /**
     * Ids 1 to 9 sit below every other button id here, so they cannot clash with BUTTON_BARCODE
     * (14) or the ids of 100 and above.
     */
    public final static int BUTTON_ORDER1 = 1;
    public final static int BUTTON_ORDER2 = 2;
    public final static int BUTTON_ORDER3 = 3;
    public final static int BUTTON_ORDER4 = 4;
    public final static int BUTTON_ORDER5 = 5;
    public final static int BUTTON_ORDER6 = 6;
    public final static int BUTTON_ORDER7 = 7;
    public final static int BUTTON_ORDER8 = 8;
    public final static int BUTTON_ORDER9 = 9;

    public final static int BUTTON_CUSTOMER_INFO = 158;

    /**
     * initializeLayout maps several modes to one builder: purchase and order share the purchase
     * layout, shrinkage, selfConsumption, stock_adjustment and inventory share the inventory
     * layout, and labels and labels_packaging share the labels layout.
     */
    public enum ToolBarMode {
        sale, total, purchase, inventory, labels, labels_packaging, order, transfer, shrinkage, selfConsumption,
        order_multiProvider, stock_adjustment, elaboration
    }

    /**
     * Toolbar width in pixels, set by setSize; initializeSale and showCustomerDetailIfNecessary
     * measure right-aligned regions from it.
     */
    private int width;
    /**
     * Draw and hit-test order: onDraw paints from first to last, so later regions cover earlier
     * ones, and onTouchEvent gives most touches to the first region that contains the point.
     */
    private final List<TTRegion> regions;

    private TTOptionsRegion optionsRegion;
    private TTProviderRegion providerRegion;
    private TTCustomerRegion customerRegion;
    private TTCustomerRegion collapsedCustomerRegion;
    private TTAlertsRegion alertsRegion;
    private TTDocumentTypeRegion documentTypeRegion;
    private TTAmountRegion amountRegion;
    private TTReferenceDocRegion referenceDocRegion;
    private TTWarehouseRegion originWarehouseRegion;
    private TTWarehouseRegion transitWarehouseRegion;
    private TTWarehouseRegion destinationWarehouseRegion;
    private TTOrderRegion orderRegion;
    private TTOfferRegion offerRegion;
    private TTTemplateRegion templateRegion;
    /**
     * Amount shown as the subtitle of the sale options region; it is formatted with the default
     * currency's decimal count.
     */
    private BigDecimal accumulatedCash;
    /**
     * Read only when customer regions are created, where it disables their delete button, so it
     * must be set before the sale layout is built.
     */
    private boolean isDeliverySale;
    /**
     * Holds the single Info button; depending on the branch taken it appears next to the customer
     * region or to its right.
     */
    private TTOptionsRegion customerOptionsRegion;

    /**
     * The configuration, mode and activity are kept so that updateLayout can rebuild the same
     * layout with a new grid flag.
     */
    private IConfiguration configuration;

    private ToolBarMode currentMode;

    private Activity activity;

    /**
     * Never null: the constructor and the setter both fall back to an empty anonymous listener.
     */
    private OnTotalToolbarEventListener listener;

    /**
     * Mutable in spite of its naming: initializeTransfer sets it to 22 or 37. The value persists,
     * so inventory and elaboration layouts built later reuse the last transfer value.
     */
    private int WAREHOUSE_MAX_CHARS=22;

    /**
     * Only the hospitality sale buttons and enableOptions read this flag.
     */
    private boolean isInRetailGridMode = false;
    /**
     * Size and margins of the customer region used in portrait retail sales; they must be set
     * before initializeSale runs.
     */
    private int collapsedCustomerRegionWidth;
    private int collapsedCustomerRegionHeight;
    private int collapsedCustomerRegionMarginX;
    private int collapsedCustomerRegionMarginY;

    /**
     * Width and options-band height of the stacked retail-grid layouts, scaled once when the view
     * is constructed.
     */
    private final int retailGridRegionWidth = ScreenHelper.getScaled(320);
    private final int retailGridOptionsHeight = ScreenHelper.getScaled(110);

    /**
     * Set by the public initializeTransfer and read by the private transfer builder. They decide
     * whether the transit region exists and whether the origin region is built.
     */
    private boolean requiresTransitWarehouse = false;
    private boolean isOriginWarehouseVisible = false;

    public TotalToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        //Default no-op listener
        this.listener = new OnTotalToolbarEventListener() {
        };
        regions = new ArrayList<>();
    }

    public void setDeliverySale(boolean isDeliverySale) {
        this.isDeliverySale = isDeliverySale;
    }

    /**
     * Only the customer regions that exist now receive the flag; a later rebuild creates new
     * regions that do not inherit it.
     */
    public void setCustomerOptionsDisabled(boolean disabled) {
        if (customerRegion != null) {
            customerRegion.setCustomerOptionsDisabled(disabled);
        }

        if (collapsedCustomerRegion != null) {
            collapsedCustomerRegion.setCustomerOptionsDisabled(disabled);
        }
    }

    public void setLoyaltyCardOptionsDisabled(boolean disabled){
        if (customerRegion != null) {
            customerRegion.setLoyaltyCardOptionsDisabled(disabled);
        }

        if (collapsedCustomerRegion != null) {
            collapsedCustomerRegion.setLoyaltyCardOptionsDisabled(disabled);
        }
    }

    public void setOnTotalToolbarEventListener(OnTotalToolbarEventListener onTotalToolbarEventListener) {
        // A null argument is replaced with a fresh no-op listener, so sendToolbarCommand never
        // needs a null check.
        this.listener = Objects.requireNonNullElse(onTotalToolbarEventListener, new OnTotalToolbarEventListener() {
        });
    }

    /**
     * Also updates the RelativeLayout params when the view already has them, so the parent lays it
     * out at the same size.
     */
    public void setSize(int width, int height) {
        this.width = width;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        }

        // Setting the measured size here lets getMeasuredWidth and getMeasuredHeight return real
        // values in the total and labels builders, even before Android has run a measure pass.
        setMeasuredDimension(this.width, height);
    }

    public void setCollapsedCustomerRegionSize(int width, int height) {
        this.collapsedCustomerRegionWidth = width;
        this.collapsedCustomerRegionHeight = height;
    }

    public void setCollapsedCustomerRegionMargins(int marginX, int marginY) {
        this.collapsedCustomerRegionMarginX = marginX;
        this.collapsedCustomerRegionMarginY = marginY;
    }

    /**
     * Rebuilds only the transfer layout and then pushes the document into the warehouse regions,
     * without changing the stored mode.
     */
    public void initializeTransfer(boolean requiresTransitWarehouse, boolean isOriginWarehouseVisible, Document document) {
        this.requiresTransitWarehouse = requiresTransitWarehouse;
        this.isOriginWarehouseVisible = isOriginWarehouseVisible;
        // Read before regions.clear(), while the old options region is still in the list, so the
        // transfer-reason button keeps its enabled state in the rebuilt region.
        boolean isTransferReasonEnabled = getIsEnabledTransferReason();
        regions.clear();
        initializeTransfer(isTransferReasonEnabled);
        if (originWarehouseRegion != null) {
            originWarehouseRegion.setDocument(document);
        }
        // The transit region field is not reset when a transit warehouse is not required, so the
        // flag, not the field, decides whether it gets the document.
        if (transitWarehouseRegion != null && requiresTransitWarehouse) {
            transitWarehouseRegion.setDocument(document);
        }
        if (destinationWarehouseRegion != null) {
            destinationWarehouseRegion.setDocument(document);
        }

        invalidate();
    }

    /**
     * Tells whether the transfer reason button of the current options region is enabled
     * @return the enabled state of the button, false if there is no such button
     */

    private boolean getIsEnabledTransferReason(){
        TTOptionsRegion optionsToolbar = null;
        //Takes the last options region
        for (TTRegion region : regions)
            if (region instanceof TTOptionsRegion) {
                optionsToolbar = (TTOptionsRegion) region;
            }

        if(optionsToolbar!=null){
            // Returns false when no options region exists or when it has no transfer-reason
            // button, as in every non-transfer layout.
            TTButton optionButton=optionsToolbar.getButtonById(BUTTON_TRANSFER_REASON);
            if(optionButton!=null){
                return optionButton.getEnabled();
            }
        }
        return false;
    }


    /**
     * Replays initializeLayout with the stored mode, configuration and activity, so
     * initializeLayout must have run once before this is called.
     */
    public void updateLayout(boolean isInRetailGridMode,User user, ServiceTypeManager serviceTypeManager) {
        this.isInRetailGridMode = isInRetailGridMode;
        initializeLayout(currentMode, configuration, user, activity, isInRetailGridMode, serviceTypeManager);
    }

    /**
     * Entry point for building the toolbar. Any region fields from an earlier mode that the new
     * builder does not recreate keep their old objects but are no longer in the list, so they are
     * neither drawn nor touched.
     */
    public void initializeLayout(ToolBarMode mode, IConfiguration config,
                                 User user, Activity parentActivity, boolean isInRetailGridMode,ServiceTypeManager serviceTypeManager) {
        this.currentMode = mode;
        this.configuration = config;
        this.activity = parentActivity;

        // Clearing first means each builder adds its regions to an empty list.
        regions.clear();
        this.isInRetailGridMode = isInRetailGridMode;

        switch (currentMode){
            case sale:
                initializeSale(config, user,serviceTypeManager);
                break;
            case total:
                // && binds tighter than ||, so Greece always gets the document-type region, while
                // Colombia gets it only when selectDocTypeOnTotalize is false.
                boolean hasDocumentType = config != null && (config.isGreece()
                        || config.isColombia() && !config.getPosTypeConfiguration().selectDocTypeOnTotalize);

                initializeTotal(hasDocumentType, serviceTypeManager);
                break;
            case purchase:
            case order:
                // Landscape uses the side-by-side purchase layout; portrait uses the stacked
                // retail-grid layout.
                if (ScreenHelper.isHorizontal) {
                    initializePurchase();
                } else {
                    initializePurchaseRetailGrid();
                }
                break;
            case order_multiProvider:
                initializeOrderMultiProvider();
                break;
            case elaboration:
                if (ScreenHelper.isHorizontal) {
                    initializeElaboration();
                } else {
                    initializeElaborationRetailGrid();
                }
                break;
            case shrinkage:
            case selfConsumption:
            case stock_adjustment:
            case inventory:
                initializeInventory();
                break;
            case labels:
            case labels_packaging:
                initializeLabels();
                break;
            case transfer:
                boolean isTransferTypeMandatory = getIsEnabledTransferReason();
                initializeTransfer(isTransferTypeMandatory);
                break;
        }

        invalidate();
    }

    /**
     * The subtitle is refreshed only when an options region exists; otherwise the value is stored
     * and picked up by the next sale layout.
     */
    public void setAccumulatedCash(BigDecimal accumulatedCash){
        this.accumulatedCash = accumulatedCash;
        if(optionsRegion != null){
            optionsRegion.setSubtitle(getAccumulatedCash());
            refresh();
        }
    }

    private String getAccumulatedCash(){
        // Reads configuration, so it can only be called after initializeLayout has stored a
        // configuration.
        return DecimalUtils.getAmountAsString(this.accumulatedCash, configuration.getDefaultCurrency().decimalCount);
    }

    /**
     * Extra unscaled width added for each sale option button beyond the fourth: 55 on medium
     * tablets, 65 on extra-panoramic screens.
     */
    private static final int MEDIUM_TABLET_OPTION_BUTTON_WIDTH_INCREMENT = 55;

    private static final int LARGE_TABLET_OPTION_BUTTON_WIDTH_INCREMENT = 65;

    /**
     * Adds the license-specific sale buttons and returns an unscaled width for the options region;
     * the caller passes that width through ScreenHelper.getScaled.
     */
    private int addSaleOptionsRegionButtons() {
        optionsRegion.setTitle(MsgCloud.getMessage("Options"));

        optionsRegion.setSubtitle(getAccumulatedCash());


        // Only the first matching license branch runs. A configuration that matches none of them
        // gets a region with a title and subtitle but no buttons.
        if (configuration.isHairDresserLicense()) { //hairdresser?
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
            optionsRegion.addButton(BUTTON_CASHDRAWER, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_cashdrawer)), MsgCloud.getMessage("Cashdrawer"));
            optionsRegion.addButton(BUTTON_SCHEDULE, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_clock)), MsgCloud.getMessage("Schedule"));
        } else if(configuration.isRetailLicense()) {

            //retail
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
            optionsRegion.addButton(BUTTON_CASHDRAWER, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_cashdrawer)), MsgCloud.getMessage("Cashdrawer"));


            /* Adds the bar code button to retail if the device has an integrated camera and the button
            is not hidden. */
            if(HWDetector.hasIntegratedCamera() && !hideBarCodeButton()) {
                optionsRegion.addButton(BUTTON_BARCODE, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_qr)), "QR");
            }

            optionsRegion.addButton(BUTTON_SALES_ONHOLD,  getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_split)),MsgCloud.getMessage("Get"));

            if(!configuration.getLocalConfiguration().isLiteMode){
                optionsRegion.addButton(BUTTON_CHANGE_VIEW,getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)),MsgCloud.getMessage("View"));
            }

            if(configuration.getShopConfiguration().useDepositManagement)
                optionsRegion.addButton(BUTTON_PRODUCT_DEPOSIT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product_deposit)), MsgCloud.getMessage("ProductDeposits"));
        } else if(configuration.isHioScaleLicense()) {
            //hio scale
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
            optionsRegion.addButton(BUTTON_CASHDRAWER, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_cashdrawer)), MsgCloud.getMessage("Cashdrawer"));
        } else if(configuration.isHospitalityLicense()) {
            // Outside grid mode hospitality shows notes, tables, online orders and deposits. Grid
            // mode keeps only product, cash drawer, get-on-hold and view.
            if (!isInRetailGridMode) {
                optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
                optionsRegion.addButton(BUTTON_CASHDRAWER, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_cashdrawer)), MsgCloud.getMessage("Cashdrawer"));
                optionsRegion.addButton(BUTTON_COMENTS,getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_inf_small)), MsgCloud.getMessage("Notes"));
                //only if the room screen is used
                if (configuration.getPosTypeConfiguration().useRoomScreen) {
                    optionsRegion.addButton(BUTTON_ROOM, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_tables)), MsgCloud.getMessage("Tables"));
                } else {
                    //lite mode with a default room
                    if (configuration.getLocalConfiguration().isLiteMode && configuration.getPos().defaultRoomId > 0) {
                        optionsRegion.addButton(BUTTON_ROOM, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_tables)), MsgCloud.getMessage("Tables"));
                    }
                }

                /* online orders button when the portal or the order channels are used */
                if (configuration.getLocalConfiguration().usePortalRest || configuration.getLocalConfiguration().useOrderChannels) {
                    optionsRegion.addButton(BUTTON_ONLINE_ORDERS, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.take_away_orders)), MsgCloud.getMessage("Orders2"));
                }

                if (configuration.getShopConfiguration().useDepositManagement)
                    optionsRegion.addButton(BUTTON_PRODUCT_DEPOSIT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product_deposit)), MsgCloud.getMessage("ProductDeposits"));

                if (!configuration.getLocalConfiguration().isLiteMode) {
                    optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
                }
            } else {
                optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
                optionsRegion.addButton(BUTTON_CASHDRAWER, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_cashdrawer)), MsgCloud.getMessage("Cashdrawer"));
                //here are the differences
                optionsRegion.addButton(BUTTON_SALES_ONHOLD,  getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_split)),MsgCloud.getMessage("Get"));

                if(!configuration.getLocalConfiguration().isLiteMode){
                    optionsRegion.addButton(BUTTON_CHANGE_VIEW,getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)),MsgCloud.getMessage("View"));
                }
            }
        }
        /*
         * The width of the options region depends on the number of buttons present
         */
        int optionsWidth;
        // Base width: a fixed 290 on extra-panoramic screens, otherwise 26% of the screen width
        // divided by the scale.
        if(ScreenHelper.isExtraPanoramic)
            optionsWidth = 290;
        else
            optionsWidth = (int) (((double) ScreenHelper.screenWidth * 0.26) / ScreenHelper.getScale());

        int btns = optionsRegion.buttons.size();

        // Example: screen width 1920 and scale 1.5 give 1920*0.26/1.5 = 332. Five buttons add 55,
        // for 387; six buttons add (55-7)*2 = 96, for 428. Four or fewer buttons keep the base
        // width.
        if (btns > 4) {
            int adjustmentWidth = btns > 5 ? -7 : 0;
            if (ScreenHelper.isExtraPanoramic) {
                adjustmentWidth+= LARGE_TABLET_OPTION_BUTTON_WIDTH_INCREMENT;
            } else {
                //medium tabs
                adjustmentWidth+=MEDIUM_TABLET_OPTION_BUTTON_WIDTH_INCREMENT;
            }
            optionsWidth += adjustmentWidth * (btns - 4);
        }

        return optionsWidth;
    }

    /**
     * Initializes the TotalToolbar in the Sale section
     *
     * @param configuration: the configuration
     * @param user: the current user, used for the alerts and the customer detail dashboards
     * @param serviceTypeManager: service type manager for the customer regions
     */

    private void initializeSale(IConfiguration configuration, User user, ServiceTypeManager serviceTypeManager) {
        // Lays the sale regions out from left to right. x starts at a scaled 10 and moves past the
        // options region in landscape; the remaining width is split between the alerts and
        // customer regions and an optional right-hand Info or orders column.
        int x = ScreenHelper.getScaled(10);
        int width = 0;

        optionsRegion = new TTOptionsRegion(getContext());
        optionsRegion.setParent(this);
        if (ScreenHelper.isHorizontal) {
            width = addSaleOptionsRegionButtons();
        } else {
            optionsRegion.setTitle(getTableNumber(null));
            // In portrait the options region shows the table or document title instead of buttons,
            // and takes the screen width minus 355 unscaled units.
            width = (int) ((double) ScreenHelper.screenWidth / ScreenHelper.getScale() - 355);
        }
        optionsRegion.setDimensions(x, 0, ScreenHelper.getScaled(width), ScreenHelper.getScaled(130));

        regions.add(optionsRegion);

        boolean showOrders;
        boolean showCustomerHistory;

        //Orders region only outside retail and lite mode
        showOrders = (configuration.getPos().isModuleActive(3) || configuration.getPos().isModuleActive(8))
                && !configuration.isRetailLicense() && !configuration.getLocalConfiguration().isLiteMode;
        //Retail and seller has customer detail dashboards?
        showCustomerHistory = configuration.isRetailLicense() && hasCustomerDetailDashboards(user);

        if (ScreenHelper.isHorizontal) {
            x += ScreenHelper.getScaled(width);
        }

        //specified width for the customer detail button
        int customerWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 95 : 125);
        int customerOptionsX = 0;
        int ordersX = 0;

        //Room left for the customer detail button or the orders region
        if(configuration.isHairDresserLicense() || configuration.isHioScheduleLicense() || hasCustomerDetailDashboards(user)){
            customerOptionsX = this.width - customerWidth;
            width = customerOptionsX;
        } else if (showOrders){
            ordersX = this.width - ScreenHelper.getScaled(240);
            width = ordersX;
        } else {
            width = this.width;
        }

        // Converts the right-hand edge into a width: the space between the end of the options
        // region and the reserved column.
        width -= x;

        // Alerts and customer share the same left edge and width. Alerts is added first, so
        // touches inside its 40-pixel band go to alerts, while the customer region is drawn over
        // it.
        if (ScreenHelper.isHorizontal) {
            //Alerts
            alertsRegion = new TTAlertsRegion(getContext(), configuration, this);
            alertsRegion.setDimensions(x, 0, width, ScreenHelper.getScaled(40));
            alertsRegion.initialize(user);
            regions.add(alertsRegion);

            customerRegion = new TTCustomerRegion(getContext());
            customerRegion.setIConfiguration(configuration);
            customerRegion.setServiceTypeManager(serviceTypeManager);
            customerRegion.setParent(this);
            customerRegion.setDimensions(x, 0, width, ScreenHelper.getScaled(130));
            customerRegion.setDeleteButttonDisabled(isDeliverySale);
            regions.add(customerRegion);
        }

        // Portrait retail uses a separately sized customer region placed by the collapsed size and
        // margins instead of the landscape customer region.
        if (!ScreenHelper.isHorizontal && configuration.isRetailLicense()) {
            collapsedCustomerRegion = new TTCustomerRegion(getContext());
            collapsedCustomerRegion.setIConfiguration(configuration);
            collapsedCustomerRegion.setServiceTypeManager(serviceTypeManager);
            collapsedCustomerRegion.setParent(this);
            collapsedCustomerRegion.setTitle(MsgCloud.getMessage("Customer"));
            collapsedCustomerRegion.setDimensions(collapsedCustomerRegionMarginX, collapsedCustomerRegionMarginY, collapsedCustomerRegionWidth, collapsedCustomerRegionHeight);
            collapsedCustomerRegion.setDeleteButttonDisabled(isDeliverySale);
            regions.add(collapsedCustomerRegion);
        }

        // The Info button needs a retail license for the dashboard case here, although the space
        // for the column was reserved by the dashboard check alone.
        if (configuration.isHairDresserLicense() || configuration.isHioScheduleLicense()||showCustomerHistory) {
            int optionsRegionX;

            //in portrait the customer detail button is placed from the right side of the screen
            if (!ScreenHelper.isHorizontal) {
                // In portrait the Info button is placed a scaled 333 from the right edge of the
                // screen, not from the toolbar width.
                optionsRegionX = ScreenHelper.screenWidth - ScreenHelper.getScaled(333);
            } else {
                optionsRegionX = customerOptionsX;
            }

            customerOptionsRegion = new TTOptionsRegion(getContext());
            customerOptionsRegion.setParent(this);
            customerOptionsRegion.setTitle("");
            customerOptionsRegion.addButton(BUTTON_INFO, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_info)), MsgCloud.getMessage("Info"));
            customerOptionsRegion.setDimensions(optionsRegionX, 0, customerWidth, ScreenHelper.getScaled(130));
            regions.add(customerOptionsRegion);
        } else if (showOrders && !configuration.isRetailLicense()) {
            orderRegion = new TTOrderRegion(getContext());
            orderRegion.setParent(this);
            orderRegion.setTitle(MsgCloud.getMessage("DishesOrder"));
            // The orders region fills everything from ordersX to the right edge of the toolbar.
            int ordersWidth = this.width - ordersX;
            orderRegion.setDimensions(ordersX, 0, ordersWidth, ScreenHelper.getScaled(130));
            regions.add(orderRegion);
        }
    }

    /**
     * Resizes the existing customer region and places a visible Info button right after it, then
     * removes any orders region. It uses customerRegion, which must already exist.
     */
    public void showCustomerDetailIfNecessary() {
        int x = ScreenHelper.getScaled(10);
        // Starting x copies the sale layout: a scaled 10 plus the landscape options width (290 on
        // extra-panoramic, 240 otherwise). In portrait x stays at 10.
        int width = ScreenHelper.isHorizontal ? ScreenHelper.isExtraPanoramic ? 290 : 240 : (int) ((double) ScreenHelper.screenWidth / ScreenHelper.getScale() - 355);
        if (ScreenHelper.isHorizontal) {
            x += ScreenHelper.getScaled(width);
        }
        if (ScreenHelper.isHorizontal) {
            // In landscape the customer width is fixed by the screen resolution: 375 for 4:3 and
            // 545 or 645 for 16:9, all scaled. Any other resolution gives 0.
            switch (ScreenHelper.screenResolution){
                case RES4_3:
                    width = ScreenHelper.getScaled(375);
                    break;
                case RES16_9:
                {
                    if (ScreenHelper.isExtraPanoramic){
                        width = ScreenHelper.getScaled(645);
                    } else{
                        width = ScreenHelper.getScaled(545);
                    }
                    break;
                }
                default:
                    width = 0;
                    break;
            }
        } else {
            // In portrait the customer region takes the toolbar width minus a scaled 585.
            width = this.width - ScreenHelper.getScaled(585);
        }

        customerRegion.setDimensions(x, 0, width, ScreenHelper.getScaled(130));
        customerOptionsRegion = new TTOptionsRegion(getContext());
        customerOptionsRegion.setParent(this);
        customerOptionsRegion.setTitle("");
        customerOptionsRegion.addButton(BUTTON_INFO, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_info)), MsgCloud.getMessage("Info"));
        // The Info region is a scaled 95 wide and starts where the customer region ends.
        customerOptionsRegion.setDimensions(x + width, 0, ScreenHelper.getScaled(95), ScreenHelper.getScaled(130));
        customerOptionsRegion.areOptionsVisibles = true;
        regions.add(customerOptionsRegion);

        // Clearing the field as well means setDocument stops updating kitchen orders after this
        // call.
        if (orderRegion != null && regions.contains(orderRegion)) {
            regions.remove(orderRegion);
            orderRegion = null;
        }

        invalidate();
    }

    /**
     * True only when the user is non-null, the static dashboard map has an entry for the seller,
     * and that entry is not empty.
     */
    public boolean hasCustomerDetailDashboards(User user){

        if(user != null && SellerProfileDashboardList.profileCustomerDetailDashboards.containsKey(user.getSellerId())) {
            return !SellerProfileDashboardList.profileCustomerDetailDashboards.get(user.getSellerId()).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Splits the measured width from right to left: document type (scaled 150, only if present),
     * offers (scaled 150), and the customer region in the rest. setSize must have run first, or
     * the measured width is 0.
     */
    private void initializeTotal(boolean hasDocumentType, ServiceTypeManager serviceTypeManager) {
        int x = ScreenHelper.getScaled(10);
        int width = ScreenHelper.getScaled(150);
        int documentWidth = hasDocumentType ? width : 0;

        customerRegion = new TTCustomerRegion(getContext());
        customerRegion.setIConfiguration(configuration);
        customerRegion.setServiceTypeManager(serviceTypeManager);
        customerRegion.setParent(this);
        customerRegion.setTitle(MsgCloud.getMessage("Customer"));
        customerRegion.setDimensions(x, 0, getMeasuredWidth() - documentWidth - width, getMeasuredHeight());
        regions.add(customerRegion);

        offerRegion = new TTOfferRegion();
        offerRegion.setParent(this);
        offerRegion.setTitle(MsgCloud.getMessage("Offers"));
        offerRegion.setDimensions(getMeasuredWidth() - documentWidth - width, 0, width, getMeasuredHeight());
        regions.add(offerRegion);

        if (hasDocumentType) {
            documentTypeRegion = new TTDocumentTypeRegion();
            documentTypeRegion.setParent(this);
            documentTypeRegion.setTitle(MsgCloud.getMessage("FiscalIdDocumentType"));
            documentTypeRegion.setDimensions(getMeasuredWidth() - documentWidth, 0, getMeasuredWidth(), getMeasuredHeight());
            regions.add(documentTypeRegion);
        }
    }

    /**
     * Side-by-side landscape purchase and order layout: options, then provider, then reference
     * document.
     */
    private void initializePurchase() {
        int optionsWidth;
        int x = 10;

        optionsRegion = new TTOptionsRegion(getContext());
        optionsRegion.setParent(this);
        optionsRegion.setTitle(MsgCloud.getMessage("Options"));

        optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
        // Each added button adds one buttonWidth, plus one extra buttonWidth at the end. Two
        // buttons give three widths; lite mode gives two.
        optionsWidth = optionsRegion.buttonWidth;
        if (!configuration.getLocalConfiguration().isLiteMode) {
            optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
            optionsWidth += optionsRegion.buttonWidth;
        }
        optionsWidth += optionsRegion.buttonWidth;

        optionsRegion.setDimensions(x, 0, optionsWidth, ScreenHelper.getScaled(130));
        regions.add(optionsRegion);

        x += optionsWidth;
        int documentTypeWidth = ScreenHelper.getScaled(340);
        int referenceDocWidth = ScreenHelper.getScaled(350);
        // The provider takes whatever screen width is left after the options, a scaled 340 and the
        // scaled 350 reference-document width.
        int width = ScreenHelper.screenWidth - documentTypeWidth - optionsWidth - referenceDocWidth;

        if (ScreenHelper.isHorizontal) {
            providerRegion = new TTProviderRegion(getContext());
            providerRegion.setParent(this);
            providerRegion.setTitle(MsgCloud.getMessage("Provider"));
            providerRegion.setMaxChars(100);
            providerRegion.showButtons = false;
            providerRegion.setDimensions(x, 0, width, ScreenHelper.getScaled(130));
            regions.add(providerRegion);
            x += width;
        }

        if (ScreenHelper.isHorizontal) {
            referenceDocRegion = new TTReferenceDocRegion();
            referenceDocRegion.setParent(this);
            // Orders label this region as a delivery date; purchases label it as a reference
            // document.
            if (currentMode == ToolBarMode.order)
                referenceDocRegion.setTitle(MsgCloud.getMessage("DeliveryDate"));
            else
                referenceDocRegion.setTitle(MsgCloud.getMessage("ReferenceDoc"));
            referenceDocRegion.setDimensions(x, 0, referenceDocWidth, ScreenHelper.getScaled(130));
            regions.add(referenceDocRegion);
        }
    }

    private void initializePurchaseRetailGrid() {
        int optionsHeight = 0;
        int x = ScreenHelper.getScaled(10);
        optionsHeight = retailGridOptionsHeight;
        if (ScreenHelper.isHorizontal) {
            optionsRegion = new TTOptionsRegion(getContext());
            optionsRegion.setParent(this);
            optionsRegion.setTitle(MsgCloud.getMessage("Options"));
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
            optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
            optionsRegion.setDimensions(x, 0, retailGridRegionWidth, optionsHeight);
            regions.add(optionsRegion);
        }
        // Stacks the regions in one column a scaled 320 wide. Provider (scaled 105 high) starts
        // below the options band even when no options region is added, and the reference document
        // (scaled 85 high) follows it.
        int y = optionsHeight;
        int width = retailGridRegionWidth;
        providerRegion = new TTProviderRegion(getContext());
        providerRegion.setParent(this);
        providerRegion.setTitle(MsgCloud.getMessage("Provider"));
        providerRegion.showButtons = false;
        providerRegion.setDimensions(x, y, width, ScreenHelper.getScaled(105));
        regions.add(providerRegion);
        y += ScreenHelper.getScaled(105);
        referenceDocRegion = new TTReferenceDocRegion();
        referenceDocRegion.setParent(this);
        if (currentMode == ToolBarMode.order)
            referenceDocRegion.setTitle(MsgCloud.getMessage("DeliveryDate"));
        else
            referenceDocRegion.setTitle(MsgCloud.getMessage("ReferenceDoc"));
        referenceDocRegion.setDimensions(x, y, width, ScreenHelper.getScaled(85));
        regions.add(referenceDocRegion);
    }

    private void initializeOrderMultiProvider() {
        int optionsWidth;
        int x = 10;
        // Retail in landscape gets a scaled 400-wide options region; every other case spans the
        // whole screen width.
        optionsWidth = (configuration.isRetailLicense() && ScreenHelper.isHorizontal) ? ScreenHelper.getScaled(400) : ScreenHelper.screenWidth;
        optionsRegion = new TTOptionsRegion(getContext());
        optionsRegion.setParent(this);
        if (ScreenHelper.isHorizontal) {
            optionsRegion.setTitle(MsgCloud.getMessage("Options"));
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
            if (!configuration.getLocalConfiguration().isLiteMode) {
                optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
            }
        } else {
            optionsRegion.setTitle(getTableNumber(null));
        }
        optionsRegion.setDimensions(x, 0, optionsWidth, ScreenHelper.getScaled(130));
        regions.add(optionsRegion);
    }

    /**
     * Uses the same options width rule as the purchase layout. The single warehouse region follows
     * it and takes the screen width minus a scaled 600.
     */
    private void initializeElaboration() {
        int optionsWidth;
        int x = 10;
        optionsRegion = new TTOptionsRegion(getContext());
        optionsRegion.setParent(this);
        optionsRegion.setTitle(MsgCloud.getMessage("Options"));
        optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
        optionsWidth = optionsRegion.buttonWidth;
        if (!configuration.getLocalConfiguration().isLiteMode) {
            optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
            optionsWidth += optionsRegion.buttonWidth;
        }
        optionsWidth += optionsRegion.buttonWidth;
        optionsRegion.setDimensions(x, 0, optionsWidth, ScreenHelper.getScaled(130));
        regions.add(optionsRegion);

        int warehouseWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(600);

        if (ScreenHelper.isHorizontal) {
            originWarehouseRegion = new TTWarehouseRegion(getContext());
            originWarehouseRegion.setParent(this);
            originWarehouseRegion.setTitle(MsgCloud.getMessage("Warehouse"));
            originWarehouseRegion.setMaxChars(WAREHOUSE_MAX_CHARS);
            originWarehouseRegion.showButtons = false;
            originWarehouseRegion.setDimensions(x + optionsWidth, 0, warehouseWidth, ScreenHelper.getScaled(130));
            regions.add(originWarehouseRegion);
        }
    }

    /**
     * Portrait elaboration shows only the warehouse region, placed below the options band height
     * and a scaled 320 wide.
     */
    private void initializeElaborationRetailGrid(){
        int optionsHeight = 0;
        int x = ScreenHelper.getScaled(10);

        optionsHeight = retailGridOptionsHeight;

        int y = optionsHeight;
        int width = retailGridRegionWidth;

        originWarehouseRegion = new TTWarehouseRegion(getContext());
        originWarehouseRegion.setParent(this);
        originWarehouseRegion.setTitle(MsgCloud.getMessage("Warehouse"));
        originWarehouseRegion.showButtons = false;
        originWarehouseRegion.setDimensions(x, y, width, ScreenHelper.getScaled(105));
        regions.add(originWarehouseRegion);
    }

    /**
     * The private builder always creates originWarehouseRegion, so setDocument below cannot hit a
     * null field.
     */
    public void initializeInventory(Document document, boolean isInRetailGridMode) {
        this.regions.clear();
        this.isInRetailGridMode = isInRetailGridMode;
        initializeInventory();
        originWarehouseRegion.setDocument(document);
        invalidate();
    }

    /**
     * In portrait the warehouse region is created and configured but not added to the list, so it
     * can receive a document but is neither drawn nor touched.
     */
    private void initializeInventory() {
        int width;
        int x = ScreenHelper.getScaled(10);
        int warehouseWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(600);
        optionsRegion = new TTOptionsRegion(getContext());
        optionsRegion.setParent(this);
        if (ScreenHelper.isHorizontal) {
            optionsRegion.setTitle(MsgCloud.getMessage("Options"));
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
            if (ScreenHelper.isHorizontal && !configuration.getLocalConfiguration().isLiteMode) {
                optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
            }
            width = ScreenHelper.getScaled(180);
        } else {
            optionsRegion.setTitle(getTableNumber(null));
            // Portrait width rule shared with the sale and transfer layouts: screen width divided
            // by the scale, minus 355, then scaled.
            width = ScreenHelper.getScaled((int) ((double) ScreenHelper.screenWidth / ScreenHelper.getScale() - 355));
        }

        optionsRegion.setDimensions(x, 0, width, ScreenHelper.getScaled(130));
        regions.add(optionsRegion);

        originWarehouseRegion = new TTWarehouseRegion(getContext());
        originWarehouseRegion.setParent(this);
        originWarehouseRegion.setTitle(MsgCloud.getMessage("Warehouse"));
        originWarehouseRegion.setMaxChars(WAREHOUSE_MAX_CHARS);

        if (ScreenHelper.isHorizontal) {
            originWarehouseRegion.setDimensions(x + width, 0, warehouseWidth, ScreenHelper.getScaled(130));
            regions.add(originWarehouseRegion);
        }
    }

    /**
     * Despite its name this changes the button's enabled state. optionsRegion must be non-null,
     * and nothing happens if the button is absent, as in portrait transfers.
     */
    public void setTransferReasonButtonVisible(boolean visible) {
        TTButton option = optionsRegion.getButtonById(BUTTON_TRANSFER_REASON);
        if (option != null) {
            option.setEnabled(visible);
        }
    }

    /**
     * Builds the options region, then the origin, transit and destination warehouse regions. Only
     * in landscape are the warehouses placed and added to the list.
     */
    private void initializeTransfer(boolean isTransferTypeMandatory) {
        int optionsWidth;
        int x = 10;
        int warehousesWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(600);
        optionsRegion = new TTOptionsRegion(getContext());
        optionsRegion.setParent(this);
        if (ScreenHelper.isHorizontal) {
            optionsRegion.setTitle(MsgCloud.getMessage("Options"));
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));
            if (!configuration.getLocalConfiguration().isLiteMode) {
                optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
            }
            optionsRegion.addButton(BUTTON_TRANSFER_REASON, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_info)), MsgCloud.getMessage("Transfer"));
            // The button was added on the line above, so the lookup cannot return null here.
            optionsRegion.getButtonById(BUTTON_TRANSFER_REASON).setEnabled(isTransferTypeMandatory);
            optionsWidth = ScreenHelper.getScaled(215);
        } else {
            optionsRegion.setTitle(getTableNumber(null));
            optionsWidth = ScreenHelper.getScaled((int) ((double) ScreenHelper.screenWidth / ScreenHelper.getScale() - 355));
        }
        optionsRegion.setDimensions(x, 0, optionsWidth, ScreenHelper.getScaled(130));
        regions.add(optionsRegion);

        // Three warehouse columns get 22 characters each; two columns get 37.
        if(requiresTransitWarehouse) {
            WAREHOUSE_MAX_CHARS = 22;
        } else {
            WAREHOUSE_MAX_CHARS = 37;
        }

        if(isOriginWarehouseVisible) {
            originWarehouseRegion = new TTWarehouseRegion(getContext());
            originWarehouseRegion.setParent(this);
            originWarehouseRegion.setTitle(MsgCloud.getMessage("OriginWarehouse"));
            originWarehouseRegion.setMaxChars(WAREHOUSE_MAX_CHARS);
            originWarehouseRegion.setOriginWarehouse(true);
        } else {
            // Nulling the field keeps the placement step below and the public initializeTransfer
            // from using an origin region from an earlier build.
            originWarehouseRegion = null;
        }

        if(requiresTransitWarehouse) {
            transitWarehouseRegion = new TTWarehouseRegion(getContext());
            transitWarehouseRegion.setParent(this);
            transitWarehouseRegion.setTitle(MsgCloud.getMessage("TransferWarehouse"));
            transitWarehouseRegion.setMaxChars(WAREHOUSE_MAX_CHARS);
            transitWarehouseRegion.setTransitWarehouse(true);
        }

        destinationWarehouseRegion = new TTWarehouseRegion(getContext());
        destinationWarehouseRegion.setParent(this);
        destinationWarehouseRegion.setTitle(MsgCloud.getMessage("DestinationWarehouse"));
        destinationWarehouseRegion.setMaxChars(WAREHOUSE_MAX_CHARS);
        destinationWarehouseRegion.setDestinationWarehouse(true);

        if (ScreenHelper.isHorizontal) {
            x += optionsWidth;
            int margin = ScreenHelper.getScaled(10);

            int width;
            if(requiresTransitWarehouse) {
                // Example: a warehouse width of 1200 gives 400 per column with a transit warehouse
                // and 600 without. Each region is drawn margin pixels narrower than its column,
                // which leaves a gap before the next one.
                width = warehousesWidth / 3;
            } else {
                width = warehousesWidth / 2;
            }

            if (originWarehouseRegion != null) {
                originWarehouseRegion.setDimensions(x, 0, width - margin, ScreenHelper.getScaled(130));
                regions.add(originWarehouseRegion);
                x += width;
            }

            if (requiresTransitWarehouse) {
                if (transitWarehouseRegion != null) {
                    transitWarehouseRegion.setDimensions(x, 0, width - margin, ScreenHelper.getScaled(130));
                    regions.add(transitWarehouseRegion);
                    x += width;
                }
            }

            if (destinationWarehouseRegion != null) {
                destinationWarehouseRegion.setDimensions(x, 0, width - margin, ScreenHelper.getScaled(130));
                regions.add(destinationWarehouseRegion);
            }

        }
    }

    /**
     * Labels layout. In landscape: options, an optional template region and an amount region. In
     * portrait: a titled options region and an optional template region.
     */
    private void initializeLabels() {
        int templateWidth = 0;
        int x = ScreenHelper.getScaled(10);
        int regionWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(620);
        int optionsWidth = ScreenHelper.getScaled(450);
        int labelsWidth = ScreenHelper.getScaled(200);
        optionsRegion = new TTOptionsRegion(getContext());
        optionsRegion.setParent(this);
        templateRegion = new TTTemplateRegion();
        templateRegion.setParent(this);
        // Templates are offered only when the activity is a DocumentActivity whose controller
        // reports using label templates.
        final boolean hasTemplates = this.activity instanceof DocumentActivity
                && ((DocumentActivity) this.activity).controller.usesHiOfficeLabelTemplates();

        if (ScreenHelper.isHorizontal) {
            optionsRegion.setTitle(MsgCloud.getMessage("Options"));
            optionsRegion.addButton(BUTTON_PRODUCT, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product)), MsgCloud.getMessage("Product"));

            //the view button is only shown in labels mode
            if (!configuration.getLocalConfiguration().isLiteMode && currentMode == ToolBarMode.labels) {
                optionsRegion.addButton(BUTTON_CHANGE_VIEW, getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_view)), MsgCloud.getMessage("View"));
            }

            // With templates the options region shrinks to a scaled 450 and the template region
            // starts at x = 450 scaled, a scaled 373 wide. Without them the options region takes
            // the screen width minus a scaled 620.
            if(hasTemplates){
                optionsRegion.setDimensions(x, 0, optionsWidth, ScreenHelper.getScaled(130));

                templateWidth = ScreenHelper.getScaled(373);
                templateRegion.setTitle(MsgCloud.getMessage("LabelTemplate"));
                templateRegion.setDimensions(optionsWidth, 0, templateWidth, getMeasuredHeight());
                templateRegion.setTemplateToPrint("");
                regions.add(templateRegion);
            }
            else{
                optionsRegion.setDimensions(x, 0, regionWidth, ScreenHelper.getScaled(130));
            }

            amountRegion = new TTAmountRegion();
            amountRegion.setParent(this);
            amountRegion.setTitle(MsgCloud.getMessage("Labels"));
            // The amount region starts at the screen width minus a scaled 620 and is a scaled 200
            // wide, so it sits to the right of the options or template regions.
            amountRegion.setDimensions(regionWidth, 0, labelsWidth, getMeasuredHeight());
            if (ScreenHelper.isHorizontal) {
                regions.add(amountRegion);
            }

            // Each labels layout starts with an amount of 1; seLabelsAmount changes it afterwards.
            amountRegion.setAmount(1);

        } else {

            optionsRegion.setTitle(getTableNumber(null));
            int width = ScreenHelper.getScaled((int) ((double) ScreenHelper.screenWidth / ScreenHelper.getScale() - 355));
            optionsRegion.setDimensions(x, 0, width, ScreenHelper.getScaled(130));

            if(hasTemplates){
                templateRegion.setTitle(MsgCloud.getMessage("LabelTemplate"));
                templateRegion.setDimensions(ScreenHelper.getScaled(420), 0, width, getMeasuredHeight());
                templateRegion.setTemplateToPrint("");
                regions.add(templateRegion);
            }
        }
        // The options region is added last, so it is drawn over the template and amount regions.
        // Where they overlap, those regions take touches first.
        regions.add(optionsRegion);
    }

    /**
     * Each region that currently exists gets the document, then the view is redrawn. Regions that
     * are null in the current layout are skipped.
     */
    public void setDocument(Document document) {
        if (customerRegion != null) {
            customerRegion.setDocument(document);
        }

        if (alertsRegion != null) {
            alertsRegion.setDocument(document);
        }

        if (collapsedCustomerRegion != null) {
            collapsedCustomerRegion.setDocument(document);
        }

        // Each document update makes the Info button region show its options again.
        if (customerOptionsRegion != null) {
            customerOptionsRegion.areOptionsVisibles = true;
        }

        if (providerRegion != null) {
            providerRegion.setDocument(document);
        }

        if (originWarehouseRegion != null) {
            originWarehouseRegion.setDocument(document);
        }

        if (transitWarehouseRegion != null) {
            transitWarehouseRegion.setDocument(document);
        }

        if (destinationWarehouseRegion != null) {
            destinationWarehouseRegion.setDocument(document);
        }

        if (orderRegion != null && document != null) {
            // Example: a maximum kitchen order of 0 shows order 1, and a maximum of 3 shows order
            // 3.
            int currentOrder = Math.max(document.getMaxKitchenOrder(), 1); //Highest order number found or default to order number 1
            orderRegion.setCurrentOrder(currentOrder);
        }

        if (referenceDocRegion != null) {
            referenceDocRegion.setDocument(document);
        }

        invalidate();
    }

    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        if (customerRegion != null) {
            customerRegion.setLoyaltyCard(loyaltyCard);
        }

        if (collapsedCustomerRegion != null) {
            collapsedCustomerRegion.setLoyaltyCard(loyaltyCard);
        }

    }

    /**
     * Only the total layout creates offerRegion, and there customerRegion also exists. A count of
     * 0 removes the offers column and widens the customer region up to the document-type column.
     */
    public void setOfferCount(int count) {
        int documentWidth = documentTypeRegion != null ? ScreenHelper.getScaled(150) : 0;
        int regionWidth = ScreenHelper.getScaled(150);
        if (offerRegion != null) {
            int x = ScreenHelper.getScaled(10);
            if (count == 0) {
                customerRegion.setDimensions(x, 0, getMeasuredWidth() - documentWidth, getMeasuredHeight());
                regions.remove(offerRegion);
            } else {
                // Re-adding happens only after an earlier removal, which keeps the list free of
                // duplicates. The count is updated in every case.
                if (!regions.contains(offerRegion)) {
                    offerRegion.setDimensions(getMeasuredWidth() - documentWidth - regionWidth, 0, regionWidth, getMeasuredHeight());
                    customerRegion.setDimensions(x, 0, getMeasuredWidth() - regionWidth - documentWidth, getMeasuredHeight());
                    regions.add(offerRegion);
                }
                offerRegion.setOfferCount(count);
            }
        }
    }

    /**
     * amountRegion is created only by the landscape labels layout; before that the call does
     * nothing.
     */
    public void seLabelsAmount(int amount, boolean labelsPerStock){
        if (amountRegion!=null){

            amountRegion.setByStock(labelsPerStock);
            amountRegion.setAmount(amount);
            invalidate();
        }
    }

    public void setDocumentType(String documentType) {
        if (documentTypeRegion != null) {
            documentTypeRegion.setDocumentType(documentType);
        }
    }

    /**
     * Only in portrait does the options region show a document title instead of buttons.
     */
    public void setOptionsRegionTitle(Document document) {
        if (!ScreenHelper.isHorizontal) {
            if (optionsRegion != null) {
                optionsRegion.setTitle(getTableNumber(document));
                invalidate();
            }
        }
    }

    /**
     * Returns a title for the options region. Sales show bar, table or alias text; other document
     * kinds map to a fixed message; a null document or an unlisted kind gives "".
     */
    private String getTableNumber(Document document) {

        if (document != null) {

            if (document.getHeader().documentKind == 1) {

                // Assigned sales show "Bar: number-alias" or "Table: roomId-alias". A table sale
                // with roomId 0 gets an empty title.
                if(document.getHeader().isTableAssigned()) {

                    if (document.getHeader().isBar) {
                        String title;
                        String alias = document.getHeader().alias;
                        // Only the part of the alias before the first middle dot is kept. Example:
                        // "Ana·Terrace" becomes "Ana".
                        if (alias.contains("\u00b7")) {
                            String[] aliasDepart = alias.split("\u00b7");
                            if (aliasDepart.length > 0) {
                                alias = aliasDepart[0];
                            }
                        }
                        title = MsgCloud.getMessage("Bar") + ": " + document.getHeader().barNumber + "-" + alias;
                        return title;
                    }
                    else {
                        String title;

                        if(document.getHeader().roomId == 0){
                            title = "";
                        } else {
                            title = MsgCloud.getMessage("Table") + ": " + document.getHeader().roomId + "-" + document.getHeader().alias;
                        }
                        return title;
                    }
                } else {

                    if(document.hasAlias()) {
                        //a UUID alias is replaced by the hub sale locator when there is one
                        String alias;

                        // A UUID alias is replaced by the hub sale locator only when that locator
                        // is non-empty; otherwise the UUID itself is shown.
                        if(UuidUtils.isValidUUID(document.getHeader().alias) && !document.getHeader().getHubSaleLocator().isEmpty()) {
                            alias = document.getHeader().getHubSaleLocator();
                        } else {
                            alias= document.getHeader().alias;
                        }

                        // Example: a 30-character alias becomes its first 25 characters plus "..",
                        // 27 in total. Aliases of 27 characters or fewer are kept as they are.
                        if(alias.length() > 27) {
                            alias = alias.substring(0, 25) + "..";
                        }

                        return alias;
                    } else {
                        return MsgCloud.getMessage("Sale");
                    }
                }
            } else if (document.getHeader().documentKind == 3) {
                return MsgCloud.getMessage("Purchase");
            } else if (document.getHeader().documentKind == 5) {
                return MsgCloud.getMessage("Inventory");
            } else if (document.getHeader().documentKind == 24) {
                return MsgCloud.getMessage("StockAdjustments");
            } else if (document.getHeader().documentKind == 20) {
                return MsgCloud.getMessage("Shrinkage");
            } else if (document.getHeader().documentKind == 21) {
                return MsgCloud.getMessage("SelfConsumption");
            } else if (document.getHeader().documentKind == 15) {
                return MsgCloud.getMessage("Labels");
            } else if (document.getHeader().documentKind == 17){
                return MsgCloud.getMessage("Ordered");
            } else if(document.getHeader().documentKind == 19) {
                return MsgCloud.getMessage("Transfer");
            }
        }
        // Reached for a null document and for any document kind not listed above.
        return "";
    }

    /**
     * Sets the enabled state of the sale buttons, shifts the customer and alerts regions by any
     * width change, and refreshes the alerts and Info regions. user must be non-null because its
     * permission is read.
     */
    public void enableOptions(boolean areRoomsVisible, Document document, boolean isBlocked, User user) {
        if (document != null) {
            // && binds tighter than ||, so either visible rooms or lite mode with a default room
            // is enough. The document must also be empty, not blocked, and have a hub sale state
            // other than 5.
            boolean splitBill  = (areRoomsVisible || configuration.getLocalConfiguration().isLiteMode && configuration.getPos().defaultRoomId > 0)
                && document.isEmpty()  && !isBlocked && document.getHeader().hubSaleStateId !=5;

            // The cash drawer button needs permission 55 and a default cash drawer whose
            // connection value is above 0.
            boolean cashdraw = user.hasPermission(55)
                && configuration.getDefaultCashDrawer() != null && configuration.getDefaultCashDrawer().connection > 0;
            boolean barCode = document.isEmpty();
            int diference = 0;
            if (optionsRegion != null) {
                if (!isInRetailGridMode) {
                    // Only sale mode outside grid mode asks the options region for a width change;
                    // in every other case diference stays 0 and the bounds keep their size.
                    if (currentMode == ToolBarMode.sale) {
                        diference = optionsRegion.enableOptions(splitBill, cashdraw, barCode);
                    }

                    if (customerRegion != null){
                        // The arguments are evaluated before set runs, so the left edge moves left
                        // by diference while the right edge stays at the old left plus the old
                        // width.
                        this.customerRegion.bounds.set(this.customerRegion.bounds.left - diference,
                            this.customerRegion.bounds.top,
                            this.customerRegion.bounds.left + this.customerRegion.bounds.width(),
                            this.customerRegion.bounds.height());
                    }
                }

                if (alertsRegion != null) {
                    this.alertsRegion.bounds.set(this.alertsRegion.bounds.left - diference,
                        this.alertsRegion.bounds.top,
                        this.alertsRegion.bounds.left + this.alertsRegion.bounds.width(),
                        this.alertsRegion.bounds.height());
                    alertsRegion.initialize(user);
                }
            }
            if (customerOptionsRegion != null) {
                // A document without a header passes a null customer.
                enableCustomerOptions(document.getHeader() != null ? document.getHeader().getCustomer() : null);
            }
            invalidate();
        }
    }

    /**
     * Only the Info region receives the customer; the customer regions get their data through
     * setDocument.
     */
    public void enableCustomerOptions(Customer customer) {
        if (customerOptionsRegion != null) {
            customerOptionsRegion.setCustomer(customer);
            invalidate();
        }
    }

    public void updateAlerts(Document document) {
        if (alertsRegion != null) {
            alertsRegion.setDocument(document);
            alertsRegion.updateOptions();
            invalidate();
        }
    }

    /**
     * Observations belong to the options region, while comments belong to the Info region; each
     * getter below reads from its own region.
     */
    public void setObservationList(CommentList list) {
        if (optionsRegion != null) {
            optionsRegion.setCommentList(list);
            refresh();
        }
    }

    public void setCommentList(CommentList list) {
        if (customerOptionsRegion != null) {
            customerOptionsRegion.setCommentList(list);
            refresh();
        }
    }


    /**
     * Returns a new empty list when the region is absent, so callers never get null.
     */
    public CommentList getCommentList() {
        if (customerOptionsRegion != null) {
            return customerOptionsRegion.getCommentList();
        }
        return new CommentList();
    }

    public CommentList getObservationList() {
        if (optionsRegion != null) {
            return optionsRegion.getCommentList();
        }
        return new CommentList();
    }

    public TTTemplateRegion getTemplateRegion(){
        return this.templateRegion;
    }

    /**
     * The schedule button is added only for the hairdresser license; in other layouts the region
     * receives the call for an id it does not have.
     */
    public void enableScheduleButton(boolean enable){
        if (optionsRegion != null){
            optionsRegion.enableButton(BUTTON_SCHEDULE, enable);
            invalidate();
        }
    }

    /**
     * Method to know if is necessary not to display button bar code
     * @return a boolean value with the result
     */
    private boolean hideBarCodeButton() {
        /* Hidden when module 23 is not active, module 19 is active, the
         eCommerceURL is not configured and the current screen has no more
         than 10 inches of size.*/
        return !configuration.getPos().isModuleActive(23)
                && configuration.getPos().isModuleActive(19)
                && configuration.getPosConfiguration().eCommerceURL.isEmpty()
                && !ScreenHelper.hasMoreThan10Inches(activity);
    }

    public void refresh() {
        invalidate();
    }

    /**
     * Regions paint themselves in list order, so later regions cover earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {

        for (TTRegion ri : regions) {
            ri.draw(canvas);
        }
    }

    /**
     * DOWN, UP and CANCEL go only to the first region in list order that contains the point. MOVE
     * goes to every region that contains it. Any other action only triggers a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            //check in what region the touch occurred
            for (TTRegion ri : regions) {
                if (ri.isInBounds(x, y)) {
                    ri.touchDown(x, y, event);
                    break;
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            for (TTRegion ri : regions) {
                if (ri.isInBounds(x, y)) {
                    ri.touchUp(x, y, event);
                    break;
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            for (TTRegion ri : regions) {
                if (ri.isInBounds(x, y)) {
                    ri.touchMove(x, y, event);
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {

            for (TTRegion ri : regions) {
                if (ri.isInBounds(x, y)) {
                    ri.touchCancel();
                    break;
                }
            }
            invalidate();
        }
        invalidate();

        // Returning true for every event keeps the view receiving the rest of each gesture.
        return true;
    }

    /**
     * Gives the command id to the listener, which is a no-op listener when none was set.
     */
    public void sendToolbarCommand(int command) {
        listener.onTotalToolbarCommand(command);
    }

    /*
     * Scales the icons relative to the product icon, which is used as the reference size.
     */
    private Bitmap getScaledBitmap(Bitmap image) {
        // In portrait every icon is stretched to 1.5 times the product icon's size, whatever its
        // own size or aspect. Example: a 64x64 product icon makes every icon 96x96.
        Bitmap product = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.total_product);
        /*
         * If the screen is horizontal, the image is used as it is
         */
        if (ScreenHelper.isHorizontal) {
            return image;
        } else {
            /*
             * If the screen is vertical, the image is scaled to 1.5 times the size of the product icon.
             */
            return Bitmap.createScaledBitmap(image, (int)(product.getWidth() * 1.5), (int)(product.getHeight() * 1.5), true);
        }
    }

    /**
     * Redraws even when no options region exists.
     */
    public void setNotificationsNumber(int notifications) {
        if (optionsRegion != null) {
            optionsRegion.setNotificationsNumber(notifications);
        }
        refresh();
    }
}
