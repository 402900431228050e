/*
 * Connects the demo_screen layout to a typed frame and main menu, with the root exposed as both
 * rootView and layout. The inflate overloads create the tree and delegate to bind, which looks up
 * the two children in order and throws a NullPointerException naming the first one that is
 * missing.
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
import icg.android.demoScreen.DemoScreenFrame;
import icg.android.start.R;

public final class DemoScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DemoScreenFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  /**
   * Only bind calls this, after both lookups succeed, so no field is ever null.
   */
  private DemoScreenBinding(@NonNull RelativeLayout rootView, @NonNull DemoScreenFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DemoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; attachment is done by the addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.demo_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoScreenBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    // A break leaves id at the failed lookup: if frame is missing, mainMenu is never searched for
    // and the message names frame.
    missingId: {
      id = R.id.frame;
      DemoScreenFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so id keeps the frame id; a non-RelativeLayout root throws
      // ClassCastException.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      return new DemoScreenBinding((RelativeLayout) rootView, frame, layout, mainMenu);
    }
    // Reached only through a break, so id always holds one of the two looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
