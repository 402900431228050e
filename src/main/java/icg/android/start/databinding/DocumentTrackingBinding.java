/*
 * Binds the five required child views of the document_tracking layout, which bind looks up by id,
 * plus the root RelativeLayout exposed via getRoot and layout. Either inflate overload ends in
 * bind. When any of the five is absent, bind throws a NullPointerException naming the first absent
 * id rather than returning a partial binding.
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
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentTracking.DocumentOptionsPopup;
import icg.android.documentTracking.DocumentTree;
import icg.android.start.R;

/**
 * View binding for DocumentTracking.
 * Layout document_tracking.
 */
public final class DocumentTrackingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final DocumentTree documentTree;
    @NonNull
    public final DocumentViewer documentViewer;
    /**
     * Alias of the root view, set by a cast in bind.
     */
    @NonNull
    public final RelativeLayout layout;
    /**
     * Typed as MainMenuBase here, so only the base menu's members are reachable through this
     * binding.
     */
    @NonNull
    public final MainMenuBase mainMenu;
    @NonNull
    public final MessageBox messageBox;
    @NonNull
    public final DocumentOptionsPopup optionsPopup;
    private DocumentTrackingBinding(@NonNull RelativeLayout rootView,
            @NonNull DocumentTree documentTree, @NonNull DocumentViewer documentViewer,
            @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
            @NonNull MessageBox messageBox, @NonNull DocumentOptionsPopup optionsPopup) {
        this.rootView = rootView;
        this.documentTree = documentTree;
        this.documentViewer = documentViewer;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.optionsPopup = optionsPopup;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DocumentTrackingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached (attachToRoot false), so parent gives layout params only. addView then
     * attaches the root when asked, which requires parent to be non-null in that case.
     */
    @NonNull
    public static DocumentTrackingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.document_tracking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DocumentTrackingBinding bind(@NonNull View rootView) {
        // Tracks the id under lookup; the code after the block reads it to build the error
        // message.
        int id;
        missingId: {
            id = R.id.documentTree;
            DocumentTree documentTree = ViewBindings.findChildViewById(rootView, id);
            if (documentTree == null) {
                break missingId;
            }

            id = R.id.documentViewer;
            DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
            if (documentViewer == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException, but only
            // after documentTree and documentViewer have been found.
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

            id = R.id.optionsPopup;
            DocumentOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (optionsPopup == null) {
                break missingId;
            }

            // Every lookup returned a view, so each field of the new binding is non-null.
            return new DocumentTrackingBinding((RelativeLayout) rootView, documentTree, documentViewer,
                    layout, mainMenu, messageBox, optionsPopup);
        }
        // Example: without optionsPopup, id is R.id.optionsPopup, and the thrown message names
        // that resource in the package:id/optionsPopup form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
