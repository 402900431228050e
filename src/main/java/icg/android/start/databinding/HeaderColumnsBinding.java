/*
 * Binds the header_columns layout, whose LinearLayout root holds the TextViews conditionColumn,
 * fieldColumn and valueColumn. inflate creates the root and passes it to bind. bind finds each
 * TextView by id in order and returns the binding, or throws naming the first id it could not
 * find.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

public final class HeaderColumnsBinding implements ViewBinding {
  /**
   * The root is a LinearLayout, reachable only through getRoot(); no public field repeats it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView conditionColumn;

  @NonNull
  public final TextView fieldColumn;

  @NonNull
  public final TextView valueColumn;

  private HeaderColumnsBinding(@NonNull LinearLayout rootView, @NonNull TextView conditionColumn,
      @NonNull TextView fieldColumn, @NonNull TextView valueColumn) {
    this.rootView = rootView;
    this.conditionColumn = conditionColumn;
    this.fieldColumn = fieldColumn;
    this.valueColumn = valueColumn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderColumnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that bind gets the inflated root. With attachToParent true, parent
    // must be non-null for the addView call.
    View root = inflater.inflate(R.layout.header_columns, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderColumnsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // If fieldColumn is missing, id holds R.id.fieldColumn after conditionColumn has been found,
    // and valueColumn is never searched.
    missingId: {
      id = R.id.conditionColumn;
      TextView conditionColumn = ViewBindings.findChildViewById(rootView, id);
      if (conditionColumn == null) {
        break missingId;
      }

      id = R.id.fieldColumn;
      TextView fieldColumn = ViewBindings.findChildViewById(rootView, id);
      if (fieldColumn == null) {
        break missingId;
      }

      id = R.id.valueColumn;
      TextView valueColumn = ViewBindings.findChildViewById(rootView, id);
      if (valueColumn == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all three TextViews are found, so a root of any
      // other type throws ClassCastException here.
      return new HeaderColumnsBinding((LinearLayout) rootView, conditionColumn, fieldColumn,
          valueColumn);
    }
    // Reached only through a break. The message names the resource of the first missing TextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
