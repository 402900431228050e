/*
 * Binds the rquiosk_product_item layout, a LinearLayout row with a product image, name, size and
 * price labels and a delete button. inflate creates the row, and bind resolves the five children
 * by id in a fixed order. bind returns a binding only when all five exist; otherwise it throws
 * with the name of the first id not found. The root is held twice, privately for getRoot and
 * publicly as root.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class RquioskProductItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageButton deleteIcon;

  @NonNull
  public final CustomTextView price;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final CustomTextView productName;

  @NonNull
  public final CustomTextView productSize;

  /**
   * Same view as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Private, so a binding can only be obtained from bind once all five children have been found.
   */
  private RquioskProductItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomImageButton deleteIcon, @NonNull CustomTextView price,
      @NonNull ImageView productImage, @NonNull CustomTextView productName,
      @NonNull CustomTextView productSize, @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.deleteIcon = deleteIcon;
    this.price = price;
    this.productImage = productImage;
    this.productName = productName;
    this.productSize = productSize;
    this.root = root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and attachToParent false; the caller must
   * add getRoot() to a container itself.
   */
  @NonNull
  public static RquioskProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RquioskProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller passes; the parent only shapes the root's
    // layout params, and with attachToParent true it must be non-null for addView below.
    View root = inflater.inflate(R.layout.rquiosk_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RquioskProductItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so the break leaves it on the failing view. Example: if
      // delete_icon, price and productImage exist but productName does not, id ends as
      // R.id.productName, and productSize is never looked up.
      id = R.id.delete_icon;
      CustomImageButton deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.price;
      CustomTextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      CustomTextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productSize;
      CustomTextView productSize = ViewBindings.findChildViewById(rootView, id);
      if (productSize == null) {
        break missingId;
      }

      // The cast follows the lookups, so a missing child is reported before a root that is not a
      // LinearLayout would raise ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      return new RquioskProductItemBinding((LinearLayout) rootView, deleteIcon, price, productImage,
          productName, productSize, root);
    }
    // Only reached through a break; the numeric id is turned into its resource name so the message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
