/*
 * Inflates the servicelist layout and gathers typed references to its views into one immutable
 * object. Both inflate overloads finish in bind, which checks ten ids below the root one after
 * another, in alphabetical order of the field names. bind either returns the binding or throws,
 * naming the first id that has no view. The eleven public fields are final and filled once by the
 * private constructor; one of them, layout, is the root view itself rather than a looked-up child.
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

import icg.android.controls.MainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.serviceList.RequestedPopup;
import icg.android.serviceList.ServiceFilterPanel;
import icg.android.serviceList.ServiceStatePopup;
import icg.android.start.R;

public final class ServicelistBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which meets the ViewBinding interface with the
   * narrower RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ServiceFilterPanel filterPanel;

  @NonNull
  public final RelativeLayout layBook;

  /**
   * Same object as rootView; it is obtained by casting the root, not by an id lookup, so it can
   * never be reported as missing.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearLayout leftPage;

  @NonNull
  public final MainMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final LinearLayout nextPage;

  @NonNull
  public final LinearLayout previousPage;

  @NonNull
  public final RequestedPopup requestedPopup;

  @NonNull
  public final LinearLayout rightPage;

  @NonNull
  public final ServiceStatePopup serviceStatePopup;

  private ServicelistBinding(@NonNull RelativeLayout rootView, @NonNull ServiceFilterPanel filterPanel,
      @NonNull RelativeLayout layBook, @NonNull RelativeLayout layout,
      @NonNull LinearLayout leftPage, @NonNull MainMenu mainMenu,
      @NonNull MessageBox messageBox, @NonNull LinearLayout nextPage,
      @NonNull LinearLayout previousPage, @NonNull RequestedPopup requestedPopup,
      @NonNull LinearLayout rightPage, @NonNull ServiceStatePopup serviceStatePopup) {
    this.rootView = rootView;
    this.filterPanel = filterPanel;
    this.layBook = layBook;
    this.layout = layout;
    this.leftPage = leftPage;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.nextPage = nextPage;
    this.previousPage = previousPage;
    this.requestedPopup = requestedPopup;
    this.rightPage = rightPage;
    this.serviceStatePopup = serviceStatePopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServicelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServicelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false lets the inflater build the root's layout
    // parameters from parent while leaving it detached. The root is added by hand below only when
    // requested, and that then needs a non-null parent.
    View root = inflater.inflate(R.layout.servicelist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServicelistBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in this order, so when several views are absent only the first is reported. For
    // example, if both nextPage and rightPage are missing, id holds R.id.nextPage at the first
    // break and the exception names that id.
    missingId: {
      id = R.id.filterPanel;
      ServiceFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      id = R.id.layBook;
      RelativeLayout layBook = ViewBindings.findChildViewById(rootView, id);
      if (layBook == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with ClassCastException, after filterPanel
      // and layBook were found but before the remaining lookups run.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.leftPage;
      LinearLayout leftPage = ViewBindings.findChildViewById(rootView, id);
      if (leftPage == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.nextPage;
      LinearLayout nextPage = ViewBindings.findChildViewById(rootView, id);
      if (nextPage == null) {
        break missingId;
      }

      id = R.id.previousPage;
      LinearLayout previousPage = ViewBindings.findChildViewById(rootView, id);
      if (previousPage == null) {
        break missingId;
      }

      id = R.id.requestedPopup;
      RequestedPopup requestedPopup = ViewBindings.findChildViewById(rootView, id);
      if (requestedPopup == null) {
        break missingId;
      }

      id = R.id.rightPage;
      LinearLayout rightPage = ViewBindings.findChildViewById(rootView, id);
      if (rightPage == null) {
        break missingId;
      }

      id = R.id.serviceStatePopup;
      ServiceStatePopup serviceStatePopup = ViewBindings.findChildViewById(rootView, id);
      if (serviceStatePopup == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view, so every @NonNull field of the new
      // binding is set.
      return new ServicelistBinding((RelativeLayout) rootView, filterPanel, layBook, layout,
          leftPage, mainMenu, messageBox, nextPage, previousPage, requestedPopup, rightPage,
          serviceStatePopup);
    }
    // getResourceName turns the numeric id back into its package:type/entry name for the message;
    // it throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
