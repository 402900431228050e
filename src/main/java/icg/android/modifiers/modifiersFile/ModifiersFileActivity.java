/*
 * Lets the user edit the prices of modifiers for a chosen price list. onCreate hides the auxiliary
 * views, wires the listeners and loads the groups of the default price list. A tap on a price
 * opens a numeric dialog. A save runs in the background and marks the result OK. Picking another
 * price list reloads every group. Loads and saves run on their own threads and return to the UI
 * thread to hide the progress dialog and show data or errors.
 */
package icg.android.modifiers.modifiersFile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import javax.inject.Inject;

import icg.android.database.models.modifierFile.ModifierFileController;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.start.databinding.ModifiersFileActivityBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.PriceList;

import java.math.BigDecimal;
import java.util.List;

/**
 * The modifier file: the prices of the modifiers of every group in a price list (the default one
 * of the terminal first), changed one by one. No extras; the result is RESULT_OK when a price
 * changed.
 */
public class ModifiersFileActivity extends Hilt_ModifiersFileActivity implements OnModifiersFileSurfaceListener, OnPriceListSelectorListener {

    @Inject
    ModifierFileController controller;

    private ModifiersFileActivityBinding binding;
    private int priceListId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ModifiersFileActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.messageBox.hide();
        binding.keyboard.setVisibility(View.GONE);
        binding.keyboardPopup.setVisibility(View.GONE);
        binding.priceListSelector.setOnPriceListSelectorListener(this);
        binding.priceListSelector.hide();
        binding.surface.setOnModifiersFileSurfaceListener(this);
        // The default result, kept unless a save succeeds.
        setResult(RESULT_CANCELED);

        PriceList priceList = configuration.getDefaultPriceList();
        // Without a default price list, priceListId stays 0 and no price list name is shown.
        if (priceList != null) {
            priceListId = priceList.priceListId;
            binding.surface.setPriceListName(priceList.getName());
        }
        loadModifiers();
    }

    private void loadModifiers() {
        // The progress dialog stays up until the background load reports success or error on the
        // UI thread.
        showProgressDialog();
        new Thread(() -> {
            try {
                List<ModifierGroup> groups = controller.loadModifierGroups(priceListId);
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.surface.setDataSource(groups);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    @Override
    public void onModifierPriceClicked(ModifierGroup group, ModifierProduct modifier) {
        EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefilled without trailing zeros, so 1.50 shows as "1.5". A null price gives an empty
        // box.
        edit.setText(modifier.getPrice() == null ? "" : modifier.getPrice().stripTrailingZeros().toPlainString());
        edit.setSelectAllOnFocus(true);
        new AlertDialog.Builder(this)
                .setTitle(modifier.getName())
                .setView(edit)
                .setPositiveButton(MsgCloud.getMessage("Accept"), (d, w) -> {
                    // A comma is accepted as the decimal separator: "2,75" becomes 2.75. An empty
                    // box saves zero, and text that will not parse shows a warning without saving.
                    String text = edit.getText().toString().trim().replace(',', '.');
                    try {
                        savePrice(group, modifier, text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text));
                    } catch (NumberFormatException e) {
                        binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
                    }
                })
                .setNegativeButton(MsgCloud.getMessage("Cancel"), null)
                .show();
    }

    private void savePrice(ModifierGroup group, ModifierProduct modifier, BigDecimal price) {
        showProgressDialog();
        new Thread(() -> {
            try {
                controller.saveModifierPrice(group, modifier, priceListId, price);
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // Set only after the save succeeds, so a failed save leaves the result
                    // unchanged.
                    setResult(RESULT_OK);
                    // Redraws the rows so they show the new price.
                    binding.surface.refresh();
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    @Override
    public void onPriceListClicked() {
        // The price lists are read only the first time the selector opens.
        if (!binding.priceListSelector.isLoaded())
            binding.priceListSelector.load();
        binding.priceListSelector.centerInScreen();
        binding.priceListSelector.show();
    }

    @Override
    public void onPriceListSelected(boolean isCancel, PriceList priceList) {
        binding.priceListSelector.hide();
        // Cancelling, or choosing the list already shown, keeps the current data without
        // reloading.
        if (isCancel || priceList == null || priceList.priceListId == priceListId)
            return;
        priceListId = priceList.priceListId;
        binding.surface.setPriceListName(priceList.getName());
        loadModifiers();
    }

    @Override
    public void onCloseClicked() {
        finish();
    }
}
