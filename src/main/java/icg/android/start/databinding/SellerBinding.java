/*
 * Wraps the seller screen so callers reach its eleven named child views, plus the root, through
 * final fields instead of repeated lookups. A caller gets an instance from an inflate method,
 * which inflates R.layout.seller and passes the result to bind, or calls bind directly on a view
 * tree it already holds. bind looks up each required child by ID in a fixed order and builds the
 * object only when all are present; otherwise it throws a NullPointerException naming the first
 * missing ID. The instance holds no state beyond these references, all set once in the private
 * constructor.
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

import icg.android.contactType.ContactTypeSelector;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.fiscalDocumentType.FiscalDocumentTypeSelector;
import icg.android.gender.GenderSelector;
import icg.android.lite.LiteMessageBox;
import icg.android.popups.sellerProfilePopup.SellerProfilePopup;
import icg.android.seller.MainMenuSeller;
import icg.android.seller.SellerFrame;
import icg.android.start.R;

public final class SellerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object the public layout field holds, because bind passes
   * the cast root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CitySelector citySelector;

  @NonNull
  public final ContactTypeSelector contactTypeSelector;

  @NonNull
  public final FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector;

  @NonNull
  public final SellerFrame frame;

  @NonNull
  public final GenderSelector genderSelector;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not a looked-up child: bind fills it with the root view itself, so it always refers to the
   * same object as rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuSeller mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SellerProfilePopup profilePopup;

  /**
   * Private, so instances come only from bind, which has already checked every child argument for
   * null before calling it.
   */
  private SellerBinding(@NonNull RelativeLayout rootView, @NonNull CitySelector citySelector,
      @NonNull ContactTypeSelector contactTypeSelector,
      @NonNull FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector,
      @NonNull SellerFrame frame, @NonNull GenderSelector genderSelector,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuSeller mainMenu, @NonNull MessageBox messageBox,
      @NonNull SellerProfilePopup profilePopup) {
    this.rootView = rootView;
    this.citySelector = citySelector;
    this.contactTypeSelector = contactTypeSelector;
    this.fiscalIdDocumentTypeSelector = fiscalIdDocumentTypeSelector;
    this.frame = frame;
    this.genderSelector = genderSelector;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.profilePopup = profilePopup;
  }

  /**
   * Satisfies ViewBinding by returning the outermost view, the one a caller attaches to a window
   * or a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params taken from a
   * container.
   */
  @NonNull
  public static SellerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater with false, so the inflater can derive the root's layout
   * params from the parent's type without attaching it; attaching happens separately, only when
   * attachToParent is true.
   */
  @NonNull
  public static SellerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.seller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds the binding from an existing tree whose root must be a RelativeLayout, or the casts
   * below throw ClassCastException.
   */
  @NonNull
  public static SellerBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break out of the labeled block, it still holds the
    // ID that failed; it is read only on the failure path.
    int id;
    missingId: {
      id = R.id.citySelector;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has this ID; a view with the ID but of another class fails this assignment
      // with ClassCastException.
      CitySelector citySelector = ViewBindings.findChildViewById(rootView, id);
      if (citySelector == null) {
        break missingId;
      }

      id = R.id.contactTypeSelector;
      ContactTypeSelector contactTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (contactTypeSelector == null) {
        break missingId;
      }

      id = R.id.fiscalIdDocumentTypeSelector;
      FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (fiscalIdDocumentTypeSelector == null) {
        break missingId;
      }

      id = R.id.frame;
      SellerFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.genderSelector;
      GenderSelector genderSelector = ViewBindings.findChildViewById(rootView, id);
      if (genderSelector == null) {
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

      // The root is cast rather than searched for, because the ID lookup only covers descendants.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuSeller mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.profilePopup;
      SellerProfilePopup profilePopup = ViewBindings.findChildViewById(rootView, id);
      if (profilePopup == null) {
        break missingId;
      }

      return new SellerBinding((RelativeLayout) rootView, citySelector, contactTypeSelector,
          fiscalIdDocumentTypeSelector, frame, genderSelector, keyboard, keyboardPopup, layout,
          liteMessageBox, mainMenu, messageBox, profilePopup);
    }
    // Example: if every lookup through keyboardPopup succeeds but liteMessageBox is absent, id
    // holds R.id.liteMessageBox, getResourceName yields a name of the form
    // package:id/liteMessageBox, and mainMenu, messageBox and profilePopup are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
