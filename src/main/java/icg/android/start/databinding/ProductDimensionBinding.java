/*
 * Wraps the views of the product_dimension layout so callers reach each child control through a
 * typed final field instead of looking it up by id. Both inflate overloads build the view tree
 * from that layout resource and pass its root to bind. bind resolves every required child in a
 * fixed order and only then calls the private constructor. An instance therefore holds a full set
 * of non-null views, or none is created and an exception names the first view that was not found.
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

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productDimension.MainMenuProductDimension;
import icg.android.productDimension.ProductDimensionFrame;
import icg.android.productDimension.ProductPricesFrame;
import icg.android.start.R;

public final class ProductDimensionBinding implements ViewBinding {
  /**
   * Returned by getRoot. The public layout field holds this same object, because bind passes the
   * one cast rootView to both constructor parameters.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProductDimensionFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Filled by casting the root itself rather than by an id lookup, so it can never be the view
   * named in a missing-view error.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuProductDimension mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ProductPricesFrame pricesFrame;

  private ProductDimensionBinding(@NonNull RelativeLayout rootView,
      @NonNull ProductDimensionFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuProductDimension mainMenu, @NonNull MessageBox messageBox,
      @NonNull PriceListSelector priceListSelector, @NonNull ProductPricesFrame pricesFrame) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.priceListSelector = priceListSelector;
    this.pricesFrame = pricesFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container,
   * and the caller must place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static ProductDimensionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root by hand afterwards. This lets the
   * inflater use parent to build layout params while bind still receives the layout's own root
   * rather than the parent. A true attachToParent requires a non-null parent, since addView is
   * called on it.
   */
  @NonNull
  public static ProductDimensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_dimension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The id variable always holds the id currently being tried, so on failure the message names the
   * first absent child. Example: if frame and keyboard resolve but keyboardPopup does not, the
   * break fires with id equal to R.id.keyboardPopup, and the message ends with that id's resource
   * name.
   */
  @NonNull
  public static ProductDimensionBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this labeled block, skips the constructor call and falls through to the
    // error code below it. The return is the only other way out.
    missingId: {
      id = R.id.frame;
      ProductDimensionFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a RelativeLayout fails here with
      // ClassCastException only when frame, keyboard and keyboardPopup were all found first;
      // otherwise the missing-view exception is thrown instead.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuProductDimension mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.pricesFrame;
      ProductPricesFrame pricesFrame = ViewBindings.findChildViewById(rootView, id);
      if (pricesFrame == null) {
        break missingId;
      }

      return new ProductDimensionBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox, priceListSelector, pricesFrame);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
