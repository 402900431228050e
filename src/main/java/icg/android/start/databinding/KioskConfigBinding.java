/*
 * Binds the kiosk_config layout: a RelativeLayout root holding a configuration frame and menu, a
 * numeric keyboard and a keyboard popup, boolean and family selector popups, a drag-and-drop
 * language viewer and a message box. inflate creates the tree from the layout, and bind looks up
 * those eight children by ID in a fixed order, failing with the name of the first one absent. The
 * root is exposed both by getRoot and as the layout field.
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
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.kiosk.configuration.KioskConfigurationFrame;
import icg.android.kiosk.configuration.KioskConfigurationMenu;
import icg.android.kiosk.languageActivity.DragDropLanguageViewer;
import icg.android.shopList.booleanPopup.BooleanPopup;
import icg.android.start.R;

public final class KioskConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BooleanPopup booleanPopup;

  @NonNull
  public final FamilySelectorPopup familySelectorPopup;

  @NonNull
  public final KioskConfigurationFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final DragDropLanguageViewer languageViewer;

  /**
   * Same RelativeLayout as rootView. bind assigns it from the root instead of searching for an ID.
   */
  @NonNull
  public final RelativeLayout layout;

  /**
   * Named mainMenu but typed KioskConfigurationMenu. A mainMenu view of any other class fails the
   * bind with ClassCastException instead of the missing-view message.
   */
  @NonNull
  public final KioskConfigurationMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private KioskConfigBinding(@NonNull RelativeLayout rootView, @NonNull BooleanPopup booleanPopup,
      @NonNull FamilySelectorPopup familySelectorPopup, @NonNull KioskConfigurationFrame frame,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull DragDropLanguageViewer languageViewer, @NonNull RelativeLayout layout,
      @NonNull KioskConfigurationMenu mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.booleanPopup = booleanPopup;
    this.familySelectorPopup = familySelectorPopup;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.languageViewer = languageViewer;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KioskConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KioskConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout parameters only. The following
    // addView attaches when requested, and therefore needs parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.kiosk_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KioskConfigBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id is set to the ID being sought, so breaking out hands the missing ID
    // to the code after the block. For example, if keyboardPopup is absent, booleanPopup through
    // keyboard are found, id equals R.id.keyboardPopup, and languageViewer, mainMenu and
    // messageBox are never searched.
    missingId: {
      id = R.id.booleanPopup;
      BooleanPopup booleanPopup = ViewBindings.findChildViewById(rootView, id);
      if (booleanPopup == null) {
        break missingId;
      }

      id = R.id.familySelectorPopup;
      FamilySelectorPopup familySelectorPopup = ViewBindings.findChildViewById(rootView, id);
      if (familySelectorPopup == null) {
        break missingId;
      }

      id = R.id.frame;
      KioskConfigurationFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.languageViewer;
      DragDropLanguageViewer languageViewer = ViewBindings.findChildViewById(rootView, id);
      if (languageViewer == null) {
        break missingId;
      }

      // The root doubles as the layout field. A root that is not a RelativeLayout throws
      // ClassCastException here, after the first six lookups have succeeded but before mainMenu
      // and messageBox are checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      KioskConfigurationMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new KioskConfigBinding((RelativeLayout) rootView, booleanPopup, familySelectorPopup,
          frame, keyboard, keyboardPopup, languageViewer, layout, mainMenu, messageBox);
    }
    // The missing integer ID is resolved to its full resource name and appended to the
    // NullPointerException message, so the failure names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
