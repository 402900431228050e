/*
 * Gives typed access to the table selector screen: main menu, message box, two option popups, room
 * selector and room surface, all found beneath a RelativeLayout root. inflate builds the layout
 * and hands the root to bind; bind can also be called directly on a tree that already exists.
 * Lookups run in a fixed order (mainMenu, messageBox, optionsPopup, roomSelector, roomSurface,
 * tableOptionsPopup), and the first null result ends the block and is reported by resource name.
 * The constructor runs only after every lookup has succeeded, so each public field is non-null.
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
import icg.android.document.MainMenuDocument;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.room.TableOptionsPopup;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.roomSelector.RoomSelector;
import icg.android.start.R;

public final class TableSelectorBinding implements ViewBinding {
    /**
     * Returned by getRoot; same object as layout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuDocument mainMenu;

    @NonNull
    public final MessageBox messageBox;

    /**
     * General popup, separate from tableOptionsPopup below; each one is found under its own id.
     */
    @NonNull
    public final OptionsPopup optionsPopup;

    @NonNull
    public final RoomSelector roomSelector;

    @NonNull
    public final RoomSurface roomSurface;

    @NonNull
    public final TableOptionsPopup tableOptionsPopup;

    private TableSelectorBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layout,
                                 @NonNull MainMenuDocument mainMenu, @NonNull MessageBox messageBox,
                                 @NonNull OptionsPopup optionsPopup, @NonNull RoomSelector roomSelector,
                                 @NonNull RoomSurface roomSurface,
                                 @NonNull TableOptionsPopup tableOptionsPopup) {
        this.rootView = rootView;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.optionsPopup = optionsPopup;
        this.roomSelector = roomSelector;
        this.roomSurface = roomSurface;
        this.tableOptionsPopup = tableOptionsPopup;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TableSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the root comes back unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TableSelectorBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false builds the tree without attaching it; the root still takes layout params
        // from parent when one is given.
        View root = inflater.inflate(R.layout.table_selector, parent, false);
        // When true, parent must be non-null, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TableSelectorBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            // The cast runs before the first lookup, so a root that is not a RelativeLayout throws
            // ClassCastException instead of the missing-view error.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuDocument mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.optionsPopup;
            OptionsPopup optionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (optionsPopup == null) {
                break missingId;
            }

            id = R.id.roomSelector;
            RoomSelector roomSelector = ViewBindings.findChildViewById(rootView, id);
            if (roomSelector == null) {
                break missingId;
            }

            id = R.id.roomSurface;
            RoomSurface roomSurface = ViewBindings.findChildViewById(rootView, id);
            if (roomSurface == null) {
                break missingId;
            }

            // Last check; once it passes, all six views are known non-null for the constructor.
            id = R.id.tableOptionsPopup;
            TableOptionsPopup tableOptionsPopup = ViewBindings.findChildViewById(rootView, id);
            if (tableOptionsPopup == null) {
                break missingId;
            }

            return new TableSelectorBinding((RelativeLayout) rootView, layout, mainMenu, messageBox,
                    optionsPopup, roomSelector, roomSurface, tableOptionsPopup);
        }
        // Example: if roomSurface is absent, id still holds R.id.roomSurface when the block is
        // left, and that id's resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
