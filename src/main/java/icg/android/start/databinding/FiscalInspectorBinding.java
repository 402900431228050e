/*
 * Binds the fiscal inspector screen, which holds a filter frame, a grid frame, a document type
 * popup, a shop and POS popup, a main menu and a message box under a RelativeLayout root. Both
 * inflate overloads create the view tree and delegate to bind. bind checks each required child in
 * turn and builds the binding through the private constructor only when all six are found. The
 * root is exposed both through getRoot and as the layout field.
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
import icg.android.controls.messageBox.MessageBox;
import icg.android.fiscalInspector.FiscalInspectorFilterFrame;
import icg.android.fiscalInspector.FiscalInspectorGridFrame;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.saleList.DocumentTypePopup;
import icg.android.start.R;

public final class FiscalInspectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DocumentTypePopup documentTypePopup;

  @NonNull
  public final FiscalInspectorFilterFrame filterFrame;

  @NonNull
  public final FiscalInspectorGridFrame gridFrame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ShopAndPosPopup shopAndPosPopup;

  /**
   * bind is the only caller, so no instance exists with a null field.
   */
  private FiscalInspectorBinding(@NonNull RelativeLayout rootView,
      @NonNull DocumentTypePopup documentTypePopup,
      @NonNull FiscalInspectorFilterFrame filterFrame, @NonNull FiscalInspectorGridFrame gridFrame,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull ShopAndPosPopup shopAndPosPopup) {
    this.rootView = rootView;
    this.documentTypePopup = documentTypePopup;
    this.filterFrame = filterFrame;
    this.gridFrame = gridFrame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.shopAndPosPopup = shopAndPosPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiscalInspectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiscalInspectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fiscal_inspector, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException before any
      // view is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiscalInspectorBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps past the return to the error code below; id is reassigned before each
    // lookup, so it names the current one.
    missingId: {
      id = R.id.documentTypePopup;
      DocumentTypePopup documentTypePopup = ViewBindings.findChildViewById(rootView, id);
      if (documentTypePopup == null) {
        break missingId;
      }

      id = R.id.filterFrame;
      FiscalInspectorFilterFrame filterFrame = ViewBindings.findChildViewById(rootView, id);
      if (filterFrame == null) {
        break missingId;
      }

      id = R.id.gridFrame;
      FiscalInspectorGridFrame gridFrame = ViewBindings.findChildViewById(rootView, id);
      if (gridFrame == null) {
        break missingId;
      }

      // Three lookups come before this cast. A root of another type with documentTypePopup,
      // filterFrame and gridFrame present fails with ClassCastException, while a missing view
      // among those three fails first with the missing-ID message.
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

      id = R.id.shopAndPosPopup;
      ShopAndPosPopup shopAndPosPopup = ViewBindings.findChildViewById(rootView, id);
      if (shopAndPosPopup == null) {
        break missingId;
      }

      return new FiscalInspectorBinding((RelativeLayout) rootView, documentTypePopup, filterFrame,
          gridFrame, layout, mainMenu, messageBox, shopAndPosPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; with both gridFrame and messageBox
    // absent, the message names gridFrame's resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
