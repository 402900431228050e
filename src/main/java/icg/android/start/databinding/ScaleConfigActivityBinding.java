/*
 * Exposes the views of the scale_config_activity layout as typed fields. Inflate builds the view
 * tree, and bind finds four required children by id before calling the private constructor. The
 * RelativeLayout root serves both as getRoot() and as the layout field. If a child is not found,
 * bind throws a NullPointerException naming the first missing id.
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
import icg.android.scaleConfiguration.ScaleConfigurationSurface;
import icg.android.start.R;

public final class ScaleConfigActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Assigned from the root by a cast, so it is the same object that getRoot() returns and is never
   * looked up by id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final ScaleConfigurationSurface surface;

  private ScaleConfigActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MessageBox messageBox,
      @NonNull ScaleConfigurationSurface surface) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.messageBox = messageBox;
    this.surface = surface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, leaving the root detached without parent-derived
   * layout params.
   */
  @NonNull
  public static ScaleConfigActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so bind always receives the layout root. The root is added to
   * parent afterwards only when attachToParent is true, and that path needs a non-null parent.
   */
  @NonNull
  public static ScaleConfigActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scale_config_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks keyboard, keyboardPopup, messageBox and surface in that order. id always holds the id
   * being checked, so after a break it names the first view that was not found.
   */
  @NonNull
  public static ScaleConfigActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // This step does no lookup. If the root is not a RelativeLayout, ClassCastException is
      // thrown here once keyboard and keyboardPopup have been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.surface;
      ScaleConfigurationSurface surface = (ScaleConfigurationSurface) ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views. The root is cast again for the rootView
      // parameter.
      return new ScaleConfigActivityBinding((RelativeLayout) rootView, keyboard, keyboardPopup,
          layout, messageBox, surface);
    }
    // Reached only by a break. It converts the failing id to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
