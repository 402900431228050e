/*
 * Binds the payment_mean_charge_discount layout: a RelativeLayout root holding two FormComboBox
 * fields, one Combo and two CustomTextView labels, exposed as public final fields. inflate builds
 * the view tree from the layout resource and hands its root to bind, and bind is also the entry
 * point for a root inflated elsewhere. bind checks the five children in a fixed order and builds
 * the binding only when all are present, so every field is non-null once an instance exists.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.Combo;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class PaymentMeanChargeDiscountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FormComboBox comboChargeDiscountAmount;

  @NonNull
  public final FormComboBox comboTaxForChargeDiscount;

  @NonNull
  public final Combo comboTypeOfChargeDiscount;

  @NonNull
  public final CustomTextView labelTaxForChargeDiscount;

  @NonNull
  public final CustomTextView labelTypeOfChargeDiscount;

  private PaymentMeanChargeDiscountBinding(@NonNull RelativeLayout rootView,
      @NonNull FormComboBox comboChargeDiscountAmount,
      @NonNull FormComboBox comboTaxForChargeDiscount, @NonNull Combo comboTypeOfChargeDiscount,
      @NonNull CustomTextView labelTaxForChargeDiscount,
      @NonNull CustomTextView labelTypeOfChargeDiscount) {
    this.rootView = rootView;
    this.comboChargeDiscountAmount = comboChargeDiscountAmount;
    this.comboTaxForChargeDiscount = comboTaxForChargeDiscount;
    this.comboTypeOfChargeDiscount = comboTypeOfChargeDiscount;
    this.labelTaxForChargeDiscount = labelTaxForChargeDiscount;
    this.labelTypeOfChargeDiscount = labelTypeOfChargeDiscount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMeanChargeDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMeanChargeDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the inflater only uses parent for layout params; addView
    // below performs any attach, which needs a non-null parent.
    View root = inflater.inflate(R.layout.payment_mean_charge_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMeanChargeDiscountBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id naming the view that failed; for
    // example, if the amount combo is found but combo_tax_for_charge_discount is not, the block
    // exits with id set to that tax combo ID and the later three lookups never run.
    missingId: {
      id = R.id.combo_charge_discount_amount;
      FormComboBox comboChargeDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (comboChargeDiscountAmount == null) {
        break missingId;
      }

      id = R.id.combo_tax_for_charge_discount;
      FormComboBox comboTaxForChargeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (comboTaxForChargeDiscount == null) {
        break missingId;
      }

      id = R.id.combo_type_of_charge_discount;
      Combo comboTypeOfChargeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (comboTypeOfChargeDiscount == null) {
        break missingId;
      }

      id = R.id.label_tax_for_charge_discount;
      CustomTextView labelTaxForChargeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (labelTaxForChargeDiscount == null) {
        break missingId;
      }

      id = R.id.label_type_of_charge_discount;
      CustomTextView labelTypeOfChargeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (labelTypeOfChargeDiscount == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a RelativeLayout or the
      // cast throws ClassCastException.
      return new PaymentMeanChargeDiscountBinding((RelativeLayout) rootView,
          comboChargeDiscountAmount, comboTaxForChargeDiscount, comboTypeOfChargeDiscount,
          labelTaxForChargeDiscount, labelTypeOfChargeDiscount);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
