/*
 * Binds the amount_panel layout, a RelativeLayout that holds two CustomTextView views, amount and
 * caption. bind finds both by id and also exposes the top view itself as the root field, so
 * callers can handle the panel as a whole.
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

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * Transform amount_panel.xml to ViewBinding.
 */
public final class AmountPanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView amount;

  @NonNull
  public final CustomTextView caption;

  /**
   * Refers to the same object as rootView and getRoot; it lets the top view be reached as a named
   * field.
   */
  @NonNull
  public final RelativeLayout root;

  private AmountPanelBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView amount,
      @NonNull CustomTextView caption, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.amount = amount;
    this.caption = caption;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AmountPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AmountPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null; it matters only for layout params and for the attach step below.
    View root = inflater.inflate(R.layout.amount_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmountPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only amount and caption are looked up; root needs no lookup because it is the view passed
    // in.
    missingId: {
      id = R.id.amount;
      CustomTextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The cast comes after both lookups succeed, so a missing child is reported before a wrong
      // root type could throw ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      return new AmountPanelBinding((RelativeLayout) rootView, amount, caption, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
