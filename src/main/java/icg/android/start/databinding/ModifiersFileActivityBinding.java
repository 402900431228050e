/*
 * Binds the modifiers_file_activity layout to typed fields. inflate creates the view tree, and
 * bind looks up five required children by id in a fixed order. The root RelativeLayout is kept as
 * the private rootView and also exposed as the public layout field. If any lookup returns null,
 * binding stops and a NullPointerException names that id, so a returned binding never holds a null
 * view. The private constructor means every instance comes from bind.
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
import icg.android.modifiers.modifiersFile.ModifiersFileSurface;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.start.R;

public final class ModifiersFileActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final PriceListSelector priceListSelector;

  @NonNull
  public final ModifiersFileSurface surface;

  private ModifiersFileActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MessageBox messageBox,
      @NonNull PriceListSelector priceListSelector, @NonNull ModifiersFileSurface surface) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.messageBox = messageBox;
    this.priceListSelector = priceListSelector;
    this.surface = surface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifiersFileActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifiersFileActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields the layout root with layout params suited
    // to parent. Attaching afterward keeps the value passed to bind the same either way, but
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.modifiers_file_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifiersFileActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup and read after a break, so the thrown message always names
    // the child that failed. For example, if surface is absent, the four earlier lookups pass and
    // id ends as R.id.surface.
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

      // The root itself serves as layout, so no lookup is needed. The cast throws
      // ClassCastException when the layout's root is not a RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.priceListSelector;
      PriceListSelector priceListSelector = ViewBindings.findChildViewById(rootView, id);
      if (priceListSelector == null) {
        break missingId;
      }

      id = R.id.surface;
      ModifiersFileSurface surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      return new ModifiersFileActivityBinding((RelativeLayout) rootView, keyboard, keyboardPopup,
          layout, messageBox, priceListSelector, surface);
    }
    // Only reached by break, turning the stored id into its package:id/entry name for the
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
