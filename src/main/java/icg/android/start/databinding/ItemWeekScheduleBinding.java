/*
 * Binds the views of the item_week_schedule layout to typed final fields: seven LinearLayouts
 * layD1 to layD7, the root as laySet, and twenty-one TextViews. The names group the text views by
 * the index 1 to 7 and the suffixes D, M and N. The inflate overloads create the tree and call
 * bind. bind looks each view up by id in a fixed order and fails fast on the first one it cannot
 * find. The returned object holds final references only and is built solely by bind.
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

/**
 * All fields are set once in the private constructor; a binding that exists has found every one of
 * these views.
 */
public final class ItemWeekScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * layD1 to layD7 are found as descendants of the root, each with its own id.
   */
  @NonNull
  public final LinearLayout layD1;

  @NonNull
  public final LinearLayout layD2;

  @NonNull
  public final LinearLayout layD3;

  @NonNull
  public final LinearLayout layD4;

  @NonNull
  public final LinearLayout layD5;

  @NonNull
  public final LinearLayout layD6;

  @NonNull
  public final LinearLayout layD7;

  /**
   * Filled with the root view itself, not found by a child lookup, so it and getRoot return the
   * same object.
   */
  @NonNull
  public final LinearLayout laySet;

  /**
   * The twenty-one text views follow the pattern txtDnD, txtDnM and txtDnN for n from 1 to 7,
   * three per index, and are looked up in that order.
   */
  @NonNull
  public final TextView txtD1D;

  @NonNull
  public final TextView txtD1M;

  @NonNull
  public final TextView txtD1N;

  @NonNull
  public final TextView txtD2D;

  @NonNull
  public final TextView txtD2M;

  @NonNull
  public final TextView txtD2N;

  @NonNull
  public final TextView txtD3D;

  @NonNull
  public final TextView txtD3M;

  @NonNull
  public final TextView txtD3N;

  @NonNull
  public final TextView txtD4D;

  @NonNull
  public final TextView txtD4M;

  @NonNull
  public final TextView txtD4N;

  @NonNull
  public final TextView txtD5D;

  @NonNull
  public final TextView txtD5M;

  @NonNull
  public final TextView txtD5N;

  @NonNull
  public final TextView txtD6D;

  @NonNull
  public final TextView txtD6M;

  @NonNull
  public final TextView txtD6N;

  @NonNull
  public final TextView txtD7D;

  @NonNull
  public final TextView txtD7M;

  @NonNull
  public final TextView txtD7N;

  /**
   * Takes the root, the seven layouts, laySet and the twenty-one text views in the same order bind
   * finds them; a swap in this order would silently cross-assign fields of the same type.
   */
  private ItemWeekScheduleBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layD1,
      @NonNull LinearLayout layD2, @NonNull LinearLayout layD3, @NonNull LinearLayout layD4,
      @NonNull LinearLayout layD5, @NonNull LinearLayout layD6, @NonNull LinearLayout layD7,
      @NonNull LinearLayout laySet, @NonNull TextView txtD1D, @NonNull TextView txtD1M,
      @NonNull TextView txtD1N, @NonNull TextView txtD2D, @NonNull TextView txtD2M,
      @NonNull TextView txtD2N, @NonNull TextView txtD3D, @NonNull TextView txtD3M,
      @NonNull TextView txtD3N, @NonNull TextView txtD4D, @NonNull TextView txtD4M,
      @NonNull TextView txtD4N, @NonNull TextView txtD5D, @NonNull TextView txtD5M,
      @NonNull TextView txtD5N, @NonNull TextView txtD6D, @NonNull TextView txtD6M,
      @NonNull TextView txtD6N, @NonNull TextView txtD7D, @NonNull TextView txtD7M,
      @NonNull TextView txtD7N) {
    // Plain assignments only; the null checks were all done by bind before this runs.
    this.rootView = rootView;
    this.layD1 = layD1;
    this.layD2 = layD2;
    this.layD3 = layD3;
    this.layD4 = layD4;
    this.layD5 = layD5;
    this.layD6 = layD6;
    this.layD7 = layD7;
    this.laySet = laySet;
    this.txtD1D = txtD1D;
    this.txtD1M = txtD1M;
    this.txtD1N = txtD1N;
    this.txtD2D = txtD2D;
    this.txtD2M = txtD2M;
    this.txtD2N = txtD2N;
    this.txtD3D = txtD3D;
    this.txtD3M = txtD3M;
    this.txtD3N = txtD3N;
    this.txtD4D = txtD4D;
    this.txtD4M = txtD4M;
    this.txtD4N = txtD4N;
    this.txtD5D = txtD5D;
    this.txtD5M = txtD5M;
    this.txtD5N = txtD5N;
    this.txtD6D = txtD6D;
    this.txtD6M = txtD6M;
    this.txtD6N = txtD6N;
    this.txtD7D = txtD7D;
    this.txtD7M = txtD7M;
    this.txtD7N = txtD7N;
  }

  /**
   * Returns the root LinearLayout, which is also laySet.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent means no container layout parameters are created for the root; the caller has to
   * attach it.
   */
  @NonNull
  public static ItemWeekScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it always returns the layout's own root view.
    View root = inflater.inflate(R.layout.item_week_schedule, parent, false);
    if (attachToParent) {
      // Attaching here instead of in the inflater keeps the root used by bind equal to the
      // inflated layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekScheduleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.layD1;
      // Lookups search only below rootView; the root itself can never match an id here.
      LinearLayout layD1 = ViewBindings.findChildViewById(rootView, id);
      if (layD1 == null) {
        break missingId;
      }

      id = R.id.layD2;
      LinearLayout layD2 = ViewBindings.findChildViewById(rootView, id);
      if (layD2 == null) {
        break missingId;
      }

      id = R.id.layD3;
      LinearLayout layD3 = ViewBindings.findChildViewById(rootView, id);
      if (layD3 == null) {
        break missingId;
      }

      id = R.id.layD4;
      LinearLayout layD4 = ViewBindings.findChildViewById(rootView, id);
      if (layD4 == null) {
        break missingId;
      }

      id = R.id.layD5;
      LinearLayout layD5 = ViewBindings.findChildViewById(rootView, id);
      if (layD5 == null) {
        break missingId;
      }

      id = R.id.layD6;
      LinearLayout layD6 = ViewBindings.findChildViewById(rootView, id);
      if (layD6 == null) {
        break missingId;
      }

      id = R.id.layD7;
      LinearLayout layD7 = ViewBindings.findChildViewById(rootView, id);
      if (layD7 == null) {
        break missingId;
      }

      // The root plays the role of laySet, so it is cast directly; a non-LinearLayout root throws
      // a ClassCastException at this point, after the seven layout lookups.
      LinearLayout laySet = (LinearLayout) rootView;

      // From here on, three lookups per index run in order D, M, N before moving to the next
      // index, so for index 1 txtD1D is checked before txtD1M.
      id = R.id.txtD1D;
      TextView txtD1D = ViewBindings.findChildViewById(rootView, id);
      if (txtD1D == null) {
        break missingId;
      }

      id = R.id.txtD1M;
      TextView txtD1M = ViewBindings.findChildViewById(rootView, id);
      if (txtD1M == null) {
        break missingId;
      }

      id = R.id.txtD1N;
      TextView txtD1N = ViewBindings.findChildViewById(rootView, id);
      if (txtD1N == null) {
        break missingId;
      }

      id = R.id.txtD2D;
      TextView txtD2D = ViewBindings.findChildViewById(rootView, id);
      if (txtD2D == null) {
        break missingId;
      }

      id = R.id.txtD2M;
      TextView txtD2M = ViewBindings.findChildViewById(rootView, id);
      if (txtD2M == null) {
        break missingId;
      }

      id = R.id.txtD2N;
      TextView txtD2N = ViewBindings.findChildViewById(rootView, id);
      if (txtD2N == null) {
        break missingId;
      }

      id = R.id.txtD3D;
      TextView txtD3D = ViewBindings.findChildViewById(rootView, id);
      if (txtD3D == null) {
        break missingId;
      }

      id = R.id.txtD3M;
      TextView txtD3M = ViewBindings.findChildViewById(rootView, id);
      if (txtD3M == null) {
        break missingId;
      }

      id = R.id.txtD3N;
      TextView txtD3N = ViewBindings.findChildViewById(rootView, id);
      if (txtD3N == null) {
        break missingId;
      }

      id = R.id.txtD4D;
      TextView txtD4D = ViewBindings.findChildViewById(rootView, id);
      if (txtD4D == null) {
        break missingId;
      }

      id = R.id.txtD4M;
      TextView txtD4M = ViewBindings.findChildViewById(rootView, id);
      if (txtD4M == null) {
        break missingId;
      }

      id = R.id.txtD4N;
      TextView txtD4N = ViewBindings.findChildViewById(rootView, id);
      if (txtD4N == null) {
        break missingId;
      }

      id = R.id.txtD5D;
      TextView txtD5D = ViewBindings.findChildViewById(rootView, id);
      if (txtD5D == null) {
        break missingId;
      }

      id = R.id.txtD5M;
      TextView txtD5M = ViewBindings.findChildViewById(rootView, id);
      if (txtD5M == null) {
        break missingId;
      }

      id = R.id.txtD5N;
      TextView txtD5N = ViewBindings.findChildViewById(rootView, id);
      if (txtD5N == null) {
        break missingId;
      }

      id = R.id.txtD6D;
      TextView txtD6D = ViewBindings.findChildViewById(rootView, id);
      if (txtD6D == null) {
        break missingId;
      }

      id = R.id.txtD6M;
      TextView txtD6M = ViewBindings.findChildViewById(rootView, id);
      if (txtD6M == null) {
        break missingId;
      }

      id = R.id.txtD6N;
      TextView txtD6N = ViewBindings.findChildViewById(rootView, id);
      if (txtD6N == null) {
        break missingId;
      }

      id = R.id.txtD7D;
      TextView txtD7D = ViewBindings.findChildViewById(rootView, id);
      if (txtD7D == null) {
        break missingId;
      }

      id = R.id.txtD7M;
      TextView txtD7M = ViewBindings.findChildViewById(rootView, id);
      if (txtD7M == null) {
        break missingId;
      }

      id = R.id.txtD7N;
      TextView txtD7N = ViewBindings.findChildViewById(rootView, id);
      if (txtD7N == null) {
        break missingId;
      }

      // Reached only after all twenty-nine lookups, seven layouts and twenty-one text views plus
      // the root cast, have succeeded.
      return new ItemWeekScheduleBinding((LinearLayout) rootView, layD1, layD2, layD3, layD4, layD5,
          layD6, layD7, laySet, txtD1D, txtD1M, txtD1N, txtD2D, txtD2M, txtD2N, txtD3D, txtD3M,
          txtD3N, txtD4D, txtD4M, txtD4N, txtD5D, txtD5M, txtD5N, txtD6D, txtD6M, txtD6N, txtD7D,
          txtD7M, txtD7N);
    }
    // If both txtD2M and txtD7N are absent, id holds R.id.txtD2M, since txtD2M comes first in the
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full resource name, so a layout lacking one of the twenty-nine views
    // shows which id to add.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
