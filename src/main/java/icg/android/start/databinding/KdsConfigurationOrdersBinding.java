/*
 * Maps the kds_configuration_orders layout, rooted in a LinearLayout, onto final fields for its
 * caption, header layout, two separators, four order text views and a CustomRecyclerView. The
 * inflate methods create the view tree and hand it to bind. bind checks nine child ids in order
 * and calls the private constructor only when none is missing; otherwise it throws with the name
 * of the first missing id.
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

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsConfigurationOrdersBinding implements ViewBinding {
  /**
   * Not looked up by id; it is the view given to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView caption;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final View headerSeparator;

  @NonNull
  public final CustomRecyclerView orderConfigurationList;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomTextView tvOrderColor;

  @NonNull
  public final CustomTextView tvOrderName;

  @NonNull
  public final CustomTextView tvOrderSendTime;

  @NonNull
  public final CustomTextView tvOrderSendType;

  /**
   * Called only from bind, after every argument was checked for null.
   */
  private KdsConfigurationOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView caption, @NonNull LinearLayout headerLayout,
      @NonNull View headerSeparator, @NonNull CustomRecyclerView orderConfigurationList,
      @NonNull View separator, @NonNull CustomTextView tvOrderColor,
      @NonNull CustomTextView tvOrderName, @NonNull CustomTextView tvOrderSendTime,
      @NonNull CustomTextView tvOrderSendType) {
    this.rootView = rootView;
    this.caption = caption;
    this.headerLayout = headerLayout;
    this.headerSeparator = headerSeparator;
    this.orderConfigurationList = orderConfigurationList;
    this.separator = separator;
    this.tvOrderColor = tvOrderColor;
    this.tvOrderName = tvOrderName;
    this.tvOrderSendTime = tvOrderSendTime;
    this.tvOrderSendType = tvOrderSendType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsConfigurationOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConfigurationOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the result is the layout root itself; parent still
    // supplies the layout parameters.
    View root = inflater.inflate(R.layout.kds_configuration_orders, parent, false);
    // With attachToParent true, parent has to be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsConfigurationOrdersBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the return and goes to the throw, with id holding the id
    // that just failed.
    missingId: {
      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Lookups continue in this order; for example, a layout lacking headerSeparator stops here
      // after caption and header_layout were found, and the message names headerSeparator.
      id = R.id.headerSeparator;
      View headerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (headerSeparator == null) {
        break missingId;
      }

      id = R.id.orderConfigurationList;
      // The recycler view is only found and stored; no adapter or layout manager is set on it
      // here.
      CustomRecyclerView orderConfigurationList = ViewBindings.findChildViewById(rootView, id);
      if (orderConfigurationList == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tvOrderColor;
      CustomTextView tvOrderColor = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderColor == null) {
        break missingId;
      }

      id = R.id.tvOrderName;
      CustomTextView tvOrderName = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderName == null) {
        break missingId;
      }

      id = R.id.tvOrderSendTime;
      CustomTextView tvOrderSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSendTime == null) {
        break missingId;
      }

      id = R.id.tvOrderSendType;
      CustomTextView tvOrderSendType = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSendType == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all nine lookups pass; a root of any other class
      // throws a ClassCastException.
      return new KdsConfigurationOrdersBinding((LinearLayout) rootView, caption, headerLayout,
          headerSeparator, orderConfigurationList, separator, tvOrderColor, tvOrderName,
          tvOrderSendTime, tvOrderSendType);
    }
    // Turns the failed id into its full resource name for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
