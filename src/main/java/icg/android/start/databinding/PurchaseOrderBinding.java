/*
 * Binds the purchase_order layout to typed fields. inflate builds the view tree and passes its
 * root to bind. bind looks up each required child by id and either returns a binding that holds
 * them all or throws, naming the first one it could not find. The root must be a RelativeLayout,
 * and it is exposed both through getRoot and through the layout field. The constructor is private,
 * so instances come only from inflate or bind.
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
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;

public final class PurchaseOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Holds the same object as rootView, because bind casts the root itself instead of looking up a
   * child with this id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SplitViewer splitViewer;

  private PurchaseOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull SplitViewer splitViewer) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.splitViewer = splitViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is left to the next step so it happens at most once. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.purchase_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before its lookup, so a break out of this block leaves id naming the
    // missing view. For example, if keyboard is found but keyboardPopup is not, the message names
    // keyboardPopup and the remaining views are never searched.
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

      // This cast sits between lookups, so a root that is not a RelativeLayout fails here with
      // ClassCastException, and only after keyboard and keyboardPopup were found.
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

      return new PurchaseOrderBinding((RelativeLayout) rootView, keyboard, keyboardPopup, layout,
          mainMenu, messageBox, splitViewer);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception
    // message shows a readable view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
