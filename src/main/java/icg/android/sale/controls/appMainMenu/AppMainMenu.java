/*
 * Builds a vertical main menu for the signed-in user, rebuilding it from scratch on each
 * initializeMenu call. The user's permissions decide which sections and entries appear, along with
 * license-type flags, active POS modules, local and POS configuration, and per-seller dashboard
 * lists. Layout runs top to bottom on a running height, totaElementsHeight: each section title is
 * placed at the current height, its children get that same offset, and then the section's total
 * size is added. After the exit element is placed, that total is compared with the view height to
 * bound scrolling. The fiscalization retry flag only matters if it is set before initializeMenu
 * runs.
 */
package icg.android.sale.controls.appMainMenu;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuItem;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.user.User;
import icg.android.distribution.controls.verticalMainMenu.VerticalMenu;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.controls.saleToolbar.IMainMenu;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerProfileDashboardList;

/**
 * Instance fields used here but not declared, such as configuration, user, height,
 * totaElementsHeight and maxScroll, come from VerticalMenu, since an interface cannot hold them.
 * Every entry added in this class uses a distinct numeric first argument.
 */
public class AppMainMenu extends VerticalMenu implements IMainMenu{

    /**
     * Read only while the Administration section is being built, so a change has no visible effect
     * until initializeMenu runs again. It defaults to false, which hides the resend entry unless
     * the setter turns it on.
     */
    private boolean canRetryFiscalization = false;

    public AppMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCanRetryFiscalization(boolean canRetryFiscalization) {
        this.canRetryFiscalization = canRetryFiscalization;
    }

    @Override
    public void initializeMenu(User user) {

        // The section helpers check permissions through the user field, so setUser must come
        // before any section is added, and the height starts at zero for the new layout.
        clear();
        setUser(user);
        totaElementsHeight = 0;

        // Both module flags are read once per build: module 2 gates the whole Warehouse section
        // and module 6 gates the Statistics entry.
        boolean isPosModuleEnabled = configuration.getPos().isModuleActive(2);
        boolean isAdminModuleEnabled = configuration.getPos().isModuleActive(6);

        //Consult
        if(user.hasPermission(70)) {
            // Consult is the first section, so its title sits at height 0 and its total size
            // becomes the running height directly.
            MenuItem consultMainItem = addElementTitle(0, MsgCloud.getMessage("Lookup"), totaElementsHeight);
            addConsultItems(consultMainItem, totaElementsHeight);
            totaElementsHeight = consultMainItem.getTotalSize();
        }

        //Cash
        if (user.hasPermission(50))
        {
            // Each later section starts where the previous one ended. For example, if Consult
            // totals 400, the Cash title is placed at 400 and the Cash size is then added onto
            // that.
            MenuItem cashMenu = addElementTitle(0, MsgCloud.getMessage("CashAudit"), totaElementsHeight);
            addCashItems(cashMenu, totaElementsHeight);
            totaElementsHeight += cashMenu.getTotalSize();
        }

        //stock
        if (user.hasPermission(65) && !configuration.isHiOrderLicense() && isPosModuleEnabled)
        {
            // Warehouse needs all three: permission 65, a license other than HiOrder, and POS
            // module 2.
            MenuItem stockMainItem = addElementTitle(0, MsgCloud.getMessage("Warehouse"), totaElementsHeight);
            addWarehouseItems(stockMainItem, totaElementsHeight);
            totaElementsHeight += stockMainItem.getTotalSize();
        }

        //Administration
        MenuItem administrationMainItem = addElementTitle(0, MsgCloud.getMessage("Administration"), totaElementsHeight);
        // Administration is added for every user with no section-level permission check. Its
        // Synchronization entry is unconditional, so the section always has at least one child.
        addAdminItems(administrationMainItem,isAdminModuleEnabled, totaElementsHeight);
        totaElementsHeight += administrationMainItem.getTotalSize();
        // The extra bottom height must be added before the exit element is built, because
        // addLogOut positions its child from this final total.
        totaElementsHeight += BOTTOM_ELEMENT_EXTRA_HEIGHT;

        //log out
        MenuItem logOutMainItem = addBottomElement(0);
        addLogOut(logOutMainItem);

        // The scroll range is the overflow plus a scaled margin of 40, or 0 when everything fits.
        // Example: a total of 1000 with height 800 gives 200 plus ScreenHelper.getScaled(40),
        // while a total of 700 gives 0.
        maxScroll = totaElementsHeight - height > 0 ? totaElementsHeight - height + ScreenHelper.getScaled(40) : 0;
        // Requests a redraw so the rebuilt menu is shown.
        invalidate();
    }


