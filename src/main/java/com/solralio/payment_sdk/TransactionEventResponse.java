/*
 * Wraps a native response to a transaction event: it reports the invoice id, exposes a transaction
 * that updateTransaction replaces and getTransaction reads back, and converts to a
 * CommerceResponse. Every call in this file goes through CppProxy, which forwards it with its
 * native handle.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TransactionEventResponse {

    public abstract String getInvoiceId();

    /**
     * Sends the given Transaction to native code; a later getTransaction reads whatever the native
     * side then holds, as no Java copy is kept.
     */
    public abstract void updateTransaction(Transaction aTransaction);

    public abstract Transaction getTransaction();

    /**
     * Static conversion that takes the response as an argument instead of being called on an
     * instance; it delegates to the native static asCommerceResponse.
     */
    public static CommerceResponse asCommerceResponse(TransactionEventResponse aEventResponse) {
        return CppProxy.asCommerceResponse(aEventResponse);
    }

    private static final class CppProxy extends TransactionEventResponse {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getInvoiceId() {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public void updateTransaction(Transaction aTransaction) {
            native_updateTransaction(this.nativeRef, aTransaction);
        }
        private native void native_updateTransaction(long _nativeRef, Transaction aTransaction);

        @Override
        public Transaction getTransaction() {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        /**
         * Static native method, so it receives no nativeRef; the native side has to work from the
         * argument alone.
         */
        public static native CommerceResponse asCommerceResponse(TransactionEventResponse aEventResponse);
    }
}
