/*
 * Screen over a MenuEditor. The frame calls the public action methods, which either change the
 * editor directly or open a keyboard input, product picker, selector or query. The answers from
 * onActivityResult, onMessageBoxResult and the selector callbacks are passed on to the editor. The
 * editor reports back through the OnMenuEditorListener callbacks, which may run off the UI thread,
 * so each one posts its view work with runOnUiThread. Loading, saving and deleting show the
 * progress dialog, and the matching callback or onException hides it.
 */
package icg.android.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.menu.MenuEditor;
import icg.android.database.models.menu.OnMenuEditorListener;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.databinding.MenuBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.MenuOrder;
import icg.tpv.entities.product.MenuOrderProduct;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits a menu (or pack): its name, price list and price, family, print mode, orders and the
 * products of each order with their price increments and days. Extra "productId": the menu to
 * edit; without it a new menu is made. Accept saves the menu and returns RESULT_OK, Cancel returns
 * RESULT_CANCELED, Delete deletes the menu and returns RESULT_OK.
 */
@AndroidEntryPoint
public class MenuActivity extends Hilt_MenuActivity implements OnMenuEditorListener, OnMenuSelectedListener, OnMessageBoxEventListener,
        OnFamilySelectorListener, OnPriceListSelectorListener, OnOptionsPopupListener {

    /**
     * Request codes of the child activities; onActivityResult tells the answers apart by them.
     */
    private static final int REQUEST_MENU_NAME = 1;
    private static final int REQUEST_MENU_PRICE = 2;
    private static final int REQUEST_MENU_ORDERS = 3;
    private static final int REQUEST_CADUCITY_DAYS = 4;
    private static final int REQUEST_PRODUCT = 5;
    private static final int REQUEST_PRODUCT_PRICE = 6;

    /**
     * Ids of the two delete queries shown through showQuery.
     */
    private static final int MSGBOX_DELETE_ORDER = 10;
    private static final int MSGBOX_DELETE_MENU = 11;

    @Inject MenuEditor menuEditor;

    private MenuBinding layout;
    /**
     * The order awaiting the delete answer; set before the query and cleared once it is answered.
     */
    private MenuOrder orderToDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = MenuBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        layout.mainMenu.setOnMenuSelectedListener(this);
        layout.messageBox.setOnMessageBoxEventListener(this);
        layout.familySelector.setOnFamilySelectorListener(this);
        // Selectors, popup and keyboard start hidden and appear only when an action asks for them.
        layout.familySelector.hide();
        layout.priceListSelector.setOnPriceListSelectorListener(this);
        layout.priceListSelector.hide();
        layout.optionsPopup.setOnOptionsPopupListener(this);
        layout.optionsPopup.hide();
        layout.keyboard.setVisibility(View.GONE);
        layout.keyboardPopup.setVisibility(View.GONE);
        layout.productSizesSelector.setVisibility(View.GONE);

        // The frame gets the activity so it can call the public actions below.
        layout.frame.setActivity(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(layout.mainMenu);
        layoutHelper.setFrame(layout.frame);
        layoutHelper.setMessageBox(layout.messageBox);
        layout.familySelector.centerInScreen();
        layout.priceListSelector.centerInScreen();
        layout.optionsPopup.centerInScreen();

        menuEditor.setOnMenuEditorListener(this);
        int productId = getIntent().getIntExtra("productId", 0);
        // The menu is loaded or created on a worker thread; the progress dialog stays until
        // onMenuLoaded or onException hides it. A productId of 0 or less makes a new menu.
        showProgressDialog();
        new Thread(() -> {
            if (productId > 0)
                menuEditor.loadMenu(productId);
            else
                menuEditor.newMenu();
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Cleared before destruction so the editor no longer holds this activity as its listener.
        menuEditor.setOnMenuEditorListener(null);
        super.onDestroy();
    }

    //region Menu editor events

    @Override
    public void onMenuLoaded(Product menu) {
        // Editor callbacks may come from the loading thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(() -> {
            hideProgressDialog();
            // The first fill uses the configured default currency; later changes use
            // reloadDataSource.
            layout.frame.setDataSource(menu, configuration.getDefaultCurrency());
            layout.frame.refreshHeader(menu);
        });
    }

    @Override
    public void onMenuUpdated(Product menu) {
        runOnUiThread(() -> {
            layout.frame.refreshHeader(menu);
            layout.frame.reloadDataSource(menu);
        });
    }

    @Override
    public void onMenuSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onMenuDeleted() {
        runOnUiThread(() -> {
            hideProgressDialog();
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onMenuOrderDeleted() {
        // Deleting an order refreshes the frame like any other change to the product list.
        onMenuProductsListChanged();
    }

    @Override
    public void onMenuProductsListChanged() {
        runOnUiThread(() -> {
            // The current menu is read when the post runs; with none, nothing is refreshed.
            Product menu = menuEditor.getCurrentMenu();
            if (menu != null) {
                layout.frame.refreshHeader(menu);
                layout.frame.reloadDataSource(menu);
            }
        });
    }

    @Override
    public void onMenuProductsUpdated() {
        // Product value changes only redraw the grid, without reloading the data source.
        runOnUiThread(() -> layout.frame.refreshGrid());
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The exception's message is shown as it is, and a failed load, save or delete also
            // drops the progress dialog.
            layout.messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }

    //endregion

    //region Actions of the frame

    public void editMenuName() {
        Product menu = menuEditor.getCurrentMenu();
        // With no menu yet the name input starts empty.
        showInput(REQUEST_MENU_NAME, MsgCloud.getMessage("Name"), menu == null ? "" : menu.getName(), false);
    }

    public void showPriceListPopup() {
        // The price lists are loaded once, on the first opening.
        if (!layout.priceListSelector.isLoaded())
            layout.priceListSelector.load();
        layout.priceListSelector.show();
    }

    public void showMenuPriceInput() {
        showInput(REQUEST_MENU_PRICE, MsgCloud.getMessage("Price"), menuEditor.getPrice(), true);
    }

    public void changeMenuOrders() {
        // The caption depends on the license, and the input starts at the current number of
        // orders.
        showInput(REQUEST_MENU_ORDERS, MsgCloud.getMessage(configuration.isRestaurantLicense() ? "Dishes" : "Groups"), menuEditor.getCurrentMenuOrdersSize(), true);
    }

    public void showPrintModePopup() {
        OptionsPopup popup = layout.optionsPopup;
        popup.setTitle(MsgCloud.getMessage("PrintMode"));
        popup.clearOptions();
        // The ids 0, 1 and 2 are what onOptionSelected passes on as the print mode.
        popup.addOption(0, MsgCloud.getMessage("AllLines"), null);
        popup.addOption(1, MsgCloud.getMessage("LinesWithPriceIncrement"), null);
        popup.addOption(2, MsgCloud.getMessage("NoneLine"), null);
        popup.show();
    }

    public void showFamilyPopup() {
        layout.familySelector.load(true);
        layout.familySelector.show(true);
    }

    public void selectCaducityDays() {
        showInput(REQUEST_CADUCITY_DAYS, MsgCloud.getMessage("CaducityDays"), "", true);
    }

    public void showDeleteOrderConfirmation(MenuOrder menuOrder) {
        // Kept so the later query answer knows which order to delete.
        orderToDelete = menuOrder;
        layout.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DeleteOrderQuestion") + " " + menuOrder.getName(),
                MSGBOX_DELETE_ORDER, MsgCloud.getMessage("Yes"), 1, 0, MsgCloud.getMessage("No"), 2);
    }

    public void addProductToOrder(MenuOrder menuOrder) {
        // The order is made current first, so the picked product is added to it in
        // onActivityResult; the picker gets the menu's price list and must return a size.
        menuEditor.setCurrentMenuOrder(menuOrder);
        Intent intent = new Intent(this, ProductSelectionActivity.class);
        intent.putExtra("priceListId", menuEditor.getPriceListId());
        intent.putExtra("mustSelectSize", true);
        startActivityForResult(intent, REQUEST_PRODUCT);
    }

    public void deleteProducts(MenuOrder menuOrder, List<MenuOrderProduct> products) {
        // The editor works on its current order and selected products, so both are set before the
        // delete.
        menuEditor.setCurrentMenuOrder(menuOrder);
        menuEditor.setSelectedProducts(products);
        menuEditor.deleteSelectedProducts();
    }

    /**
     * Ends the text edition in course, so its value is taken before other changes.
     */
    public void checkCurrentEdition() {
        layout.frame.hideKeyboard();
        layout.frame.clearFocus();
    }

    public void showPriceInput(List<MenuOrderProduct> products) {
        // The selection is set now; the increment typed in REQUEST_PRODUCT_PRICE is applied to
        // these products.
        menuEditor.setSelectedProducts(products);
        showInput(REQUEST_PRODUCT_PRICE, MsgCloud.getMessage("Increment"), "", true);
    }

    public void setIsVoucher(boolean isVoucher) {
        menuEditor.setIsVoucher(isVoucher);
    }

    public void setIsDegustation(boolean isDegustation) {
        menuEditor.setIsDegustation(isDegustation);
    }

    public void updateDaysOfWeek(List<MenuOrderProduct> products, int day, boolean checked) {
        menuEditor.setSelectedProducts(products);
        menuEditor.updateSelectedProductsDayOfWeek(day, checked);
    }

    //endregion

    private void showInput(int requestCode, String caption, Object defaultValue, boolean isNumeric) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        // A BigDecimal default goes as a Serializable extra, anything else non-null as its text
        // (an order count of 3 as "3"), and null sends no default.
        if (defaultValue instanceof BigDecimal)
            intent.putExtra("defaultValue", (BigDecimal) defaultValue);
        else if (defaultValue != null)
            intent.putExtra("defaultValue", String.valueOf(defaultValue));
        intent.putExtra("isNumeric", isNumeric);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled answers or answers without data change nothing.
        if (resultCode != RESULT_OK || data == null)
            return;

        if (requestCode == REQUEST_PRODUCT) {
            int productSizeId = data.getIntExtra("productSizeId", 0);
            String productName = data.getStringExtra("productName");
            // A size id of 0 or less means no size came back; a size already in the current order
            // is refused; otherwise it is added and the frame refreshed at once.
            if (productSizeId <= 0) {
                layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectSize"));
            } else if (menuEditor.existProductSizeInCurrentOrder(productSizeId)) {
                layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductAlreadyInOrder"));
            } else {
                menuEditor.addMenuOrderProduct(productName, productSizeId);
                onMenuProductsListChanged();
            }
            return;
        }

        // Keyboard answers come back as text under "value".
        String value = data.getStringExtra("value");
        if (value == null)
            return;
        // Numbers that don't parse show IncorrectValue and leave the menu unchanged, since both
        // BigDecimal and parseInt throw NumberFormatException.
        try {
            switch (requestCode) {
                case REQUEST_MENU_NAME:
                    menuEditor.setMenuName(value.trim());
                    break;
                case REQUEST_MENU_PRICE:
                    menuEditor.setPrice(new BigDecimal(value.trim()));
                    break;
                case REQUEST_MENU_ORDERS:
                    // The order count is at least 1, so 0 or -2 becomes 1; it is set first and
                    // then applied by changeMenuOrders.
                    menuEditor.setNewMenuOrders(Math.max(1, Integer.parseInt(value.trim())));
                    menuEditor.changeMenuOrders();
                    break;
                case REQUEST_CADUCITY_DAYS:
                    menuEditor.setVoucherCaducityDays(Integer.parseInt(value.trim()));
                    break;
                case REQUEST_PRODUCT_PRICE:
                    menuEditor.updateSelectedProductsPrice(new BigDecimal(value.trim()));
                    break;
            }
        } catch (NumberFormatException e) {
            layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
        }
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case MainMenu.ACCEPT:
                // Any text edit is ended first so its value counts in isModified; an unmodified
                // menu closes as OK without saving.
                checkCurrentEdition();
                if (menuEditor.isModified()) {
                    showProgressDialog();
                    // The save ends in onMenuSaved, which closes the screen, or in onException.
                    menuEditor.saveMenu();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case MainMenu.CANCEL:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case MainMenu.DELETE:
                // Deleting the whole menu asks for confirmation first.
                layout.messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DeleteMenuQuestion"),
                        MSGBOX_DELETE_MENU, MsgCloud.getMessage("Yes"), 1, 0, MsgCloud.getMessage("No"), 2);
                break;
        }
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean result, int option) {
        switch (option) {
            case MSGBOX_DELETE_ORDER:
                // An order is deleted only if one is pending, and the pending order is cleared
                // either way.
                if (orderToDelete != null)
                    menuEditor.deleteOrder(orderToDelete);
                orderToDelete = null;
                break;
            case MSGBOX_DELETE_MENU:
                // The dialog stays until onMenuDeleted or onException.
                showProgressDialog();
                menuEditor.deleteMenu();
                break;
        }
    }

    @Override
    public void onFamilySelected(boolean isCancel, Family family) {
        // A cancelled or null family is ignored.
        if (!isCancel && family != null)
            menuEditor.changeFamily(family);
    }

    @Override
    public void onPriceListSelected(boolean isCancel, PriceList priceList) {
        if (!isCancel && priceList != null) {
            menuEditor.setPriceList(priceList.priceListId);
            // The editor gets only the id, so the frame is given the name to show.
            layout.frame.setPriceListName(priceList.getName());
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The option id from showPrintModePopup (0, 1 or 2) is the print mode itself.
        menuEditor.setPrintMode(optionId);
    }
}
