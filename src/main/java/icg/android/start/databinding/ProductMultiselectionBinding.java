/*
 * Binds the product_multiselection layout, whose RelativeLayout root holds a main menu, a product
 * selector, a size selector, a selection viewer and a message box. The inflate overloads create
 * the view tree and hand its root to bind. bind looks up each child by id and throws, naming the
 * first one that is absent, so a returned binding has every field set.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.productMultiSelection.MainMenuProductMultiSelection;
import icg.android.productMultiSelection.selector.ProductListSelectionViewer;
import icg.android.start.R;

public final class ProductMultiselectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root: it is exposed publicly here, while rootView is reached through
   * getRoot.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuProductMultiSelection mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ProductSelector productSelector;

  @NonNull
  public final ProductListSelectionViewer selectionViewer;

  @NonNull
  public final SizeSelector sizeSelector;

  private ProductMultiselectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull MainMenuProductMultiSelection mainMenu,
      @NonNull MessageBox messageBox, @NonNull ProductSelector productSelector,
      @NonNull ProductListSelectionViewer selectionViewer, @NonNull SizeSelector sizeSelector) {
    this.rootView = rootView;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.productSelector = productSelector;
    this.selectionViewer = selectionViewer;
    this.sizeSelector = sizeSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductMultiselectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment happens after inflation and only when requested; attachToParent true needs a
   * non-null parent.
   */
  @NonNull
  public static ProductMultiselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_multiselection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductMultiselectionBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up so the failure path can report which child was not
    // found.
    int id;
    missingId: {
      // The root itself becomes the layout field, so it is cast before any lookup; a root that is
      // not a RelativeLayout fails here with ClassCastException before any child is checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      // The type is inferred from this assignment, so a different view class under the same id
      // fails with ClassCastException rather than with the missing-id message.
      MainMenuProductMultiSelection mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.productSelector;
      ProductSelector productSelector = ViewBindings.findChildViewById(rootView, id);
      if (productSelector == null) {
        break missingId;
      }

      id = R.id.selectionViewer;
      ProductListSelectionViewer selectionViewer = ViewBindings.findChildViewById(rootView, id);
      if (selectionViewer == null) {
        break missingId;
      }

      id = R.id.sizeSelector;
      SizeSelector sizeSelector = ViewBindings.findChildViewById(rootView, id);
      if (sizeSelector == null) {
        break missingId;
      }

      return new ProductMultiselectionBinding((RelativeLayout) rootView, layout, mainMenu,
          messageBox, productSelector, selectionViewer, sizeSelector);
    }
    // Reached only through a break. For example, if the first three lookups succeed and
    // selectionViewer is absent, id is R.id.selectionViewer and the message ends with that entry's
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
