/*
 * Wraps the order_zoom_dialog layout so callers reach its back image, order item view, options
 * list and title, notes texts and containers through typed fields instead of repeated id lookups.
 * Either inflate overload builds the view tree and hands it to bind, which resolves each child by
 * id and passes them, with the root cast to RelativeLayout, to the private constructor. bind can
 * also be called alone on a tree inflated elsewhere. All fields are final and set once, so a
 * binding stays tied to the tree it was built from.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;

public final class OrderZoomDialogBinding implements ViewBinding {
  /**
   * The view given to bind; getRoot returns it, and the public root field holds the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final KDSOrderItemView item;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final RelativeLayout optionsContainer;

  @NonNull
  public final CustomRecyclerView optionsList;

  @NonNull
  public final CustomTextView optionsTitle;

  @NonNull
  public final RelativeLayout orderNotes;

  @NonNull
  public final CustomTextView orderNotesBody;

  @NonNull
  public final CustomTextView orderNotesTitle;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it and getRoot refer to one
   * object.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Only bind calls this, and only after every lookup returned a view, so no argument is null.
   */
  private OrderZoomDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull KDSOrderItemView item, @NonNull RelativeLayout mainContent,
      @NonNull RelativeLayout optionsContainer, @NonNull CustomRecyclerView optionsList,
      @NonNull CustomTextView optionsTitle, @NonNull RelativeLayout orderNotes,
      @NonNull CustomTextView orderNotesBody, @NonNull CustomTextView orderNotesTitle,
      @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.back = back;
    this.item = item;
    this.mainContent = mainContent;
    this.optionsContainer = optionsContainer;
    this.optionsList = optionsList;
    this.optionsTitle = optionsTitle;
    this.orderNotes = orderNotes;
    this.orderNotesBody = orderNotesBody;
    this.orderNotesTitle = orderNotesTitle;
    this.root = root;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderZoomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the top view gets no container layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderZoomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root while still letting a
    // non-null parent supply matching layout params; attaching, if wanted, happens next.
    View root = inflater.inflate(R.layout.order_zoom_dialog, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderZoomDialogBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its id.
    int id;
    // Each failed lookup breaks out of this block to the error path below, leaving id set to the
    // id that failed.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.item;
      KDSOrderItemView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.options_container;
      RelativeLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.options_list;
      CustomRecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      id = R.id.options_title;
      CustomTextView optionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (optionsTitle == null) {
        break missingId;
      }

      id = R.id.orderNotes;
      RelativeLayout orderNotes = ViewBindings.findChildViewById(rootView, id);
      if (orderNotes == null) {
        break missingId;
      }

      id = R.id.orderNotesBody;
      CustomTextView orderNotesBody = ViewBindings.findChildViewById(rootView, id);
      if (orderNotesBody == null) {
        break missingId;
      }

      id = R.id.orderNotesTitle;
      CustomTextView orderNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderNotesTitle == null) {
        break missingId;
      }

      // A root of another class fails here with ClassCastException, not with the missing-view
      // error.
      RelativeLayout root = (RelativeLayout) rootView;

      return new OrderZoomDialogBinding((RelativeLayout) rootView, back, item, mainContent,
          optionsContainer, optionsList, optionsTitle, orderNotes, orderNotesBody, orderNotesTitle,
          root);
    }
    // Example: if back and item exist but main_content does not, id is R.id.main_content here, and
    // the message ends with its full resource name, of the form package:id/main_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
