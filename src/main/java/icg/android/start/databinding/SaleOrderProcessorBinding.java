/*
 * Binds the sale_order_processor layout: a RelativeLayout root with a floating barcode button, a
 * DiscardedFrame, a menu frame and an options popup. inflate builds the tree, and bind looks the
 * four children up by id in order. bind constructs the binding only if each is found; otherwise it
 * throws with the first missing id's resource name.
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

import icg.android.document.floatingButton.FloatingButton;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.rfidPurchaseReception.frame_discarded.DiscardedFrame;
import icg.android.saleOrderProcessor.controls.SaleOrderProcessorMenuFrame;
import icg.android.start.R;

public final class SaleOrderProcessorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingButton barcodeButton;

  @NonNull
  public final DiscardedFrame discardedframe;

  /**
   * Same object as rootView; filled by casting the root in bind, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final SaleOrderProcessorMenuFrame menuframe;

  @NonNull
  public final OptionsPopup optionsPopup;

  private SaleOrderProcessorBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingButton barcodeButton, @NonNull DiscardedFrame discardedframe,
      @NonNull RelativeLayout layout, @NonNull SaleOrderProcessorMenuFrame menuframe,
      @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.barcodeButton = barcodeButton;
    this.discardedframe = discardedframe;
    this.layout = layout;
    this.menuframe = menuframe;
    this.optionsPopup = optionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaleOrderProcessorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root is not in any view
    // hierarchy yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaleOrderProcessorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; the parent only shapes layout params, and attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sale_order_processor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaleOrderProcessorBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a lookup returns null the break leaves it naming
    // that view. Example: if barcodeButton is found but discardedframe is not, the error names
    // R.id.discardedframe.
    missingId: {
      id = R.id.barcodeButton;
      FloatingButton barcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (barcodeButton == null) {
        break missingId;
      }

      id = R.id.discardedframe;
      DiscardedFrame discardedframe = ViewBindings.findChildViewById(rootView, id);
      if (discardedframe == null) {
        break missingId;
      }

      // Cast after the first two lookups: if either of those views is missing, that is reported
      // before the root's type is checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.menuframe;
      SaleOrderProcessorMenuFrame menuframe = ViewBindings.findChildViewById(rootView, id);
      if (menuframe == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      // Reached only when all four children were found; the root fills both rootView and layout.
      return new SaleOrderProcessorBinding((RelativeLayout) rootView, barcodeButton,
          discardedframe, layout, menuframe, optionsPopup);
    }
    // Converts the failing id into its resource name for the message, so the caller gets a
    // NullPointerException naming the missing view instead of a binding with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
