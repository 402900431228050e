/*
 * Builds and fills the rows of the kitchen order list. initializeUI inflates a row and sizes its
 * combos, edit icon and colour swatch once. showItem then writes one ScreenOrderConfiguration into
 * that row and re-binds its click handlers. Nothing is edited here: each handler passes the row's
 * item to the listener, and the screen makes the change.
 */
package src.icg.android.hioscreen.activities.configuration.ordersConfiguration;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.start.R;
import icg.android.start.databinding.KdsOrderConfigurationItemBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kds.KdsSendOrderTypes;
import icg.tpv.entities.kds.ScreenOrderConfiguration;

import java.util.List;
import java.util.Objects;

/**
 * One row per kitchen order (course) of the POS type: its name, its colour, how it is sent and
 * after how many seconds. Tapping the name, the send type or the seconds asks the listener to
 * edit them.
 */
public class KDSOrderConfigurationAdapter extends BaseAdapter<ScreenOrderConfiguration> {
    private final OnKDSOrderConfigurationListener listener;

    public KDSOrderConfigurationAdapter(OnKDSOrderConfigurationListener listener) {
        // A null listener is replaced by an empty one whose default methods do nothing, so
        // showItem's click lambdas never call through null.
        this.listener = Objects.requireNonNullElse(listener, new OnKDSOrderConfigurationListener() {
        });
    }

    /**
     * The caption of a send type, as the combo shows it.
     */
    public static String getSendTypeName(int sendOrderType) {
        if (sendOrderType == KdsSendOrderTypes.AUTOMATIC.value)
            return MsgCloud.getMessage("Automatic");
        if (sendOrderType == KdsSendOrderTypes.AUTOMATIC_AFTER_PREVIOUS_ORDER.value)
            return MsgCloud.getMessage("AfterPreviousOrder");
        // Any code that matches neither automatic type, including an unknown value, is shown as
        // Manual.
        return MsgCloud.getMessage("Manual");
    }

    @Override
    protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
        KdsOrderConfigurationItemBinding layout = KdsOrderConfigurationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Widths are given unscaled and go through ScreenHelper.getScaled: the send type combo
        // gets 220 and the seconds combo 120.
        configureCombo(layout.sendOrderCombo, 220);
        configureCombo(layout.timeCombo, 120);
        layout.editName.setImage(R.drawable.ico_edit, 24, 24);
        ViewUtils.setViewSize(layout.orderColor, 30, 30);
        ViewUtils.setViewPaddings(layout.getRoot(), 0, 5, 0, 5);
        return layout;
    }

    private static void configureCombo(FormComboBox comboBox, int width) {
        comboBox.setWidth(ScreenHelper.getScaled(width));
        comboBox.setTextSize(ScreenHelper.getScaled(20));
        comboBox.setStyle(FormComboBox.ComboStyle.small);
        comboBox.setImage(null);
    }

    @Override
    protected void showItem(ViewBinding viewBinding, Object item, int position, List<Object> payloads) {
        KdsOrderConfigurationItemBinding layout = (KdsOrderConfigurationItemBinding) viewBinding;
        ScreenOrderConfiguration orderConfiguration = (ScreenOrderConfiguration) item;
        // A name made only of spaces counts as empty; the row then shows the localized
        // OrderKitchen format filled with the order number instead.
        String name = orderConfiguration.getName().trim().isEmpty()
                ? String.format(MsgCloud.getMessage("OrderKitchen"), orderConfiguration.getOrderNumber())
                : orderConfiguration.getName();
        layout.name.setText(name);
        layout.orderColor.setBackgroundColor(orderConfiguration.getMainColor());
        layout.sendOrderCombo.setValue(getSendTypeName(orderConfiguration.getSendOrderType()));
        // The seconds are shown as a plain integer string, so 30 seconds shows as "30".
        layout.timeCombo.setValue(String.valueOf(orderConfiguration.getSendOrderSeconds()));

        // Handlers are set again on every bind because rows are reused; each lambda captures the
        // item now bound, so a recycled row reports its current item. The edit button and the
        // whole name area both lead to the same name callback.
        layout.editName.setListener(button -> listener.onOrderNameClicked(orderConfiguration));
        layout.nameLayout.setOnClickListener(view -> listener.onOrderNameClicked(orderConfiguration));
        layout.sendOrderCombo.setOnComboClickListener((sender, option) -> listener.onOrderSendTypeClicked(orderConfiguration));
        layout.timeCombo.setOnComboClickListener((sender, option) -> listener.onOrderSecondsClicked(orderConfiguration));
    }
}
