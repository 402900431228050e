/*
 * Connects the dimension_list layout to a scroll list box, file-selection main menu, message box
 * and summary, with a RelativeLayout root. The inflate overloads build the tree and delegate to
 * bind. bind casts the root first and then finds the four children in order. The first missing
 * child stops the process with a NullPointerException that names its id.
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

import icg.android.activities.fileSelectionActivity.FileSelectionSummary;
import icg.android.activities.fileSelectionActivity.MainMenuFileSelection;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class DimensionListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView; bind takes both from the one root view.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ScrollListBox listBox;

  @NonNull
  public final MainMenuFileSelection mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final FileSelectionSummary summary;

  /**
   * Private, with bind as its only caller once all lookups have succeeded, so every field is
   * non-null.
   */
  private DimensionListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
      @NonNull ScrollListBox listBox, @NonNull MainMenuFileSelection mainMenu,
      @NonNull MessageBox messageBox, @NonNull FileSelectionSummary summary) {
    this.rootView = rootView;
    this.layout = layout;
    this.listBox = listBox;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.summary = summary;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimensionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimensionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides LayoutParams only; if attachToParent is true, the addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dimension_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimensionListBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    missingId: {
      // The root cast runs before id is first assigned, so a root that is not a RelativeLayout
      // throws ClassCastException before any lookup and before any missing-id message is possible.
      RelativeLayout layout = (RelativeLayout) rootView;

      // From here on, each lookup sets id first; a null breaks out with id naming it, and later
      // views such as summary are not searched for.
      id = R.id.listBox;
      // The generic lookup casts on assignment, so a view of a different class under this id
      // throws ClassCastException.
      ScrollListBox listBox = ViewBindings.findChildViewById(rootView, id);
      if (listBox == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuFileSelection mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.summary;
      FileSelectionSummary summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      return new DimensionListBinding((RelativeLayout) rootView, layout, listBox, mainMenu,
          messageBox, summary);
    }
    // id is always set at this point, because every break comes after an assignment to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
