/*
 * Exposes the views of the scale_barcode_configuration layout as typed fields. Inflating produces
 * the view tree, and bind fetches six required children by id before building the binding through
 * the private constructor. The root has to be a RelativeLayout and appears both as getRoot() and
 * as the layout field. A missing child makes bind throw a NullPointerException naming the first id
 * not found, so a returned binding has all fields set.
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

import icg.android.barcode.BarcodeConfigurationFrame;
import icg.android.barcode.MainMenuScaleBarcodeConfig;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class ScaleBarcodeConfigurationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BarcodeConfigurationFrame frame;

  @NonNull
  public final InfoPopup infoPopup;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not found by id. bind assigns the root view itself here, so layout and getRoot() return one
   * object.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuScaleBarcodeConfig mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Only bind calls this constructor, and only after every lookup returned a view.
   */
  private ScaleBarcodeConfigurationBinding(@NonNull RelativeLayout rootView,
      @NonNull BarcodeConfigurationFrame frame, @NonNull InfoPopup infoPopup,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MainMenuScaleBarcodeConfig mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.infoPopup = infoPopup;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent without attachment, so the new root is left detached and gets no layout
   * params from a parent.
   */
  @NonNull
  public static ScaleBarcodeConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so that the returned view is the layout's root, then attaches it
   * manually only when asked. A null parent with attachToParent true throws a NullPointerException
   * at addView.
   */
  @NonNull
  public static ScaleBarcodeConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scale_barcode_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order is frame, infoPopup, keyboard, keyboardPopup, mainMenu, messageBox. id is written
   * before each lookup, so the break leaves it on the failing view. If infoPopup is missing, for
   * instance, only frame is checked first and the error names infoPopup, even if later views are
   * also absent.
   */
  @NonNull
  public static ScaleBarcodeConfigurationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      BarcodeConfigurationFrame frame = (BarcodeConfigurationFrame) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.infoPopup;
      InfoPopup infoPopup = (InfoPopup) ViewBindings.findChildViewById(rootView, id);
      if (infoPopup == null) {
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

      // A cast with no lookup. It cannot break out of the block but throws ClassCastException when
      // the root is not a RelativeLayout, after frame, infoPopup, keyboard and keyboardPopup have
      // been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuScaleBarcodeConfig mainMenu = (MainMenuScaleBarcodeConfig) ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = (MessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded. The root is cast again for the rootView
      // argument.
      return new ScaleBarcodeConfigurationBinding((RelativeLayout) rootView, frame, infoPopup,
          keyboard, keyboardPopup, layout, mainMenu, messageBox);
    }
    // Runs only after a break. It maps the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
