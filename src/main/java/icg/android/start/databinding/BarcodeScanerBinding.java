/*
 * Binds the barcode_scaner layout. bind resolves the camera container, the CameraX PreviewView,
 * the scan frame, the main menu and the message box by id below a RelativeLayout root. The preview
 * surface and the scan controls are then reachable from one holder whose fields are all non-null.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.barcode.scan.BarcodeScanFrame;
import icg.android.barcode.scan.BarcodeScanMainMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class BarcodeScanerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.camera_container; the field name is the camel-case form of that id.
   */
  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final BarcodeScanFrame frame;

  @NonNull
  public final BarcodeScanMainMenu mainMenu;

  @NonNull
  public final MessageBox messageBox;

  /**
   * Bound from R.id.preview_view, which is the last view bind looks up.
   */
  @NonNull
  public final PreviewView previewView;

  private BarcodeScanerBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull BarcodeScanFrame frame,
      @NonNull BarcodeScanMainMenu mainMenu, @NonNull MessageBox messageBox,
      @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.frame = frame;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeScanerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeScanerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is named barcode_scaner, so this reference must match that XML file name
    // exactly.
    View root = inflater.inflate(R.layout.barcode_scaner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeScanerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Five lookups run in the order camera_container, frame, mainMenu, messageBox, preview_view. A
    // layout missing only the preview view passes the first four checks and fails at the last,
    // with id set to R.id.preview_view.
    missingId: {
      // Lookup is by id across the subtree below rootView, so how these views are nested inside
      // each other does not affect the search.
      id = R.id.camera_container;
      ConstraintLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.frame;
      BarcodeScanFrame frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      BarcodeScanMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // Because the cast is here, a root that is not a RelativeLayout fails only after all five
      // views were found.
      return new BarcodeScanerBinding((RelativeLayout) rootView, cameraContainer, frame, mainMenu,
          messageBox, previewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
