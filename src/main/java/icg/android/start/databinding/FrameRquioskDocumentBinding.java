/*
 * Binds a layout whose views are inflated into a caller's container rather than returned as a
 * separate root. inflate adds the layout's views to the given parent and then binds the parent
 * itself, so getRoot returns that container. The five fields (a recycler, a scroll view, a top
 * LinearLayout and two text views) are found among the container's descendants. There is no
 * parentless overload.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.recyclerview.KioskScrollView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class FrameRquioskDocumentBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container the caller passed, not a root
   * defined by the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomRecyclerView documentRecycler;

  @NonNull
  public final CustomTextView productCount;

  @NonNull
  public final KioskScrollView scrollLayout;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final CustomTextView yourPurchase;

  private FrameRquioskDocumentBinding(@NonNull View rootView,
      @NonNull CustomRecyclerView documentRecycler, @NonNull CustomTextView productCount,
      @NonNull KioskScrollView scrollLayout, @NonNull LinearLayout topLayout,
      @NonNull CustomTextView yourPurchase) {
    this.rootView = rootView;
    this.documentRecycler = documentRecycler;
    this.productCount = productCount;
    this.scrollLayout = scrollLayout;
    this.topLayout = topLayout;
    this.yourPurchase = yourPurchase;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here with a
    // NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so no addView call follows.
    inflater.inflate(R.layout.frame_rquiosk_document, parent);
    // The parent is bound rather than the inflated view, so lookups cover all of the parent's
    // descendants, including any it held before this call.
    return bind(parent);
  }

  @NonNull
  public static FrameRquioskDocumentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.document_recycler;
      CustomRecyclerView documentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (documentRecycler == null) {
        break missingId;
      }

      id = R.id.product_count;
      CustomTextView productCount = ViewBindings.findChildViewById(rootView, id);
      if (productCount == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      KioskScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.your_purchase;
      CustomTextView yourPurchase = ViewBindings.findChildViewById(rootView, id);
      if (yourPurchase == null) {
        break missingId;
      }

      // rootView is passed uncast, so a root of any View type is accepted.
      return new FrameRquioskDocumentBinding(rootView, documentRecycler, productCount, scrollLayout,
          topLayout, yourPurchase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
