/*
 * Binds eight views of the frame_rquiosk_mix_match layout, whose root must be a RelativeLayout, to
 * typed fields. This binding inflates a standalone tree instead of inflating into its parent. The
 * one-argument inflate delegates with no parent, and the three-argument form can attach the new
 * root itself. Both finish in bind on that root. bind checks the IDs in field order, stops at the
 * first missing one with a NullPointerException naming it, and only then casts the root.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.recyclerview.KioskScrollView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class FrameRquioskMixMatchBinding implements ViewBinding {
  /**
   * The inflated layout root itself, which getRoot returns typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView appliedOffers;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final RelativeLayout listLayout;

  @NonNull
  public final CustomTextView offersCount;

  @NonNull
  public final CustomRecyclerView offersRecycler;

  @NonNull
  public final KioskScrollView scrollLayout;

  @NonNull
  public final CustomTextView totalDiscount;

  @NonNull
  public final CustomTextView totalSaved;

  private FrameRquioskMixMatchBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView appliedOffers, @NonNull LinearLayout bottomLayout,
      @NonNull RelativeLayout listLayout, @NonNull CustomTextView offersCount,
      @NonNull CustomRecyclerView offersRecycler, @NonNull KioskScrollView scrollLayout,
      @NonNull CustomTextView totalDiscount, @NonNull CustomTextView totalSaved) {
    this.rootView = rootView;
    this.appliedOffers = appliedOffers;
    this.bottomLayout = bottomLayout;
    this.listLayout = listLayout;
    this.offersCount = offersCount;
    this.offersRecycler = offersRecycler;
    this.scrollLayout = scrollLayout;
    this.totalDiscount = totalDiscount;
    this.totalSaved = totalSaved;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameRquioskMixMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no LayoutParams generated from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameRquioskMixMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. parent, when present, only supplies
    // LayoutParams for the root, and the inflater returns the new root instead of parent.
    View root = inflater.inflate(R.layout.frame_rquiosk_mix_match, parent, false);
    // Attaching is done by hand so the returned binding always roots at the new view.
    // attachToParent true therefore needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameRquioskMixMatchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to that view's ID. A view of the wrong class
    // throws ClassCastException at its assignment instead.
    missingId: {
      id = R.id.applied_offers;
      CustomTextView appliedOffers = ViewBindings.findChildViewById(rootView, id);
      if (appliedOffers == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.list_layout;
      RelativeLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.offers_count;
      CustomTextView offersCount = ViewBindings.findChildViewById(rootView, id);
      if (offersCount == null) {
        break missingId;
      }

      id = R.id.offers_recycler;
      CustomRecyclerView offersRecycler = ViewBindings.findChildViewById(rootView, id);
      if (offersRecycler == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      KioskScrollView scrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.total_discount;
      CustomTextView totalDiscount = ViewBindings.findChildViewById(rootView, id);
      if (totalDiscount == null) {
        break missingId;
      }

      id = R.id.total_saved;
      CustomTextView totalSaved = ViewBindings.findChildViewById(rootView, id);
      if (totalSaved == null) {
        break missingId;
      }

      // The cast runs only after all eight children were found, so a root that is not a
      // RelativeLayout throws ClassCastException rather than the missing-ID error.
      return new FrameRquioskMixMatchBinding((RelativeLayout) rootView, appliedOffers, bottomLayout,
          listLayout, offersCount, offersRecycler, scrollLayout, totalDiscount, totalSaved);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
