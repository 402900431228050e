/*
 * Holds one payment mean being edited and talks to the cloud through a new PaymentMeansService for
 * each load, save or delete, created with this editor as its listener, so every answer comes back
 * through the overridden callbacks. The field setters change the current payment mean and mark it
 * modified. savePaymentMean sends it to the cloud, and when the cloud answers, the payment mean is
 * stored in the local database. The modified mark is cleared only if nothing changed since the
 * save began. Deleting goes the same way, the cloud first and then the local database, and the
 * screen hears every result, failures included, through the editor listener.
 */
package icg.android.database.models.paymentMean;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.PaymentMeansService;
import icg.android.database.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Edits one payment mean of the account (the current one), which is read from and saved in the
 * cloud; once the cloud has it, the payment mean is stored in this terminal's database as well,
 * so that the sales see the change at once. Each change of the current payment mean marks it
 * modified; the answers come through the listener, on the service's threads.
 */
public class PaymentMeanEditor implements OnPaymentMeansServiceListener {

    private final IConfiguration configuration;
    private final DaoPaymentMean daoPaymentMean;
    private final DaoTax daoTax;
    /**
     * May be null: every notification checks it first, and without a listener failures are
     * dropped.
     */
    private OnPaymentMeanEditorEventListener listener;

    private PaymentMean currentPaymentMean;
    /**
     * Volatile so a read from any thread sees the latest write; it is also written outside the
     * lock, while the two counters are only touched inside blocks synchronized on this editor.
     */
    private volatile boolean isModified = false;
    /**
     * Counts the modifications made through setModified and never decreases; compared with
     * savingModificationCount, it tells whether a change arrived while a save was in flight.
     */
    private int modificationCount = 0;
    /**
     * The value of modificationCount when the last save was sent.
     */
    private int savingModificationCount = 0;

    @Inject
    public PaymentMeanEditor(IConfiguration configuration, DaoPaymentMean daoPaymentMean, DaoTax daoTax) {
        this.configuration = configuration;
        this.daoPaymentMean = daoPaymentMean;
        this.daoTax = daoTax;
    }

    public void setOnPaymentMeanEditorListener(OnPaymentMeanEditorEventListener listener) {
        this.listener = listener;
    }

    /**
     * A fresh service for each request; the editor never keeps one.
     */
    private PaymentMeansService newService() {
        PaymentMeansService service = new PaymentMeansService(configuration.getLocalConfiguration());
        service.setOnPaymentMeansServiceListener(this);
        return service;
    }

    public PaymentMean getCurrentPaymentMean() {
        return currentPaymentMean;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified() {
        setModified(true);
    }

    /**
     * Only true increments the count and flags the payment mean itself; the listener is called
     * after the lock is released.
     */
    private void setModified(boolean value) {
        synchronized (this) {
            if (value)
                modificationCount++;
            isModified = value;
            if (currentPaymentMean != null && value)
                currentPaymentMean.setModified(true);
        }
        if (listener != null)
            listener.onPaymentMeanModifiedChanged(value);
    }

    //------------------------------------------------------------------
    // Load, save, delete
    //------------------------------------------------------------------

    public void loadPaymentMean(int paymentMeanId) {
        // The result arrives later in onPaymentMeanLoaded, or in onError.
        newService().loadPaymentMean(paymentMeanId);
    }

    /**
     * A new payment mean, visible and without id until the cloud gives it one.
     */
    public void newPaymentMean() {
        currentPaymentMean = new PaymentMean();
        currentPaymentMean.setNew(true);
        currentPaymentMean.setName("");
        currentPaymentMean.isVisible = true;
        // A new payment mean starts unmodified; the listener hears onPaymentMeanLoaded but not
        // onPaymentMeanModifiedChanged.
        isModified = false;
        if (listener != null)
            listener.onPaymentMeanLoaded(currentPaymentMean);
    }

    /**
     * A payment mean needs a name; a credit one cannot give change. Otherwise the listener is
     * told why it cannot be saved.
     */
    public boolean canSavePaymentMean() {
        // Without a current payment mean, the check fails without telling the listener.
        if (currentPaymentMean == null)
            return false;
        if (currentPaymentMean.getName().trim().isEmpty()) {
            sendException(new Exception(MsgCloud.getMessage("MustEnterName")));
            return false;
        }
        if (currentPaymentMean.isCredit && currentPaymentMean.supportOverPayment) {
            sendException(new Exception(MsgCloud.getMessage("PaymentMeanNotAllowsOverpayment")));
            return false;
        }
        return true;
    }

    public void savePaymentMean() {
        if (currentPaymentMean != null) {
            synchronized (this) {
                // Snapshot of the count: any change made after this line keeps the payment mean
                // marked modified when the save answer arrives.
                savingModificationCount = modificationCount;
            }
            newService().savePaymentMean(currentPaymentMean);
        }
    }

    /**
     * A payment mean never saved is only dropped.
     */
    public void deletePaymentMean() {
        if (currentPaymentMean == null)
            return;
        // A payment mean without a positive id is in neither the cloud nor the local database, so
        // the listener is told at once and no request is sent.
        if (currentPaymentMean.isNew() || currentPaymentMean.paymentMeanId <= 0) {
            currentPaymentMean = null;
            isModified = false;
            if (listener != null)
                listener.onPaymentMeanDeleted();
            return;
        }
        // The local copy is removed only when the cloud confirms, in onPaymentMeanDeleted.
        newService().deletePaymentMean(currentPaymentMean.paymentMeanId);
    }

    //------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------

    public void setName(String name) {
        // Each field setter below does nothing without a current payment mean; otherwise it marks
        // the payment mean modified, which also notifies the listener.
        if (currentPaymentMean == null) return;
        currentPaymentMean.setName(name);
        setModified();
    }

    public void setPaymentGatewayName(String name) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.setPaymentGatewayName(name);
        setModified();
    }

