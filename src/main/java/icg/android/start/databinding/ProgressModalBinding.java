/*
 * Maps the progress_modal layout onto typed fields for a message text, a progress bar and a title
 * text under a LinearLayout root. inflate creates the tree and delegates to bind, which returns a
 * binding only when all three views are found. Otherwise it throws a NullPointerException naming
 * the first missing ID.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class ProgressModalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * message and title share the CustomTextView type and are told apart only by their view IDs.
   */
  @NonNull
  public final CustomTextView message;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CustomTextView title;

  /**
   * Private; bind is the only caller and passes the root twice, as rootView and as root.
   */
  private ProgressModalBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView message,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout root, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.message = message;
    this.progressBar = progressBar;
    this.root = root;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressModalBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied and the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater; attachToParent true with a
    // null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.progress_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressModalBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.message;
      // findChildViewById looks only below rootView, so an ID set on the root view itself would
      // not be found here.
      CustomTextView message = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast directly, so a non-LinearLayout root throws ClassCastException at this
      // point.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.title;
      CustomTextView title = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ProgressModalBinding((LinearLayout) rootView, message, progressBar, root, title);
    }
    // message is looked up first, so if it is absent the exception names R.id.message even when
    // progress_bar and title are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
