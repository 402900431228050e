/*
 * Wraps a transaction record held in native memory behind an abstract Java API of getters and
 * setters. In this file the accessors are implemented only by the private CppProxy subclass.
 * CppProxy stores one native handle and forwards each call, with that handle as the first
 * argument, to a JNI method of the same name prefixed native_. The proxy keeps no field values on
 * the Java side, so a value read back is whatever the native object holds at that moment. The
 * native object is released once, either by an explicit destroy call or when the proxy is
 * finalized.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The getters and setters pair up by name, except the four Decimal amounts, which can be read
 * through this type but have no setter in it.
 */
public abstract class Transaction {

    /**
     * The only factory in this class: it hands off to the native static create on the proxy, and
     * the Java side neither allocates nor initialises any field itself.
     */
    public static Transaction create() {
        return CppProxy.create();
    }

    /**
     * Like every accessor in the proxy, this reads the current native state on each call rather
     * than a Java-side copy, so two calls can differ if a setter ran in between.
     */
    public abstract OriginatorType getOriginator();

    /**
     * Merchant and terminal ids come in two sets, acquirer and gateway, each id with its own
     * getter and setter; only the acquirer set also has getAcquirerId.
     */
    public abstract String getAcquirerMerchantId();

    public abstract String getAcquirerTerminalId();

    public abstract String getAcquirerId();

    public abstract String getGatewayMerchantId();

    public abstract String getGatewayTerminalId();

    public abstract String getInvoiceId();

    public abstract String getTransactionId();

    /**
     * Two ways to point at an earlier transaction exist side by side: this id string and
     * getReferenceTransaction, which returns a whole Transaction; each has its own setter, and the
     * Java side forwards them as separate native calls.
     */
    public abstract String getReferenceTransactionId();

    public abstract String getVenue();

    public abstract String getLane();

    public abstract String getCashierId();

    public abstract String getCashierDisplayName();

    /**
     * getAmount, getTaxAmount, getGratuityAmount and getDonationAmount have no matching setters
     * here; their Decimal values come only from the native side.
     */
    public abstract Decimal getAmount();

    public abstract Decimal getTaxAmount();

    public abstract Decimal getGratuityAmount();

    public abstract Decimal getDonationAmount();

    /**
     * The shift id is a primitive int, so unlike the object-typed fields it always has a value;
     * setShiftId takes an int as well.
     */
    public abstract int getShiftId();

    public abstract String getCurrency();

    /**
     * Primitive boolean, so it always has a value; it is written back through setAllowsKeyedEntry.
     */
    public abstract boolean getAllowsKeyedEntry();

    public abstract String getCustomerLanguage();

    public abstract String getCustomerPhoneNumber();

    public abstract String getCustomerEmail();

    /**
     * Returns an ArrayList of Payment from a native call on each read; this type offers no method
     * to add or remove one payment, so changing payments means passing a whole list to
     * setPayments.
     */
    public abstract ArrayList<Payment> getPayments();

    /**
     * Same whole-list pattern as getPayments, with setKeyedEntryPromptOptions as the only write
     * path.
     */
    public abstract ArrayList<KeyedEntryPromptOption> getKeyedEntryPromptOptions();

    public abstract Basket getBasket();

    public abstract Transaction getReferenceTransaction();

    /**
     * AmountTotals has both a getter and a setter, unlike the four individual amounts above.
     */
    public abstract AmountTotals getAmountTotals();

    public abstract void setOriginator(OriginatorType originator);

    public abstract void setAcquirerMerchantId(String aAcquirerMerchantId);

    public abstract void setAcquirerTerminalId(String aAcquirerTerminalId);

    public abstract void setAcquirerId(String aAcquirerId);

    public abstract void setGatewayMerchantId(String aGatewayMerchantId);

    public abstract void setGatewayTerminalId(String aGatewayTerminalId);

    public abstract void setInvoiceId(String aInvoiceId);

    public abstract void setTransactionId(String aTransactionId);

    public abstract void setReferenceTransactionId(String aReferenceTransactionId);

    public abstract void setVenue(String aVenue);

    public abstract void setLane(String aLane);

    public abstract void setCashierId(String aCashierId);

    public abstract void setCashierDisplayName(String aCashierDisplayName);

    public abstract void setShiftId(int aShiftId);

    public abstract void setCurrency(String aCurrency);

    public abstract void setAllowsKeyedEntry(boolean aAllowsKeyedEntry);

    public abstract void setCustomerLanguage(String aCustomerLanguage);

    public abstract void setCustomerPhoneNumber(String aCustomerPhoneNumber);

