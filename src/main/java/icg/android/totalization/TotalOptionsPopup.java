package icg.android.totalization;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The options of the totalization screen, opened with the frame's options button. Each option
 * is reported to the OnMenuSelectedListener with this popup as sender:
 * 1 split the bill, 2 choose a customer, 3 remove the customer, 4 discount, 5 remove the
 * discount, 6 add the service charge, 7 service charge percentage, 8 open the cash drawer,
 * 9 tax free, 10 offers report, 11 scan a bonus, 12 revert the bonus, 13 print the catering
 * ticket, 14 print in another language, 16 payment dues.
 * <p>
 * setOptions builds the list for the current sale: the customer and discount options only while
 * the payments aren't locked and the customer can be changed, the bonus options by whether a bonus
 * was applied, tax free only with a tax free provider, and so on.
 */
public class TotalOptionsPopup extends OptionsPopup implements OnOptionsPopupListener {

    private IConfiguration configuration;
    private User user;
    private PaymentGatewayUtils paymentGatewayUtils;
    private OnMenuSelectedListener menuListener;
    private boolean splitEnabled = true;
    private boolean launchTaxFree;
    private String taxFreeName = "";

    public TotalOptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Options"));
        super.setOnOptionsPopupListener(this);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setPaymentGatewayUtils(PaymentGatewayUtils paymentGatewayUtils) {
        this.paymentGatewayUtils = paymentGatewayUtils;
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.menuListener = listener;
    }

    public void enableSplitButton(boolean enabled) {
        splitEnabled = enabled;
        setOptionEnabled(1, enabled);
    }

    /** Marks the tax free option as chosen or not (its caption shows the state). */
    public void selectItem(boolean selected, int optionId) {
        if (optionId == 9) {
            launchTaxFree = selected;
        }
    }

    public void setOptions(Document document, boolean paymentMeansLocked, boolean isBonusApplied, boolean customerOptionsDisabled,
                           boolean isManagingTaxFree, Bitmap taxFreeLogo, String taxFreeName, boolean launchTaxFree, boolean hasHotelApi) {
        this.launchTaxFree = launchTaxFree;
        this.taxFreeName = taxFreeName == null || taxFreeName.isEmpty() ? MsgCloud.getMessage("TaxFree") : taxFreeName;
        clearOptions();
        setTitle(MsgCloud.getMessage("Options"));

        boolean hasCustomer = document != null && document.getHeader().hasCustomer();
        boolean hasDiscount = document != null && document.getHeader().getDiscountPercentage() != null
                && document.getHeader().getDiscountPercentage().signum() != 0;

        if (!paymentMeansLocked) {
            addOption(1, MsgCloud.getMessage("Split"), null);
            setOptionEnabled(1, splitEnabled);

            if (!customerOptionsDisabled) {
                addOption(2, MsgCloud.getMessage("SelectCustomer"), null);
                if (hasCustomer)
                    addOption(3, MsgCloud.getMessage("RemoveCustomer"), null);
            }

            if (hasPermission(4))
                addOption(4, MsgCloud.getMessage("Discount"), null);
            if (hasDiscount)
                addOption(5, MsgCloud.getMessage("RemoveDiscount"), null);

            if (configuration != null && configuration.getPosTypeConfiguration() != null) {
                addOption(6, MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()), null);
                addOption(7, MsgCloud.getLocalizedMessage("ServiceCharge", configuration.getCountryIsoCode()) + " %", null);
            }
        }

        addOption(8, MsgCloud.getMessage("OpenCashDrawer"), null);

        if (isManagingTaxFree)
            addOption(9, this.taxFreeName + (launchTaxFree ? "  \u2713" : ""), null);

        addOption(10, MsgCloud.getMessage("Offers"), null);

        if (!paymentMeansLocked) {
            if (isBonusApplied)
                addOption(12, MsgCloud.getMessage("RevertBonus"), null);
            else
                addOption(11, MsgCloud.getMessage("ScanABonus"), null);
        }

        if (configuration != null && configuration.isGermany())
            addOption(13, MsgCloud.getMessage("CateringReceipt"), null);

        addOption(14, MsgCloud.getMessage("PrintInOtherLanguage"), null);

        if (!paymentMeansLocked)
            addOption(16, MsgCloud.getMessage("PaymentDues"), null);
    }

    private boolean hasPermission(int permission) {
        return user == null || user.hasPermission(permission);
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        if (optionId == OptionsPopup.CANCEL_OPTION)
            return;
        if (menuListener != null)
            menuListener.onMenuSelected(this, optionId);
    }
}
