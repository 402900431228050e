/*
 * The screen has two steps stacked in one layout, the search form and the reception grid, which
 * showSearchStep and showReceptionStep switch together with the menu. Continue and Accept show a
 * progress dialog and start work on the controller, which answers through the
 * OnBlindReceptionListener callbacks. Each callback hides the dialog inside runOnUiThread. Units
 * for the current line come from the keyboard popup, while barcodes and picked search values come
 * back through onActivityResult.
 */
package icg.android.blindReception;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.blindReception.frame.BlindDocInputFrame;
import icg.android.blindReception.frame.BlindReceptionFrame;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.orderReceive.BlindReceptionController;
import icg.android.database.models.orderReceive.OnBlindReceptionListener;
import icg.android.start.databinding.BlindReceptionBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.PendingOrderLine;

import java.util.List;

import javax.inject.Inject;

/**
 * Blind reception of a purchase order: the order is located by its serie and number or by its
 * reference, then its lines are counted without seeing the units ordered, by scanning their
 * barcodes or typing the units, and Confirm saves what was counted as a purchase. Returns
 * RESULT_OK once saved.
 */
@AndroidEntryPoint
public class BlindReceptionActivity extends Hilt_BlindReceptionActivity implements OnMenuSelectedListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener,
        OnBlindReceptionListener {

    /**
     * Receives this activity as its listener at the end of onCreate; loading and saving results
     * arrive only after that.
     */
    @Inject
    BlindReceptionController controller;
    /**
     * Used only to drop loaded lines whose products ask for batch numbers.
     */
    @Inject
    ProductHelperBatches productHelperBatches;

    public MainMenuBlindReception mainMenu;
    public KeyboardPopup keyboardPopup;
    public NumericKeyboard keyboard;

    private BlindDocInputFrame docInputFrame;
    private BlindReceptionFrame receptionFrame;
    private MessageBox messageBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BlindReceptionBinding binding = BlindReceptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        RelativeLayout layout = binding.layout;
        keyboard = binding.keyboard;
        keyboardPopup = binding.keyboardPopup;

        mainMenu = new MainMenuBlindReception(this, null);
        mainMenu.setOnMenuSelectedListener(this);
        // Indexes 0, 1 and 2 put the menu and both frames first in drawing order, beneath children
        // the layout already has. The message box, added without an index, goes last and draws
        // above them.
        layout.addView(mainMenu, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        docInputFrame = new BlindDocInputFrame(this, null, this);
        layout.addView(docInputFrame, 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        receptionFrame = new BlindReceptionFrame(this, null, this);
        layout.addView(receptionFrame, 2, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The screen opens at the search step, with the grid hidden.
        receptionFrame.setVisibility(View.GONE);

        messageBox = new MessageBox(this, null);
        layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(docInputFrame);
        layoutHelper.setFrame(receptionFrame);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setNumericKeyboard(keyboard);

        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        // Units is the default popup type, matching the only result that onKeyboardPopupResult
        // acts on.
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
        keyboardPopup.hide();

        controller.setOnBlindReceptionListener(this);
    }

    /**
     * Also hides the keyboard and the popup, so no units entry stays open over the search form.
     */
    private void showSearchStep() {
        receptionFrame.setVisibility(View.GONE);
        docInputFrame.setVisibility(View.VISIBLE);
        keyboardPopup.hide();
        keyboard.hide();
        mainMenu.setSearchStep();
    }

    /**
     * The grid is refilled from controller.getLines() on every entry. Confirm is enabled only when
     * there is at least one row, so it is disabled, for example, when every loaded line was
     * dropped for batches.
     */
    private void showReceptionStep() {
        docInputFrame.setVisibility(View.GONE);
        receptionFrame.setVisibility(View.VISIBLE);
        mainMenu.setReceptionStep();
        receptionFrame.grid.setDataSource(controller.getLines());
        mainMenu.setEnabledConfirm(receptionFrame.grid.getRowSize() > 0);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case MainMenu.CONTINUE:
                try {
                    // getInputValues may throw NumberFormatException on a bad number. It runs
                    // before the progress dialog, so a bad value shows only the warning and no
                    // dialog is left on screen.
                    DocumentHeader search = docInputFrame.getInputValues();
                    showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
                    // Answered by onPendingOrderLinesLoaded or by onException.
                    controller.loadPendingOrder(search);
                } catch (NumberFormatException e) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidValue"));
                }
                break;
            case MainMenu.BACK:
                // Back returns to the search form without touching the controller here.
                showSearchStep();
                break;
            case MainMenu.ACCEPT:
                showProgressDialog(MsgCloud.getMessage("Saving"));
                // Answered by onReceptionSaved on success, which closes the screen, or by
                // onException, which keeps it open.
                controller.saveReception();
                break;
            case MainMenu.CANCEL:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored; the value arrives in the extra
        // named value.
        if (resultCode != RESULT_OK || data == null)
            return;
        String value = data.getStringExtra("value");
        if (value == null)
            return;
        // 50 number, 51 serie and 52 reference of the order; 53 a barcode read
        switch (requestCode) {
            case 50:
                docInputFrame.setComboBoxValue(8, value);
                break;
            case 51:
                docInputFrame.setComboBoxValue(9, value);
                break;
            case 52:
                docInputFrame.setComboBoxValue(10, value);
                break;
            case 53:
                // Leading and trailing blanks are removed from the read code before the lookup.
                addUnitByBarCode(value.trim());
                break;
        }
    }

    private void addUnitByBarCode(String barCode) {
        // A null answer means no line matched, so the code is shown in the warning and the grid is
        // left untouched; otherwise the grid is refreshed to show the change.
        if (controller.addUnitByBarCode(barCode) == null)
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("BarCodeNotFound") + ": " + barCode);
        else
            receptionFrame.grid.refresh();
    }

    @Override
    public void onSoftKeyClicked(String softKey) {
        // Keys of the numeric keyboard are passed straight to the popup.
        keyboardPopup.handleSoftKey(softKey);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
        // The keyboard is hidden on every result. Only a UNITS result writes to the current line,
        // but Confirm is recomputed either way.
        keyboard.hide();
        if (resultType == KeyboardPopupResultType.UNITS) {
            controller.setUnitsToReceive(receptionFrame.getCurrentPendingOrderLine(), result.doubleValue);
            receptionFrame.grid.refresh();
        }
        mainMenu.setEnabledConfirm(receptionFrame.grid.getRowSize() > 0);
    }

    @Override
    public void onPendingOrderLinesLoaded(DocumentHeader order, List<PendingOrderLine> lines) {
        // this screen asks no batch numbers: lines of products received by batches are left out
        boolean ignoredLinesWithBatches = false;
        for (PendingOrderLine line : lines)
            if (productHelperBatches.mustAskBatchNumbers(line.productId)) {
                // Lines are removed through the controller before the UI work is posted, so
                // showReceptionStep reads the list already filtered.
                controller.removeLine(line);
                ignoredLinesWithBatches = true;
            }
        // Copied into an unchanged local, because the lambda can capture only effectively final
        // variables and the flag above is reassigned.
        boolean showBatchesWarning = ignoredLinesWithBatches;
        runOnUiThread(() -> {
            hideProgressDialog();
            showReceptionStep();
            // A single warning is shown, however many lines were left out.
            if (showBatchesWarning)
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CannotAdjustProductStockWithBatch"));
        });
    }

    @Override
    public void onReceptionSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onException(Exception exception) {
        // The error leaves the current step as it is and puts the exception's message in the box.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }
}
