/*
 * Binds the camera_preview layout to typed fields: a RelativeLayout root holding a
 * ConstraintLayout container, a CameraPreviewMainMenu and a CameraX PreviewView. inflate creates
 * the view tree and passes it to bind. bind resolves all three children by ID in a fixed order and
 * throws if any is absent, so a returned binding never holds a null field.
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

import icg.android.facialRecognition.CameraPreviewMainMenu;
import icg.android.start.R;

public final class CameraPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final CameraPreviewMainMenu mainMenu;

  @NonNull
  public final PreviewView previewView;

  private CameraPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull CameraPreviewMainMenu mainMenu,
      @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.mainMenu = mainMenu;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params from it. Attaching is left to the
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPreviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID still set in id.
    int id;
    // Lookups run container, then mainMenu, then previewView, and the first null stops the scan.
    // If both mainMenu and previewView are absent, only mainMenu is reported.
    missingId: {
      id = R.id.camera_container;
      ConstraintLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      CameraPreviewMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with a ClassCastException rather than the missing-view error.
      return new CameraPreviewBinding((RelativeLayout) rootView, cameraContainer, mainMenu,
          previewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
