/*
 * Binds the selection_dialog layout, which holds a header caption, a confirm button, two option
 * lists and a separator inside a RelativeLayout root. inflate creates the tree and hands it to
 * bind. bind looks up all five views by ID in a fixed order and builds the binding only when every
 * one is found; otherwise it throws NullPointerException naming the first ID not found. The fields
 * are final and never change after construction.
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
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class SelectionDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomImageButton confirmButton;

    @NonNull
    public final CustomTextView headerCaption;

    @NonNull
    public final CustomRecyclerView optionsList;

    /**
     * A second list, bound separately from options_list under its own ID; both must exist.
     */
    @NonNull
    public final CustomRecyclerView optionsList2;

    /**
     * Plain View type, so any view class at this ID passes.
     */
    @NonNull
    public final View separator;

    private SelectionDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomImageButton confirmButton, @NonNull CustomTextView headerCaption,
            @NonNull CustomRecyclerView optionsList, @NonNull CustomRecyclerView optionsList2,
            @NonNull View separator) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.headerCaption = headerCaption;
        this.optionsList = optionsList;
        this.optionsList2 = optionsList2;
        this.separator = separator;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the inflater does not add the view; the parent, if any, only
        // provides layout params, and attaching happens through addView, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.selection_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectionDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // Each step stores the ID before searching, so after a break id names the view that was
        // not found and later views are never searched.
        missingId: {
            id = R.id.confirm_button;
            CustomImageButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.header_caption;
            CustomTextView headerCaption = ViewBindings.findChildViewById(rootView, id);
            if (headerCaption == null) {
                break missingId;
            }

            id = R.id.options_list;
            CustomRecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
            if (optionsList == null) {
                break missingId;
            }

            id = R.id.options_list2;
            CustomRecyclerView optionsList2 = ViewBindings.findChildViewById(rootView, id);
            if (optionsList2 == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            // The cast fails with ClassCastException unless the layout root is a RelativeLayout.
            return new SelectionDialogBinding((RelativeLayout) rootView, confirmButton,
                    headerCaption, optionsList, optionsList2, separator);
        }
        // The message uses the package:id/name form; for example, an absent second list ends it
        // with id/options_list2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
