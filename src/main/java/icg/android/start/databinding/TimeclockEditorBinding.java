package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.android.timeClockEditor.TimeClockEditorFrame;

/**
 * This class implements the View Binding pattern for the "timeclock_editor" layout. It provides
 * easy access to the views declared in the XML file and reduces the need for findViewById() calls.
 */
public final class TimeclockEditorBinding implements ViewBinding {

    private final RelativeLayout rootView;

    /**
     * Returns the root view of the layout. This is the top-level container layout.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so instances come only from bind, which never passes a null view.
     */
    private TimeclockEditorBinding(
            RelativeLayout rootView,
            TimeClockEditorFrame frame,
            RelativeLayout layout,
            MainMenuBase mainMenu,
            MessageBox messageBox) {
        this.rootView = rootView;
        this.frame = frame;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
    }

    public final TimeClockEditorFrame frame;

    public final RelativeLayout layout;

    public final MainMenuBase mainMenu;

    public final MessageBox messageBox;

    /**
     * Inflates the layout and returns an instance of this binding class.
     *
     * @param inflater the layout inflater
     * @return the inflated TimeclockEditorBinding
     */
    public static TimeclockEditorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and returns an instance of this binding class.
     *
     * @param inflater the layout inflater
     * @param parent the parent ViewGroup to attach the inflated view to (optional)
     * @param attachToParent whether to attach the inflated view to the parent
     * @return the inflated TimeclockEditorBinding
     */
    public static TimeclockEditorBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so bind receives the layout root and not the
        // parent. Parent still supplies the root's layout params.
        var root = inflater.inflate(R.layout.timeclock_editor, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds to the view hierarchy starting from the root view. Finds the views by ID and returns an
     * instance of this binding class.
     *
     * @param rootView the root view of the layout
     * @return the TimeclockEditorBinding instance with all views bound
     * @throws NullPointerException if a required view is missing
     */
    public static TimeclockEditorBinding bind(View rootView) {
        // The lookups below use the ID constants directly rather than id. Each id assignment must
        // match the lookup that follows it, or the error message names the wrong view.
        int id = R.id.frame;
        TimeClockEditorFrame frame = ViewBindings.findChildViewById(rootView, R.id.frame);
        if (frame != null) {
            // layout is the root itself, so layout and rootView refer to the same object.
            RelativeLayout layout = (RelativeLayout) rootView;
            id = R.id.mainMenu;
            MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, R.id.mainMenu);
            if (mainMenu != null) {
                id = R.id.messageBox;
                MessageBox messageBox = ViewBindings.findChildViewById(rootView, R.id.messageBox);
                if (messageBox != null) {
                    return new TimeclockEditorBinding(
                            (RelativeLayout) rootView, frame, layout, mainMenu, messageBox);
                }
            }
        }
        // Reached only after a lookup returned null. id then names that view, as long as it
        // matches the lookup.
        var missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
