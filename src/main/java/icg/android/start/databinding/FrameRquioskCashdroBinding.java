/*
 * Binds a frame layout whose ConstraintLayout root holds title and subtitle views, a view named
 * line, and views named deposit, total and unpayed, each with a matching text view. All are
 * CustomTextView except line. bind finds these nine descendants in order and returns an immutable
 * binding, or throws a NullPointerException naming the first absent ID. Unlike the RelativeLayout
 * bindings above, it exposes no layout field, so the root is reached only through getRoot.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class FrameRquioskCashdroBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout; bind casts the root to this type only in the final constructor
   * call, after all nine lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView deposit;

  @NonNull
  public final CustomTextView depositText;

  /**
   * Typed as a plain View, so callers get no text methods on it, unlike the eight CustomTextView
   * fields.
   */
  @NonNull
  public final View line;

  @NonNull
  public final CustomTextView subtitle;

  @NonNull
  public final CustomTextView title;

  @NonNull
  public final CustomTextView total;

  @NonNull
  public final CustomTextView totalText;

  @NonNull
  public final CustomTextView unpayed;

  @NonNull
  public final CustomTextView unpayedText;

  private FrameRquioskCashdroBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView deposit, @NonNull CustomTextView depositText, @NonNull View line,
      @NonNull CustomTextView subtitle, @NonNull CustomTextView title,
      @NonNull CustomTextView total, @NonNull CustomTextView totalText,
      @NonNull CustomTextView unpayed, @NonNull CustomTextView unpayedText) {
    this.rootView = rootView;
    this.deposit = deposit;
    this.depositText = depositText;
    this.line = line;
    this.subtitle = subtitle;
    this.title = title;
    this.total = total;
    this.totalText = totalText;
    this.unpayed = unpayed;
    this.unpayedText = unpayedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskCashdroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameRquioskCashdroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflater attachment stays off; the parent, if any, only contributes layout params.
    View root = inflater.inflate(R.layout.frame_rquiosk_cashdro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameRquioskCashdroBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deposit;
      CustomTextView deposit = ViewBindings.findChildViewById(rootView, id);
      if (deposit == null) {
        break missingId;
      }

      id = R.id.depositText;
      CustomTextView depositText = ViewBindings.findChildViewById(rootView, id);
      if (depositText == null) {
        break missingId;
      }

      id = R.id.line;
      // findChildViewById is generic, so the same call returns a View here and a CustomTextView
      // elsewhere; a view of another class under an expected ID would throw ClassCastException on
      // assignment.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.subtitle;
      CustomTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total;
      CustomTextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // The layout IDs use underscores (total_text, unpayed_text) while the fields are camelCase;
      // this line fixes the mapping, so renaming an ID means updating it here.
      id = R.id.total_text;
      CustomTextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.unpayed;
      CustomTextView unpayed = ViewBindings.findChildViewById(rootView, id);
      if (unpayed == null) {
        break missingId;
      }

      id = R.id.unpayed_text;
      CustomTextView unpayedText = ViewBindings.findChildViewById(rootView, id);
      if (unpayedText == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a root of another type fails only after all nine
      // views were found.
      return new FrameRquioskCashdroBinding((ConstraintLayout) rootView, deposit, depositText, line,
          subtitle, title, total, totalText, unpayed, unpayedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with unpayed present but unpayed_text absent, id holds R.id.unpayed_text when
    // the exception is built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
