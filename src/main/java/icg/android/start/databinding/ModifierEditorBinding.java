/*
 * Binds the modifier_editor screen layout to typed fields. inflate builds the view tree, and bind
 * resolves eight required child views by id, in a fixed order, together with the root
 * RelativeLayout. The root is exposed both through getRoot and through the layout field. The first
 * id not found stops binding with a NullPointerException naming it, so a constructed binding has
 * every field non-null. The constructor is private, so bind is the only way an instance is made.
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
import icg.android.modifierEditor.MainMenuModifierEditor;
import icg.android.modifierEditor.ModifierEditorFrame;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.start.R;

public final class ModifierEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ModifierEditorFrame editorFrame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuModifierEditor mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ModifiersGroupSelector modifiersGroupSelector;

  @NonNull
  public final OptionsPopup optionsPopup;

  @NonNull
  public final PriceListSelector priceListSelector;

  private ModifierEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull ModifierEditorFrame editorFrame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuModifierEditor mainMenu, @NonNull MessageBox messageBox,
      @NonNull ModifiersGroupSelector modifiersGroupSelector, @NonNull OptionsPopup optionsPopup,
      @NonNull PriceListSelector priceListSelector) {
    this.rootView = rootView;
    this.editorFrame = editorFrame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.modifiersGroupSelector = modifiersGroupSelector;
    this.optionsPopup = optionsPopup;
    this.priceListSelector = priceListSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifierEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the tree detached; the caller attaches getRoot()
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifierEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than parent, while parent
    // still supplies layout params. The root is then added manually only when asked, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.modifier_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifierEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id and breaks out on null, so the code after the block always
    // knows which view was missing. Lookups after the failing one are never run; if both mainMenu
    // and messageBox were absent, only mainMenu would be reported.
    missingId: {
      id = R.id.editorFrame;
      ModifierEditorFrame editorFrame = ViewBindings.findChildViewById(rootView, id);
      if (editorFrame == null) {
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

      // layout is the root itself, so it needs no id check. The cast throws ClassCastException if
      // the layout's root is not a RelativeLayout, and it is reached only after the first three
      // lookups succeed.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuModifierEditor mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.modifiersGroupSelector;
      ModifiersGroupSelector modifiersGroupSelector = ViewBindings.findChildViewById(rootView, id);
      if (modifiersGroupSelector == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      return new ModifierEditorBinding((RelativeLayout) rootView, editorFrame, keyboard,
          keyboardPopup, layout, mainMenu, messageBox, modifiersGroupSelector, optionsPopup,
          priceListSelector);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name of
    // the form package:id/entry, such as an entry of keyboardPopup, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
