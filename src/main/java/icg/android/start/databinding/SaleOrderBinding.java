/*
 * Binds the sale_order layout: a RelativeLayout root holding a numeric keyboard, a keyboard popup,
 * a main menu, a message box, a split viewer and a weight selector popup. inflate builds the tree,
 * and bind resolves those six children by id in a fixed order. bind builds the binding only when
 * all six are found; otherwise it throws with the resource name of the first missing id. Fields
 * are final and set once, so the views a binding refers to never change after bind returns.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.weightSelectorPopup.WeightSelectorPopup;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;

public final class SaleOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Same object as rootView: bind casts the root into it instead of searching for an id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SplitViewer splitViewer;

  @NonNull
  public final WeightSelectorPopup weightPopup;

  /**
   * Private; bind is the only caller and passes arguments it has already checked for null.
   */
  private SaleOrderBinding(@NonNull RelativeLayout rootView, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull SplitViewer splitViewer, @NonNull WeightSelectorPopup weightPopup) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.splitViewer = splitViewer;
    this.weightPopup = weightPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, leaving the caller to place getRoot() in a
   * container.
   */
  @NonNull
  public static SaleOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaleOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent, if given, only supplies layout
    // params, and it must be non-null when attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.sale_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaleOrderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the view that was not found.
    // Example: with keyboard and keyboardPopup present but mainMenu missing, id is R.id.mainMenu,
    // and messageBox, splitViewer and weightPopup are not searched.
    missingId: {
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

      // Placed after the keyboard and keyboardPopup lookups: a missing one of those is reported
      // first, and otherwise a root that is not a RelativeLayout throws ClassCastException before
      // the remaining lookups.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.splitViewer;
      SplitViewer splitViewer = ViewBindings.findChildViewById(rootView, id);
      if (splitViewer == null) {
        break missingId;
      }

      id = R.id.weightPopup;
      WeightSelectorPopup weightPopup = ViewBindings.findChildViewById(rootView, id);
      if (weightPopup == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root is passed both as rootView and as
      // layout.
      return new SaleOrderBinding((RelativeLayout) rootView, keyboard, keyboardPopup, layout,
          mainMenu, messageBox, splitViewer, weightPopup);
    }
    // id is resolved to its resource name so the exception message says which required view the
    // layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
