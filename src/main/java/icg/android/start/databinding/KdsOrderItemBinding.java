/*
 * Binds the order item layout, a single order line in the kitchen display list, to fourteen typed
 * child views plus its RelativeLayout root. Callers either inflate R.layout.kds_order_item, which
 * then calls bind, or hand an existing view straight to bind, for example one that is being
 * reused. bind fills every field or throws, so a binding never holds a null view. After that the
 * binding does not change, and callers read its public fields to fill in text, icons and
 * containers.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsOrderItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the root of the layout, not the orderLayout child that bind finds
   * by id.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton dashboardButton;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final ImageView headerStateIcon;

  @NonNull
  public final LinearLayout lineInfoLayout;

  @NonNull
  public final LinearLayout lineLayout;

  @NonNull
  public final LinearLayout modifiersContainer;

  @NonNull
  public final CustomTextView orderDescription;

  /**
   * Found as a descendant of the root by id, so it is a different view from rootView even though
   * both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout orderLayout;

  @NonNull
  public final CustomTextView seller;

  @NonNull
  public final ImageView serviceType;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final ImageView stateTimeColor;

  @NonNull
  public final CustomTextView stateTimeText;

  @NonNull
  public final CustomTextView units;

  private KdsOrderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton dashboardButton, @NonNull CustomTextView description,
      @NonNull ImageView headerStateIcon, @NonNull LinearLayout lineInfoLayout,
      @NonNull LinearLayout lineLayout, @NonNull LinearLayout modifiersContainer,
      @NonNull CustomTextView orderDescription, @NonNull RelativeLayout orderLayout,
      @NonNull CustomTextView seller, @NonNull ImageView serviceType,
      @NonNull ImageView stateIcon, @NonNull ImageView stateTimeColor,
      @NonNull CustomTextView stateTimeText, @NonNull CustomTextView units) {
    this.rootView = rootView;
    this.dashboardButton = dashboardButton;
    this.description = description;
    this.headerStateIcon = headerStateIcon;
    this.lineInfoLayout = lineInfoLayout;
    this.lineLayout = lineLayout;
    this.modifiersContainer = modifiersContainer;
    this.orderDescription = orderDescription;
    this.orderLayout = orderLayout;
    this.seller = seller;
    this.serviceType = serviceType;
    this.stateIcon = stateIcon;
    this.stateTimeColor = stateTimeColor;
    this.stateTimeText = stateTimeText;
    this.units = units;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params. The caller attaches
    // getRoot wherever the item belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that attaching is done only by the explicit addView. That call
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.kds_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsOrderItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first and breaks on null, so after a break id holds the first missing
    // view in the order dashboard_button, description, and so on to units. Later views are never
    // searched once one fails.
    missingId: {
      id = R.id.dashboard_button;
      CustomImageButton dashboardButton = ViewBindings.findChildViewById(rootView, id);
      if (dashboardButton == null) {
        break missingId;
      }

      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header_state_icon;
      ImageView headerStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerStateIcon == null) {
        break missingId;
      }

      id = R.id.line_info_layout;
      LinearLayout lineInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineInfoLayout == null) {
        break missingId;
      }

      id = R.id.line_layout;
      LinearLayout lineLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineLayout == null) {
        break missingId;
      }

      id = R.id.modifiers_container;
      LinearLayout modifiersContainer = ViewBindings.findChildViewById(rootView, id);
      if (modifiersContainer == null) {
        break missingId;
      }

      id = R.id.order_description;
      CustomTextView orderDescription = ViewBindings.findChildViewById(rootView, id);
      if (orderDescription == null) {
        break missingId;
      }

      id = R.id.order_layout;
      RelativeLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }

      id = R.id.seller;
      CustomTextView seller = ViewBindings.findChildViewById(rootView, id);
      if (seller == null) {
        break missingId;
      }

      id = R.id.service_type;
      ImageView serviceType = ViewBindings.findChildViewById(rootView, id);
      if (serviceType == null) {
        break missingId;
      }

      id = R.id.state_icon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      // This id and stateTimeText are camelCase, unlike the snake_case ids around them, and must
      // match the layout exactly as written.
      id = R.id.stateTimeColor;
      ImageView stateTimeColor = ViewBindings.findChildViewById(rootView, id);
      if (stateTimeColor == null) {
        break missingId;
      }

      id = R.id.stateTimeText;
      CustomTextView stateTimeText = ViewBindings.findChildViewById(rootView, id);
      if (stateTimeText == null) {
        break missingId;
      }

      id = R.id.units;
      CustomTextView units = ViewBindings.findChildViewById(rootView, id);
      if (units == null) {
        break missingId;
      }

      // Only runs once all fourteen lookups have succeeded. The root cast throws
      // ClassCastException if the layout's top element is not a RelativeLayout.
      return new KdsOrderItemBinding((RelativeLayout) rootView, dashboardButton, description,
          headerStateIcon, lineInfoLayout, lineLayout, modifiersContainer, orderDescription,
          orderLayout, seller, serviceType, stateIcon, stateTimeColor, stateTimeText, units);
    }
    // getResourceName resolves the saved id to its resource name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
