/*
 * Gives typed access to the views of the document_return_lines layout. Both inflate overloads feed
 * into bind, which checks seven child ids in turn. It builds the binding only if all seven are
 * present, and otherwise throws with the resource name of the first missing id. The root
 * RelativeLayout is exposed through getRoot and again as layout.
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

import icg.android.controls.NumericKeyboard;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.document.returnReasonsPopup.ReturnReasonsPopup;
import icg.android.document.serieAndNumberPopup.SerieAndNumberPopup;
import icg.android.documentReturn.MainMenuDocumentReturn;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;

/**
 * View binding for DocumentReturnLines.
 * Layout document_return_lines.
 */
public final class DocumentReturnLinesBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final NumericKeyboard keyboard;
    @NonNull
    public final KeyboardPopup keyboardPopup;
    /**
     * Same object as the root, filled by a cast in bind rather than by an id lookup.
     */
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final MainMenuDocumentReturn mainMenu;
    @NonNull
    public final MessageBox messageBox;
    @NonNull
    public final ReturnReasonsPopup returnReasonsPopup;
    @NonNull
    public final SerieAndNumberPopup serieAndNumberPopup;
    @NonNull
    public final SplitViewer splitViewer;
    /**
     * Reachable only through bind, which guarantees that each argument is non-null.
     */
    private DocumentReturnLinesBinding(@NonNull RelativeLayout rootView,
            @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
            @NonNull RelativeLayout layout, @NonNull MainMenuDocumentReturn mainMenu,
            @NonNull MessageBox messageBox, @NonNull ReturnReasonsPopup returnReasonsPopup,
            @NonNull SerieAndNumberPopup serieAndNumberPopup, @NonNull SplitViewer splitViewer) {
        this.rootView = rootView;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.returnReasonsPopup = returnReasonsPopup;
        this.serieAndNumberPopup = serieAndNumberPopup;
        this.splitViewer = splitViewer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * No parent: the inflated root gets no container layout params and is not attached.
     */
    @NonNull
    public static DocumentReturnLinesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent only shapes the layout params, because inflation passes attachToRoot false;
     * addView attaches afterwards, so attachToParent true needs a non-null parent.
     */
    @NonNull
    public static DocumentReturnLinesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.document_return_lines, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a RelativeLayout and that contains every id checked
     * below.
     */
    @NonNull
    public static DocumentReturnLinesBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so the code after this block always reports the
        // lookup that failed.
        missingId: {
            id = R.id.keyboard;
            NumericKeyboard keyboard = ViewBindings.findChildViewById(rootView, id);
            if (keyboard == null) {
                break missingId;
            }

            id = R.id.keyboardPopup;
            KeyboardPopup keyboardPopup = ViewBindings.findChildViewById(rootView, id);
            if (keyboardPopup == null) {
                break missingId;
            }

            // The cast comes after two lookups, so a missing keyboard or keyboardPopup is reported
            // before a non-RelativeLayout root throws ClassCastException.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuDocumentReturn mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.returnReasonsPopup;
            ReturnReasonsPopup returnReasonsPopup = ViewBindings.findChildViewById(rootView, id);
            if (returnReasonsPopup == null) {
                break missingId;
            }

            id = R.id.serieAndNumberPopup;
            SerieAndNumberPopup serieAndNumberPopup = ViewBindings.findChildViewById(rootView, id);
            if (serieAndNumberPopup == null) {
                break missingId;
            }

            id = R.id.splitViewer;
            SplitViewer splitViewer = ViewBindings.findChildViewById(rootView, id);
            if (splitViewer == null) {
                break missingId;
            }

            // All seven lookups succeeded, so each @NonNull field receives a real view.
            return new DocumentReturnLinesBinding((RelativeLayout) rootView, keyboard, keyboardPopup,
                    layout, mainMenu, messageBox, returnReasonsPopup, serieAndNumberPopup,
                    splitViewer);
        }
        // Example: with no view under id mainMenu, id is still R.id.mainMenu here, and the message
        // ends with its resource name in the package:id/mainMenu form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
