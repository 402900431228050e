/*
 * Binds the alarm_rfid layout. inflate builds the view tree, and bind pulls frame, mainMenu and
 * messageBox out of it by id. It returns a holder whose fields are all non-null, or it throws if
 * the layout lacks one of them.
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
import icg.android.rfidAlarm.AlarmFrame;
import icg.android.start.R;

public final class AlarmRfidBinding implements ViewBinding {
  /**
   * The same object as the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AlarmFrame frame;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private AlarmRfidBinding(@NonNull RelativeLayout rootView, @NonNull AlarmFrame frame,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmRfidBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the result stays detached until the caller adds
    // getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmRfidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alarm_rfid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmRfidBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Views are checked in the order frame, mainMenu, messageBox. If frame and mainMenu are both
    // absent, only frame is named in the error, because the first break ends the search.
    missingId: {
      id = R.id.frame;
      AlarmFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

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

      return new AlarmRfidBinding((RelativeLayout) rootView, frame, mainMenu, messageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the name that getResourceName gives, in package:type/entry form, not
    // the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
