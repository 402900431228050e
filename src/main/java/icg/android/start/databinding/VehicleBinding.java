/*
 * Binds the vehicle layout to typed fields for its frame, main menu, message box and vehicle type
 * selector, and keeps the root as layout as well. Callers inflate through an inflate overload,
 * which forwards the root to bind, or call bind on an existing root. bind resolves the four
 * children in order and returns a binding only when all are found. The first missing one is
 * reported by resource name in a NullPointerException.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.android.vehicle.MainMenuVehicle;
import icg.android.vehicle.VehicleFrame;
import icg.android.vehicleType.VehicleTypeSelector;

public final class VehicleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VehicleFrame frame;

  /**
   * Same object as rootView; bind assigns the root itself.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuVehicle mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final VehicleTypeSelector vehicleTypeSelector;

  private VehicleBinding(@NonNull RelativeLayout rootView, @NonNull VehicleFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuVehicle mainMenu,
      @NonNull MessageBox messageBox, @NonNull VehicleTypeSelector vehicleTypeSelector) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.vehicleTypeSelector = vehicleTypeSelector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no parent, the root gets no
    // parent-derived layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done explicitly below, which requires parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      VehicleFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // layout needs no lookup; this cast throws ClassCastException if the root is not a
      // RelativeLayout, once frame has been found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuVehicle mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.vehicleTypeSelector;
      VehicleTypeSelector vehicleTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (vehicleTypeSelector == null) {
        break missingId;
      }

      return new VehicleBinding((RelativeLayout) rootView, frame, layout, mainMenu, messageBox,
          vehicleTypeSelector);
    }
    // For example, if frame, mainMenu and messageBox are found but vehicleTypeSelector is not, id
    // remains R.id.vehicleTypeSelector and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
