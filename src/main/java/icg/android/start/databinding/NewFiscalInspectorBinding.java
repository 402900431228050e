/*
 * Binds the new_fiscal_inspector layout to typed fields. inflate creates the view tree, and bind
 * looks up four required children by id: two frames, a main menu and a message box. It keeps the
 * root RelativeLayout as both rootView and layout. A missing child stops binding with a
 * NullPointerException naming the first absent id, so each field of a returned binding is
 * non-null.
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
import icg.android.fiscalInspector.FiscalInspectorFiscalizeFrame;
import icg.android.fiscalInspector.FiscalInspectorResultGridFrame;
import icg.android.start.R;

public final class NewFiscalInspectorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FiscalInspectorFiscalizeFrame fiscalizeFrame;

  @NonNull
  public final FiscalInspectorResultGridFrame gridFrame;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  private NewFiscalInspectorBinding(@NonNull RelativeLayout rootView,
      @NonNull FiscalInspectorFiscalizeFrame fiscalizeFrame,
      @NonNull FiscalInspectorResultGridFrame gridFrame, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
    this.rootView = rootView;
    this.fiscalizeFrame = fiscalizeFrame;
    this.gridFrame = gridFrame;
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
  public static NewFiscalInspectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached from any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewFiscalInspectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater parent but false returns the layout root with parent-derived layout
    // params. The manual addView then attaches it only on request, and it requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.new_fiscal_inspector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewFiscalInspectorBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each search, a null result breaks out with the offending id intact.
    // For example, if gridFrame is missing, the exception names gridFrame and the mainMenu and
    // messageBox lookups never run.
    missingId: {
      id = R.id.fiscalizeFrame;
      FiscalInspectorFiscalizeFrame fiscalizeFrame = ViewBindings.findChildViewById(rootView, id);
      if (fiscalizeFrame == null) {
        break missingId;
      }

      id = R.id.gridFrame;
      FiscalInspectorResultGridFrame gridFrame = ViewBindings.findChildViewById(rootView, id);
      if (gridFrame == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since layout is the root view itself. A
      // non-RelativeLayout root throws ClassCastException at this point.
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

      return new NewFiscalInspectorBinding((RelativeLayout) rootView, fiscalizeFrame, gridFrame,
          layout, mainMenu, messageBox);
    }
    // Turns the stored id into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
