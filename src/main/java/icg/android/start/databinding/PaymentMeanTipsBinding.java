/*
 * Binds the payment_mean_tips layout, whose RelativeLayout root holds three FormCheckBox controls
 * exposed as public final fields. Inflating and binding are separate steps: inflate builds the
 * tree from the layout resource and passes the root to bind. bind looks up each checkbox by ID and
 * constructs the binding only if all three are found.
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

import icg.android.controls.form.FormCheckBox;
import icg.android.start.R;

public final class PaymentMeanTipsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FormCheckBox checkPrintSuggestedTips;

  @NonNull
  public final FormCheckBox checkShowSuggestedTipsOnSelectPaymentMean;

  @NonNull
  public final FormCheckBox checkShowTipInputOnPrint;

  private PaymentMeanTipsBinding(@NonNull RelativeLayout rootView,
      @NonNull FormCheckBox checkPrintSuggestedTips,
      @NonNull FormCheckBox checkShowSuggestedTipsOnSelectPaymentMean,
      @NonNull FormCheckBox checkShowTipInputOnPrint) {
    this.rootView = rootView;
    this.checkPrintSuggestedTips = checkPrintSuggestedTips;
    this.checkShowSuggestedTipsOnSelectPaymentMean = checkShowSuggestedTipsOnSelectPaymentMean;
    this.checkShowTipInputOnPrint = checkShowTipInputOnPrint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMeanTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, giving a detached root
    // without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMeanTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_mean_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMeanTipsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Lookups run in field order: print, then show-on-select, then show-input. Whichever one is
    // absent first sets the id reported below, even if a later one is also absent.
    missingId: {
      id = R.id.check_print_suggested_tips;
      FormCheckBox checkPrintSuggestedTips = ViewBindings.findChildViewById(rootView, id);
      if (checkPrintSuggestedTips == null) {
        break missingId;
      }

      id = R.id.check_show_suggested_tips_on_select_payment_mean;
      // findChildViewById searches rootView's descendants, not rootView itself, so a root that
      // carried this ID would not satisfy the lookup.
      FormCheckBox checkShowSuggestedTipsOnSelectPaymentMean = ViewBindings.findChildViewById(rootView, id);
      if (checkShowSuggestedTipsOnSelectPaymentMean == null) {
        break missingId;
      }

      id = R.id.check_show_tip_input_on_print;
      FormCheckBox checkShowTipInputOnPrint = ViewBindings.findChildViewById(rootView, id);
      if (checkShowTipInputOnPrint == null) {
        break missingId;
      }

      return new PaymentMeanTipsBinding((RelativeLayout) rootView, checkPrintSuggestedTips,
          checkShowSuggestedTipsOnSelectPaymentMean, checkShowTipInputOnPrint);
    }
    // Only reached through a break, when id still holds the ID of the missing checkbox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
