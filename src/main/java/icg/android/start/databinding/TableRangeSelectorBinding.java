/*
 * Gives typed access to the table range selector screen: its main menu, message box and room
 * surface, plus the RelativeLayout root. A binding is made either through inflate, which builds
 * the layout and calls bind, or directly through bind on an existing tree. bind checks the three
 * children in the order main menu, message box, room surface and throws naming the first one
 * missing, so a layout that drops one of them fails when it is bound rather than later when the
 * view is used.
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
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.start.R;

public final class TableRangeSelectorBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Refers to the same view as rootView.
     */
    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuBase mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final RoomSurface roomSurface;

    private TableRangeSelectorBinding(@NonNull RelativeLayout rootView,
                                      @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
                                      @NonNull MessageBox messageBox, @NonNull RoomSurface roomSurface) {
        this.rootView = rootView;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.roomSurface = roomSurface;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TableRangeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TableRangeSelectorBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards lets layout params come
        // from parent while keeping attachment optional.
        View root = inflater.inflate(R.layout.table_range_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TableRangeSelectorBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a RelativeLayout fails
            // with ClassCastException before id is ever assigned.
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

            id = R.id.roomSurface;
            RoomSurface roomSurface = ViewBindings.findChildViewById(rootView, id);
            if (roomSurface == null) {
                break missingId;
            }

            return new TableRangeSelectorBinding((RelativeLayout) rootView, layout, mainMenu,
                    messageBox, roomSurface);
        }
        // Converts the failing id to its resource name for the message; the exception thrown is a
        // NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
