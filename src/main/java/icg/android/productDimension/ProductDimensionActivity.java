/*
 * Edits a product's dimensions over one injected ProductDimensionEditor, which holds the product,
 * its sizes and its price list while the activity only shows them. onCreate loads or creates the
 * product and fills the dimensions frame. Continue reads the sizes and colours back from the
 * frame's grid, has the editor build the product sizes and shows the prices frame; Back returns to
 * the dimensions frame. Values come in from child activities through onActivityResult, from the
 * colours popup, the keyboard popup and the price list selector, and each is written into the
 * editor before the grid is refreshed. Save hands off to the editor, which answers through
 * onProductSaved or onException.
 */
package icg.android.productDimension;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.database.models.dimension.ProductDimensionEditor;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.sizeTableList.SizeTableListActivity;
import icg.android.start.databinding.ProductDimensionBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.DimensionValue;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The dimensions of a product (extra "productId"), or of a new one (extras "productName" and
 * "familyId"), in two steps: first its sizes (a size table or typed ones) and its colours, then
 * the product sizes made of them with their prices, discounts, costs and barcodes. Save stores
 * the product and returns RESULT_OK.
 */
@AndroidEntryPoint
public class ProductDimensionActivity extends Hilt_ProductDimensionActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener,
        OnPriceListSelectorListener, OnOptionsPopupListener, ProductDimensionEditor.OnProductDimensionEditorListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on them, so each
     * must stay distinct.
     */
    private static final int REQUEST_SIZE_TABLE = 1;
    private static final int REQUEST_NEW_SIZE = 2;
    private static final int REQUEST_NEW_COLOR = 3;
    private static final int REQUEST_BARCODE = 4;

    @Inject
    ProductDimensionEditor editor;

    private ProductDimensionBinding binding;
    private OptionsPopup colorsPopup;
    /**
     * The sizes and the column being typed on the keyboard popup. showNumericInputInput sets them,
     * and onKeyboardPopupResult reads them when the popup returns its value.
     */
    private List<ProductSize> editingSizes = new ArrayList<>();
    private int editingColumn;
    /**
     * The size whose barcode is being typed. It is set before the text input activity starts and
     * read when its result arrives.
     */
    private ProductSize barCodeSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ProductDimensionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The colours popup lets several options be checked at once; it stays hidden until
        // selectColorTable fills and shows it.
        colorsPopup = new OptionsPopup(this, null);
        binding.layout.addView(colorsPopup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colorsPopup.setTitle(MsgCloud.getMessage("Colors"));
        colorsPopup.setMode(OptionsPopup.Mode.MULTIPLE_OPTION);
        colorsPopup.setOnOptionsPopupListener(this);
        colorsPopup.centerInScreen();
        colorsPopup.hide();

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setFrame(binding.frame);
        layoutHelper.setFrame(binding.pricesFrame);
        layoutHelper.setMessageBox(binding.messageBox);
        layoutHelper.setKeyboardPopup(binding.keyboardPopup);
        layoutHelper.setNumericKeyboard(binding.keyboard);
        layoutHelper.centerPopup(binding.priceListSelector);
        // Moves the message box to the end of the layout's children, so it is drawn above the
        // colours popup added before it.
        binding.messageBox.bringToFront();

        binding.mainMenu.setOnMenuSelectedListener(this);
        binding.frame.setActivity(this);
        binding.pricesFrame.setActivity(this);
        binding.pricesFrame.setVisibility(View.GONE);
        binding.keyboard.setOnSoftKeyClickedListener(this);
        binding.keyboard.hide();
        binding.keyboardPopup.setOnKeyboardPopupEventListener(this);
        binding.keyboardPopup.hide();
        binding.priceListSelector.setOnPriceListSelectorListener(this);
        binding.priceListSelector.hide();

        // The editor reports saves and errors through this listener, so it must be set before any
        // load or save.
        editor.setOnProductDimensionEditorListener(this);
        try {
            int priceListId = configuration.getDefaultPriceList().priceListId;
            int productId = getIntent().getIntExtra("productId", 0);
            Product product;
            // A positive productId loads that product. Otherwise a new one is built, with "" when
            // productName is absent and family 0 when familyId is absent.
            if (productId > 0)
                product = editor.loadProduct(productId, priceListId);
            else {
                String name = getIntent().getStringExtra("productName");
                product = editor.newProduct(name == null ? "" : name, getIntent().getIntExtra("familyId", 0), priceListId);
            }
            showDimensions(product);
        } catch (Exception e) {
            // If loading fails, only the warning is shown and the frame keeps whatever it had
            // before.
            binding.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
        }
    }

    private void showDimensions(Product product) {
        binding.frame.setProduct(product);
        // the size table of a product that already has sizes cannot change
        boolean canChangeSizeTable = product.isNew() || product.getSizes().size() <= 1;
        binding.frame.setSizeTableName(product.sizeTableName == null ? "" : product.sizeTableName, canChangeSizeTable);
        List<DimensionValue> colors = editor.getColors();
        // The caption is the count followed by the translated word, e.g. 3 colours give "3 " plus
        // the "Colors" message.
        binding.frame.setColorTableName(getColorsCaption(colors.size()), true);
        binding.frame.updateGridSizes(editor.getSizes());
        binding.frame.updateGridColors(colors);
    }

    private static String getColorsCaption(int count) {
        return count + " " + MsgCloud.getMessage("Colors");
    }

    private void showDimensionsStep() {
        hideKeyboardPopup();
        binding.pricesFrame.setVisibility(View.GONE);
        binding.frame.setVisibility(View.VISIBLE);
        binding.mainMenu.setDimensionsStep();
    }

    private void showPricesStep() {
        // The sizes and colours are read from the grid in the order shown, so any moves or
        // deletions made there carry into the product sizes.
        List<DimensionValue> sizes = binding.frame.getDimensionGrid().getColumns();
        List<DimensionValue> colors = binding.frame.getDimensionGrid().getRows();
        // At least one of the two lists must be non-empty; 0 sizes and 2 colours still pass.
        if (sizes.isEmpty() && colors.isEmpty()) {
            binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustAddSizesOrColors"));
            return;
        }
        // The editor rebuilds the product sizes before the prices frame is initialized, so the
        // frame shows the new combinations.
        editor.buildSizes(sizes, colors);
        binding.frame.setVisibility(View.GONE);
        binding.pricesFrame.setVisibility(View.VISIBLE);
        binding.pricesFrame.setUseSizeTables(!sizes.isEmpty());
        binding.pricesFrame.initialize(editor.getProduct(), editor.getPriceList());
        binding.mainMenu.setPricesStep();
    }

    public void selectSizeTable() {
        startActivityForResult(new Intent(this, SizeTableListActivity.class), REQUEST_SIZE_TABLE);
    }

    /** Chooses the colours of the product among the ones of the shop. */
    public void selectColorTable() {
        try {
            colorsPopup.clearOptions();
            // Each option is keyed by dimensionValueId and carries the colour itself.
            // onMultipleOptionSelected casts those options back to DimensionValue.
            for (DimensionValue color : editor.getAvailableColors())
                colorsPopup.addOption(color.dimensionValueId, color.getName(), color);
            // The colours already in the grid start checked.
            List<Integer> checked = new ArrayList<>();
            for (DimensionValue color : binding.frame.getDimensionGrid().getRows())
                checked.add(color.dimensionValueId);
            colorsPopup.setOptionsChecked(checked);
            colorsPopup.show();
        } catch (Exception e) {
            binding.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
        }
    }

    public void enterNewSize() {
        showTextInput(MsgCloud.getMessage("NewSize"), REQUEST_NEW_SIZE);
    }

    public void enterNewColor() {
        showTextInput(MsgCloud.getMessage("NewColor"), REQUEST_NEW_COLOR);
    }

    private void showTextInput(String caption, int requestCode) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        startActivityForResult(intent, requestCode);
    }

    public void removeProductSizes(List<ProductSize> sizes) {
        editor.removeProductSizes(sizes);
        // After the removal the whole prices frame is initialized again from the editor's product.
        binding.pricesFrame.initialize(editor.getProduct(), editor.getPriceList());
    }

    public void showPriceListPopup() {
        hideKeyboardPopup();
        // The price lists are loaded only on the first show; later shows reuse them.
        if (!binding.priceListSelector.isLoaded())
            binding.priceListSelector.load();
        binding.priceListSelector.show();
    }

    public void hideKeyboardPopup() {
        binding.keyboardPopup.hide();
        binding.keyboard.hide();
    }

    public void showBarCodeInput(ProductSize size) {
        barCodeSize = size;
        showTextInput(MsgCloud.getMessage("Barcode"), REQUEST_BARCODE);
    }

    /** Asks the price (1002), discount (1203) or cost (1200) of the sizes. */
    public void showNumericInputInput(List<ProductSize> sizes, int column) {
        // These are kept until the popup returns, because onKeyboardPopupResult applies the typed
        // value to exactly these sizes and this column.
        editingSizes = sizes;
        editingColumn = column;
        binding.keyboard.show();
        binding.keyboardPopup.show(column == 1203 ? KeyboardPopupType.DISCOUNT : column == 1200 ? KeyboardPopupType.COST : KeyboardPopupType.PRICE);
    }

    @Override
    public void onSoftKeyClicked(String softKey) {
        // Keys reach the popup only while it is visible; otherwise they are dropped.
        if (binding.keyboardPopup.isVisible())
            binding.keyboardPopup.handleSoftKey(softKey);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
        // The keyboard hides whether the popup was accepted or canceled.
        binding.keyboard.hide();
        if (resultType == KeyboardPopupResultType.CANCELED) {
            binding.pricesFrame.unselectEditions();
            return;
        }
        // One typed value is written to every size in the list. With a single size, the frame then
        // moves on to editing the next record in the same column.
        editor.setValue(editingSizes, editingColumn, result.decimalValue);
        if (editingSizes.size() == 1)
            binding.pricesFrame.editNextRecord(editingSizes.get(0), editingColumn);
        binding.pricesFrame.refreshGrid();
    }

    @Override
    public void onPriceListSelected(boolean isCancel, PriceList priceList) {
        binding.priceListSelector.hide();
        // A cancel or a missing price list only hides the selector.
        if (isCancel || priceList == null)
            return;
        try {
            // The editor switches price lists before the frame, so the refreshed grid reads prices
            // from the new list.
            editor.changePriceList(priceList);
            binding.pricesFrame.setPriceList(priceList);
            binding.pricesFrame.refreshGrid();
        } catch (Exception e) {
            binding.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        sender.hide();
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
        sender.hide();
        // The checked colours replace the grid's rows entirely, in the order the popup returns
        // them.
        List<DimensionValue> colors = new ArrayList<>();
        for (Object option : selectedOptions)
            colors.add((DimensionValue) option);
        binding.frame.updateGridColors(colors);
        binding.frame.setColorTableName(getColorsCaption(colors.size()), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results, and results without data, are ignored for every request code.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case REQUEST_SIZE_TABLE:
                loadSizeTable(data.getIntExtra("sizeTableId", 0), data.getStringExtra("sizeTableName"));
                break;
            case REQUEST_NEW_SIZE:
                String sizeName = data.getStringExtra("value");
                // Blank input is ignored, and names are trimmed, so "  XL " is added as "XL".
                if (sizeName != null && !sizeName.trim().isEmpty()) {
                    DimensionValue size = new DimensionValue();
                    size.dimensionId = 1;
                    size.setName(sizeName.trim());
                    binding.frame.addSizeToGrid(size);
                }
                break;
            case REQUEST_NEW_COLOR:
                String colorName = data.getStringExtra("value");
                if (colorName != null && !colorName.trim().isEmpty())
                    binding.frame.addColorToGrid(ProductDimensionEditor.newColor(0, colorName.trim(), null));
                break;
            case REQUEST_BARCODE:
                String barCode = data.getStringExtra("value");
                // A barcode is written only when a size was chosen and the trimmed text is not
                // empty.
                if (barCodeSize != null && barCode != null && !barCode.trim().isEmpty()) {
                    editor.setBarCode(barCodeSize, barCode.trim());
                    binding.pricesFrame.refreshGrid();
                }
                break;
        }
    }

    private void loadSizeTable(int sizeTableId, String sizeTableName) {
        showProgressDialog(MsgCloud.getMessage("Loading"));
        // The size table loads off the UI thread. The grid is updated on the UI thread, and errors
        // go to onException, which hides the progress dialog there too.
        new Thread(() -> {
            try {
                List<DimensionValue> sizes = editor.loadSizeTable(sizeTableId);
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.frame.updateGridSizes(sizes);
                    // A size table picked here can still be changed afterwards.
                    binding.frame.setSizeTableName(sizeTableName, true);
                });
            } catch (Exception e) {
                onException(e);
            }
        }).start();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case MainMenu.CONTINUE:
                showPricesStep();
                break;
            case MainMenu.BACK:
                showDimensionsStep();
                break;
            case MainMenu.ACCEPT:
                hideKeyboardPopup();
                // The progress dialog stays until the editor calls onProductSaved or onException,
                // and both of these hide it.
                showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
                editor.save();
                break;
            case MainMenu.CANCEL:
                // Cancel leaves without saving anything from the editor.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onProductSaved(Product product) {
        // The callback may arrive off the UI thread, so finishing the activity is posted to it.
        runOnUiThread(() -> {
            hideProgressDialog();
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> {
            hideProgressDialog();
            binding.messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }
}
