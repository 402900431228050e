/*
 * Holds typed views for one payment_grid_item cell: an icon, a locked-loyalty image, a loyalty
 * balance text and a name text. inflate builds the cell and passes it to bind, which looks up the
 * four children, reuses the root as the root field and constructs the binding; the first absent
 * child ends bind with an exception naming its id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class PaymentGridItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView lockedLoyalty;

  @NonNull
  public final CustomTextView loyaltyBalance;

  @NonNull
  public final CustomTextView name;

  /**
   * Same object as rootView; bind assigns the cast root rather than looking it up.
   */
  @NonNull
  public final RelativeLayout root;

  private PaymentGridItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView lockedLoyalty, @NonNull CustomTextView loyaltyBalance,
      @NonNull CustomTextView name, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.icon = icon;
    this.lockedLoyalty = lockedLoyalty;
    this.loyaltyBalance = loyaltyBalance;
    this.name = name;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a non-null parent only supplies layout params, and attachToParent true
    // requires one for addView.
    View root = inflater.inflate(R.layout.payment_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentGridItemBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // A failed lookup breaks here with id still set to the id just tried.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.lockedLoyalty;
      ImageView lockedLoyalty = ViewBindings.findChildViewById(rootView, id);
      if (lockedLoyalty == null) {
        break missingId;
      }

      id = R.id.loyaltyBalance;
      CustomTextView loyaltyBalance = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBalance == null) {
        break missingId;
      }

      id = R.id.name;
      CustomTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after all four lookups
      // succeeded.
      RelativeLayout root = (RelativeLayout) rootView;

      return new PaymentGridItemBinding((RelativeLayout) rootView, icon, lockedLoyalty,
          loyaltyBalance, name, root);
    }
    // Example: if icon exists but lockedLoyalty does not, id is R.id.lockedLoyalty and the message
    // names it; loyaltyBalance and name are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
