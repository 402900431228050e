/*
 * Holds typed references to the cashdro_payment layout's frame, main menu, message box and user
 * password dialog. inflate builds the tree and passes it to bind, which looks up the four children
 * by id in a fixed order and calls the private constructor only when every one is present. The
 * root must be a RelativeLayout and is returned both by getRoot and as layout. The first missing
 * child stops the search and raises a NullPointerException with that id's resource name.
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

import icg.android.cashdro.CashDroUserPasswordDialog;
import icg.android.cashdro.CashdroPaymentFrame;
import icg.android.cashdro.CashdroPaymentMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

/**
 * Fields are final and set once by the private constructor, so a binding never points at a
 * different view later.
 */
public final class CashdroPaymentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CashdroPaymentFrame frame;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final CashdroPaymentMenu mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final CashDroUserPasswordDialog userPasswordDialog;

    private CashdroPaymentBinding(@NonNull RelativeLayout rootView,
            @NonNull CashdroPaymentFrame frame, @NonNull RelativeLayout layout,
            @NonNull CashdroPaymentMenu mainMenu, @NonNull MessageBox messageBox,
            @NonNull CashDroUserPasswordDialog userPasswordDialog) {
        this.rootView = rootView;
        this.frame = frame;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.userPasswordDialog = userPasswordDialog;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CashdroPaymentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CashdroPaymentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached, so the flag below decides alone whether the view is added;
        // with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.cashdro_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CashdroPaymentBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves this block with id set to the lookup that just failed, which the error
        // path after the block reports.
        missingId: {
            id = R.id.frame;
            CashdroPaymentFrame frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // The root itself, cast rather than searched for; a root of another type throws
            // ClassCastException here.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            CashdroPaymentMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            // The last lookup: if only userPasswordDialog is missing, the first three succeed and
            // the error names R.id.userPasswordDialog.
            id = R.id.userPasswordDialog;
            CashDroUserPasswordDialog userPasswordDialog = ViewBindings.findChildViewById(rootView, id);
            if (userPasswordDialog == null) {
                break missingId;
            }

            return new CashdroPaymentBinding((RelativeLayout) rootView, frame, layout, mainMenu,
                    messageBox, userPasswordDialog);
        }
        // Only the first missing view is reported; later ids in the order are never checked once
        // one fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
