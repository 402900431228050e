/*
 * Screen for recording a product's reference weight. A code read through KeyboardHelper goes to
 * WeightInputController, which loads the product and reports it and each scale reading through the
 * listener methods. Each listener method posts to the UI thread before touching the frame. The
 * frame's toggles and its tolerance and units entries call the public setters here; numbers are
 * typed in the keyboard popup, and the popup's result goes back to the controller. The menu's Save
 * calls saveProduct. The scale is read only between onResume and onPause.
 */
package icg.android.selfCheckout.weightInput;

import android.os.Bundle;
import android.view.KeyEvent;

import java.math.BigDecimal;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.start.R;
import icg.android.start.databinding.WeightInputBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The weight input of the self-checkout: a product is scanned, put on the bagging scale and its
 * weight, tolerance and self-checkout options are saved. Closing returns RESULT_CANCELED; the
 * kiosk restarts its self-checkout afterwards whatever the result.
 */
@AndroidEntryPoint
public class WeightInputActivity extends Hilt_WeightInputActivity implements WeightInputController.WeightInputControllerListener,
        OnMenuSelectedListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, KeyboardHelper.OnKeyboardListener {

    /**
     * The base class's inject fills this field. onCreate calls super.onCreate before using it.
     */
    @Inject
    WeightInputController controller;

    private WeightInputBinding layout;
    /**
     * The helper gathers key events into a scanned code and reports it through OnKeyboardReaded.
     */
    private final KeyboardHelper keyboardHelper = new KeyboardHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = WeightInputBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        layout.mainMenu.setTitle(MsgCloud.getMessage("WeightInput"));
        layout.mainMenu.addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
        layout.mainMenu.setOnMenuSelectedListener(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(layout.mainMenu);
        layoutHelper.setFrame(layout.frame);
        layoutHelper.setMessageBox(layout.messageBox);
        layoutHelper.setNumericKeyboard(layout.keyboard);
        layoutHelper.setKeyboardPopup(layout.keyboardPopup);

        layout.frame.setActivity(this);
        layout.keyboard.setOnSoftKeyClickedListener(this);
        // The keyboard and popup stay hidden until showToleranceInput or showUnitsInput opens
        // them.
        layout.keyboard.hide();
        layout.keyboardPopup.setOnKeyboardPopupEventListener(this);
        layout.keyboardPopup.hide();
        // Brought to the front so messages draw above the frame and keyboard.
        layout.messageBox.bringToFront();

        keyboardHelper.setOnKeyboardListener(this);
        controller.setListener(this);
        // No product is loaded yet, so the frame's properties start disabled.
        refreshSaveEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scale is started on every resume and stopped on pause, so it is read only while this
        // screen is in front.
        controller.start(this);
    }

    @Override
    protected void onPause() {
        controller.stop();
        super.onPause();
    }

    // ------------------------------------------------------------ scanned codes

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a popup asks for a number, the keys go to it.
        if (!layout.keyboardPopup.isVisible() && event.getKeyCode() != KeyEvent.KEYCODE_BACK && keyboardHelper.handleKeyEvent(event))
            return true;
        // Back, every key while the popup is open and keys the helper does not take go through
        // normal dispatch, so Back still reaches the activity.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void OnKeyboardReaded(byte[] keyCodes, String data) {
        // Work is moved to the UI thread. The old product is cleared in both frame and controller
        // before the lookup, so after a failed lookup the screen stays empty and Save does
        // nothing.
        runOnUiThread(() -> {
            layout.frame.clearProduct();
            controller.clearProduct();
            refreshSaveEnabled();
            controller.loadProduct(data);
        });
    }

    // ------------------------------------------------------------ frame

    public void showToleranceInput() {
        // Without a loaded product the tolerance cannot be edited.
        if (!controller.hasProduct())
            return;
        layout.keyboard.show();
        layout.keyboardPopup.show(KeyboardPopupType.PERCENTAGE);
        layout.keyboardPopup.setTitle(MsgCloud.getMessage("Tolerance"));
        // A null tolerance leaves the popup's own default value.
        if (controller.getInfo().weightTolerance != null)
            layout.keyboardPopup.setDefaultValue(controller.getInfo().weightTolerance);
    }

    public void showUnitsInput() {
        if (!controller.hasProduct())
            return;
        layout.keyboard.show();
        layout.keyboardPopup.show(KeyboardPopupType.UNITS);
        layout.keyboardPopup.setTitle(MsgCloud.getMessage("Units"));
        layout.keyboardPopup.setDefaultValue(controller.getInfo().units);
    }

    public void setNeedAssistance(boolean value) {
        controller.setNeedAssistance(value);
    }

    public void setSkipWeight(boolean value) {
        controller.setSkipWeight(value);
    }

    /**
     * Changing pack mode can reset the units and the per-unit weight, so the frame is redrawn.
     */
    public void setPackSoldProduct(boolean value) {
        controller.setPackSoldProduct(value);
        if (controller.hasProduct())
            layout.frame.updateProduct(controller.getInfo());
    }

    public void setSkipWeighingProcess(boolean value) {
        controller.setSkipWeighingProcess(value);
    }

    @Override
    public void onSoftKeyClicked(String softKey) {
        // Soft keys only act while the popup is open.
        if (layout.keyboardPopup.isVisible())
            layout.keyboardPopup.handleSoftKey(softKey);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult secondResult, boolean isChecked) {
        // Keyboard and popup close on every result, including a cancel.
        layout.keyboard.hide();
        layout.keyboardPopup.hide();
        if (resultType == KeyboardPopupResultType.CANCELED || result == null || !controller.hasProduct())
            return;
        switch (type) {
            case PERCENTAGE:
                // BigDecimal.valueOf uses the double's decimal form, so an entry of 12.5 is stored
                // as 12.5.
                controller.setTolerance(BigDecimal.valueOf(result.doubleValue));
                break;
            case UNITS:
                // Units are rounded, so 2.6 becomes 3; the controller raises anything below 1 to
                // 1.
                controller.setUnits((int) Math.round(result.doubleValue));
                break;
            default:
                // Any other popup type returns without redrawing the frame.
                return;
        }
        layout.frame.updateProduct(controller.getInfo());
    }

    // ------------------------------------------------------------ menu

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case MainMenu.ACCEPT:
                // The screen stays open after saving; success or failure comes back through
                // onProductSaved or onException.
                controller.saveProduct();
                break;
            case MainMenu.CLOSE:
            case MainMenu.CANCEL:
                // Close and cancel both end with RESULT_CANCELED, even after a successful save.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private void refreshSaveEnabled() {
        layout.frame.setAllPropertiesEnabled(controller.hasProduct());
    }

    // ------------------------------------------------------------ controller

    @Override
    public void onProductLoaded(WeightInfo info) {
        runOnUiThread(() -> {
            layout.frame.setProduct(info);
            // The weight is set too, because the controller fills it at load time from the last
            // scale reading.
            layout.frame.setWeight(info);
            refreshSaveEnabled();
        });
    }

    @Override
    public void onWeightChanged(WeightInfo info) {
        runOnUiThread(() -> layout.frame.setWeight(info));
    }

    @Override
    public void onProductSaved() {
        runOnUiThread(() -> {
            layout.messageBox.show(MsgCloud.getMessage("WeightInput"), MsgCloud.getMessage("DataSaved"));
            // The product is shown again so the frame displays the newly saved weight.
            layout.frame.setProduct(controller.getInfo());
        });
    }

    @Override
    public void onException(String message) {
        // A null message is shown as empty text.
        runOnUiThread(() -> layout.messageBox.show(MsgCloud.getMessage("Error"), message == null ? "" : message));
    }
}