    public void setPaymentMeanVisible(boolean isVisible) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.isVisible = isVisible;
        setModified();
    }

    public void setIsOnCustomerScreenTotalization(boolean value) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.setShowOnCustomerScreenTotalization(value);
        setModified();
    }

    public void setIsCredit(boolean isCredit) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.isCredit = isCredit;
        setModified();
    }

    public void setCustomerRequired(boolean isCustomerRequired) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.isCustomerRequired = isCustomerRequired;
        setModified();
    }

    /**
     * Whether more than due may be paid with the payment mean (the rest given as change).
     */
    public void setSupportChange(boolean supportOverPayment) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.supportOverPayment = supportOverPayment;
        setModified();
    }

    public void setTaxExcluded(boolean isTaxExcluded) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.isTaxExcluded = isTaxExcluded;
        setModified();
    }

    public void setShowSuggestedTipsOnSelectPaymentMean(boolean value) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.setShowSuggestedTipsOnSelectPaymentMean(value);
        setModified();
    }

    public void setShowSuggestedTips(boolean value) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.showSuggestedTips = value;
        setModified();
    }

    public void setShowTipInputOnPrint(boolean value) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.showTipInputOnPrint = value;
        setModified();
    }

    public void setOpenCashDrawer(boolean value) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.openCashDrawer = value;
        setModified();
    }

    public void setMustRecalculatePromotions(boolean value) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.mustRecalculatePromotions = value;
        setModified();
    }

    public void setChargeDiscountType(int typeOfChargeDiscount) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.typeOfChargeDiscount = typeOfChargeDiscount;
        setModified();
    }

    /**
     * The payment mean keeps whole values: 2.5 is kept as 3.
     */
    public void setChargeDiscountValue(double value) {
        if (currentPaymentMean == null) return;
        // Math.round rounds halves upward: 2.5 becomes 3 but -2.5 becomes -2, and 2.4 becomes 2.
        currentPaymentMean.chargeOrDiscountValue = (int) Math.round(value);
        setModified();
    }

    public void setChargeDiscountTax(int taxId, String taxName) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.chargeDiscountTaxId = taxId;
        currentPaymentMean.chargeDiscountTaxName = taxName;
        setModified();
    }

    public void removeChargeDiscountTax() {
        // Tax id 0 is the value fillChargeDiscountTaxName treats as no tax.
        setChargeDiscountTax(0, "");
    }

    public void setOverPaymentType(int overPaymentType) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.overPaymentType = overPaymentType;
        setModified();
    }

    public void setZDeclarationType(int zDeclarationType) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.zDeclarationType = zDeclarationType;
        setModified();
    }

    public void setIsoCode(String isoCode) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.setIsoCode(isoCode);
        setModified();
    }

    public void setRoundingType(int roundingType) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.roundingType = roundingType;
        setModified();
    }

    public void setMinAmount(BigDecimal minAmount) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.setMinAmount(minAmount);
        setModified();
    }

    public void setExpirationDaysValue(int expirationDays) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.expirationDays = expirationDays;
        setModified();
    }

    /**
     * The title the payment mean shows under; aliasId 0 and an empty alias remove it.
     */
    public void setAlias(int aliasId, String alias) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.aliasId = aliasId;
        // A null alias is kept as an empty string.
        currentPaymentMean.setAlias(alias == null ? "" : alias);
        setModified();
    }

    public void setImage(byte[] image) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.image = image;
        setModified();
    }

    public void setBigImage(byte[] bigImage) {
        if (currentPaymentMean == null) return;
        currentPaymentMean.bigImage = bigImage;
        setModified();
    }

    //------------------------------------------------------------------
    // Cloud answers
    //------------------------------------------------------------------

    @Override
    public void onPaymentMeanLoaded(PaymentMean paymentMean) {
        if (paymentMean == null) {
            sendException(new Exception(MsgCloud.getMessage("PaymentMeanNotFound")));
            return;
        }
        // Fills the tax name from the local taxes before the screen shows the payment mean.
        fillChargeDiscountTaxName(paymentMean);
        currentPaymentMean = paymentMean;
        // A loaded payment mean starts unmodified, as in newPaymentMean.
        isModified = false;
        if (listener != null)
            listener.onPaymentMeanLoaded(paymentMean);
    }

    /**
     * The cloud answers with the id the payment mean has been saved with.
     */
    @Override
    public void onPaymentMeanSaved(int paymentMeanId) {
        if (currentPaymentMean == null)
            return;
        // An answer without a positive id keeps the id the payment mean already had.
        if (paymentMeanId > 0)
            currentPaymentMean.paymentMeanId = paymentMeanId;
        currentPaymentMean.setNew(false);
        try {
            daoPaymentMean.savePaymentMean(currentPaymentMean);
        } catch (Exception e) {
            // If the local database fails, the listener gets the exception instead of
            // onPaymentMeanSaved, and the modified mark stays.
            sendException(e);
            return;
        }
        // Example: the save is sent at count 4, and the user edits the name while it is in flight,
        // so the count becomes 5. The answer still stores the payment mean locally, but 5 ≠ 4
        // keeps it marked modified, so the later edit is not treated as saved.
        synchronized (this) {
            if (modificationCount == savingModificationCount) {
                currentPaymentMean.setModified(false);
                isModified = false;
            }
        }
        if (listener != null)
            listener.onPaymentMeanSaved();
    }

    @Override
    public void onPaymentMeanDeleted() {
        // With no current payment mean there is nothing to delete locally, so the state is only
        // cleared and the listener told.
        if (currentPaymentMean != null) {
            try {
                // Uses the id still held; if this fails, the current payment mean is kept and the
                // listener gets the exception instead of onPaymentMeanDeleted.
                daoPaymentMean.deletePaymentMean(currentPaymentMean.paymentMeanId);
            } catch (Exception e) {
                sendException(e);
                return;
            }
        }
        currentPaymentMean = null;
        isModified = false;
        if (listener != null)
            listener.onPaymentMeanDeleted();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Only the message reaches the listener; the stack trace, error type and method are
        // dropped.
        sendException(new Exception(message));
    }

    private void fillChargeDiscountTaxName(PaymentMean paymentMean) {
        // Skipped when there is no tax (id 0) or the name is already filled.
        if (paymentMean.chargeDiscountTaxId == 0 || (paymentMean.chargeDiscountTaxName != null && !paymentMean.chargeDiscountTaxName.isEmpty()))
            return;
        try {
            // A tax missing from the local database, or a failing read, leaves the name unchanged.
            Tax tax = daoTax.getTaxByIdOrNull(paymentMean.chargeDiscountTaxId);
            if (tax != null)
                paymentMean.chargeDiscountTaxName = tax.getName();
        } catch (Exception ignored) {
            // the tax shows without name
        }
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
