/*
 * Maps the notifications_configuration layout onto typed fields: a configuration frame, a numeric
 * keyboard with its popup, a notification main menu and a message box. bind checks the five
 * children in a fixed order and throws a NullPointerException naming the first one missing.
 * Otherwise it hands them, with the root, to the private constructor. getRoot and the public
 * layout field both return that same root.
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
import icg.android.notificationsConfiguration.MainMenuNotification;
import icg.android.notificationsConfiguration.NotificationsConfigurationFrame;
import icg.android.start.R;

public final class NotificationsConfigurationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NotificationsConfigurationFrame frame;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Refers to the same RelativeLayout as rootView; it is not a separate child view.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuNotification mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private NotificationsConfigurationBinding(@NonNull RelativeLayout rootView,
      @NonNull NotificationsConfigurationFrame frame, @NonNull NumericKeyboard keyboard,
      @NonNull KeyboardPopup keyboardPopup, @NonNull RelativeLayout layout,
      @NonNull MainMenuNotification mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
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

  @NonNull
  public static NotificationsConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view comes back unattached and without
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call, so the inflater never adds the view itself. The
    // explicit addView below does that, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.notifications_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsConfigurationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Each assignment to id precedes its lookup, so a break leaves id on the view that was not
      // found. For example, if only messageBox is absent, the four earlier checks pass and id ends
      // at R.id.messageBox.
      id = R.id.frame;
      NotificationsConfigurationFrame frame = ViewBindings.findChildViewById(rootView, id);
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

      // No lookup is needed for the root. The cast fails with ClassCastException if the layout's
      // root is not a RelativeLayout.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuNotification mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      // Reached only after all five children were found, so every field passed here is non-null.
      return new NotificationsConfigurationBinding((RelativeLayout) rootView, frame, keyboard,
          keyboardPopup, layout, mainMenu, messageBox);
    }
    // The resource name, rather than the raw int, makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
