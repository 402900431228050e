/*
 * Binds the order notification layout to typed references for its detail text, icon, content
 * container and order number. The inflate overloads build the view from R.layout.kds_order_notify
 * and pass it to bind, which checks the four ids in turn. bind returns a complete binding or
 * throws, naming the first missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsOrderNotifyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final CustomTextView orderNumber;

  /**
   * Private, so bind is the only place a binding is made, and it passes the constructor only views
   * it has already checked for null.
   */
  private KdsOrderNotifyBinding(@NonNull RelativeLayout rootView, @NonNull CustomTextView detail,
      @NonNull ImageView icon, @NonNull LinearLayout mainContent,
      @NonNull CustomTextView orderNumber) {
    this.rootView = rootView;
    this.detail = detail;
    this.icon = icon;
    this.mainContent = mainContent;
    this.orderNumber = orderNumber;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsOrderNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsOrderNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so any attaching happens through the addView below, and that needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.kds_order_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsOrderNotifyBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the missing view that is reported
    // below. The order detail, icon, main_content, order_number decides which id is named when
    // several are absent.
    missingId: {
      id = R.id.detail;
      CustomTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.order_number;
      CustomTextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with another top element fails here with
      // ClassCastException.
      return new KdsOrderNotifyBinding((RelativeLayout) rootView, detail, icon, mainContent,
          orderNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