    /**
     * Fills the Consult section. firstElementPos is the section title's own offset and is passed
     * unchanged to every child. Most entries combine a permission with license exclusions. Stock
     * has no permission check and shows for any license other than HiOrder.
     */
    private void addConsultItems(MenuItem consultMainItem, int firstElementPos)
    {
        if (user.hasPermission(71))
            consultMainItem.AddChild(402, MsgCloud.getMessage("Sales"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_sales_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(74) && !configuration.isHiOrderLicense())
            consultMainItem.AddChild(403, MsgCloud.getMessage("CashAudit"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_cashdrawer_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(73) && !configuration.isHiOrderLicense())
            consultMainItem.AddChild(404, MsgCloud.getMessage("CashCounts"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_cashcount_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (!configuration.isHiOrderLicense())
            consultMainItem.AddChild(405, MsgCloud.getMessage("Stock"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_stock_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (configuration.useDeliveryModule() && user.hasPermission(81) && !configuration.getLocalConfiguration().isLiteMode)
            consultMainItem.AddChild(406, MsgCloud.getMessage("Delivers"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_cashcount_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (!configuration.isDistributionLicense() && !configuration.isHiOrderLicense() && (user.hasPermission(127) || configuration.isBasicLicense()))
            consultMainItem.AddChild(407, MsgCloud.getMessage("PeriodReport"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_period_report_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // Retail, restaurant and hairdresser licenses show Sale orders outright. A distribution
        // license also needs permission 108 and non-lite mode, and must not be HiOrder.
        if (configuration.isRetailLicense() || configuration.isRestaurantLicense() || configuration.isHairDresserLicense() ||
                (configuration.isDistributionLicense() && user.hasPermission(108) && !configuration.getLocalConfiguration().isLiteMode && !configuration.isHiOrderLicense()))
            consultMainItem.AddChild(408, MsgCloud.getMessage("SaleOrders"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_sale_orders_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (configuration.getShopConfiguration().allowDelivery && user.hasPermission(90) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            consultMainItem.AddChild(409, MsgCloud.getMessage("DeliveryMen"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_delivery_man_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // Online orders need either the PortalRest or the order-channel setting. They are hidden
        // under distribution, HiOrder, retail and hairdresser licenses.
        if (!configuration.isDistributionLicense() && !configuration.isHiOrderLicense() && (configuration.getLocalConfiguration().usePortalRest || configuration.getLocalConfiguration().useOrderChannels) && !configuration.isRetailLicense() && !configuration.isHairDresserLicense())
            consultMainItem.AddChild(410, MsgCloud.getMessage("OnLineOrders"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_online_orders_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (!configuration.isDistributionLicense() && !configuration.isHiOrderLicense() && (user.hasPermission(70) || user.hasPermission(50)))
            consultMainItem.AddChild(411, MsgCloud.getMessage("Product"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_product_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // A null or empty reader IP hides Alarm control, so the entry appears only once a reader
        // address is configured and the license and mode exclusions also pass.
        String alarmRfidReaderIp = configuration.getPosConfiguration().alarmRfidReaderIp;
        if (alarmRfidReaderIp != null && !alarmRfidReaderIp.isEmpty() && !configuration.getLocalConfiguration().isLiteMode && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            consultMainItem.AddChild(3012, MsgCloud.getMessage("AlarmControl"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_alarm_control_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // Each section checks its own per-seller dashboard map. The More options entry appears
        // only when that map holds a non-empty list for this seller id, and a missing key counts
        // as none.
        if (SellerProfileDashboardList.profileQueryDashboards.get(user.getSellerId()) != null && !SellerProfileDashboardList.profileQueryDashboards.get(user.getSellerId()).isEmpty())
            consultMainItem.AddChild(510, MsgCloud.getMessage("MoreOptions"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_more_options_white), firstElementPos, CHILD_ITEM_HEIGHT);
    }

    /**
     * Fills the Cash section using the same offset rule as Consult: every child receives the
     * section title's starting height.
     */
    private void addCashItems(MenuItem cashMainItem, int firstElementPos){

        // Read once for the section. A cash-count client hides both the X and the Z count entries
        // whatever the user's permissions.
        boolean isCashCountClient = configuration.isCashCountClient();

        if (user.hasPermission(51))
            cashMainItem.AddChild(201, MsgCloud.getMessage("CashIn"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_cashin_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(52))
            cashMainItem.AddChild(202, MsgCloud.getMessage("CashOut"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_cashout_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(53) && !isCashCountClient)
            cashMainItem.AddChild(203, MsgCloud.getMessage("CashCountX"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_x_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(58) && !isCashCountClient)
            cashMainItem.AddChild(204, MsgCloud.getMessage("CashCountZ"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_z_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(54) && !configuration.isHiOrderLicense())
            cashMainItem.AddChild(205, MsgCloud.getMessage("Receivable"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_receivable_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(129) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense() && !configuration.isRetailMobileLicense())
            cashMainItem.AddChild(210, MsgCloud.getMessage("DoInvoice"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_invoicing_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // Load card balance and Payment are both hidden under the HioScale and HiOrder licenses,
        // and Payment is also hidden under distribution.
        if (user.hasPermission(64) && !configuration.isHioScaleLicense() && !configuration.isHiOrderLicense())
            cashMainItem.AddChild(211, MsgCloud.getMessage("LoadCardBalance"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_add_balance_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(57) && !configuration.isHioScaleLicense() && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            cashMainItem.AddChild(212, MsgCloud.getMessage("Payment"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_payment_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(63) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            cashMainItem.AddChild(213, MsgCloud.getMessage("CashBoxAdjustment"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_cashbox_adjustment_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (SellerProfileDashboardList.profileCashierDashboards.get(user.getSellerId()) != null && !SellerProfileDashboardList.profileCashierDashboards.get(user.getSellerId()).isEmpty())
            cashMainItem.AddChild(511, MsgCloud.getMessage("MoreOptions"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_more_options_white), firstElementPos, CHILD_ITEM_HEIGHT);
    }

    /**
     * Fills the Warehouse section. Apart from the dashboard entry, every entry needs its own
     * permission, and the entries from Order document onward are also hidden under distribution
     * and HiOrder licenses.
     */
    private void addWarehouseItems(MenuItem stockMainItem, int firstElementPos){

        if (user.hasPermission(67))
            stockMainItem.AddChild(301, MsgCloud.getMessage("Inventory"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_inventory_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(152))
            stockMainItem.AddChild(313, MsgCloud.getMessage("StockAdjustments"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_inventory_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if(user.hasPermission(93))
            stockMainItem.AddChild(304, MsgCloud.getMessage("Transfer"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_transfer_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(159))
            stockMainItem.AddChild(314, MsgCloud.getMessage("TransferOrder"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_transfer_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(97))
            stockMainItem.AddChild(305, MsgCloud.getMessage("Shrinkage"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_shrinkage_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(123) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            stockMainItem.AddChild(306, MsgCloud.getMessage("OrderDocument"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_order_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(68) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            stockMainItem.AddChild(307, MsgCloud.getMessage("MultiProvOrder"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_multi_prov_order_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(66) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            stockMainItem.AddChild(308, MsgCloud.getMessage("Purchase"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_purchase_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(126) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            stockMainItem.AddChild(309, MsgCloud.getMessage("Refunds"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_refunds_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (user.hasPermission(98) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            stockMainItem.AddChild(310, MsgCloud.getMessage("SelfConsumption"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_self_consumption_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // Labels additionally require POS module 11 to be active, checked directly here rather
        // than passed in like the module 6 flag.
        if (user.hasPermission(69) && configuration.getPos().isModuleActive(11) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            stockMainItem.AddChild(311, MsgCloud.getMessage("Labels"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_labels_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (SellerProfileDashboardList.profileWarehouseDashboards.get(user.getSellerId()) != null && !SellerProfileDashboardList.profileWarehouseDashboards.get(user.getSellerId()).isEmpty())
            stockMainItem.AddChild(509, MsgCloud.getMessage("MoreOptions"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_more_options_white), firstElementPos, CHILD_ITEM_HEIGHT);
    }

    /**
     * Fills the Administration section. isAdminModuleEnabled is computed once by initializeMenu
     * and passed in, not read again here.
     */
    private void addAdminItems(MenuItem administrationMainItem, boolean isAdminModuleEnabled, int firstElementPos){
        
        if (user.hasPermission(1))
            administrationMainItem.AddChild(500, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_config_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (isAdminModuleEnabled && user.hasPermission(75) && !configuration.isHiOrderLicense())
            administrationMainItem.AddChild(501, MsgCloud.getMessage("Statistics"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_statistics_white), firstElementPos, CHILD_ITEM_HEIGHT);

        administrationMainItem.AddChild(503, MsgCloud.getMessage("Synchronization"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_synch_white), firstElementPos, CHILD_ITEM_HEIGHT);

        if (configuration.getLocalConfiguration().usePortalRest && !configuration.getLocalConfiguration().isLiteMode && !configuration.isHairDresserLicense() && user.hasPermission(102) && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense())
            administrationMainItem.AddChild(504, MsgCloud.getMessage("PortalRest"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_portal_rest_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // Fix shift needs permission 144, non-lite mode and the room screen enabled in the POS
        // type configuration. No license type excludes it.
        if(user.hasPermission(144) && !configuration.getLocalConfiguration().isLiteMode && configuration.getPosTypeConfiguration().useRoomScreen)
        {
            administrationMainItem.AddChild(505, MsgCloud.getMessage("FixShift"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_force_shift_white), firstElementPos, CHILD_ITEM_HEIGHT);
        }

        if (SellerProfileDashboardList.profileMoreOptionsDashboards.get(user.getSellerId()) != null && !SellerProfileDashboardList.profileMoreOptionsDashboards.get(user.getSellerId()).isEmpty())
            administrationMainItem.AddChild(506, MsgCloud.getMessage("MoreOptions"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_more_options_white), firstElementPos, CHILD_ITEM_HEIGHT);

        // Shows the resend entry only when both the flag from setCanRetryFiscalization and
        // permission 261 are present.
        if (canRetryFiscalization && user.hasPermission(261))
            administrationMainItem.AddChild(507, MsgCloud.getMessage("ResendFiscalAPI"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_resend_white), firstElementPos, CHILD_ITEM_HEIGHT);
    }

    /**
     * Adds the single exit entry to the bottom element created by initializeMenu.
     */
    private void addLogOut(MenuItem logoutItem)
    {
        // Uses lowercase addChild, which takes the child height before the position value. The
        // position is the final running height minus a scaled 60, so it depends on initializeMenu
        // having already added every section and the bottom extra height.
        logoutItem.addChild(600, MsgCloud.getMessage("Exit"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.exit), CHILD_ITEM_HEIGHT, totaElementsHeight - ScreenHelper.scale(60));
    }
}
