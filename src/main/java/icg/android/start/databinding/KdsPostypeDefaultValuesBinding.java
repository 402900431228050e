/*
 * Holds typed references to the views of the kds_postype_default_values layout, whose top view is
 * a ScrollView. inflate builds the view tree and hands its root to bind, which looks up each
 * required child by id in a fixed order. bind either returns a binding with every field set or
 * throws an exception naming the first view it could not find. Callers then reach the tree through
 * getRoot and the public fields, all of which are non-null once an instance exists.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsPostypeDefaultValuesBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it is given to ScrollView, so passing any
   * other kind of view fails with ClassCastException after all lookups succeed.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomImageButton buttonOrderConfigs;

  @NonNull
  public final CustomTextView caption;

  @NonNull
  public final FormCheckBox checkReadyProducts;

  @NonNull
  public final FormCheckBox checkResetTime;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CustomTextView labelOrdersName;

  @NonNull
  public final LinearLayout layoutOrdersName;

  @NonNull
  public final View separator;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private KdsPostypeDefaultValuesBinding(@NonNull ScrollView rootView,
      @NonNull CustomImageButton buttonOrderConfigs, @NonNull CustomTextView caption,
      @NonNull FormCheckBox checkReadyProducts, @NonNull FormCheckBox checkResetTime,
      @NonNull LinearLayout content, @NonNull CustomTextView labelOrdersName,
      @NonNull LinearLayout layoutOrdersName, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonOrderConfigs = buttonOrderConfigs;
    this.caption = caption;
    this.checkReadyProducts = checkReadyProducts;
    this.checkResetTime = checkResetTime;
    this.content = content;
    this.labelOrdersName = labelOrdersName;
    this.layoutOrdersName = layoutOrdersName;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsPostypeDefaultValuesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the XML root's layout parameters are not resolved against any container,
    // and the returned view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsPostypeDefaultValuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout parameters and the
    // view is added explicitly below; when attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.kds_postype_default_values, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsPostypeDefaultValuesBinding bind(@NonNull View rootView) {
    // Always holds the last id tried, so after a break it identifies the first view that was
    // missing.
    int id;
    // The first null lookup breaks out of this labelled block, skips the constructor and leaves
    // the later lookups unrun; for example, if caption is absent, the check-box lookups never
    // happen.
    missingId: {
      id = R.id.button_order_configs;
      CustomImageButton buttonOrderConfigs = ViewBindings.findChildViewById(rootView, id);
      if (buttonOrderConfigs == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.check_ready_products;
      FormCheckBox checkReadyProducts = ViewBindings.findChildViewById(rootView, id);
      if (checkReadyProducts == null) {
        break missingId;
      }

      id = R.id.check_reset_time;
      FormCheckBox checkResetTime = ViewBindings.findChildViewById(rootView, id);
      if (checkResetTime == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label_orders_name;
      CustomTextView labelOrdersName = ViewBindings.findChildViewById(rootView, id);
      if (labelOrdersName == null) {
        break missingId;
      }

      id = R.id.layout_orders_name;
      LinearLayout layoutOrdersName = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrdersName == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only when all eight lookups found their view.
      return new KdsPostypeDefaultValuesBinding((ScrollView) rootView, buttonOrderConfigs, caption,
          checkReadyProducts, checkResetTime, content, labelOrdersName, layoutOrdersName,
          separator);
    }
    // getResourceName returns the form package:type/entry, so a missing caption gives a message
    // ending in ":id/caption".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
