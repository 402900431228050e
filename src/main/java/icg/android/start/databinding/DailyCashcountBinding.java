/*
 * Binds the views of the daily cash count screen to typed fields, so callers reach them without
 * their own lookups. The inflate overloads build the view tree from R.layout.daily_cashcount and
 * pass it to bind. bind finds each required child by id, casts the root to RelativeLayout, and
 * throws if any child is absent. The fields are final once built, and the layout field is the same
 * object as the private root.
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
import icg.android.dailyCashCount.DailyCashCountFrame;
import icg.android.dailyCashCount.MonthlyCashCountFrame;
import icg.android.dailyCashCount.YearlyCashCountFrame;
import icg.android.start.R;

public final class DailyCashcountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DailyCashCountFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final MonthlyCashCountFrame monthFrame;

  @NonNull
  public final YearlyCashCountFrame yearFrame;

  private DailyCashcountBinding(@NonNull RelativeLayout rootView,
      @NonNull DailyCashCountFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull MonthlyCashCountFrame monthFrame, @NonNull YearlyCashCountFrame yearFrame) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.monthFrame = monthFrame;
    this.yearFrame = yearFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailyCashcountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailyCashcountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false even when attaching, so the parent only supplies layout parameters
    // and the view is added once, by the next step. Passing true for attachToParent requires a
    // non-null parent, because parent.addView is called on it directly.
    View root = inflater.inflate(R.layout.daily_cashcount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailyCashcountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id before it searches, and the checks run in the order frame, mainMenu,
    // messageBox, monthFrame, yearFrame. If both mainMenu and yearFrame are absent, only mainMenu
    // is named.
    missingId: {
      id = R.id.frame;
      DailyCashCountFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The layout field is the root itself, cast here. A root that is not a RelativeLayout throws
      // ClassCastException, but only after the frame lookup has succeeded.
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

      id = R.id.monthFrame;
      MonthlyCashCountFrame monthFrame = ViewBindings.findChildViewById(rootView, id);
      if (monthFrame == null) {
        break missingId;
      }

      id = R.id.yearFrame;
      YearlyCashCountFrame yearFrame = ViewBindings.findChildViewById(rootView, id);
      if (yearFrame == null) {
        break missingId;
      }

      return new DailyCashcountBinding((RelativeLayout) rootView, frame, layout, mainMenu,
          messageBox, monthFrame, yearFrame);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
