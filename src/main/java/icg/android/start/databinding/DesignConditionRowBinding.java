/*
 * Connects the design_condition_row layout to two combo boxes, a delete button and a value text
 * box, with a LinearLayout root. The inflate overloads build the row and hand it to bind, which
 * finds the four children in a fixed order and builds the binding only if all of them exist. A
 * missing child raises a NullPointerException that names its id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormImageButton;
import icg.android.start.R;

public final class DesignConditionRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FormComboBox comboCondition;

  @NonNull
  public final FormComboBox comboField;

  @NonNull
  public final FormImageButton deleteButton;

  /**
   * The same LinearLayout as rootView: bind casts the one root view for both fields.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final EditText valueTextBox;

  /**
   * Private, with bind as its only caller, so every field is non-null after construction.
   */
  private DesignConditionRowBinding(@NonNull LinearLayout rootView,
      @NonNull FormComboBox comboCondition, @NonNull FormComboBox comboField,
      @NonNull FormImageButton deleteButton, @NonNull LinearLayout root,
      @NonNull EditText valueTextBox) {
    this.rootView = rootView;
    this.comboCondition = comboCondition;
    this.comboField = comboField;
    this.deleteButton = deleteButton;
    this.root = root;
    this.valueTextBox = valueTextBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignConditionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned row is detached and the caller is responsible for
    // adding it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DesignConditionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams; if attachToParent is true, the addView below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.design_condition_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignConditionRowBinding bind(@NonNull View rootView) {
    // id tracks the last looked-up view so a missing one can be reported by name.
    int id;
    // Lookups run as comboCondition, comboField, deleteButton, then valueTextBox; the first null
    // breaks out with id naming that view, and later views are not checked.
    missingId: {
      id = R.id.comboCondition;
      // The generic lookup casts at assignment, so a view of another class under this id throws
      // ClassCastException.
      FormComboBox comboCondition = ViewBindings.findChildViewById(rootView, id);
      if (comboCondition == null) {
        break missingId;
      }

      id = R.id.comboField;
      FormComboBox comboField = ViewBindings.findChildViewById(rootView, id);
      if (comboField == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      FormImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      // A cast rather than a lookup, so id stays on deleteButton; a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.valueTextBox;
      EditText valueTextBox = ViewBindings.findChildViewById(rootView, id);
      if (valueTextBox == null) {
        break missingId;
      }

      return new DesignConditionRowBinding((LinearLayout) rootView, comboCondition, comboField,
          deleteButton, root, valueTextBox);
    }
    // id is always set before any break, so it names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
