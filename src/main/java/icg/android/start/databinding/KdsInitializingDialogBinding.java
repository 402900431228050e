/*
 * Wraps the kds_initializing_dialog layout so callers reach its views through typed final fields
 * instead of repeated lookups. Both inflate methods inflate the layout and pass the resulting root
 * to bind. bind looks up each required child by id in a fixed order and builds an instance only
 * when every one is found. If a lookup fails, bind stops at that view and throws a
 * NullPointerException naming its resource, so an instance never holds a null view. The root must
 * be a LinearLayout, since bind casts it.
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

import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;

public final class KdsInitializingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final KDSConnectionIndicator connectionsIndicator;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout containerConnections;

  @NonNull
  public final CustomImageButton continueButton;

  @NonNull
  public final CustomTextView message;

  @NonNull
  public final CustomTextView message2;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final CustomTextView title;

  private KdsInitializingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull KDSConnectionIndicator connectionsIndicator, @NonNull LinearLayout container,
      @NonNull LinearLayout containerConnections, @NonNull CustomImageButton continueButton,
      @NonNull CustomTextView message, @NonNull CustomTextView message2,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout root,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.connectionsIndicator = connectionsIndicator;
    this.container = container;
    this.containerConnections = containerConnections;
    this.continueButton = continueButton;
    this.message = message;
    this.message2 = message2;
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
  public static KdsInitializingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsInitializingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it. Passing false keeps the return
    // value as the inflated root; with true, inflate would return parent itself and bind would
    // search the wrong view.
    View root = inflater.inflate(R.layout.kds_initializing_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsInitializingDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the missing view,
    // so later ids are never checked. For example, if message2 is absent, progress_bar and title
    // are skipped and message2 is named in the exception.
    missingId: {
      id = R.id.connectionsIndicator;
      // findChildViewById searches below rootView and returns null when nothing has that id. The
      // assignment casts to the declared type, so a view of another class with this id fails with
      // ClassCastException instead.
      KDSConnectionIndicator connectionsIndicator = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.continueButton;
      CustomImageButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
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

      // The root needs no lookup because it is rootView itself, cast here; a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new KdsInitializingDialogBinding((LinearLayout) rootView, connectionsIndicator,
          container, containerConnections, continueButton, message, message2, progressBar, root,
          title);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
