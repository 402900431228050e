/*
 * Screen that builds its layout in code: the filter frame on the left, a product list on the
 * right, a menu bar on top, then the pickup overlay and a message box. Filter and search events go
 * to the injected ProductPickerController. showProducts fills the list, and each touch on a row
 * adds one unit of that size to ProductListEditor, whose counts the row template reads on every
 * redraw. Accept stores the editor's products in ProductPickerResult and finishes with RESULT_OK.
 * An empty selection, Cancel or Close finishes with RESULT_CANCELED.
 */
package icg.android.productPicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productPicker.model.ProductDatasource;
import icg.android.productPicker.model.ProductPickerController;
import icg.android.start.R;
import icg.android.start.databinding.ProductPickerBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Chooses many products at once, by filters (product name, family, department, brand, season,
 * provider and location): each touch on a product size of the list adds one unit of it. On
 * accept, the products chosen go to ProductPickerResult and the result carries only
 * "isPickerSelection". Extras: "showBackButton" (the screen can be left without choosing),
 * "isInventory" (the units counted are stock) and "warehouseId" (the warehouse whose locations
 * filter the products).
 */
@AndroidEntryPoint
public class ProductPickerActivity extends Hilt_ProductPickerActivity implements OnMenuSelectedListener, OnProductFilterPanelListener {

    /**
     * Receives this activity and the warehouse id in onCreate, and handles every filter and search
     * request from the screen.
     */
    @Inject public ProductPickerController controller;
    /**
     * Holds the units chosen; the list's item listener writes to it and the row template reads it,
     * so both see the same counts.
     */
    @Inject public ProductListEditor productListEditor;

    private MessageBox messageBox;

