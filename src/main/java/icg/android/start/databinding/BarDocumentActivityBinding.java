/*
 * Binds the bar_document_activity layout to typed references. bind resolves keyboard,
 * keyboardPopup, messageBox, optionsPopup and surface by id, and it exposes the RelativeLayout top
 * view as layout. The numeric keyboard, its popup, the options popup and the document surface are
 * then all held in one object.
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

import icg.android.barDocuments.BarDocumentsSurface;
import icg.android.barDocuments.controls.BarDocumentOptionsPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class BarDocumentActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final NumericKeyboard keyboard;

  @NonNull
  public final KeyboardPopup keyboardPopup;

  /**
   * Not looked up: this is the same view as rootView, cast in bind.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final BarDocumentOptionsPopup optionsPopup;

  @NonNull
  public final BarDocumentsSurface surface;

  private BarDocumentActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
      @NonNull RelativeLayout layout, @NonNull MessageBox messageBox,
      @NonNull BarDocumentOptionsPopup optionsPopup, @NonNull BarDocumentsSurface surface) {
    this.rootView = rootView;
    this.keyboard = keyboard;
    this.keyboardPopup = keyboardPopup;
    this.layout = layout;
    this.messageBox = messageBox;
    this.optionsPopup = optionsPopup;
    this.surface = surface;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarDocumentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarDocumentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here. Attaching happens separately below, so that inflate
    // always returns the layout's own top view.
    View root = inflater.inflate(R.layout.bar_document_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarDocumentActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow declaration order, with the root cast in the middle. If keyboard and
    // keyboardPopup exist but messageBox does not, id is R.id.messageBox at the break, and
    // optionsPopup and surface are never searched.
    missingId: {
      id = R.id.keyboard;
      NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.keyboardPopup;
      KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
      if (keyboardPopup == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after keyboard and
      // keyboardPopup were found but before the remaining lookups.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.optionsPopup;
      BarDocumentOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
      if (optionsPopup == null) {
        break missingId;
      }

      id = R.id.surface;
      BarDocumentsSurface surface = ViewBindings.findChildViewById(rootView, id);
      if (surface == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null, so every field of the binding is
      // set.
      return new BarDocumentActivityBinding((RelativeLayout) rootView, keyboard, keyboardPopup,
          layout, messageBox, optionsPopup, surface);
    }
    // Runs only after a break, with id naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
