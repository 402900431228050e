/*
 * Binds the purchaselist layout to typed fields for its popups, filter panels, document viewer,
 * page viewer, pager, keyboard, menu and message box. inflate builds the tree and passes the root
 * to bind. bind looks up thirteen required children by id in a fixed order, casts the root to
 * RelativeLayout partway through, and either returns a binding with all of them or throws naming
 * the first view not found. The root is exposed both as getRoot and as the layout field. The
 * private constructor only stores what bind resolved.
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
import icg.android.controls.Pager;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.purchaseList.DocumentTypePopup;
import icg.android.purchaseList.MainMenuPurchaseList;
import icg.android.purchaseList.NumberFilterPanel;
import icg.android.purchaseList.PurchaseFilterPanel;
import icg.android.purchaseList.PurchaseHeaderPageViewer;
import icg.android.saleList.DocumentOptionsPopup;
import icg.android.start.R;

public final class PurchaselistBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DocumentOptionsPopup documentOptionsPopup;

  @NonNull
  public final DocumentTypePopup documentTypePopup;

  @NonNull
  public final DocumentViewer documentViewer;

  /**
   * Bound to the view with id filterPanel, whose declared type is PurchaseFilterPanel.
   */
  @NonNull
  public final PurchaseFilterPanel filterPanel;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * The root cast to RelativeLayout, the same object getRoot returns, not a child looked up by id.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * Typed as MainMenuPurchaseList, so the view with id mainMenu must be of that class or a
   * subclass.
   */
  @NonNull
  public final MainMenuPurchaseList mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final NumberFilterPanel numberFilterPanel;

  /**
   * Bound to id pageViewer and typed as PurchaseHeaderPageViewer; pager is a separate view with
   * its own id.
   */
  @NonNull
  public final PurchaseHeaderPageViewer pageViewer;

  @NonNull
  public final Pager pager;

  @NonNull
  public final PosPopup posPopup;

  @NonNull
  public final ShopPopup shopPopup;

  /**
   * Arguments arrive in the same order bind resolved them, with the root first and layout in the
   * middle.
   */
  private PurchaselistBinding(@NonNull RelativeLayout rootView,
      @NonNull DocumentOptionsPopup documentOptionsPopup,
      @NonNull DocumentTypePopup documentTypePopup, @NonNull DocumentViewer documentViewer,
      @NonNull PurchaseFilterPanel filterPanel, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuPurchaseList mainMenu, @NonNull MessageBox messageBox,
      @NonNull NumberFilterPanel numberFilterPanel, @NonNull PurchaseHeaderPageViewer pageViewer,
      @NonNull Pager pager, @NonNull PosPopup posPopup, @NonNull ShopPopup shopPopup) {
    this.rootView = rootView;
    this.documentOptionsPopup = documentOptionsPopup;
    this.documentTypePopup = documentTypePopup;
    this.documentViewer = documentViewer;
    this.filterPanel = filterPanel;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.numberFilterPanel = numberFilterPanel;
    this.pageViewer = pageViewer;
    this.pager = pager;
    this.posPopup = posPopup;
    this.shopPopup = shopPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaselistBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and not attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaselistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used by the inflater only for layout params; attaching is done below, and
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.purchaselist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaselistBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before searching, so a break leaves id naming the missing view. If
    // filterPanel is absent, for example, keyboard and every view after it are never searched, and
    // the message names filterPanel.
    missingId: {
      id = R.id.documentOptionsPopup;
      // findChildViewById is generic, so a view that has this id but is not a DocumentOptionsPopup
      // causes ClassCastException at this assignment instead of a null result.
      DocumentOptionsPopup documentOptionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (documentOptionsPopup == null) {
        break missingId;
      }

      id = R.id.documentTypePopup;
      DocumentTypePopup documentTypePopup = ViewBindings.findChildViewById(rootView, id);
      if (documentTypePopup == null) {
        break missingId;
      }

      id = R.id.documentViewer;
      DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
      if (documentViewer == null) {
        break missingId;
      }

      id = R.id.filterPanel;
      PurchaseFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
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

      // The root is cast only after the six lookups before it succeed, so a root that is not a
      // RelativeLayout fails here with ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuPurchaseList mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.numberFilterPanel;
      NumberFilterPanel numberFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (numberFilterPanel == null) {
        break missingId;
      }

      id = R.id.pageViewer;
      PurchaseHeaderPageViewer pageViewer = ViewBindings.findChildViewById(rootView, id);
      if (pageViewer == null) {
        break missingId;
      }

      id = R.id.pager;
      Pager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.posPopup;
      PosPopup posPopup = ViewBindings.findChildViewById(rootView, id);
      if (posPopup == null) {
        break missingId;
      }

      id = R.id.shopPopup;
      ShopPopup shopPopup = ViewBindings.findChildViewById(rootView, id);
      if (shopPopup == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views; the root is cast again for
      // the rootView field.
      return new PurchaselistBinding((RelativeLayout) rootView, documentOptionsPopup,
          documentTypePopup, documentViewer, filterPanel, keyboard, keyboardPopup, layout, mainMenu,
          messageBox, numberFilterPanel, pageViewer, pager, posPopup, shopPopup);
    }
    // Turns the missing id into its resource name so the thrown message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
