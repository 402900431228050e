/*
 * Binds the omnichannel layout to typed fields: an AddressValidatorDialog, a main menu, a message
 * box, an OmnichannelSummary, a DeliveryTargetViewer and an options popup held as zonePopup.
 * Callers get a binding from an inflate overload or from bind directly. bind checks the six
 * children in a fixed order and throws naming the first one missing. The root RelativeLayout backs
 * both getRoot and layout.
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
import icg.android.controls.messageBox.MessageBox;
import icg.android.maps.validateAddress.AddressValidatorDialog;
import icg.android.omnichanel.OmnichannelSummary;
import icg.android.omnichanel.deliveryTargetViewer.DeliveryTargetViewer;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class OmnichannelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field repeats its type's name exactly, as does the local in bind; Java tells the type and
   * the variable apart by context.
   */
  @NonNull
  public final AddressValidatorDialog AddressValidatorDialog;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OmnichannelSummary summary;

  @NonNull
  public final DeliveryTargetViewer viewer;

  /**
   * An OptionsPopup looked up under R.id.zonePopup, and named after that id.
   */
  @NonNull
  public final OptionsPopup zonePopup;

  private OmnichannelBinding(@NonNull RelativeLayout rootView,
      @NonNull AddressValidatorDialog AddressValidatorDialog, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull OmnichannelSummary summary, @NonNull DeliveryTargetViewer viewer,
      @NonNull OptionsPopup zonePopup) {
    this.rootView = rootView;
    this.AddressValidatorDialog = AddressValidatorDialog;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.summary = summary;
    this.viewer = viewer;
    this.zonePopup = zonePopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OmnichannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OmnichannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters. Attaching happens below, so a true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.omnichannel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OmnichannelBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // This view is checked first, so if it and summary are both missing, the error names
      // AddressValidatorDialog.
      id = R.id.AddressValidatorDialog;
      AddressValidatorDialog AddressValidatorDialog = ViewBindings.findChildViewById(rootView, id);
      if (AddressValidatorDialog == null) {
        break missingId;
      }

      // The root, not a child, becomes layout; a non-RelativeLayout root fails here with
      // ClassCastException.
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

      id = R.id.summary;
      OmnichannelSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.viewer;
      DeliveryTargetViewer viewer = ViewBindings.findChildViewById(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      // Last check: passing it means all six children exist.
      id = R.id.zonePopup;
      OptionsPopup zonePopup = ViewBindings.findChildViewById(rootView, id);
      if (zonePopup == null) {
        break missingId;
      }

      // The same root is passed both as rootView and as layout.
      return new OmnichannelBinding((RelativeLayout) rootView, AddressValidatorDialog, layout,
          mainMenu, messageBox, summary, viewer, zonePopup);
    }
    // id still holds the value set just before the failed lookup, so this resolves the name of
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
