/*
 * Binds the rquiosk_offer_item layout, a RelativeLayout holding a check image and two
 * CustomTextView labels for an offer's name and discount. inflate builds the tree and bind
 * resolves the three children by id. If any is absent, bind throws with the name of the first
 * missing id.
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

public final class RquioskOfferItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final CustomTextView offerDiscount;

  @NonNull
  public final CustomTextView offerName;

  /**
   * Public alias of the root: bind fills it from rootView itself, so it and getRoot() return the
   * same view.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Private; instances come only from bind, after every child lookup has returned non-null.
   */
  private RquioskOfferItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkImage, @NonNull CustomTextView offerDiscount,
      @NonNull CustomTextView offerName, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.offerDiscount = offerDiscount;
    this.offerName = offerName;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RquioskOfferItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RquioskOfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent only supplying layout params; passing attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.rquiosk_offer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RquioskOfferItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Ids are checked in the order check_image, offer_discount, offer_name. Each is assigned to
      // id first, so the exception below names the one that failed.
      id = R.id.check_image;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.offer_discount;
      CustomTextView offerDiscount = ViewBindings.findChildViewById(rootView, id);
      if (offerDiscount == null) {
        break missingId;
      }

      id = R.id.offer_name;
      CustomTextView offerName = ViewBindings.findChildViewById(rootView, id);
      if (offerName == null) {
        break missingId;
      }

      // This cast comes after all lookups, so when a child is missing, the missing-id error is
      // raised before a wrong root type would be noticed.
      RelativeLayout root = (RelativeLayout) rootView;

      return new RquioskOfferItemBinding((RelativeLayout) rootView, checkImage, offerDiscount,
          offerName, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
