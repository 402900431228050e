/*
 * Wraps the synchronization screen so callers reach its frame, main menu and message box through
 * typed final fields instead of repeated id lookups. Callers either use inflate, which builds the
 * tree from the layout resource and passes its root to bind, or call bind on a tree they already
 * have. bind looks up each required child by id in a fixed order and builds the binding only when
 * all are found; otherwise it throws naming the first absent id. The root RelativeLayout is
 * reachable both through getRoot and through the layout field.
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
import icg.android.start.R;
import icg.android.synchronization.SynchronizationFrame;

public final class SynchronizationBinding implements ViewBinding {
    /**
     * Same object as layout; kept private so getRoot can return it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final SynchronizationFrame frame;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuBase mainMenu;

    @NonNull
    public final MessageBox messageBox;

    private SynchronizationBinding(@NonNull RelativeLayout rootView,
                                   @NonNull SynchronizationFrame frame, @NonNull RelativeLayout layout,
                                   @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox) {
        this.rootView = rootView;
        this.frame = frame;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SynchronizationBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent: the root gets no layout params from a parent and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SynchronizationBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching, though the root's layout params still
        // come from parent when one is given; adding happens below only on request, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.synchronization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SynchronizationBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.frame;
            SynchronizationFrame frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // The cast comes after the frame check, so a missing frame is reported before a root
            // that is not a RelativeLayout could raise ClassCastException.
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

            return new SynchronizationBinding((RelativeLayout) rootView, frame, layout, mainMenu,
                    messageBox);
        }
        // getResourceName gives the full package:type/entry name of whichever id was set when the
        // block was left, e.g. the mainMenu id if that lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
