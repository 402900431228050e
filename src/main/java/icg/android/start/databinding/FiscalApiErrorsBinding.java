/*
 * Gives typed access to the fiscal API errors layout: a FiscalPrinterErrorsFrame, a main menu and
 * a message box. bind resolves all three beneath a RelativeLayout root that is also exposed as
 * layout. Both inflate overloads end in bind, so a layout lacking any of these IDs yields a
 * NullPointerException carrying the resource name instead of a binding.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.fiscalPrinterErrors.FiscalPrinterErrorsFrame;
import icg.android.start.R;

public final class FiscalApiErrorsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FiscalPrinterErrorsFrame frame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private FiscalApiErrorsBinding(@NonNull RelativeLayout rootView,
      @NonNull FiscalPrinterErrorsFrame frame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.frame = frame;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FiscalApiErrorsBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiscalApiErrorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params, while false keeps it from adding the
    // view; attachment, if requested, happens on the next line.
    View root = inflater.inflate(R.layout.fiscal_api_errors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FiscalApiErrorsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frame;
      // Only descendants of rootView are searched, so an ID placed on the root itself would count
      // as missing.
      FiscalPrinterErrorsFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      return new FiscalApiErrorsBinding((RelativeLayout) rootView, frame, layout, mainMenu,
          messageBox);
    }
    // Turns the numeric id left by the failed lookup into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
