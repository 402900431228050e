/*
 * Binds the generic_doc_editor layout to typed fields: a numeric keyboard, its popup, a lines
 * popup, a main menu, a message box and a receipt grid. The RelativeLayout root is exposed both
 * through getRoot() and as layout. Either inflate overload inflates the layout and then calls
 * bind, and bind can also be given an existing root. bind resolves the six child ids in order and
 * returns a binding only when all of them resolve; otherwise it throws and names the first id that
 * was missing.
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
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.genericDocEditor.GenericLinesPopup;
import icg.android.start.R;

public final class GenericDocEditorBinding implements ViewBinding {
  /**
   * Same object as layout, since both come from the single cast of the root in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final GenericLinesPopup linesPopup;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ReceiptGrid receiptGrid;

  /**
   * Only bind calls this, after every view has been found non-null.
   */
  private GenericDocEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull GenericLinesPopup linesPopup,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull ReceiptGrid receiptGrid) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.linesPopup = linesPopup;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.receiptGrid = receiptGrid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericDocEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static GenericDocEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned View is the layout root that bind expects. A parent, when
    // given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.generic_doc_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericDocEditorBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // Because id is set before each lookup, a break leaves it holding the missing id. If
    // linesPopup is absent, id is R.id.linesPopup, and mainMenu, messageBox and receiptGrid are
    // never searched.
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

      // This step casts the root rather than looking anything up. A root that is not a
      // RelativeLayout throws ClassCastException here, but only once keyboard and keyboardPopup
      // have been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.linesPopup;
      GenericLinesPopup linesPopup = ViewBindings.findChildViewById(rootView, id);
      if (linesPopup == null) {
        break missingId;
      }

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

      id = R.id.receiptGrid;
      ReceiptGrid receiptGrid = ViewBindings.findChildViewById(rootView, id);
      if (receiptGrid == null) {
        break missingId;
      }

      return new GenericDocEditorBinding((RelativeLayout) rootView, keyboard, keyboardPopup, layout,
          linesPopup, mainMenu, messageBox, receiptGrid);
    }
    // Turns the numeric id into its resource name so the message shows which layout entry is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