    public abstract void setCustomerEmail(String aCustomerEmail);

    public abstract void setPayments(ArrayList<Payment> aPayments);

    public abstract void setKeyedEntryPromptOptions(ArrayList<KeyedEntryPromptOption> aKeyedEntryPromptOptions);

    public abstract void setBasket(Basket aBasket);

    /**
     * Takes any Transaction reference, including one obtained from create;
     * setReferenceTransactionId is the id-only variant.
     */
    public abstract void setReferenceTransaction(Transaction aTransaction);

    public abstract void setAmountTotals(AmountTotals aTotals);

    /**
     * Implements every abstract method of Transaction by forwarding to a private native method and
     * passing nativeRef, so the native side knows which object to act on. The class is final and
     * its constructor private; no Java code in this file calls that constructor.
     */
    private static final class CppProxy extends Transaction {
        /**
         * Handle of the wrapped native object; final, so a proxy stays bound to one native object
         * for its whole life, and it is passed unchanged as the first argument to every native_
         * method.
         */
        private final long nativeRef;
        /**
         * Records whether the native object has been released; an AtomicBoolean, so concurrent
         * destroy calls, including one from the finalizer thread, agree on the single caller that
         * performs the release.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is rejected at construction, so every proxy that exists holds a
            // nonzero nativeRef; the check does not test that the handle refers to a live object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Releases the native object at most once: getAndSet(true) returns the previous flag, so
         * only the first caller sees false and calls nativeDestroy. A second explicit call, or
         * finalization after an explicit call, returns without touching the handle. The accessors
         * do not read this flag, so callers must not use the proxy after destroying it.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Applies the same once-only release when the garbage collector finalizes the proxy, so an
         * object never destroyed explicitly is still released; after an explicit destroy this step
         * does nothing, and super.finalize() runs after it.
         */
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }


        /**
         * Native static factory behind the outer create; its declared result is Transaction rather
         * than CppProxy.
         */
        public static native Transaction create();


        @Override
        public OriginatorType getOriginator() {
            // Each getter from here on follows this pattern: pass nativeRef to the matching
            // private native method and return its result as is, with no null check or conversion
            // on the Java side.
            return native_getOriginator(this.nativeRef);
        }
        /**
         * Declared private native, so JNI resolves its implementation by the class and method
         * name; renaming either breaks that lookup at run time with UnsatisfiedLinkError.
         */
        private native OriginatorType native_getOriginator(long _nativeRef);

        @Override
        public String getAcquirerMerchantId() {
            return native_getAcquirerMerchantId(this.nativeRef);
        }
        private native String native_getAcquirerMerchantId(long _nativeRef);

        @Override
        public String getAcquirerTerminalId() {
            return native_getAcquirerTerminalId(this.nativeRef);
        }
        private native String native_getAcquirerTerminalId(long _nativeRef);

        @Override
        public String getAcquirerId() {
            return native_getAcquirerId(this.nativeRef);
        }
        private native String native_getAcquirerId(long _nativeRef);

        @Override
        public String getGatewayMerchantId() {
            return native_getGatewayMerchantId(this.nativeRef);
        }
        private native String native_getGatewayMerchantId(long _nativeRef);

        @Override
        public String getGatewayTerminalId() {
            return native_getGatewayTerminalId(this.nativeRef);
        }
        private native String native_getGatewayTerminalId(long _nativeRef);

