/*
 * Collects typed references to the controls of the documentlist layout, from the list view and its
 * summary to filter, toolbar and popups. Both inflate overloads hand the new tree to bind, which
 * looks up twelve child ids one after another. It constructs the binding only if none is missing,
 * and otherwise throws a NullPointerException with the first missing id's resource name. The root
 * RelativeLayout is reachable through getRoot and as the public layout field.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.documentList.DocumentListSummary;
import icg.android.documentList.DocumentViewToolBar;
import icg.android.documentList.controls.DocumentListOptionsPopup;
import icg.android.documentList.controls.DocumentListSelectionPopup;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.filterPanel.FilterPanel;
import icg.android.start.R;

/**
 * View binding for Documentlist.
 * Layout documentlist.
 */
public final class DocumentlistBinding implements ViewBinding {
    /**
     * Root of the bound hierarchy, returned by getRoot and identical to layout.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final DocumentViewer documentViewer;
    @NonNull
    public final InfoPopup infoPopup;
    @NonNull
    public final NumericKeyboard keyboard;
    @NonNull
    public final KeyboardPopup keyboardPopup;
    /**
     * Not an id lookup: bind assigns the root itself by casting, so a caller holding layout holds
     * the root.
     */
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final FilterPanel listFilter;
    @NonNull
    public final MainMenuBase mainMenu;
    @NonNull
    public final MessageBox messageBox;
    @NonNull
    public final DocumentListOptionsPopup optionsPopup;
    /**
     * A plain ListView; bind only checks that a view with this id exists. A view of another type
     * under this id fails with ClassCastException at the assignment in bind.
     */
    @NonNull
    public final ListView salesListView;
    @NonNull
    public final DocumentListSummary summary;
    @NonNull
    public final DocumentListSelectionPopup targetDocumentSelectionPopup;
    @NonNull
    public final DocumentViewToolBar toolBar;
    /**
     * Private, so every instance passes through bind's checks and never holds a null view.
     */
    private DocumentlistBinding(@NonNull RelativeLayout rootView,
            @NonNull DocumentViewer documentViewer, @NonNull InfoPopup infoPopup,
            @NonNull NumericKeyboard keyboard, @NonNull KeyboardPopup keyboardPopup,
            @NonNull RelativeLayout layout, @NonNull FilterPanel listFilter,
            @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox,
            @NonNull DocumentListOptionsPopup optionsPopup, @NonNull ListView salesListView,
            @NonNull DocumentListSummary summary,
            @NonNull DocumentListSelectionPopup targetDocumentSelectionPopup,
            @NonNull DocumentViewToolBar toolBar) {
        this.rootView = rootView;
        this.documentViewer = documentViewer;
        this.infoPopup = infoPopup;
        this.keyboard = keyboard;
        this.keyboardPopup = keyboardPopup;
        this.layout = layout;
        this.listFilter = listFilter;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.optionsPopup = optionsPopup;
        this.salesListView = salesListView;
        this.summary = summary;
        this.targetDocumentSelectionPopup = targetDocumentSelectionPopup;
        this.toolBar = toolBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless inflation: no container layout params, and the root stays detached.
     */
    @NonNull
    public static DocumentlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is always false during inflation, so parent only supplies layout params;
     * addView attaches afterwards when requested, so parent must then be non-null.
     */
    @NonNull
    public static DocumentlistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.documentlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The fresh tree is validated at once; a layout missing any required id throws here.
        return bind(root);
    }

    /**
     * Also usable on a tree inflated elsewhere, provided its root is a RelativeLayout and it holds
     * every id below.
     */
    @NonNull
    public static DocumentlistBinding bind(@NonNull View rootView) {
        // Set before every lookup, so when a break occurs it holds the id that was not found.
        int id;
        // Labeled block: a failed lookup jumps past the constructor call to the error path;
        // success leaves only through the return.
        missingId: {
            id = R.id.documentViewer;
            DocumentViewer documentViewer = ViewBindings.findChildViewById(rootView, id);
            if (documentViewer == null) {
                break missingId;
            }

            id = R.id.infoPopup;
            InfoPopup infoPopup = ViewBindings.findChildViewById(rootView, id);
            if (infoPopup == null) {
                break missingId;
            }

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

            // The cast follows four lookups, so a missing documentViewer, infoPopup, keyboard or
            // keyboardPopup is reported before a wrong root type.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.listFilter;
            FilterPanel listFilter = ViewBindings.findChildViewById(rootView, id);
            if (listFilter == null) {
                break missingId;
            }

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
            DocumentListOptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (optionsPopup == null) {
                break missingId;
            }

            id = R.id.salesListView;
            ListView salesListView = ViewBindings.findChildViewById(rootView, id);
            if (salesListView == null) {
                break missingId;
            }

            id = R.id.summary;
            DocumentListSummary summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = R.id.targetDocumentSelectionPopup;
            DocumentListSelectionPopup targetDocumentSelectionPopup = ViewBindings.findChildViewById(rootView, id);
            if (targetDocumentSelectionPopup == null) {
                break missingId;
            }

            id = R.id.toolBar;
            DocumentViewToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            // Reached only after all twelve lookups returned views, so each @NonNull field is
            // backed by a real view.
            return new DocumentlistBinding((RelativeLayout) rootView, documentViewer, infoPopup,
                    keyboard, keyboardPopup, layout, listFilter, mainMenu, messageBox, optionsPopup,
                    salesListView, summary, targetDocumentSelectionPopup, toolBar);
        }
        // Example: if toolBar is the first absent view, id is R.id.toolBar and the name takes the
        // form package:id/toolBar, giving Missing required view with ID: followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers need not catch it; it means the layout does not contain every view
        // this binding requires.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
