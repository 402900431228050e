/*
 * Binds the comprobante_diario layout to typed fields: a filter panel, a main menu, a message box
 * and a viewer, plus the root layout itself. inflate builds the tree and passes it to bind. bind
 * resolves each child by id in order and throws a NullPointerException naming the first one it
 * cannot find. Only a complete set reaches the constructor.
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
import icg.android.reports.comprobanteDiario.CDiarioViewer;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioFilterPanel;
import icg.android.start.R;

public final class ComprobanteDiarioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ComprobanteDiarioFilterPanel filterPanel;

  /**
   * layout is the same object as rootView, not a separate child.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final CDiarioViewer viewer;

  private ComprobanteDiarioBinding(@NonNull RelativeLayout rootView,
      @NonNull ComprobanteDiarioFilterPanel filterPanel, @NonNull RelativeLayout layout,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
      @NonNull CDiarioViewer viewer) {
    this.rootView = rootView;
    this.filterPanel = filterPanel;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.viewer = viewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComprobanteDiarioBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and no container layout parameters
    // apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComprobanteDiarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, whatever the flag says. Attaching happens on the next lines,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.comprobante_diario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComprobanteDiarioBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.filterPanel;
      ComprobanteDiarioFilterPanel filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      // The root needs no lookup, so id is not updated here and this step can never be reported as
      // missing. A root that is not a RelativeLayout fails with ClassCastException instead.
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

      id = R.id.viewer;
      CDiarioViewer viewer = ViewBindings.findChildViewById(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      return new ComprobanteDiarioBinding((RelativeLayout) rootView, filterPanel, layout, mainMenu,
          messageBox, viewer);
    }
    // Reached only through a break. At that point id names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
