/*
 * Wraps the payment_mean_cash_count_z layout so callers get its RelativeLayout root and two child
 * views, a Combo and a CustomTextView, as typed final fields instead of repeated ID lookups. Both
 * inflate overloads lead into bind, which finds each child by ID and builds the instance only
 * after that, so an instance never holds a missing view. A caller can either inflate the layout
 * here or pass a root it already inflated straight to bind.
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
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class PaymentMeanCashCountZBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Combo comboMustBeDeclared;

  @NonNull
  public final CustomTextView labelMustBeDeclared;

  private PaymentMeanCashCountZBinding(@NonNull RelativeLayout rootView,
      @NonNull Combo comboMustBeDeclared, @NonNull CustomTextView labelMustBeDeclared) {
    this.rootView = rootView;
    this.comboMustBeDeclared = comboMustBeDeclared;
    this.labelMustBeDeclared = labelMustBeDeclared;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the inflated root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static PaymentMeanCashCountZBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentMeanCashCountZBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument means parent only supplies layout params; the addView below does any
    // attaching, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.payment_mean_cash_count_z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentMeanCashCountZBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.combo_must_be_declared;
      Combo comboMustBeDeclared = ViewBindings.findChildViewById(rootView, id);
      if (comboMustBeDeclared == null) {
        break missingId;
      }

      id = R.id.label_must_be_declared;
      CustomTextView labelMustBeDeclared = ViewBindings.findChildViewById(rootView, id);
      if (labelMustBeDeclared == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; a root of any other type throws
      // ClassCastException here.
      return new PaymentMeanCashCountZBinding((RelativeLayout) rootView, comboMustBeDeclared,
          labelMustBeDeclared);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
