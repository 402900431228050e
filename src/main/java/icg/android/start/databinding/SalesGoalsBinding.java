/*
 * Exposes the views of the sales_goals layout as typed fields. The inflate overloads produce the
 * view tree, and bind resolves six required children by id before calling the private constructor.
 * The RelativeLayout root is stored twice, as the private rootView and the public layout field. If
 * any child is absent, bind throws a NullPointerException naming it, so a binding never holds a
 * null field.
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
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.salesGoalsEditor.MainMenuSalesGoalsEditor;
import icg.android.salesGoalsEditor.SalesGoalsEditorFrame;
import icg.android.start.R;

public final class SalesGoalsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SalesGoalsEditorFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Filled from the root by a cast, not by an id lookup, so it is identical to getRoot() and
   * cannot trigger the missing-view error.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuSalesGoalsEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ShopPopup shopSelector;

  /**
   * The constructor is private, so bind is the only caller and checks every argument for null
   * before the call.
   */
  private SalesGoalsBinding(@NonNull RelativeLayout rootView, @NonNull SalesGoalsEditorFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuSalesGoalsEditor mainMenu,
      @NonNull MessageBox messageBox, @NonNull ShopPopup shopSelector) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.shopSelector = shopSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attachment, so the root's layout attributes are not turned
   * into layout params here.
   */
  @NonNull
  public static SalesGoalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflate call, so the returned view is the layout root that
   * bind expects. The manual addView then attaches it only on request, and a null parent with
   * attachToParent true fails there.
   */
  @NonNull
  public static SalesGoalsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sales_goals, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is frame, keyboard, keyboardPopup, mainMenu, messageBox, shopSelector. For example,
   * if both mainMenu and shopSelector are missing, the first three lookups pass, id is set to
   * mainMenu's id, the break fires, and the exception names mainMenu only.
   */
  @NonNull
  public static SalesGoalsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      SalesGoalsEditorFrame frame = (SalesGoalsEditorFrame) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.keyboard;
      NumericKeyboard keyboard = (NumericKeyboard) ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = (KeyboardPopup) ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // This step does no lookup. A root that is not a RelativeLayout throws ClassCastException
      // here instead of the missing-view error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuSalesGoalsEditor mainMenu = (MainMenuSalesGoalsEditor) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.shopSelector;
      ShopPopup shopSelector = (ShopPopup) ViewBindings.findChildViewById(rootView, id);
      if (shopSelector == null) {
        break missingId;
      }

      // Runs only when all six lookups returned a view. The root is cast once more for the
      // rootView field.
      return new SalesGoalsBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox, shopSelector);
    }
    // Reached only after a break. It turns the last assigned id into its full resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
