/*
 * Binds the page indicator layout, a RelativeLayout root with one text view named page. inflate
 * builds the view from R.layout.kds_page_indicator and passes it to bind, which fails with an
 * exception naming the id if that text view is absent.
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

public final class KdsPageIndicatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView page;

  private KdsPageIndicatorBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView page) {
    this.rootView = rootView;
    this.page = page;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsPageIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params, so the caller attaches getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsPageIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and the addView below attaches instead, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.kds_page_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsPageIndicatorBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break can only mean the page id was missing, and that is what the
    // message below reports.
    missingId: {
      id = R.id.page;
      CustomTextView page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the top element is not a RelativeLayout.
      return new KdsPageIndicatorBinding((RelativeLayout) rootView, page);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
