/*
 * Binds the views of the item_service layout, whose root is a LinearLayout, to typed final fields.
 * The inflate overloads create the view tree and delegate to bind. bind finds nine required
 * descendants by id in a fixed order and builds the binding only when all are present. Otherwise
 * it throws a NullPointerException naming the first missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

/**
 * Every field is final and set only through the private constructor, so a binding never changes
 * which views it refers to.
 */
public final class ItemServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customer;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final LinearLayout layout;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final TextView product;

  @NonNull
  public final Button replanCancelButton;

  @NonNull
  public final Button replanConfirmButton;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView time;

  /**
   * Assigns the views as bind found them; bind, its only caller, has already checked each for
   * null.
   */
  private ItemServiceBinding(@NonNull LinearLayout rootView, @NonNull TextView customer,
      @NonNull LinearLayout footer, @NonNull LinearLayout layout, @NonNull View line,
      @NonNull TextView product, @NonNull Button replanCancelButton,
      @NonNull Button replanConfirmButton, @NonNull LinearLayout textLayout,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.customer = customer;
    this.footer = footer;
    this.layout = layout;
    this.line = line;
    this.product = product;
    this.replanCancelButton = replanCancelButton;
    this.replanConfirmButton = replanConfirmButton;
    this.textLayout = textLayout;
    this.time = time;
  }

  /**
   * Returns the same root view that was passed to bind or produced by inflate.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the caller must place the root in a container.
   */
  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the parent, when given, only shapes the generated
    // layout parameters.
    View root = inflater.inflate(R.layout.item_service, parent, false);
    if (attachToParent) {
      // Added after inflation, so the root stored in the binding is the layout's root, not the
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.customer;
      // findChildViewById only searches below rootView and casts the match to the requested type;
      // a view with this id but another type fails with a ClassCastException at this assignment.
      TextView customer = ViewBindings.findChildViewById(rootView, id);
      if (customer == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.product;
      TextView product = ViewBindings.findChildViewById(rootView, id);
      if (product == null) {
        break missingId;
      }

      id = R.id.replanCancelButton;
      Button replanCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (replanCancelButton == null) {
        break missingId;
      }

      id = R.id.replanConfirmButton;
      Button replanConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (replanConfirmButton == null) {
        break missingId;
      }

      id = R.id.textLayout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Runs only after every lookup has succeeded; casting the root throws ClassCastException if
      // it is not a LinearLayout.
      return new ItemServiceBinding((LinearLayout) rootView, customer, footer, layout, line,
          product, replanCancelButton, replanConfirmButton, textLayout, time);
    }
    // id holds the first id whose lookup failed, for example R.id.footer when both footer and time
    // are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The full resource name in the message identifies which required view the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
