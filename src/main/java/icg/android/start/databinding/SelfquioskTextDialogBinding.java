/*
 * Binds the selfquiosk_text_dialog layout: a title, a text input, and accept and cancel buttons
 * inside a RelativeLayout root. inflate creates the tree and passes it to bind. bind finds the
 * four children by ID and throws NullPointerException naming the first one not found. The root is
 * taken by cast rather than by lookup and fills both rootView and root.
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
import icg.android.controls.edittext.CustomEditText;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class SelfquioskTextDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CustomImageButton btnAccept;

    @NonNull
    public final CustomImageButton btnCancel;

    @NonNull
    public final CustomTextView dialogTitle;

    /**
     * Same object as rootView and getRoot(), set without an ID lookup.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final CustomEditText text;

    private SelfquioskTextDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull CustomImageButton btnAccept, @NonNull CustomImageButton btnCancel,
            @NonNull CustomTextView dialogTitle, @NonNull RelativeLayout root,
            @NonNull CustomEditText text) {
        this.rootView = rootView;
        this.btnAccept = btnAccept;
        this.btnCancel = btnCancel;
        this.dialogTitle = dialogTitle;
        this.root = root;
        this.text = text;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelfquioskTextDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller adds getRoot to its own container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelfquioskTextDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; addView does, and it needs a non-null parent when
        // attachToParent is true, otherwise it throws NullPointerException.
        View root = inflater.inflate(R.layout.selfquiosk_text_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelfquioskTextDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing child view.
        int id;
        // btnAccept, btnCancel, dialog_title and text are searched in that order, with id set
        // before each, so when several are absent only the first is named.
        missingId: {
            id = R.id.btnAccept;
            CustomImageButton btnAccept = ViewBindings.findChildViewById(rootView, id);
            if (btnAccept == null) {
                break missingId;
            }

            id = R.id.btnCancel;
            CustomImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.dialog_title;
            CustomTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle == null) {
                break missingId;
            }

            // This is not an ID lookup, so id keeps dialog_title and the missing-view path cannot
            // start here; it throws ClassCastException if the root is not a RelativeLayout.
            RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.text;
            CustomEditText text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            return new SelfquioskTextDialogBinding((RelativeLayout) rootView, btnAccept, btnCancel,
                    dialogTitle, root, text);
        }
        // getResourceName yields package:id/name, so an absent input ends the message with
        // id/text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
