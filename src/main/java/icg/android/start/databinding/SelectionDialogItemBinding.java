/*
 * Binds the selection_dialog_item layout, a RelativeLayout holding a caption text and a check
 * button. inflate builds the view and bind looks up the two children by ID, throwing
 * NullPointerException naming whichever is absent first, so a constructed binding always has both
 * fields set.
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

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class SelectionDialogItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomTextView caption;

    @NonNull
    public final CustomImageButton check;

    private SelectionDialogItemBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomTextView caption, @NonNull CustomImageButton check) {
        this.rootView = rootView;
        this.caption = caption;
        this.check = check;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectionDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller must place getRoot in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectionDialogItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false here; with attachToParent true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.selection_dialog_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectionDialogItemBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // caption is checked before check, so when both are absent the error names caption.
        missingId: {
            id = R.id.caption;
            CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            id = R.id.check;
            CustomImageButton check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }

            // Casts the root; a root that is not a RelativeLayout throws ClassCastException.
            return new SelectionDialogItemBinding((RelativeLayout) rootView, caption, check);
        }
        // id holds the last ID tried, which is the one whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
