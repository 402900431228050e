/*
 * Binds the kds_snackbar layout, whose views are inflated directly into a caller-supplied
 * container that then serves as the binding's root. bind finds the two text views, the content
 * layout, the timer background and the undo button beneath that container in order. It throws on
 * the first one it cannot find, naming it.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsSnackbarBinding implements ViewBinding {
  /**
   * Holds the parent container given to inflate, or whatever view was passed to bind, so no cast
   * is applied.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomTextView action;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final View timerBackground;

  @NonNull
  public final CustomImageButton undoButton;

  private KdsSnackbarBinding(@NonNull View rootView, @NonNull CustomTextView action,
      @NonNull CustomTextView description, @NonNull RelativeLayout mainContent,
      @NonNull View timerBackground, @NonNull CustomImageButton undoButton) {
    this.rootView = rootView;
    this.action = action;
    this.description = description;
    this.mainContent = mainContent;
    this.timerBackground = timerBackground;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsSnackbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with message "parent", before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent and returns nothing bind
    // needs.
    inflater.inflate(R.layout.kds_snackbar, parent);
    // Binding against parent means lookups search all of parent's children in order, including any
    // it held before this call.
    return bind(parent);
  }

  @NonNull
  public static KdsSnackbarBinding bind(@NonNull View rootView) {
    // Left at the id that failed when the block below is exited early.
    int id;
    missingId: {
      // Five lookups in order; for example, a missing main_content stops the search before
      // timer_background and undo_button are tried.
      id = R.id.action;
      CustomTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.description;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.timer_background;
      View timerBackground = ViewBindings.findChildViewById(rootView, id);
      if (timerBackground == null) {
        break missingId;
      }

      id = R.id.undo_button;
      CustomImageButton undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      // Reached only when all five views were found.
      return new KdsSnackbarBinding(rootView, action, description, mainContent, timerBackground,
          undoButton);
    }
    // getResourceName gives package:type/entry, e.g. ":id/main_content" at the end of the message
    // for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
