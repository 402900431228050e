/*
 * Maps the R.layout.kds_order_configuration_item layout, rooted in a LinearLayout, to typed fields
 * for its six named children: two CustomImageButton, one CustomTextView, one LinearLayout and two
 * FormComboBox. Either inflate method builds the hierarchy and calls bind. bind looks each id up
 * under the root in a fixed order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * A class used to access the layout resources.
 */
public final class KdsOrderConfigurationItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomImageButton editName;

    @NonNull
    public final CustomTextView name;

    @NonNull
    public final LinearLayout nameLayout;

    @NonNull
    public final CustomImageButton orderColor;

    @NonNull
    public final FormComboBox sendOrderCombo;

    @NonNull
    public final FormComboBox timeCombo;

    /**
     * Only bind calls this constructor, and only after all six lookups returned non-null views;
     * the arguments are stored unchanged.
     */
    private KdsOrderConfigurationItemBinding(@NonNull LinearLayout rootView,
            @NonNull CustomImageButton editName, @NonNull CustomTextView name,
            @NonNull LinearLayout nameLayout, @NonNull CustomImageButton orderColor,
            @NonNull FormComboBox sendOrderCombo, @NonNull FormComboBox timeCombo) {
        this.rootView = rootView;
        this.editName = editName;
        this.name = name;
        this.nameLayout = nameLayout;
        this.orderColor = orderColor;
        this.sendOrderCombo = sendOrderCombo;
        this.timeCombo = timeCombo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KdsOrderConfigurationItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated with attachToRoot false so the LinearLayout root itself comes back
     * for bind. A given parent still provides layout params. When attachToParent is true, parent
     * must be non-null because addView is then called on it.
     */
    @NonNull
    public static KdsOrderConfigurationItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.kds_order_configuration_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KdsOrderConfigurationItemBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so after a break it names exactly the view that was not
        // found.
        int id;
        missingId: {
            id = R.id.edit_name;
            CustomImageButton editName = ViewBindings.findChildViewById(rootView, id);
            if (editName == null) {
                break missingId;
            }

            id = R.id.name;
            CustomTextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.name_layout;
            LinearLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.order_color;
            CustomImageButton orderColor = ViewBindings.findChildViewById(rootView, id);
            if (orderColor == null) {
                break missingId;
            }

            id = R.id.send_order_combo;
            FormComboBox sendOrderCombo = ViewBindings.findChildViewById(rootView, id);
            if (sendOrderCombo == null) {
                break missingId;
            }

            id = R.id.time_combo;
            FormComboBox timeCombo = ViewBindings.findChildViewById(rootView, id);
            if (timeCombo == null) {
                break missingId;
            }

            // Runs only if every lookup succeeded. The cast throws ClassCastException if the root
            // is not a LinearLayout.
            return new KdsOrderConfigurationItemBinding((LinearLayout) rootView, editName, name,
                    nameLayout, orderColor, sendOrderCombo, timeCombo);
        }
        // Only the first missing view is reported. For example, if edit_name and name are present
        // but name_layout is absent, id is R.id.name_layout when the break fires, and later ids
        // are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
