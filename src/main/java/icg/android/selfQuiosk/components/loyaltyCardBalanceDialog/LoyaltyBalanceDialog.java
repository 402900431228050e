/*
 * show() stores the card and the return-button flag and then opens the dialog. setDataToUI
 * rebuilds the views in a single column and refreshLanguage fills every text from MsgCloud and
 * from the card. Each button checks at click time whether the hosting activity implements
 * OnLoyaltyBalanceDialogListener. Only the close button has a fallback, dismissing the dialog
 * itself, so load and return do nothing without that listener.
 */
package icg.android.selfQuiosk.components.loyaltyCardBalanceDialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The balance of the customer's loyalty card in the kiosks: the card, its balance and the buttons
 * to load balance, to return it (when the kiosk offers it) and to close. The buttons go to the
 * activity (an OnLoyaltyBalanceDialogListener).
 */
public class LoyaltyBalanceDialog extends BaseDialogFragment {

    /**
     * Read by refreshLanguage; while it is null, the alias and balance stay blank.
     */
    private LoyaltyCard loyaltyCard;
    private boolean showReturnButton;

    /**
     * titleView also marks whether the views exist: refreshLanguage checks only it, and
     * onDestroyView clears only it.
     */
    private TextView titleView, aliasView, balanceLabel, balanceView;
    private TextView loadButton, returnButton, closeButton;

    /** Shows the card; the return button only when showReturnButton. */
    public void show(FragmentManager manager, String tag, LoyaltyCard loyaltyCard, boolean showReturnButton) {
        // Stored before the dialog opens, so they are ready when setDataToUI runs; the plain
        // show(manager, tag) leaves whatever was set before.
        this.loyaltyCard = loyaltyCard;
        this.showReturnButton = showReturnButton;
        show(manager, tag);
    }

    @Override
    protected ViewBinding initializeUI() {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.BACKGROUND_COLOR));
        int padding = ScreenHelper.getScaled(40);
        root.setPadding(padding, padding, padding, padding);
        return () -> root;
    }

    @Override
    protected void setDataToUI(ViewBinding layout, Bundle arguments) {
        LinearLayout root = (LinearLayout) layout.getRoot();
        // Clears views from an earlier pass so a rebuild does not add them twice.
        root.removeAllViews();
        int gap = ScreenHelper.getScaled(16);
        // One scaled width for every text and button, so the column lines up.
        int width = ScreenHelper.getScaled(600);

        titleView = KioskDialogViews.text(requireContext(), "", 34, true);
        root.addView(titleView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        aliasView = KioskDialogViews.text(requireContext(), "", 26, false);
        root.addView(aliasView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        balanceLabel = KioskDialogViews.text(requireContext(), "", 26, false);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = gap * 2;
        root.addView(balanceLabel, labelParams);
        balanceView = KioskDialogViews.text(requireContext(), "", 56, true);
        root.addView(balanceView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Captions are empty here; refreshLanguage fills them.
        loadButton = KioskDialogViews.button(requireContext(), "", true);
        loadButton.setOnClickListener(v -> {
            if (getActivity() instanceof OnLoyaltyBalanceDialogListener)
                ((OnLoyaltyBalanceDialogListener) getActivity()).onLoadBalanceClick();
        });
        returnButton = KioskDialogViews.button(requireContext(), "", true);
        returnButton.setOnClickListener(v -> {
            if (getActivity() instanceof OnLoyaltyBalanceDialogListener)
                ((OnLoyaltyBalanceDialogListener) getActivity()).onReturnBalanceClick();
        });
        closeButton = KioskDialogViews.button(requireContext(), "", false);
        // A listening activity decides how to close; otherwise the dialog dismisses itself.
        closeButton.setOnClickListener(v -> {
            if (getActivity() instanceof OnLoyaltyBalanceDialogListener)
                ((OnLoyaltyBalanceDialogListener) getActivity()).onLoyaltyDialogCancelClick();
            else
                dismiss();
        });
        // Added in order load, return, close; with a 16 px gap, the load button gets 48 px above
        // it and the others 16 px.
        for (TextView button : new TextView[]{loadButton, returnButton, closeButton}) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = gap * (button == loadButton ? 3 : 1);
            root.addView(button, params);
        }
        // GONE rather than INVISIBLE, so a hidden return button leaves no space.
        returnButton.setVisibility(showReturnButton ? View.VISIBLE : View.GONE);
        // Called only after every view exists, since it writes them all.
        refreshLanguage();
    }

    /** Re-reads the texts in the current language, and the card's balance. */
    public void refreshLanguage() {
        // Before the views are built, or after they are destroyed, the call does nothing, so
        // callers may call it at any time.
        if (titleView == null)
            return;
        titleView.setText(MsgCloud.getMessage("LoyaltyCard"));
        balanceLabel.setText(MsgCloud.getMessage("Balance"));
        loadButton.setText(MsgCloud.getMessage("LoadBalance"));
        returnButton.setText(MsgCloud.getMessage("ReturnBalance"));
        closeButton.setText(MsgCloud.getMessage("Close"));
        if (loyaltyCard != null) {
            aliasView.setText(loyaltyCard.getAlias());
            // A null balance shows empty; otherwise DecimalUtils formats it in the card's
            // currency.
            balanceView.setText(loyaltyCard.getBalance() == null ? "" : DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), loyaltyCard.getCurrency()));
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Transparent, so only the root's rounded white background is visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onDestroyView() {
        // Clearing titleView is enough to stop refreshLanguage from writing to destroyed views.
        titleView = null;
        dispose();
        super.onDestroyView();
    }
}
