/*
 * Binds the views of the hioscreen_initializing_dialog layout, whose root is a LinearLayout, to
 * final fields. These are a connection indicator, two containers, two messages, a progress bar, a
 * skip button and a title. inflate builds the tree and hands the root to bind, which checks eight
 * child ids in turn, throws naming the first one it cannot find, and otherwise constructs the
 * binding. The root is exposed twice, through getRoot and through the public root field.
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

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;

public final class HioscreenInitializingDialogBinding implements ViewBinding {
  /**
   * Same object as the public root field; both come from the one rootView passed to bind.
   */
  private final LinearLayout rootView;

  public final HioScreenConnectionIndicator connectionsIndicator;

  public final LinearLayout container;

  public final LinearLayout containerConnections;

  public final CustomTextView message;

  public final CustomTextView message2;

  public final ProgressBar progressBar;

  /**
   * Unlike the other fields, this one is not looked up by id: bind fills it by casting the layout
   * root, so it always equals getRoot().
   */
  public final LinearLayout root;

  public final CustomImageButton skipButton;

  public final CustomTextView title;

  private HioscreenInitializingDialogBinding(LinearLayout rootView,
      HioScreenConnectionIndicator connectionsIndicator, LinearLayout container,
      LinearLayout containerConnections, CustomTextView message, CustomTextView message2,
      ProgressBar progressBar, LinearLayout root, CustomImageButton skipButton,
      CustomTextView title) {
    this.rootView = rootView;
    this.connectionsIndicator = connectionsIndicator;
    this.container = container;
    this.containerConnections = containerConnections;
    this.message = message;
    this.message2 = message2;
    this.progressBar = progressBar;
    this.root = root;
    this.skipButton = skipButton;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenInitializingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenInitializingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build layout parameters for it. Attaching happens
    // afterwards so bind receives the inflated root, and parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.hioscreen_initializing_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenInitializingDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.connectionsIndicator;
      HioScreenConnectionIndicator connectionsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (connectionsIndicator == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.containerConnections;
      LinearLayout containerConnections = ViewBindings.findChildViewById(rootView, id);
      if (containerConnections == null) {
        break missingId;
      }

      id = R.id.message;
      CustomTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message2;
      CustomTextView message2 = ViewBindings.findChildViewById(rootView, id);
      if (message2 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for, so this step has no null check and
      // leaves id unchanged; if the cast fails, a ClassCastException escapes instead of the
      // missing-view exception.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.skipButton;
      CustomImageButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HioscreenInitializingDialogBinding((LinearLayout) rootView, connectionsIndicator,
          container, containerConnections, message, message2, progressBar, root, skipButton, title);
    }
    // Reached only by a break, with id set by the last lookup tried. getResourceName makes the
    // message readable, for instance naming progress_bar when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