    public ProductFilterFrame filterFrame;
    public PickupControl pickupControl;
    /**
     * Datasource errors are posted to the UI thread before any view is touched. The progress
     * dialog is hidden and a warning is shown, using the NetworkUnreachable text when the
     * exception has no message.
     */
    public final ProductDatasource.OnProductDatasourceListener eventHandler = exception -> runOnUiThread(() -> {
        hideProgressDialog();
        messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage() == null ? MsgCloud.getMessage("NetworkUnreachable") : exception.getMessage());
    });

    private MainMenuBase mainMenu;
    private ScrollListBox productList;
    private boolean showBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductPickerBinding binding = ProductPickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        RelativeLayout layout = binding.layout;

        // Defaults: the screen can be left, and the menu title is Products rather than Inventory.
        showBackButton = getIntent().getBooleanExtra("showBackButton", true);
        boolean isInventory = getIntent().getBooleanExtra("isInventory", false);

        // The menu's height depends on orientation, and the other views are offset by it.
        int menuHeight = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;

        filterFrame = new ProductFilterFrame(this, null);
        filterFrame.filterPanel.setListener(this);
        RelativeLayout.LayoutParams filterParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(600), ViewGroup.LayoutParams.WRAP_CONTENT);
        filterParams.setMargins(0, menuHeight, 0, 0);
        layout.addView(filterFrame, filterParams);

        productList = new ScrollListBox(this, null);
        productList.isMultiSelection = false;
        productList.setItemTemplate(new PickerLineTemplate());
        // Only PickerLine rows count; refresh redraws the list so the new units appear at once.
        productList.setOnItemSelectedListener((sender, position, value) -> {
            if (value instanceof PickerLine) {
                PickerLine line = (PickerLine) value;
                productListEditor.addUnits(line.product, line.size, 1);
                productList.refresh();
            }
        });
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list starts 620 scaled pixels from the left, past the 600-wide filter frame, and 20
        // below the menu.
        listParams.setMargins(ScreenHelper.getScaled(620), menuHeight + ScreenHelper.getScaled(20), 0, 0);
        layout.addView(productList, listParams);
        // The height is what remains under the menu less 40 scaled pixels: 20 for the top margin
        // and 20 more below.
        productList.setSize(getListWidth(), ScreenHelper.screenHeight - menuHeight - ScreenHelper.getScaled(40));

        mainMenu = new MainMenuBase(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, menuHeight));
        mainMenu.setAcceptStyle();
        // Without showBackButton there is no Cancel item, and onBackPressed also refuses to leave.
        if (showBackButton)
            mainMenu.addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));
        mainMenu.addItem(MainMenu.SEARCH, MsgCloud.getMessage("Search"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_consult));
        mainMenu.addItem(MainMenu.DELETE, MsgCloud.getMessage("Clear"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_delete));
        mainMenu.setTitle(MsgCloud.getMessage(isInventory ? "Inventory" : "Products"));
        mainMenu.setOnMenuSelectedListener(this);

        // Added after the filters and the list, so it draws over them.
        pickupControl = new PickupControl(this, null);
        layout.addView(pickupControl, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));

        messageBox = new MessageBox(this, null);
        layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        // The controller gets the activity first; a missing warehouseId extra becomes 0.
        controller.setActivity(this);
        controller.setWarehouseId(getIntent().getIntExtra("warehouseId", 0));
    }

    @Override
    public void onMenuSelected(Object sender, int menuItemId) {
        switch (menuItemId) {
            case MainMenu.ACCEPT:
                acceptSelection();
                break;
            case MainMenu.CANCEL:
            // Cancel and Close both leave without a result, even when units were chosen.
            case MainMenu.CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case MainMenu.SEARCH:
                controller.setFilterAndSearchProducts();
                break;
            case MainMenu.DELETE:
                // Clear drops every unit chosen; the product rows stay and only their counts
                // vanish.
                productListEditor.clear();
                productList.refresh();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker, which reports onPickupClosed. Otherwise it leaves only
        // when showBackButton allows, and does nothing when it does not.
        if (pickupControl.isShowing())
            pickupControl.close();
        else if (showBackButton)
            super.onBackPressed();
    }

    @Override
    public void onFilterEntered(int filterId, String text) {
        controller.search(filterId, text, true);
    }

    @Override
    public void onShowAllRequested(int filterId) {
        // The product filter has no All button, so it has no case here; unknown ids are ignored.
        switch (filterId) {
            case ProductFilterPanel.FAMILY_FILTER:
                controller.showAllFamilies();
                break;
            case ProductFilterPanel.DEPARTMENT_FILTER:
                controller.showAllDepartments();
                break;
            case ProductFilterPanel.BRAND_FILTER:
                controller.showAllBrands();
                break;
            case ProductFilterPanel.SEASON_FILTER:
                controller.showAllSeasons();
                break;
            case ProductFilterPanel.PROVIDER_FILTER:
                controller.showAllProviders();
                break;
            case ProductFilterPanel.LOCATION_FILTER:
                controller.showAllLocations();
                break;
        }
    }

    /**
     * Lists the products found, one row a size, keeping the units already chosen of them.
     */
    public void showProducts(List<Product> products) {
        // There is one row per size: a product with three sizes gives three rows, and one with no
        // sizes on it or in the local database gives none. Units are read from the editor by size
        // id, so rows for sizes chosen earlier reappear with their counts.
        List<PickerLine> lines = new ArrayList<>();
        for (Product product : products)
            for (ProductSize size : productListEditor.getSizes(product))
                lines.add(new PickerLine(product, size));
        productList.setItemsSource(lines);
    }

    public void showKeyboard(EditText input) {
        // A null box is ignored.
        if (input == null)
            return;
        input.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
            inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        // Posted to the UI thread, so it may be called from any thread; nothing happens when no
        // view has focus.
        runOnUiThread(() -> {
            View focused = getCurrentFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focused != null && inputManager != null)
                inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        });
    }

    private void acceptSelection() {
        // Accepting with nothing chosen behaves like Cancel.
        if (productListEditor.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The products travel through the ProductPickerResult singleton, not the intent; the
        // intent only carries the flag that tells the caller to read it.
        ProductPickerResult.INSTANCE.setProducts(productListEditor.getSelectedProducts());
        Intent result = new Intent();
        result.putExtra("isPickerSelection", true);
        setResult(RESULT_OK, result);
        finish();
    }

    /** A size of a product found, as a row of the product list. */
    private static class PickerLine {
        final Product product;
        final ProductSize size;

        PickerLine(Product product, ProductSize size) {
            this.product = product;
            this.size = size;
        }
    }

    /** The list's width, narrowed to what a portrait screen leaves right of the filters. */
    private static int getListWidth() {
        // The smaller of the template's 620 scaled pixels and the screen width less 640 scaled
        // pixels. Example: if scaling left values unchanged, a 1280-wide screen gives min(620,
        // 640) = 620, and a 1024-wide one gives min(620, 384) = 384.
        return Math.min(ScreenHelper.getScaled(PickerLineTemplate.WIDTH), ScreenHelper.screenWidth - ScreenHelper.getScaled(640));
    }

    /** Product and size name on the left, units chosen on the right. */
    private class PickerLineTemplate extends ListBoxItemTemplate {

        static final int WIDTH = 620;
        private final TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final TextPaint unitsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        private final Paint linePaint = new Paint();

        PickerLineTemplate() {
            namePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            namePaint.setTextSize(ScreenHelper.getScaled(24));
            namePaint.setColor(0xFF333333);
            unitsPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
            unitsPaint.setTextSize(ScreenHelper.getScaled(26));
            unitsPaint.setColor(0xFF2A7BB5);
            unitsPaint.setTextAlign(Paint.Align.RIGHT);
            linePaint.setColor(0xFFDDDDDD);
        }

        @Override
        public int getWidth() {
            return getListWidth();
        }

        @Override
        public int getHeight() {
            return ScreenHelper.getScaled(60);
        }

        @Override
        public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
            // Items of other types are not drawn.
            if (!(item instanceof PickerLine))
                return;
            PickerLine line = (PickerLine) item;
            int width = getWidth();
            int left = ScreenHelper.getScaled(10);
            String sizeName = line.size.getName();
            // A size with a name is appended after " - ", e.g. "Shirt - M"; otherwise the product
            // name stands alone.
            String name = line.product.getName() + (sizeName == null || sizeName.isEmpty() ? "" : " - " + sizeName);
            // 140 scaled pixels on the right are kept free for the units.
            CharSequence text = TextUtils.ellipsize(name, namePaint, width - ScreenHelper.getScaled(140), TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), left, ScreenHelper.getScaled(38), namePaint);
            // Zero units, including sizes never chosen, leave the right side blank.
            double units = productListEditor.getUnits(line.size);
            if (units > 0)
                canvas.drawText(DecimalUtils.getAmountAsString(BigDecimal.valueOf(units), 0), width - left, ScreenHelper.getScaled(38), unitsPaint);
            canvas.drawLine(0, getHeight() - 1, width, getHeight() - 1, linePaint);
        }
    }
}
