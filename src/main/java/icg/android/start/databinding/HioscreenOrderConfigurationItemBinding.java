/*
 * Binds the hioscreen_order_configuration_item layout, a LinearLayout root, to six child
 * references: two image buttons, a text view, an inner linear layout and two combo boxes. inflate
 * creates the tree and passes it to bind, which checks the children in the fixed order edit_name,
 * name, name_layout, order_color, send_order_combo, time_combo. The first absent one ends bind
 * with a NullPointerException naming its resource id; the holder is built only when all six are
 * present.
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

public final class HioscreenOrderConfigurationItemBinding implements ViewBinding {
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

  private HioscreenOrderConfigurationItemBinding(@NonNull LinearLayout rootView,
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
  public static HioscreenOrderConfigurationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenOrderConfigurationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding by hand gives the root its parent's layout
    // params either way; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.hioscreen_order_configuration_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenOrderConfigurationItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.edit_name;
      CustomImageButton editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      // Checked second, so if edit_name is also absent the message names edit_name, because the
      // first failed lookup stops the block.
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
      // Both combo boxes share the FormComboBox type; the cast on assignment throws
      // ClassCastException if the view under this id is of another class.
      FormComboBox sendOrderCombo = ViewBindings.findChildViewById(rootView, id);
      if (sendOrderCombo == null) {
        break missingId;
      }

      id = R.id.time_combo;
      FormComboBox timeCombo = ViewBindings.findChildViewById(rootView, id);
      if (timeCombo == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout, matching getRoot's return type; another root class
      // throws ClassCastException.
      return new HioscreenOrderConfigurationItemBinding((LinearLayout) rootView, editName, name,
          nameLayout, orderColor, sendOrderCombo, timeCombo);
    }
    // Example: with every view present except time_combo, five lookups succeed and id is left at
    // R.id.time_combo, whose full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
