/*
 * Inflates the setup layout and exposes its root RelativeLayout with four required child views: a
 * CitySelector, a SetupMainMenu, a MessageBox and an OptionsPopup held as versionsPopup. Both
 * inflate methods hand the new root to bind, and bind can also be called directly on a view that
 * is already inflated. bind searches for each id in turn and throws on the first one that yields
 * no view, so a returned binding never has a null field.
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

import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.setup.SetupMainMenu;
import icg.android.start.R;

public final class SetupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CitySelector citySelector;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final SetupMainMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * The view with id versionsPopup, typed as OptionsPopup; a view of another class at that id
   * makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final OptionsPopup versionsPopup;

  private SetupBinding(@NonNull RelativeLayout rootView, @NonNull CitySelector citySelector,
      @NonNull RelativeLayout layout, @NonNull SetupMainMenu mainMenu,
      @NonNull MessageBox messageBox, @NonNull OptionsPopup versionsPopup) {
    this.rootView = rootView;
    this.citySelector = citySelector;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.versionsPopup = versionsPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to resolve the root's layout parameters during inflation. With
    // attachToParent false the root stays detached for the caller to add later, while true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetupBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.citySelector;
      CitySelector citySelector = ViewBindings.findChildViewById(rootView, id);
      if (citySelector == null) {
        break missingId;
      }

      // Assigned between the lookups but needs no null check: it is the root cast to
      // RelativeLayout, the same object later passed as rootView.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      SetupMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.versionsPopup;
      OptionsPopup versionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (versionsPopup == null) {
        break missingId;
      }

      return new SetupBinding((RelativeLayout) rootView, citySelector, layout, mainMenu, messageBox,
          versionsPopup);
    }
    // Example: if the layout lacks messageBox, id still holds R.id.messageBox when the block is
    // left, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
