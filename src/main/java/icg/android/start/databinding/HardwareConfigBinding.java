/*
 * Binds the hardware_config layout: an info popup, a lite message box, a hardware-config main menu
 * and a message box. The RelativeLayout root is reachable through getRoot() and also through the
 * layout field. inflate produces the root and passes it to bind. bind resolves the four children
 * by id in order and returns the binding, or throws naming the first id it could not find.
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

import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.hardwareConfig.MainMenuHardwareConfig;
import icg.android.lite.LiteMessageBox;
import icg.android.start.R;

public final class HardwareConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final InfoPopup infoPopup;

  @NonNull
  public final RelativeLayout layout;

  /**
   * liteMessageBox and messageBox are separate views with separate ids, and bind needs both of
   * them present.
   */
  @NonNull
  public final LiteMessageBox liteMessageBox;

  @NonNull
  public final MainMenuHardwareConfig mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Private; only bind calls it, once every view has been found non-null.
   */
  private HardwareConfigBinding(@NonNull RelativeLayout rootView, @NonNull InfoPopup infoPopup,
      @NonNull RelativeLayout layout, @NonNull LiteMessageBox liteMessageBox,
      @NonNull MainMenuHardwareConfig mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.infoPopup = infoPopup;
    this.layout = layout;
    this.liteMessageBox = liteMessageBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HardwareConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HardwareConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind receives the layout root. A true attachToParent
    // then calls addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.hardware_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HardwareConfigBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // id tracks the view currently being searched. If liteMessageBox is missing, id holds
    // R.id.liteMessageBox after infoPopup has succeeded, and the two later lookups are skipped.
    missingId: {
      id = R.id.infoPopup;
      InfoPopup infoPopup = ViewBindings.findChildViewById(rootView, id);
      if (infoPopup == null) {
        break missingId;
      }

      // The root doubles as layout. The cast throws ClassCastException for any root type other
      // than RelativeLayout, and only after infoPopup has been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.liteMessageBox;
      LiteMessageBox liteMessageBox = ViewBindings.findChildViewById(rootView, id);
      if (liteMessageBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuHardwareConfig mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new HardwareConfigBinding((RelativeLayout) rootView, infoPopup, layout,
          liteMessageBox, mainMenu, messageBox);
    }
    // Reached only through a break. The message names the resource of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
