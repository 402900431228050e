/*
 * Binds the views of the item_order_to_deliver layout, whose root is a LinearLayout, to typed
 * final fields so callers can reach them without their own lookups. Either inflate overload builds
 * the view tree and hands it to bind. bind looks up each required child by id in a fixed order
 * and, if all are found, passes them with the root to the private constructor. A missing child
 * stops construction with a NullPointerException naming that id, so a returned binding holds every
 * view.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

/**
 * Immutable after construction: every field is set once by the constructor, and bind is its only
 * caller.
 */
public final class ItemOrderToDeliverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDeliver;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView imgOk;

  /**
   * Not found by a child lookup: bind fills this with the root view itself, so it and getRoot
   * return the same object.
   */
  @NonNull
  public final LinearLayout layContainer;

  @NonNull
  public final RelativeLayout layData;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtCustomer;

  @NonNull
  public final TextView txtLetter;

  @NonNull
  public final TextView txtSerieNumber;

  @NonNull
  public final TextView txtTime;

  /**
   * Stores the views exactly as bind found them and does no checks of its own; the non-null
   * guarantee comes from bind.
   */
  private ItemOrderToDeliverBinding(@NonNull LinearLayout rootView, @NonNull Button btnDeliver,
      @NonNull Chronometer chronometer, @NonNull ImageView imgOk,
      @NonNull LinearLayout layContainer, @NonNull RelativeLayout layData,
      @NonNull TextView txtAddress, @NonNull TextView txtCustomer, @NonNull TextView txtLetter,
      @NonNull TextView txtSerieNumber, @NonNull TextView txtTime) {
    this.rootView = rootView;
    this.btnDeliver = btnDeliver;
    this.chronometer = chronometer;
    this.imgOk = imgOk;
    this.layContainer = layContainer;
    this.layData = layData;
    this.txtAddress = txtAddress;
    this.txtCustomer = txtCustomer;
    this.txtLetter = txtLetter;
    this.txtSerieNumber = txtSerieNumber;
    this.txtTime = txtTime;
  }

  /**
   * Returns the root LinearLayout, the same object as layContainer, as the ViewBinding interface
   * requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container and the caller must add it to one.
   */
  @NonNull
  public static ItemOrderToDeliverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderToDeliverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when a parent is given; the parent only lets the
    // inflater create layout parameters that fit that container.
    View root = inflater.inflate(R.layout.item_order_to_deliver, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflating keeps the returned binding rooted at the layout's own
      // root, not at the parent that the inflater returns when it attaches.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderToDeliverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnDeliver;
      // findChildViewById searches the root's descendants and never matches the root itself.
      Button btnDeliver = ViewBindings.findChildViewById(rootView, id);
      if (btnDeliver == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.imgOk;
      ImageView imgOk = ViewBindings.findChildViewById(rootView, id);
      if (imgOk == null) {
        break missingId;
      }

      // The root is the layContainer view, so it is cast here instead of searched for; a root that
      // is not a LinearLayout fails with a ClassCastException.
      LinearLayout layContainer = (LinearLayout) rootView;

      id = R.id.layData;
      RelativeLayout layData = ViewBindings.findChildViewById(rootView, id);
      if (layData == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txtCustomer;
      TextView txtCustomer = ViewBindings.findChildViewById(rootView, id);
      if (txtCustomer == null) {
        break missingId;
      }

      id = R.id.txtLetter;
      TextView txtLetter = ViewBindings.findChildViewById(rootView, id);
      if (txtLetter == null) {
        break missingId;
      }

      id = R.id.txtSerieNumber;
      TextView txtSerieNumber = ViewBindings.findChildViewById(rootView, id);
      if (txtSerieNumber == null) {
        break missingId;
      }

      id = R.id.txtTime;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded.
      return new ItemOrderToDeliverBinding((LinearLayout) rootView, btnDeliver, chronometer,
          imgOk, layContainer, layData, txtAddress, txtCustomer, txtLetter, txtSerieNumber,
          txtTime);
    }
    // If both txtAddress and txtTime are absent, id still holds R.id.txtAddress here, because the
    // lookups run in a fixed order and stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry name, so the message points at the exact
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
