/*
 * Holds typed references to the views of the squiosk_sale_product_list layout so callers can reach
 * its labels, separators, layouts, buttons and product list without their own lookups. The content
 * is inflated straight into a parent the caller supplies. That parent then serves as the root that
 * bind searches and getRoot returns. bind resolves every id in a fixed order and builds the object
 * only when all twenty-seven child views are present; the first absent one aborts with a
 * NullPointerException naming its resource.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class SquioskSaleProductListBinding implements ViewBinding {
  /**
   * The view that bind was given. When the object comes from inflate, this is the caller's parent
   * rather than a separate inflated root, so getRoot hands back that same container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView amountLabel;

  @NonNull
  public final CustomTextView bottomTotalLabel;

  @NonNull
  public final CustomTextView ivaLabel;

  @NonNull
  public final CustomTextView ivaValue;

  @NonNull
  public final View linesBottomSeparator;

  @NonNull
  public final View linesTopSeparator;

  @NonNull
  public final CustomTextView loyaltyAmountLabel;

  @NonNull
  public final View loyaltyBottomSeparator;

  @NonNull
  public final ConstraintLayout loyaltyInfoLayout;

  @NonNull
  public final CustomTextView loyaltyLabel;

  @NonNull
  public final LinearLayout loyaltyLabelsLayout;

  @NonNull
  public final ConstraintLayout payButtonLayout;

  @NonNull
  public final LinearLayout pendingAmountLayout;

  @NonNull
  public final CustomTextView productCountLabel;

  @NonNull
  public final CustomRecyclerView productList;

  @NonNull
  public final CustomTextView purchaseLabel;

  @NonNull
  public final CustomTextView remainingAmountLabel;

  @NonNull
  public final CustomTextView remainingLabel;

  @NonNull
  public final CustomImageButton removeLoyaltyButton;

  @NonNull
  public final CustomTextView savedLabel;

  @NonNull
  public final CustomTextView savedValue;

  @NonNull
  public final CustomTextView subtotalLabel;

  @NonNull
  public final CustomTextView subtotalValue;

  @NonNull
  public final CustomImageButton totalButton;

  @NonNull
  public final ConstraintLayout totalInfoLayout;

  @NonNull
  public final CustomTextView totalLabel;

  @NonNull
  public final CustomTextView totalValue;

  /**
   * Private, so bind is the only way to build an instance. It stores the references without
   * checking them and relies on bind to have already rejected any null lookup.
   */
  private SquioskSaleProductListBinding(@NonNull View rootView,
      @NonNull CustomTextView amountLabel, @NonNull CustomTextView bottomTotalLabel,
      @NonNull CustomTextView ivaLabel, @NonNull CustomTextView ivaValue,
      @NonNull View linesBottomSeparator, @NonNull View linesTopSeparator,
      @NonNull CustomTextView loyaltyAmountLabel, @NonNull View loyaltyBottomSeparator,
      @NonNull ConstraintLayout loyaltyInfoLayout, @NonNull CustomTextView loyaltyLabel,
      @NonNull LinearLayout loyaltyLabelsLayout, @NonNull ConstraintLayout payButtonLayout,
      @NonNull LinearLayout pendingAmountLayout, @NonNull CustomTextView productCountLabel,
      @NonNull CustomRecyclerView productList, @NonNull CustomTextView purchaseLabel,
      @NonNull CustomTextView remainingAmountLabel, @NonNull CustomTextView remainingLabel,
      @NonNull CustomImageButton removeLoyaltyButton, @NonNull CustomTextView savedLabel,
      @NonNull CustomTextView savedValue, @NonNull CustomTextView subtotalLabel,
      @NonNull CustomTextView subtotalValue, @NonNull CustomImageButton totalButton,
      @NonNull ConstraintLayout totalInfoLayout, @NonNull CustomTextView totalLabel,
      @NonNull CustomTextView totalValue) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
    this.bottomTotalLabel = bottomTotalLabel;
    this.ivaLabel = ivaLabel;
    this.ivaValue = ivaValue;
    this.linesBottomSeparator = linesBottomSeparator;
    this.linesTopSeparator = linesTopSeparator;
    this.loyaltyAmountLabel = loyaltyAmountLabel;
    this.loyaltyBottomSeparator = loyaltyBottomSeparator;
    this.loyaltyInfoLayout = loyaltyInfoLayout;
    this.loyaltyLabel = loyaltyLabel;
    this.loyaltyLabelsLayout = loyaltyLabelsLayout;
    this.payButtonLayout = payButtonLayout;
    this.pendingAmountLayout = pendingAmountLayout;
    this.productCountLabel = productCountLabel;
    this.productList = productList;
    this.purchaseLabel = purchaseLabel;
    this.remainingAmountLabel = remainingAmountLabel;
    this.remainingLabel = remainingLabel;
    this.removeLoyaltyButton = removeLoyaltyButton;
    this.savedLabel = savedLabel;
    this.savedValue = savedValue;
    this.subtotalLabel = subtotalLabel;
    this.subtotalValue = subtotalValue;
    this.totalButton = totalButton;
    this.totalInfoLayout = totalInfoLayout;
    this.totalLabel = totalLabel;
    this.totalValue = totalValue;
  }

  /**
   * The root keeps the plain View type because bind never casts it; it is whatever parent or view
   * bind received.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Takes no attachToParent flag: the layout is always inflated into parent, so parent is required
   * and the binding's root is parent itself.
   */
  @NonNull
  public static SquioskSaleProductListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation does not stop a null at run time, so this check fails fast with the
    // message "parent" before any inflation is attempted.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater adds the inflated content to parent.
    // The returned view is ignored because bind looks the ids up under parent.
    inflater.inflate(R.layout.squiosk_sale_product_list, parent);
    return bind(parent);
  }

  /**
   * Each required view is looked up under rootView via ViewBindings.findChildViewById, which
   * returns null when no child of rootView carries the id.
   */
  @NonNull
  public static SquioskSaleProductListBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block and overwritten before every lookup. After a break
    // it therefore still holds the id that failed, and the error path can name it.
    int id;
    // Any failed lookup breaks out of this block to the throw below; only falling through all
    // twenty-seven checks reaches the return.
    missingId: {
      id = R.id.amount_label;
      CustomTextView amountLabel = ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.bottomTotalLabel;
      CustomTextView bottomTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (bottomTotalLabel == null) {
        break missingId;
      }

      id = R.id.ivaLabel;
      CustomTextView ivaLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivaLabel == null) {
        break missingId;
      }

      id = R.id.ivaValue;
      CustomTextView ivaValue = ViewBindings.findChildViewById(rootView, id);
      if (ivaValue == null) {
        break missingId;
      }

      id = R.id.lines_bottom_separator;
      View linesBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (linesBottomSeparator == null) {
        break missingId;
      }

      id = R.id.lines_top_separator;
      View linesTopSeparator = ViewBindings.findChildViewById(rootView, id);
      if (linesTopSeparator == null) {
        break missingId;
      }

      id = R.id.loyalty_amount_label;
      CustomTextView loyaltyAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyAmountLabel == null) {
        break missingId;
      }

      id = R.id.loyalty_bottom_separator;
      View loyaltyBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBottomSeparator == null) {
        break missingId;
      }

      id = R.id.loyaltyInfoLayout;
      ConstraintLayout loyaltyInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyInfoLayout == null) {
        break missingId;
      }

      id = R.id.loyalty_label;
      CustomTextView loyaltyLabel = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyLabel == null) {
        break missingId;
      }

      id = R.id.loyalty_labels_layout;
      LinearLayout loyaltyLabelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyLabelsLayout == null) {
        break missingId;
      }

      id = R.id.payButtonLayout;
      ConstraintLayout payButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (payButtonLayout == null) {
        break missingId;
      }

      id = R.id.pending_amount_layout;
      LinearLayout pendingAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (pendingAmountLayout == null) {
        break missingId;
      }

      id = R.id.product_count_label;
      CustomTextView productCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (productCountLabel == null) {
        break missingId;
      }

      id = R.id.product_list;
      CustomRecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.purchase_label;
      CustomTextView purchaseLabel = ViewBindings.findChildViewById(rootView, id);
      if (purchaseLabel == null) {
        break missingId;
      }

      id = R.id.remaining_amount_label;
      CustomTextView remainingAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (remainingAmountLabel == null) {
        break missingId;
      }

      id = R.id.remaining_label;
      CustomTextView remainingLabel = ViewBindings.findChildViewById(rootView, id);
      if (remainingLabel == null) {
        break missingId;
      }

      id = R.id.removeLoyaltyButton;
      CustomImageButton removeLoyaltyButton = ViewBindings.findChildViewById(rootView, id);
      if (removeLoyaltyButton == null) {
        break missingId;
      }

      id = R.id.savedLabel;
      CustomTextView savedLabel = ViewBindings.findChildViewById(rootView, id);
      if (savedLabel == null) {
        break missingId;
      }

      id = R.id.savedValue;
      CustomTextView savedValue = ViewBindings.findChildViewById(rootView, id);
      if (savedValue == null) {
        break missingId;
      }

      id = R.id.subtotalLabel;
      CustomTextView subtotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtotalLabel == null) {
        break missingId;
      }

      id = R.id.subtotalValue;
      CustomTextView subtotalValue = ViewBindings.findChildViewById(rootView, id);
      if (subtotalValue == null) {
        break missingId;
      }

      id = R.id.total_button;
      CustomImageButton totalButton = ViewBindings.findChildViewById(rootView, id);
      if (totalButton == null) {
        break missingId;
      }

      id = R.id.totalInfoLayout;
      ConstraintLayout totalInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalInfoLayout == null) {
        break missingId;
      }

      id = R.id.total_label;
      CustomTextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = R.id.totalValue;
      CustomTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. Argument order must match the constructor's
      // parameter order; because many parameters share the CustomTextView type, a swapped pair
      // would still compile.
      return new SquioskSaleProductListBinding(rootView, amountLabel, bottomTotalLabel, ivaLabel,
          ivaValue, linesBottomSeparator, linesTopSeparator, loyaltyAmountLabel,
          loyaltyBottomSeparator, loyaltyInfoLayout, loyaltyLabel, loyaltyLabelsLayout,
          payButtonLayout, pendingAmountLayout, productCountLabel, productList, purchaseLabel,
          remainingAmountLabel, remainingLabel, removeLoyaltyButton, savedLabel, savedValue,
          subtotalLabel, subtotalValue, totalButton, totalInfoLayout, totalLabel, totalValue);
    }
    // Worked case: if amount_label and bottomTotalLabel resolve but ivaLabel does not, id still
    // equals R.id.ivaLabel. getResourceName turns it into a "package:id/ivaLabel" style name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
