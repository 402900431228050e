/*
 * Binds the states configuration layout to typed fields: a ScrollView root holding a caption, a
 * content LinearLayout, a separator and five checkboxes. Both inflate overloads end in bind, which
 * checks every child before the private constructor runs, so a returned binding never holds a null
 * view.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.form.FormCheckBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class HioscreenConfigurationStatesBinding implements ViewBinding {
  /**
   * The root is a ScrollView in this layout, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomTextView caption;

  /**
   * The five FormCheckBox fields are each resolved by their own id; nothing here links them or
   * sets their checked state.
   */
  @NonNull
  public final FormCheckBox checkPending;

  @NonNull
  public final FormCheckBox checkPreparing;

  @NonNull
  public final FormCheckBox checkReady;

  @NonNull
  public final FormCheckBox checkServed;

  @NonNull
  public final FormCheckBox checkToPrepare;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final View separator;

  private HioscreenConfigurationStatesBinding(@NonNull ScrollView rootView,
      @NonNull CustomTextView caption, @NonNull FormCheckBox checkPending,
      @NonNull FormCheckBox checkPreparing, @NonNull FormCheckBox checkReady,
      @NonNull FormCheckBox checkServed, @NonNull FormCheckBox checkToPrepare,
      @NonNull LinearLayout content, @NonNull View separator) {
    this.rootView = rootView;
    this.caption = caption;
    this.checkPending = checkPending;
    this.checkPreparing = checkPreparing;
    this.checkReady = checkReady;
    this.checkServed = checkServed;
    this.checkToPrepare = checkToPrepare;
    this.content = content;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * A null parent means the view is returned unattached and without parent layout params.
   */
  @NonNull
  public static HioscreenConfigurationStatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationStatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root itself; attaching is left
    // to addView below, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.hioscreen_configuration_states, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationStatesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Lookups run in a fixed order, and each break skips the constructor call while id keeps the
    // value from the failed lookup for the message below.
    missingId: {
      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.check_pending;
      FormCheckBox checkPending = ViewBindings.findChildViewById(rootView, id);
      if (checkPending == null) {
        break missingId;
      }

      id = R.id.check_preparing;
      FormCheckBox checkPreparing = ViewBindings.findChildViewById(rootView, id);
      if (checkPreparing == null) {
        break missingId;
      }

      id = R.id.check_ready;
      FormCheckBox checkReady = ViewBindings.findChildViewById(rootView, id);
      if (checkReady == null) {
        break missingId;
      }

      id = R.id.check_served;
      FormCheckBox checkServed = ViewBindings.findChildViewById(rootView, id);
      if (checkServed == null) {
        break missingId;
      }

      id = R.id.check_to_prepare;
      FormCheckBox checkToPrepare = ViewBindings.findChildViewById(rootView, id);
      if (checkToPrepare == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all eight children were found; any other root type
      // throws ClassCastException here.
      return new HioscreenConfigurationStatesBinding((ScrollView) rootView, caption, checkPending,
          checkPreparing, checkReady, checkServed, checkToPrepare, content, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException with the resource name, not as a null
    // return, so callers never have to check the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
