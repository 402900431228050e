/*
 * Gives typed access to the views of the mix_n_match_list_item layout. inflate builds the view
 * tree from that resource and passes its root to bind, which looks up four required children by id
 * and hands them, with the root, to the private constructor. A binding is created only when every
 * lookup succeeded. The first absent id aborts binding with an exception that names it. The
 * private rootView and the public root field refer to the same RelativeLayout.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class MixNMatchListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView offerDiscount;

  @NonNull
  public final CustomTextView offerIndex;

  @NonNull
  public final CustomTextView offerName;

  @NonNull
  public final FrameLayout offerNumber;

  @NonNull
  public final RelativeLayout root;

  private MixNMatchListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView offerDiscount, @NonNull CustomTextView offerIndex,
      @NonNull CustomTextView offerName, @NonNull FrameLayout offerNumber,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.offerDiscount = offerDiscount;
    this.offerIndex = offerIndex;
    this.offerName = offerName;
    this.offerNumber = offerNumber;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MixNMatchListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated tree gets no container layout params and stays detached, so the
    // caller must add getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MixNMatchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root, so bind receives that root and not the parent.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.mix_n_match_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MixNMatchListItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves the failing id for the message
    // below. For example, if offer_name is absent, id equals R.id.offer_name and the exception
    // names that resource.
    missingId: {
      id = R.id.offer_discount;
      CustomTextView offerDiscount = ViewBindings.findChildViewById(rootView, id);
      if (offerDiscount == null) {
        break missingId;
      }

      id = R.id.offer_index;
      CustomTextView offerIndex = ViewBindings.findChildViewById(rootView, id);
      if (offerIndex == null) {
        break missingId;
      }

      id = R.id.offer_name;
      CustomTextView offerName = ViewBindings.findChildViewById(rootView, id);
      if (offerName == null) {
        break missingId;
      }

      id = R.id.offer_number;
      FrameLayout offerNumber = ViewBindings.findChildViewById(rootView, id);
      if (offerNumber == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root is a RelativeLayout.
      RelativeLayout root = (RelativeLayout) rootView;

      return new MixNMatchListItemBinding((RelativeLayout) rootView, offerDiscount, offerIndex,
          offerName, offerNumber, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
