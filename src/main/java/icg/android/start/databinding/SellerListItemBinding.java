/*
 * Binds one row of a seller list, exposing its remove icon, card container and name text together
 * with the row's root. A row is produced by inflating R.layout.seller_list_item or by calling bind
 * on an existing view. bind checks the three children by ID in order and throws a
 * NullPointerException naming the first one absent; the root is cast to RelativeLayout rather than
 * looked up.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class SellerListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView removeSeller;

  /**
   * Same object as rootView: bind assigns the cast root here, not a child found by ID.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RelativeLayout sellerCard;

  @NonNull
  public final TextView sellerName;

  private SellerListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView removeSeller,
      @NonNull RelativeLayout root, @NonNull RelativeLayout sellerCard,
      @NonNull TextView sellerName) {
    this.rootView = rootView;
    this.removeSeller = removeSeller;
    this.root = root;
    this.sellerCard = sellerCard;
    this.sellerName = sellerName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SellerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent without attaching, so the row still gets layout params suited to
   * that parent, then adds it only when attachToParent is true.
   */
  @NonNull
  public static SellerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.seller_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SellerListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The check order decides which ID is reported when several are absent: remove_seller first,
      // then seller_card, then seller_name.
      id = R.id.remove_seller;
      ImageView removeSeller = ViewBindings.findChildViewById(rootView, id);
      if (removeSeller == null) {
        break missingId;
      }

      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.seller_card;
      RelativeLayout sellerCard = ViewBindings.findChildViewById(rootView, id);
      if (sellerCard == null) {
        break missingId;
      }

      id = R.id.seller_name;
      TextView sellerName = ViewBindings.findChildViewById(rootView, id);
      if (sellerName == null) {
        break missingId;
      }

      return new SellerListItemBinding((RelativeLayout) rootView, removeSeller, root, sellerCard,
          sellerName);
    }
    // Turns the failed numeric ID back into its resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