        @Override
        public String getInvoiceId() {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public String getTransactionId() {
            return native_getTransactionId(this.nativeRef);
        }
        private native String native_getTransactionId(long _nativeRef);

        @Override
        public String getReferenceTransactionId() {
            return native_getReferenceTransactionId(this.nativeRef);
        }
        private native String native_getReferenceTransactionId(long _nativeRef);

        @Override
        public String getVenue() {
            return native_getVenue(this.nativeRef);
        }
        private native String native_getVenue(long _nativeRef);

        @Override
        public String getLane() {
            return native_getLane(this.nativeRef);
        }
        private native String native_getLane(long _nativeRef);

        @Override
        public String getCashierId() {
            return native_getCashierId(this.nativeRef);
        }
        private native String native_getCashierId(long _nativeRef);

        @Override
        public String getCashierDisplayName() {
            return native_getCashierDisplayName(this.nativeRef);
        }
        private native String native_getCashierDisplayName(long _nativeRef);

        @Override
        public Decimal getAmount() {
            // The Decimal comes straight from native code; no rounding or scale is applied on the
            // Java side.
            return native_getAmount(this.nativeRef);
        }
        private native Decimal native_getAmount(long _nativeRef);

        @Override
        public Decimal getTaxAmount() {
            return native_getTaxAmount(this.nativeRef);
        }
        private native Decimal native_getTaxAmount(long _nativeRef);

        @Override
        public Decimal getGratuityAmount() {
            return native_getGratuityAmount(this.nativeRef);
        }
        private native Decimal native_getGratuityAmount(long _nativeRef);

        @Override
        public Decimal getDonationAmount() {
            return native_getDonationAmount(this.nativeRef);
        }
        private native Decimal native_getDonationAmount(long _nativeRef);

        @Override
        public int getShiftId() {
            return native_getShiftId(this.nativeRef);
        }
        private native int native_getShiftId(long _nativeRef);

        @Override
        public String getCurrency() {
            return native_getCurrency(this.nativeRef);
        }
        private native String native_getCurrency(long _nativeRef);

        @Override
        public boolean getAllowsKeyedEntry() {
            return native_getAllowsKeyedEntry(this.nativeRef);
        }
        private native boolean native_getAllowsKeyedEntry(long _nativeRef);

        @Override
        public String getCustomerLanguage() {
            return native_getCustomerLanguage(this.nativeRef);
        }
        private native String native_getCustomerLanguage(long _nativeRef);

        @Override
        public String getCustomerPhoneNumber() {
            return native_getCustomerPhoneNumber(this.nativeRef);
        }
        private native String native_getCustomerPhoneNumber(long _nativeRef);

        @Override
        public String getCustomerEmail() {
            return native_getCustomerEmail(this.nativeRef);
        }
        private native String native_getCustomerEmail(long _nativeRef);

        @Override
        public ArrayList<Payment> getPayments() {
            // Changes made to the returned list are not sent back by any Java code here;
            // setPayments is the path for writing a list.
            return native_getPayments(this.nativeRef);
        }
        private native ArrayList<Payment> native_getPayments(long _nativeRef);

        @Override
        public ArrayList<KeyedEntryPromptOption> getKeyedEntryPromptOptions() {
            return native_getKeyedEntryPromptOptions(this.nativeRef);
        }
        private native ArrayList<KeyedEntryPromptOption> native_getKeyedEntryPromptOptions(long _nativeRef);

        @Override
        public Basket getBasket() {
            return native_getBasket(this.nativeRef);
        }
        private native Basket native_getBasket(long _nativeRef);

        @Override
        public Transaction getReferenceTransaction() {
            // Returns the referenced transaction typed as Transaction; a proxy returned here has
            // its own handle and its own once-only release, separate from this one.
            return native_getReferenceTransaction(this.nativeRef);
        }
        private native Transaction native_getReferenceTransaction(long _nativeRef);

        @Override
        public AmountTotals getAmountTotals() {
            return native_getAmountTotals(this.nativeRef);
        }
        private native AmountTotals native_getAmountTotals(long _nativeRef);

        @Override
        public void setOriginator(OriginatorType aOriginator) {
            // Each setter reverses the getter pattern: the handle and the argument go to the
            // native method and nothing is stored in Java, so a later getter returns the value as
            // the native side kept it.
            native_setOriginator(this.nativeRef, aOriginator);
        }
        private native void native_setOriginator(long _nativeRef, OriginatorType aOriginator);

        @Override
        public void setAcquirerMerchantId(String aAcquirerMerchantId) {
            native_setAcquirerMerchantId(this.nativeRef, aAcquirerMerchantId);
        }
        private native void native_setAcquirerMerchantId(long _nativeRef, String aAcquirerMerchantId);

        @Override
        public void setAcquirerTerminalId(String aAcquirerTerminalId) {
            native_setAcquirerTerminalId(this.nativeRef, aAcquirerTerminalId);
        }
        private native void native_setAcquirerTerminalId(long _nativeRef, String aAcquirerTerminalId);

        @Override
        public void setAcquirerId(String aAcquirerId) {
            native_setAcquirerId(this.nativeRef, aAcquirerId);
        }
        private native void native_setAcquirerId(long _nativeRef, String aAcquirerId);

        @Override
        public void setGatewayMerchantId(String aGatewayMerchantId) {
            native_setGatewayMerchantId(this.nativeRef, aGatewayMerchantId);
        }
        private native void native_setGatewayMerchantId(long _nativeRef, String aGatewayMerchantId);

        @Override
        public void setGatewayTerminalId(String aGatewayTerminalId) {
            native_setGatewayTerminalId(this.nativeRef, aGatewayTerminalId);
        }
        private native void native_setGatewayTerminalId(long _nativeRef, String aGatewayTerminalId);

        @Override
        public void setInvoiceId(String aInvoiceId) {
            native_setInvoiceId(this.nativeRef, aInvoiceId);
        }
        private native void native_setInvoiceId(long _nativeRef, String aInvoiceId);

        @Override
        public void setTransactionId(String aTransactionId) {
            native_setTransactionId(this.nativeRef, aTransactionId);
        }
        private native void native_setTransactionId(long _nativeRef, String aTransactionId);

        @Override
        public void setReferenceTransactionId(String aReferenceTransactionId) {
            native_setReferenceTransactionId(this.nativeRef, aReferenceTransactionId);
        }
        private native void native_setReferenceTransactionId(long _nativeRef, String aReferenceTransactionId);

        @Override
        public void setVenue(String aVenue) {
            native_setVenue(this.nativeRef, aVenue);
        }
        private native void native_setVenue(long _nativeRef, String aVenue);

        @Override
        public void setLane(String aLane) {
            native_setLane(this.nativeRef, aLane);
        }
        private native void native_setLane(long _nativeRef, String aLane);

        @Override
        public void setCashierId(String aCashierId) {
            native_setCashierId(this.nativeRef, aCashierId);
        }
        private native void native_setCashierId(long _nativeRef, String aCashierId);

        @Override
        public void setCashierDisplayName(String aCashierDisplayName) {
            native_setCashierDisplayName(this.nativeRef, aCashierDisplayName);
        }
        private native void native_setCashierDisplayName(long _nativeRef, String aCashierDisplayName);

        @Override
        public void setShiftId(int aShiftId) {
            native_setShiftId(this.nativeRef, aShiftId);
        }
        private native void native_setShiftId(long _nativeRef, int aShiftId);

        @Override
        public void setCurrency(String aCurrency) {
            native_setCurrency(this.nativeRef, aCurrency);
        }
        private native void native_setCurrency(long _nativeRef, String aCurrency);

        @Override
        public void setAllowsKeyedEntry(boolean aAllowsKeyedEntry) {
            native_setAllowsKeyedEntry(this.nativeRef, aAllowsKeyedEntry);
        }
        private native void native_setAllowsKeyedEntry(long _nativeRef, boolean aAllowsKeyedEntry);

        @Override
        public void setCustomerLanguage(String aCustomerLanguage) {
            native_setCustomerLanguage(this.nativeRef, aCustomerLanguage);
        }
        private native void native_setCustomerLanguage(long _nativeRef, String aCustomerLanguage);

        @Override
        public void setCustomerPhoneNumber(String aCustomerPhoneNumber) {
            native_setCustomerPhoneNumber(this.nativeRef, aCustomerPhoneNumber);
        }
        private native void native_setCustomerPhoneNumber(long _nativeRef, String aCustomerPhoneNumber);

        @Override
        public void setCustomerEmail(String aCustomerEmail) {
            native_setCustomerEmail(this.nativeRef, aCustomerEmail);
        }
        private native void native_setCustomerEmail(long _nativeRef, String aCustomerEmail);

        @Override
        public void setPayments(ArrayList<Payment> aPayments) {
            native_setPayments(this.nativeRef, aPayments);
        }
        private native void native_setPayments(long _nativeRef, ArrayList<Payment> aPayments);

        @Override
        public void setKeyedEntryPromptOptions(ArrayList<KeyedEntryPromptOption> aKeyedEntryPromptOptions) {
            native_setKeyedEntryPromptOptions(this.nativeRef, aKeyedEntryPromptOptions);
        }
        private native void native_setKeyedEntryPromptOptions(long _nativeRef, ArrayList<KeyedEntryPromptOption> aKeyedEntryPromptOptions);

        @Override
        public void setBasket(Basket aBasket) {
            native_setBasket(this.nativeRef, aBasket);
        }
        private native void native_setBasket(long _nativeRef, Basket aBasket);

        @Override
        public void setReferenceTransaction(Transaction aTransaction) {
            // The argument is passed over as the same reference the caller gave; relating it to
            // this object is left to the native method.
            native_setReferenceTransaction(this.nativeRef, aTransaction);
        }
        private native void native_setReferenceTransaction(long _nativeRef, Transaction aTransaction);

        @Override
        public void setAmountTotals(AmountTotals aTotals) {
            // Totals are written as one AmountTotals object; the individual Decimal amounts have
            // no setter to change them one at a time.
            native_setAmountTotals(this.nativeRef, aTotals);
        }
        private native void native_setAmountTotals(long _nativeRef, AmountTotals aTotals);
    }
}
