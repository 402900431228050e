/*
 * Collects the views of the consumption_type layout into typed fields: a frame, a numeric
 * keyboard, a keyboard popup, a main menu, a message box and a scroll frame. The RelativeLayout
 * root is also exposed as layout. inflate builds the tree and passes it to bind. bind looks up the
 * six children by id in a fixed order and calls the constructor only when all are present. The
 * first missing child ends bind with a NullPointerException carrying its resource name.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.consumptionType.ConsumptionTypeFrame;
import icg.android.consumptionType.ConsumptionTypeMainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class ConsumptionTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConsumptionTypeFrame frame;

  /**
   * keyboard and keyboardPopup are distinct views with separate ids, and both must exist for bind
   * to succeed.
   */
  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Same object as rootView, taken without a lookup.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ConsumptionTypeMainMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ScrollView scrollFrame;

  private ConsumptionTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull ConsumptionTypeFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull ConsumptionTypeMainMenu mainMenu, @NonNull MessageBox messageBox,
      @NonNull ScrollView scrollFrame) {
    this.rootView = rootView;
    this.frame = frame;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.scrollFrame = scrollFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumptionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsumptionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation ignores attachToParent. The flag only drives the manual addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.consumption_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumptionTypeBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // If, for example, keyboardPopup and scrollFrame are both missing, id equals
    // R.id.keyboardPopup when the break happens. Only keyboardPopup then appears in the message.
    missingId: {
      id = R.id.frame;
      ConsumptionTypeFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // The root needs no lookup, so id keeps the keyboardPopup value until mainMenu is assigned.
      // A non-RelativeLayout root throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      ConsumptionTypeMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.scrollFrame;
      ScrollView scrollFrame = ViewBindings.findChildViewById(rootView, id);
      if (scrollFrame == null) {
        break missingId;
      }

      return new ConsumptionTypeBinding((RelativeLayout) rootView, frame, keyboard, keyboardPopup,
          layout, mainMenu, messageBox, scrollFrame);
    }
    // Reached only by a break, and getResourceName renders the failing id as a readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
