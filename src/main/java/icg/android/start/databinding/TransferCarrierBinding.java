/*
 * Binds the transfer_carrier layout, whose root must be a RelativeLayout, to typed fields for its
 * frame, main menu, message box and options popup. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up each required child by id and throws a
 * NullPointerException naming the first one absent. The layout field is not looked up; it is the
 * root itself, so it and getRoot refer to the same view.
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

import icg.android.carrier.CarrierFrame;
import icg.android.carrier.MainMenuCarrier;
import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;

public final class TransferCarrierBinding implements ViewBinding {
    @NonNull
    public final CarrierFrame frame;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuCarrier mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final OptionsPopup optionsPopup;

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Private, so a binding exists only once bind has found every required view.
     */
    private TransferCarrierBinding(@NonNull RelativeLayout rootView, @NonNull CarrierFrame frame,
            @NonNull RelativeLayout layout, @NonNull MainMenuCarrier mainMenu,
            @NonNull MessageBox messageBox, @NonNull OptionsPopup optionsPopup) {
        this.rootView = rootView;
        this.frame = frame;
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
    public static TransferCarrierBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root carries no container layout parameters until the caller
        // adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TransferCarrierBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed with attach false so it only supplies layout parameters for the root.
        // Attaching is done by addView below when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.transfer_carrier, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TransferCarrierBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so that, after a break, it identifies the view that was not
        // found.
        missingId: {
            id = R.id.frame;
            CarrierFrame frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }
            // Taken from the root by a cast rather than by id lookup. A root that is not a
            // RelativeLayout fails here with ClassCastException, after frame was found, instead of
            // with the missing-view exception.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuCarrier mainMenu = ViewBindings.findChildViewById(rootView, id);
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

            return new TransferCarrierBinding((RelativeLayout) rootView, frame, layout, mainMenu,
                    messageBox, optionsPopup);
        }
        // id still holds the identifier of the failed lookup; getResourceName renders it as a
        // package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
