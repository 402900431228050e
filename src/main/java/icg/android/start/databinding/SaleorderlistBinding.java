/*
 * Exposes the views of the saleorderlist layout as typed fields. Both inflate overloads build the
 * view tree and pass its root to bind. bind looks up twelve required children by id and hands
 * them, with the root, to the private constructor. The root must be a RelativeLayout; it is
 * returned by getRoot() and also stored as the layout field. A binding exists only through bind,
 * so every field holds a view that was found, and a missing id ends in a NullPointerException
 * rather than a half-filled object.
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

import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.shopAndPosPopup.ShopAndPosPopup;
import icg.android.saleList.SaleHeaderPageViewer;
import icg.android.saleOrderList.SaleOrderFilterPanel;
import icg.android.saleOrderList.SaleOrderNumberPanel;
import icg.android.saleOrderList.SaleOrderOptionsPopup;
import icg.android.start.R;

public final class SaleorderlistBinding implements ViewBinding {
  /**
   * The root of the inflated tree and the same object as layout; it is kept private and reached
   * through getRoot().
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SaleOrderOptionsPopup documentOptionsPopup;

  @NonNull
  public final DocumentViewer documentViewer;

  @NonNull
  public final SaleOrderFilterPanel filterPanel;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * This view is not looked up by id. bind fills it by casting the root view, so it is the same
   * object as getRoot() and is never checked for presence.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final SaleOrderNumberPanel numberFilterPanel;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final SaleHeaderPageViewer pageViewer;

  @NonNull
  public final Pager pager;

  @NonNull
  public final ShopAndPosPopup shopAndPosPopup;

  /**
   * The constructor is private, so bind is the only way to build a binding. It stores views that
   * bind has already verified and does not check them again.
   */
  private SaleorderlistBinding(@NonNull RelativeLayout rootView,
      @NonNull SaleOrderOptionsPopup documentOptionsPopup, @NonNull DocumentViewer documentViewer,
      @NonNull SaleOrderFilterPanel filterPanel, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenu mainMenu, @NonNull MessageBox messageBox,
      @NonNull SaleOrderNumberPanel numberFilterPanel, @NonNull OptionsPopup optionsPopup,
      @NonNull SaleHeaderPageViewer pageViewer, @NonNull Pager pager,
      @NonNull ShopAndPosPopup shopAndPosPopup) {
    this.rootView = rootView;
    this.documentOptionsPopup = documentOptionsPopup;
    this.documentViewer = documentViewer;
    this.filterPanel = filterPanel;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.numberFilterPanel = numberFilterPanel;
    this.optionsPopup = optionsPopup;
    this.pageViewer = pageViewer;
    this.pager = pager;
    this.shopAndPosPopup = shopAndPosPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached anywhere and no parent is available to
   * turn the root's layout attributes into layout params.
   */
  @NonNull
  public static SaleorderlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root itself, so bind receives the
   * layout's own root rather than the parent. The parent is still passed so the root gets layout
   * params that fit it. Passing attachToParent true with a null parent fails at addView with a
   * NullPointerException.
   */
  @NonNull
  public static SaleorderlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.saleorderlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the id it is about to look up before calling findChildViewById, so when a
   * lookup returns null the break leaves id naming exactly that view. Only the first missing view
   * is reported. For example, if numberFilterPanel and pager are both absent, the seven lookups
   * before numberFilterPanel succeed, the eighth breaks out, and the message names
   * numberFilterPanel alone.
   */
  @NonNull
  public static SaleorderlistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.documentOptionsPopup;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view with this id but of another class throws ClassCastException, not the missing-view
      // error.
      SaleOrderOptionsPopup documentOptionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (documentOptionsPopup == null) {
        break missingId;
      }

      id = R.id.documentViewer;
      DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
      if (documentViewer == null) {
        break missingId;
      }

      id = R.id.filterPanel;
      SaleOrderFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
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

      // The root is cast here rather than searched for, so this step cannot break out. A root that
      // is not a RelativeLayout throws ClassCastException here, after the first five lookups have
      // passed.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.numberFilterPanel;
      SaleOrderNumberPanel numberFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (numberFilterPanel == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.pageViewer;
      SaleHeaderPageViewer pageViewer = ViewBindings.findChildViewById(rootView, id);
      if (pageViewer == null) {
        break missingId;
      }

      id = R.id.pager;
      Pager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.shopAndPosPopup;
      ShopAndPosPopup shopAndPosPopup = ViewBindings.findChildViewById(rootView, id);
      if (shopAndPosPopup == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view. The root is cast again for the rootView
      // parameter.
      return new SaleorderlistBinding((RelativeLayout) rootView, documentOptionsPopup,
          documentViewer, filterPanel, keyboard, keyboardPopup, layout, mainMenu, messageBox,
          numberFilterPanel, optionsPopup, pageViewer, pager, shopAndPosPopup);
    }
    // Runs only after a break. getResourceName turns the failing numeric id into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
