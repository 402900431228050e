/*
 * Connects the dimension layout to a color selector popup, frame, main menu and message box, with
 * a RelativeLayout root. The inflate overloads create the tree and pass its root to bind. bind
 * searches for the four children in order and returns a binding only when all are present,
 * otherwise it throws a NullPointerException that names the missing id.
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
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.dimension.DimensionFrame;
import icg.android.start.R;

public final class DimensionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorSelectorPopup colorSelector;

  @NonNull
  public final DimensionFrame frame;

  /**
   * Holds the same object as rootView, since bind uses the root view for both.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Reached only from bind after every lookup succeeds, so no field is null.
   */
  private DimensionBinding(@NonNull RelativeLayout rootView,
      @NonNull ColorSelectorPopup colorSelector, @NonNull DimensionFrame frame,
      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
      @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.colorSelector = colorSelector;
    this.frame = frame;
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
  public static DimensionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams; the addView below does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dimension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimensionBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    // The order is colorSelector, frame, mainMenu, messageBox. If colorSelector is missing, the
    // other three are never looked up and the message names colorSelector.
    missingId: {
      id = R.id.colorSelector;
      ColorSelectorPopup colorSelector = ViewBindings.findChildViewById(rootView, id);
      if (colorSelector == null) {
        break missingId;
      }

      id = R.id.frame;
      DimensionFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // A plain cast, not a lookup, so id keeps the frame id; a root of another type throws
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

      return new DimensionBinding((RelativeLayout) rootView, colorSelector, frame, layout, mainMenu,
          messageBox);
    }
    // getResourceName turns id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
