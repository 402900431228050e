/*
 * Binds the modifier_selection screen layout to typed fields. inflate creates the view tree from
 * the resource, and bind looks up twelve required children by id in declaration order. It also
 * casts the root to a RelativeLayout, which is stored both as the private rootView and as the
 * public layout field. Any absent child aborts binding with a NullPointerException that names the
 * first missing id, so every public field of a returned binding refers to a real view in that
 * tree. Instances can only come from bind, because the constructor is private.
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
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.sizeSelector.SizeSelector;
import icg.android.document.weightSelectorPopup.WeightSelectorPopup;
import icg.android.modifierSelection.ModifierSelectionFrame;
import icg.android.modifierSelection.controls.OtherProductsPopup;
import icg.android.modifierSelection.controls.PortionsControl;
import icg.android.modifierSelection.controls.SelectedLinePopup;
import icg.android.modifierSelection.receipt.ModifiersReceipt;
import icg.android.start.R;

public final class ModifierSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ModifierSelectionFrame frame;

  @NonNull
  public final InfoPopup infoPopup;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OtherProductsPopup otherProductsPopup;

  @NonNull
  public final PortionsControl portionsControl;

  @NonNull
  public final ModifiersReceipt receiptViewer;

  @NonNull
  public final SelectedLinePopup selectedLinePopup;

  @NonNull
  public final SizeSelector sizeSelector;

  @NonNull
  public final WeightSelectorPopup weightPopup;

  /**
   * Receives the root twice, once as rootView for getRoot and once as layout, both pointing to the
   * same RelativeLayout.
   */
  private ModifierSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ModifierSelectionFrame frame, @NonNull InfoPopup infoPopup,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox, @NonNull OtherProductsPopup otherProductsPopup,
      @NonNull PortionsControl portionsControl, @NonNull ModifiersReceipt receiptViewer,
      @NonNull SelectedLinePopup selectedLinePopup, @NonNull SizeSelector sizeSelector,
      @NonNull WeightSelectorPopup weightPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.infoPopup = infoPopup;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.otherProductsPopup = otherProductsPopup;
    this.portionsControl = portionsControl;
    this.receiptViewer = receiptViewer;
    this.selectedLinePopup = selectedLinePopup;
    this.sizeSelector = sizeSelector;
    this.weightPopup = weightPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifierSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: inflates with no parent and no attachment, so the caller must place
    // getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifierSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params from parent but returns the layout
    // root itself, which bind requires. Attaching is done separately, so attachToParent true with
    // a null parent fails on addView.
    View root = inflater.inflate(R.layout.modifier_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifierSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single failure exit: each lookup sets id before searching, and a
    // null result breaks out with that id still set. For example, if portionsControl is missing,
    // the eight earlier lookups succeed and id ends as R.id.portionsControl.
    missingId: {
      id = R.id.frame;
      ModifierSelectionFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.infoPopup;
      InfoPopup infoPopup = ViewBindings.findChildViewById(rootView, id);
      if (infoPopup == null) {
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

      // layout is the root, not a child, so it is cast rather than looked up. A root that is not a
      // RelativeLayout throws ClassCastException here, before mainMenu is searched.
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

      id = R.id.otherProductsPopup;
      OtherProductsPopup otherProductsPopup = ViewBindings.findChildViewById(rootView, id);
      if (otherProductsPopup == null) {
        break missingId;
      }

      id = R.id.portionsControl;
      PortionsControl portionsControl = ViewBindings.findChildViewById(rootView, id);
      if (portionsControl == null) {
        break missingId;
      }

      id = R.id.receiptViewer;
      ModifiersReceipt receiptViewer = ViewBindings.findChildViewById(rootView, id);
      if (receiptViewer == null) {
        break missingId;
      }

      id = R.id.selectedLinePopup;
      SelectedLinePopup selectedLinePopup = ViewBindings.findChildViewById(rootView, id);
      if (selectedLinePopup == null) {
        break missingId;
      }

      id = R.id.sizeSelector;
      SizeSelector sizeSelector = ViewBindings.findChildViewById(rootView, id);
      if (sizeSelector == null) {
        break missingId;
      }

      id = R.id.weightPopup;
      WeightSelectorPopup weightPopup = ViewBindings.findChildViewById(rootView, id);
      if (weightPopup == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned non-null views, so every argument here is
      // non-null.
      return new ModifierSelectionBinding((RelativeLayout) rootView, frame, infoPopup, keyboard,
          keyboardPopup, layout, mainMenu, messageBox, otherProductsPopup, portionsControl,
          receiptViewer, selectedLinePopup, sizeSelector, weightPopup);
    }
    // Converts the last attempted id into its resource name of the form package:id/entry, so the
    // message identifies the missing view by name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
