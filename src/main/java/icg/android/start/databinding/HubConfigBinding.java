/*
 * Binds the hub_config layout, giving typed access to a configuration frame, the main menu, a
 * message box and an options popup. inflate inflates the layout and passes its root to bind, which
 * looks each child up by id in order and creates the binding only after all four are found. The
 * root RelativeLayout is reached through both getRoot and the layout field. A missing child ends
 * bind with a NullPointerException naming the first missing id.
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
import icg.android.hubConfiguration.HubConfigurationFrame;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class HubConfigBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HubConfigurationFrame frame;

  /**
   * Holds the root view rather than a child; bind sets it from the cast root, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final OptionsPopup optionsPopup;

  private HubConfigBinding(@NonNull RelativeLayout rootView,
      @NonNull HubConfigurationFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull OptionsPopup optionsPopup) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HubConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HubConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is the layout's root and not the
    // parent; attaching, when asked, is done separately below.
    View root = inflater.inflate(R.layout.hub_config, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HubConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order frame, mainMenu, messageBox, optionsPopup, and id is set before
    // each one, so after a break it names the first view not found. For example, if both
    // messageBox and optionsPopup are missing, only messageBox is reported.
    missingId: {
      id = R.id.frame;
      HubConfigurationFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // Uses the root directly, with no id check.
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

      id = R.id.optionsPopup;
      OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      return new HubConfigBinding((RelativeLayout) rootView, frame, layout, mainMenu, messageBox,
          optionsPopup);
    }
    // getResourceName renders the failing id in package:type/entry form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
