/*
 * Binds the date range selection screen, a RelativeLayout root holding a DateRangeSelectionFrame
 * and a MainMenuBase, to typed fields. inflate builds R.layout.daterangeselection, and bind checks
 * frame and then mainMenu by id, throwing with the first missing one's resource name. The layout
 * field and the private root are the same RelativeLayout.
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
import icg.android.dateSelection.DateRangeSelectionFrame;
import icg.android.start.R;

public final class DaterangeselectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DateRangeSelectionFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  private DaterangeselectionBinding(@NonNull RelativeLayout rootView,
      @NonNull DateRangeSelectionFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu) {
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
  public static DaterangeselectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaterangeselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done explicitly next, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.daterangeselection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaterangeselectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // frame is checked before mainMenu, so a layout lacking both reports frame.
    missingId: {
      id = R.id.frame;
      DateRangeSelectionFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A wrong root type is reported only once frame has
      // been found, and before mainMenu is checked.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      return new DaterangeselectionBinding((RelativeLayout) rootView, frame, layout, mainMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
