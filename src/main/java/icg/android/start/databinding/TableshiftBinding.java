/*
 * Binds the table shift screen, exposing its menu, message box and split viewer alongside the
 * RelativeLayout root. inflate builds the layout and then defers to bind, which looks up mainMenu,
 * messageBox and splitViewer in that order and throws with the resource name of the first one not
 * found. The menu field is typed MainMenuTableShift, so the view under the mainMenu id must be of
 * that class or a subclass for the lookup's result to be assigned.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.split.splitViewer.SplitViewer;
import icg.android.start.R;
import icg.android.tableShift.MainMenuTableShift;

public final class TableshiftBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same view as rootView, exposed publicly.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuTableShift mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final SplitViewer splitViewer;

    private TableshiftBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
                              @NonNull MainMenuTableShift mainMenu, @NonNull MessageBox messageBox,
                              @NonNull SplitViewer splitViewer) {
        this.rootView = rootView;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.splitViewer = splitViewer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TableshiftBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TableshiftBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Built detached so that attaching stays the caller's choice; with attachToParent true,
        // parent must be non-null for addView.
        View root = inflater.inflate(R.layout.tableshift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TableshiftBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // The cast runs before any lookup, so a root that is not a RelativeLayout fails with
            // ClassCastException rather than the missing-view exception.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuTableShift mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.splitViewer;
            SplitViewer splitViewer = ViewBindings.findChildViewById(rootView, id);
            if (splitViewer == null) {
                break missingId;
            }

            return new TableshiftBinding((RelativeLayout) rootView, layout, mainMenu, messageBox,
                    splitViewer);
        }
        // Resolves whichever of the three ids was set last into a resource name for the thrown
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
