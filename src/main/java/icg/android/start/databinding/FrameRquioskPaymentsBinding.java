/*
 * Binds ten views of the frame_rquiosk_payments layout to typed fields: a plain View, a
 * FrameLayout, a CustomGridView, a CustomImageButton and six CustomTextViews. inflate puts the
 * layout's views under a parent supplied by the caller and binds that parent, so the parent is the
 * root. bind looks up each ID in the same order as the fields and constructor arguments. It stops
 * at the first ID it cannot find and throws a NullPointerException with that ID's resource name.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.listview.CustomGridView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class FrameRquioskPaymentsBinding implements ViewBinding {
  /**
   * Set from the view passed to bind. For a binding made by inflate, this is the parent argument.
   */
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View, so the lookup for it accepts whatever view class the layout puts under
   * that ID.
   */
  @NonNull
  public final View centerHorizontal;

  @NonNull
  public final FrameLayout paymentContainer;

  @NonNull
  public final CustomGridView paymentList;

  @NonNull
  public final CustomTextView remainingLabel;

  @NonNull
  public final CustomImageButton removeLoyaltyButton;

  @NonNull
  public final CustomTextView saleInfoAmount;

  @NonNull
  public final CustomTextView saleInfoLabel;

  @NonNull
  public final CustomTextView saleInfoLoyaltyAmount;

  @NonNull
  public final CustomTextView saleInfoLoyaltyLabel;

  @NonNull
  public final CustomTextView selectPaymentLabel;

  private FrameRquioskPaymentsBinding(@NonNull View rootView, @NonNull View centerHorizontal,
      @NonNull FrameLayout paymentContainer, @NonNull CustomGridView paymentList,
      @NonNull CustomTextView remainingLabel, @NonNull CustomImageButton removeLoyaltyButton,
      @NonNull CustomTextView saleInfoAmount, @NonNull CustomTextView saleInfoLabel,
      @NonNull CustomTextView saleInfoLoyaltyAmount,
      @NonNull CustomTextView saleInfoLoyaltyLabel, @NonNull CustomTextView selectPaymentLabel) {
    this.rootView = rootView;
    this.centerHorizontal = centerHorizontal;
    this.paymentContainer = paymentContainer;
    this.paymentList = paymentList;
    this.remainingLabel = remainingLabel;
    this.removeLoyaltyButton = removeLoyaltyButton;
    this.saleInfoAmount = saleInfoAmount;
    this.saleInfoLabel = saleInfoLabel;
    this.saleInfoLoyaltyAmount = saleInfoLoyaltyAmount;
    this.saleInfoLoyaltyLabel = saleInfoLoyaltyLabel;
    this.selectPaymentLabel = selectPaymentLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to parent, since a non-null root is given without an attach
    // flag. bind then searches below parent.
    inflater.inflate(R.layout.frame_rquiosk_payments, parent);
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskPaymentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.center_horizontal;
      View centerHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (centerHorizontal == null) {
        break missingId;
      }

      // The layout's IDs mix camelCase (paymentContainer) and snake_case (payment_list), but the
      // field names are camelCase either way. Match fields to IDs by this lookup, not by spelling.
      id = R.id.paymentContainer;
      FrameLayout paymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentContainer == null) {
        break missingId;
      }

      id = R.id.payment_list;
      CustomGridView paymentList = ViewBindings.findChildViewById(rootView, id);
      if (paymentList == null) {
        break missingId;
      }

      id = R.id.remaining_label;
      CustomTextView remainingLabel = ViewBindings.findChildViewById(rootView, id);
      if (remainingLabel == null) {
        break missingId;
      }

      id = R.id.removeLoyaltyButton;
      // A view under this ID of any class other than CustomImageButton throws ClassCastException
      // on this assignment, before the null check.
      CustomImageButton removeLoyaltyButton = ViewBindings.findChildViewById(rootView, id);
      if (removeLoyaltyButton == null) {
        break missingId;
      }

      id = R.id.saleInfoAmount;
      CustomTextView saleInfoAmount = ViewBindings.findChildViewById(rootView, id);
      if (saleInfoAmount == null) {
        break missingId;
      }

      id = R.id.saleInfoLabel;
      CustomTextView saleInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (saleInfoLabel == null) {
        break missingId;
      }

      id = R.id.saleInfoLoyaltyAmount;
      CustomTextView saleInfoLoyaltyAmount = ViewBindings.findChildViewById(rootView, id);
      if (saleInfoLoyaltyAmount == null) {
        break missingId;
      }

      id = R.id.saleInfoLoyaltyLabel;
      CustomTextView saleInfoLoyaltyLabel = ViewBindings.findChildViewById(rootView, id);
      if (saleInfoLoyaltyLabel == null) {
        break missingId;
      }

      id = R.id.select_payment_label;
      CustomTextView selectPaymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentLabel == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null, so every @NonNull field of the
      // binding is set.
      return new FrameRquioskPaymentsBinding(rootView, centerHorizontal, paymentContainer,
          paymentList, remainingLabel, removeLoyaltyButton, saleInfoAmount, saleInfoLabel,
          saleInfoLoyaltyAmount, saleInfoLoyaltyLabel, selectPaymentLabel);
    }
    // id still holds the ID whose lookup broke out of the block, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
