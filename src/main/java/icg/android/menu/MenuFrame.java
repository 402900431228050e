/*
 * Builds and drives the menu editing screen. The constructor lays out a title, header combos, a
 * degustation checkbox, a MenuGrid with its header, up and down buttons and an order properties
 * popup, placing them by ScreenHelper's orientation and resolution. After setActivity, combo
 * clicks, checkbox changes, grid callbacks and button presses are forwarded to the MenuActivity or
 * its menuEditor. The frame keeps little state of its own beyond the activity reference and the
 * currency. Data comes in through setDataSource, reloadDataSource and refreshHeader, which copy
 * values from a Product into the grid and the combos.
 */
package icg.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.menu.menuGrid.MenuGrid;
import icg.android.menu.menuGrid.MenuGridColumn;
import icg.android.menu.menuGrid.MenuGridHeader;
import icg.android.menu.menuGrid.OnMenuGridListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuFrame extends RelativeLayoutForm implements OnMenuGridListener {

    private MenuActivity activity;

    private MenuGrid grid;
    private MenuGridHeader gridHeader;
    /**
     * Control identifiers passed to the form's add methods and matched again in comboClick,
     * checkChanged and buttonClick. Each one must be distinct within the form, because getViewById
     * and setControlVisibility look controls up by id.
     */
    private final int LABEL_MENU = 50;
    private final int NAME_LABEL = 100;
    private final int NAME_COMBO = 101;
    private final int DISHES_LABEL = 102;
    private final int DISHES_COMBO = 103;
    private final int LABEL_PRICELIST = 104;
    private final int COMBO_PRICELIST = 105;
    private final int PRICE_LABEL = 106;
    private final int PRICE_COMBO = 107;
    private final int GRID_HEADER = 108;
    private final int GRID = 109;
    private final int FAMILY_COMBO = 110;
    private final int FAMILY_LABEL = 111;
    private final int PRINT_MODE_LABEL = 112;
    private final int PRINT_MODE_COMBO = 113;
    private final int CHECK_VOUCHER = 114;
    private final int CADUCITY_LABEL = 115;
    private final int CADUCITY_COMBO = 116;
    private final int CHECK_DEGUSTATION = 117;
    public final int DOWN_BUTTON = 407;
    public final int UP_BUTTON = 408;

    private final int ORDER_POPUP = 150;

    /**
     * Kept from setDataSource so that refreshHeader can format the price with this currency's
     * decimal count.
     */
    private Currency currency;
    public OrderPropertiesPopup orderPropertiesPopup;

    /**
     * Positions passed to addLabel, addComboBox and addCheckBox are given as they are. Lines, the
     * grid and the buttons receive values already run through ScreenHelper.getScaled.
     */
    public MenuFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        int generalY = 0;
        int leftPosition = 0;

        if (!ScreenHelper.isHorizontal)
            generalY = 10;

        switch (ScreenHelper.screenResolution) {
            case RES4_3: leftPosition = 20; break;
            default: leftPosition = 30; break;
        }

        addLabel(LABEL_MENU, leftPosition, 20, MsgCloud.getMessage("Menu").toUpperCase(), 700, FontType.BEBAS, generalY + 40, Color.rgb(112, 169, 101));

        int lineY = ScreenHelper.getScaled(63);
        int priceListX = 0;

        // In portrait the price list column sits at leftPosition + 405, which is 435 when
        // leftPosition is 30. In landscape only RES4_3 and RES16_9 assign a value, so any other
        // resolution leaves priceListX at 0.
        if (!ScreenHelper.isHorizontal) {
            priceListX = leftPosition + 405;
            lineY = ScreenHelper.getScaled(68);
        } else {
            switch (ScreenHelper.screenResolution) {
                case RES4_3: priceListX = leftPosition + 630; break;
                case RES16_9: priceListX = leftPosition + 930; break;
            }
        }

        addLineScaled(1, ScreenHelper.getScaled(leftPosition), lineY, ScreenHelper.screenWidth - ScreenHelper.getScaled(leftPosition), lineY, Color.rgb(153, 153, 153));

        int priceListLabelY = 20;
        if (!ScreenHelper.isHorizontal)
            priceListLabelY = 80;

        addLabel(LABEL_PRICELIST, priceListX, priceListLabelY, MsgCloud.getMessage("PriceList"), 240, FontType.SEGOE_CONDENSED, generalY + 21, Color.GRAY);

        // In landscape the combo sits 80 to the right of its label on the same row. In portrait it
        // drops below the label to y 116 and is wider, 320 instead of 240.
        int priceListComboX = priceListX;
        if (ScreenHelper.isHorizontal)
            priceListComboX += 80;

        int priceListComboY = 15;
        if (!ScreenHelper.isHorizontal)
            priceListComboY = 116;

        addComboBox(COMBO_PRICELIST, priceListComboX, priceListComboY, ScreenHelper.isHorizontal ? 240 : 320).setOrientationMode();

        int nameLabelY = 80;
        addLabel(NAME_LABEL, leftPosition, nameLabelY, MsgCloud.getMessage("Name"), 280, FontType.SEGOE_CONDENSED, generalY + 21, Color.rgb(153, 153, 153));

        int nameComboY = 116;
        if (ScreenHelper.isHorizontal)
            nameComboY = 110;

        FormComboBox nameCombo = addComboBox(NAME_COMBO, leftPosition, nameComboY, 280);
        nameCombo.setOrientationMode();
        nameCombo.setImage(null);

        // Landscape puts dishes, price, print, family and degustation on the name row, each offset
        // from dishesLabelX. With leftPosition 30 those x values are 320, 390, 520, 725 and 935.
        // Portrait stacks them on a second row, with labels at y 190 and combos at y 226.
        int dishesLabelX = leftPosition;
        int dishesLabelY = 190;
        if (ScreenHelper.isHorizontal) {
            dishesLabelX += 290;
            dishesLabelY = nameLabelY;
        }

        addLabel(DISHES_LABEL, dishesLabelX, dishesLabelY, MsgCloud.getMessage("Dishes"), 60, FontType.SEGOE_CONDENSED, generalY + 21, Color.rgb(153, 153, 153));

        int dishesComboY = 226;
        if (ScreenHelper.isHorizontal)
            dishesComboY = nameComboY;

        FormComboBox dishesCombo = addComboBox(DISHES_COMBO, dishesLabelX, dishesComboY, 60);

        dishesCombo.setOrientationMode();
        dishesCombo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        dishesCombo.setImage(null);

        int priceLabelX = dishesLabelX + 70;
        addLabel(PRICE_LABEL, priceLabelX, dishesLabelY, MsgCloud.getMessage("Price"), 120, FontType.SEGOE_CONDENSED, generalY + 21, Color.rgb(153, 153, 153));

        FormComboBox priceCombo = addComboBox(PRICE_COMBO, priceLabelX, dishesComboY, 120);
        priceCombo.setOrientationMode();
        priceCombo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        priceCombo.setImage(null);

        int printLabelX = dishesLabelX + 200;
        addLabel(PRINT_MODE_LABEL, printLabelX, dishesLabelY, MsgCloud.getMessage("Print"), 195, FontType.SEGOE_CONDENSED, generalY + 21, Color.rgb(153, 153, 153));

        FormComboBox printCombo = addComboBox(PRINT_MODE_COMBO, printLabelX, dishesComboY, 195);
        printCombo.setOrientationMode();
        printCombo.setTextAlignment(Layout.Alignment.ALIGN_NORMAL);
        printCombo.setImage(null);

        int familyLabelX = dishesLabelX + 405;

        addLabel(FAMILY_LABEL, familyLabelX, dishesLabelY, MsgCloud.getMessage("Family"), 240, FontType.SEGOE_CONDENSED, generalY + 21, Color.rgb(153, 153, 153));

        int FamilyComboY = 226;
        if (ScreenHelper.isHorizontal) {
            FamilyComboY = dishesComboY;
        }

        int familyComboWidth = 245;
        if (ScreenHelper.isHorizontal) {
            familyComboWidth = 200;
        }

        FormComboBox familyCombo = addComboBox(FAMILY_COMBO, familyLabelX, FamilyComboY, familyComboWidth);

        familyCombo.setOrientationMode();
        familyCombo.setImage(null);

        // In portrait the degustation checkbox gets its own row, 105 below the dishes label, at x
        // 30 and y 295.
        int checkDegustationX = dishesLabelX;
        int checkDegustationY = dishesLabelY + 105;

        if (ScreenHelper.isHorizontal) {
            checkDegustationX = dishesLabelX + 615;
            checkDegustationY = dishesComboY;
        }

        addCheckBox(CHECK_DEGUSTATION, checkDegustationX, checkDegustationY, MsgCloud.getMessage("DegustationMenu"), ScreenHelper.isHorizontal ? 290 : 330, ScreenHelper.isHorizontal ? 50 : 80, 20 + generalY).setOrientationMode();

        int gridX = leftPosition;
        int gridY = 175;
        int gridHeight = 0;

        // MenuGridColumn widths are static fields, so setting them here affects every MenuGrid
        // created afterwards. DELETE_WIDTH is only assigned in portrait. A landscape resolution
        // other than RES4_3 or RES16_9 leaves gridHeight at 0.
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES4_3:
                    gridHeight = ScreenHelper.getScaled(425);
                    MenuGridColumn.NAME_WIDTH = ScreenHelper.getScaled(280);
                    MenuGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(130);
                    MenuGridColumn.DAY_WIDTH = ScreenHelper.getScaled(45);
                    break;
                case RES16_9:
                    gridHeight = ScreenHelper.getScaled(460);
                    MenuGridColumn.NAME_WIDTH = ScreenHelper.getScaled(350);
                    MenuGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(160);
                    MenuGridColumn.DAY_WIDTH = ScreenHelper.getScaled(50);
                    break;
            }
        } else {
            // The portrait grid starts 185 below the dishes label, at y 375. Its height is the
            // screen height minus the scaled value of 190 + 335, that is 525.
            gridX = leftPosition;
            gridY = dishesLabelY + 185;
            gridHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(dishesLabelY + 335);

            MenuGridColumn.NAME_WIDTH = ScreenHelper.getScaled(330);
            MenuGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(130);
            MenuGridColumn.DAY_WIDTH = ScreenHelper.getScaled(60);
            MenuGridColumn.DELETE_WIDTH = ScreenHelper.getScaled(60);
        }

        // The header and grid share the same x. A separator line is drawn 35 below the header's
        // top, and the grid itself is placed 40 below it.
        gridHeader = new MenuGridHeader(context, attrs);
        addCustomView(GRID_HEADER, gridX, gridY, gridHeader);
        gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(gridX), ScreenHelper.getScaled(35));
        addLineScaled(0, ScreenHelper.getScaled(gridX), ScreenHelper.getScaled(gridY + 35), ScreenHelper.screenWidth - ScreenHelper.getScaled(gridX), ScreenHelper.getScaled(gridY + 35), Color.rgb(153, 153, 153));

        // Wiring the grid to its header, to this frame and to this listener makes its row events
        // arrive in the on...Click and onProductSelected methods below.
        grid = new MenuGrid(context, attrs);
        grid.setHeader(gridHeader);
        grid.setFrame(this);
        grid.setOnMenuGridListener(this);

        addCustomView(GRID, gridX, gridY + 40, grid);

        // Landscape reserves an extra 100 scaled units at the right edge for the up and down
        // buttons.
        if (ScreenHelper.isHorizontal)
            grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(100) - ScreenHelper.getScaled(gridX * 2), gridHeight);
        else
            grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(gridX * 2), gridHeight);

        int lateralButtonSize = ScreenHelper.getScaled(65);
        int buttonX;

        // From here gridY is reused as the base y of the lateral buttons: 175 + 150 = 325 in
        // landscape and 375 - 205 = 170 in portrait. The scaled offsets 75 and 130 are then added
        // to it.
        if (ScreenHelper.isHorizontal) {
            buttonX = ScreenHelper.screenWidth - ScreenHelper.getScaled(90);
            gridY += 150;
        } else {
            buttonX = ScreenHelper.screenWidth - ScreenHelper.getScaled(75);
            gridY -= 205;
        }

        addImageButtonScaled(UP_BUTTON, buttonX, gridY + ScreenHelper.getScaled(75), lateralButtonSize, lateralButtonSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_top_green));
        addImageButtonScaled(DOWN_BUTTON, buttonX, gridY + ScreenHelper.getScaled(130), lateralButtonSize, lateralButtonSize, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_bottom_green));

        // The buttons start hidden. onProductSelected shows them only when exactly one product is
        // selected, and buttonClick relies on that.
        visibilityButtonsOrder(false);

        // The popup is added at 0,0, then centered and hidden until onOrderNameClick shows it.
        orderPropertiesPopup = new OrderPropertiesPopup(context, attrs);
        addCustomView(ORDER_POPUP, 0, 0, orderPropertiesPopup);
        orderPropertiesPopup.centerInScreen();
        orderPropertiesPopup.hide();
    }

    /**
     * Must run before any user interaction, because refreshHeader and every handler read activity
     * without a null check. The configuration's licenses choose the title (Menu or Pack), the
     * dishes caption (Dishes or Groups) and which license-specific controls are shown.
     */
    public void setActivity(MenuActivity activity) {
        this.activity = activity;

        gridHeader.setConfiguration(activity.configuration);
        orderPropertiesPopup.setActivity(activity);

        setLabelValue(LABEL_MENU, activity.configuration.isRestaurantLicense() ? MsgCloud.getMessage("Menu").toUpperCase() : MsgCloud.getMessage("Pack").toUpperCase());

        setControlVisibility(CHECK_VOUCHER, activity.configuration.isHairDresserLicense());
        setControlVisibility(CADUCITY_LABEL, activity.configuration.isHairDresserLicense());
        setControlVisibility(CADUCITY_COMBO, activity.configuration.isHairDresserLicense());
        // The degustation visibility set here is overwritten right after by showDegustationCheck.
        // That method keys on the hospitality license instead and uses INVISIBLE, which keeps the
        // checkbox's layout space.
        setControlVisibility(CHECK_DEGUSTATION, !activity.configuration.isHairDresserLicense());

        setLabelValue(DISHES_LABEL, activity.configuration.isRestaurantLicense() ? MsgCloud.getMessage("Dishes") : MsgCloud.getMessage("Groups"));
        showDegustationCheck();
    }

    /**
     * Does nothing while no activity has been set.
     */
    private void showDegustationCheck() {
        if(activity != null) {
            if(activity.configuration.isHospitalityLicense())
                getViewById(CHECK_DEGUSTATION).setVisibility(View.VISIBLE);
            else
                getViewById(CHECK_DEGUSTATION).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Call this before refreshHeader; otherwise the price falls back to two decimals instead of
     * the currency's own count.
     */
    public void setDataSource(Product menu, Currency currency) {
        this.currency = currency;
        grid.setDatasource(menu, currency);
    }

    public void reloadDataSource(Product menu) {
        grid.reloadDatasource(menu);
    }

    public void setPriceListName(String priceListName) {
        this.setComboBoxValue(COMBO_PRICELIST, priceListName);
    }

    /**
     * Only hairdresser licenses relabel the title per product, as Voucher or Pack. Other licenses
     * keep the title chosen in setActivity.
     */
    public void refreshHeader(Product menu) {

        if(((MenuActivity) activity).configuration.isHairDresserLicense()) {
            if (menu.isVoucher)
                setLabelValue(LABEL_MENU, MsgCloud.getMessage("Voucher").toUpperCase());
            else
                setLabelValue(LABEL_MENU, MsgCloud.getMessage("Pack").toUpperCase());
        }

        setComboBoxValue(NAME_COMBO, menu.getName());

        // Shows an empty string when the product has neither a family nor a subfamily.
        setComboBoxValue(FAMILY_COMBO, menu.getFamilyOrSubFamily() == null?"":menu.getFamilyOrSubFamily().name);
        setComboBoxValue(DISHES_COMBO, String.valueOf(menu.getMenuOrders().size()));
        // The price comes from the first size only, so the product needs at least one size.
        // Without a currency, two decimals are used.
        setComboBoxValue(PRICE_COMBO, DecimalUtils.getAmountAsString(menu.getSizes().get(0).getPriceAmount(), this.currency == null ? 2 : this.currency.decimalCount));
        setComboBoxValue(PRINT_MODE_COMBO, getPrintModeLiteral(menu.printMode));
        setCheckBoxValue(CHECK_DEGUSTATION, menu.isDegustation);
    }

    public void refreshGrid() {
        grid.refresh();
    }

    public void collapseOrders() {
        grid.collapseAll();
    }

    /**
     * selectedOptionId is not used here. Each combo only opens the matching dialog on the
     * activity, and the activity applies the change.
     */
    @Override
    protected void comboClick(int controlId, int selectedOptionId) {

        switch (controlId) {
            case NAME_COMBO: activity.editMenuName(); break;
            case COMBO_PRICELIST: activity.showPriceListPopup(); break;
            case PRICE_COMBO: activity.showMenuPriceInput(); break;
            case DISHES_COMBO: activity.changeMenuOrders(); break;
            case PRINT_MODE_COMBO: activity.showPrintModePopup(); break;
            case FAMILY_COMBO: activity.showFamilyPopup(); break;
            case CADUCITY_COMBO: activity.selectCaducityDays(); break;
        }
    }

    /**
     * The editor's current order is set before the popup is filled with that order and shown.
     */
    @Override
    public void onOrderNameClick(MenuOrder menuOrder) {
        activity.menuEditor.setCurrentMenuOrder(menuOrder);
        orderPropertiesPopup.setMenuOrder(menuOrder);
        orderPropertiesPopup.show();
    }

    @Override
    public void onDeleteMenuOrder(MenuOrder menuOrder) {
        activity.showDeleteOrderConfirmation(menuOrder);
    }

    /**
     * The up and down buttons appear only while exactly one product is selected. Zero or several
     * selected products hide them.
     */
    @Override
    public void onProductSelected(MenuOrder order) {
        if(grid.getSelectedProducts().size() == 1)
            visibilityButtonsOrder(true);
        else
            visibilityButtonsOrder(false);

    }

    public void visibilityButtonsOrder(boolean visibility) {
        setControlVisibility(UP_BUTTON, visibility);
        setControlVisibility(DOWN_BUTTON, visibility);
    }

    @Override
    public void onNewProductClick(MenuOrder menuOrder) {
        activity.addProductToOrder(menuOrder);
    }

    /**
     * Clears the grid's row selection, then deletes only the clicked product, even if other rows
     * had been selected.
     */
    @Override
    public void onDeleteProductClick(MenuOrder menuOrder, MenuOrderProduct product) {
        grid.unselectAllRows();
        List<MenuOrderProduct> products = new ArrayList<>();
        products.add(product);
        activity.deleteProducts(menuOrder, products);
    }

    /**
     * checkCurrentEdition runs before the selection is read. If the clicked product is part of the
     * current selection, the price dialog covers the whole selection; otherwise it covers only
     * that product.
     */
    @Override
    public void onPriceIncrementClick(MenuOrder menuOrder, MenuOrderProduct product) {
        activity.checkCurrentEdition();

        List<MenuOrderProduct> selectedProducts = grid.getSelectedProducts();

        if (selectedProducts.contains(product)) {
            activity.showPriceInput(selectedProducts);
        } else  {
            List<MenuOrderProduct> products = new ArrayList<>();
            products.add(product);
            activity.showPriceInput(products);
        }
    }

    @Override
    protected void checkChanged(int checkControlId, boolean checked) {
        if (checkControlId == CHECK_VOUCHER) {
            activity.setIsVoucher(checked);
        } else if (checkControlId == CHECK_DEGUSTATION) {
            activity.setIsDegustation(checked);
        }
    }

    /**
     * Maps print mode codes 0, 1 and 2 to their messages. Any other code falls back to the same
     * text as 0.
     */
    private String getPrintModeLiteral(int code) {
        switch (code) {
            case 0: return MsgCloud.getMessage("AllLines");
            case 1: return MsgCloud.getMessage("LinesWithPriceIncrement");
            case 2: return MsgCloud.getMessage("NoneLine");
        }
        return MsgCloud.getMessage("AllLines");
    }

    /**
     * Follows the same rule as price increments. A click on a selected row applies the day change
     * to every selected product; a click elsewhere applies it to the clicked product alone.
     */
    @Override
    public void onDayOfWeekClick(MenuOrder menuOrder, MenuOrderProduct product, int day, boolean checked) {
        List<MenuOrderProduct> selectedProducts = grid.getSelectedProducts();

        if (selectedProducts.contains(product)) {
            activity.updateDaysOfWeek(selectedProducts, day, checked);
        } else {
            List<MenuOrderProduct> products = new ArrayList<>();
            products.add(product);
            activity.updateDaysOfWeek(products, day, checked);
        }
    }

    /**
     * Takes the first selected product, which requires a selection; the buttons are only visible
     * while one product is selected. Its order is found by matching menuOrderId in the editor's
     * current menu. If several orders match, the last one wins; if none matches, nothing happens.
     */
    @Override
    protected void buttonClick(int actionButtonId) {
        MenuOrderProduct product = grid.getSelectedProducts().get(0);
        MenuOrder menuOrder = null;
        MenuOrder currentMenuOrder;
        Iterator menuOrderIterator = activity.menuEditor.getCurrentMenu().getMenuOrders().iterator();
        while(menuOrderIterator.hasNext()) {
            currentMenuOrder = (MenuOrder) menuOrderIterator.next();
            if (currentMenuOrder.menuOrderId == product.menuOrderId) {
                menuOrder = currentMenuOrder;
            }
        }

        if (menuOrder != null) {
            switch (actionButtonId) {
                case UP_BUTTON:
                    // The editor and the grid are updated only after the bounds check passes. The
                    // editor gets the new position, computed from the product's position before
                    // the move.
                    if(moveSelectedRow(menuOrder, product, -1)) {
                        activity.menuEditor.setCurrentMenuOrder(menuOrder);
                        activity.menuEditor.setProductPosition(product, product.position - 1);
                        grid.moveUpSelectedRow();
                    }
                    break;

                case DOWN_BUTTON:
                    if(moveSelectedRow(menuOrder, product, 1)) {
                        activity.menuEditor.setCurrentMenuOrder(menuOrder);
                        activity.menuEditor.setProductPosition(product, product.position + 1);
                        grid.moveDownSelectedRow();
                    }
                    break;
            }
        }
    }

    /**
     * Accepts a move only if the new position stays within 0 to size - 1. Example: in an order of
     * 3 products, moving position 0 up gives -1 and moving position 2 down gives 3, so both are
     * rejected, while position 1 can move either way.
     */
    private boolean moveSelectedRow(MenuOrder menuOrder, MenuOrderProduct product, int value) {
        int maxPosition = menuOrder.getMenuOrderProducts().size() - 1;
        int newPosition = product.position + value;

        if (newPosition >= 0 && newPosition <= maxPosition) {
            return true;
        } else  {
            return false;
        }
    }
}
