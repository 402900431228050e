/*
 * Gives read access to a native transaction-ended event through the private CppProxy, which
 * forwards each call with its stored handle to a JNI method. It declares the same accessors as
 * TransactionEvent without extending it, plus getTransactionResult.
 * generateTransactionEventResponse yields a response object for the event. A nonzero handle is
 * required, and the native object is freed once, explicitly or on finalization.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TransactionEndedEvent {

    public abstract String getMessage();

    public abstract String getSessionId();

    public abstract String getType();

    /**
     * Status is a primitive int read from native code; the Java side gives its values no meaning.
     */
    public abstract int getStatus();

    public abstract String getEventId();

    public abstract String getInvoiceId();

    public abstract Transaction getTransaction();

    public abstract TransactionResult getTransactionResult();

    /**
     * Unlike the getters, this returns a separate TransactionEventResponse object; each call makes
     * a new native call, and the proxy keeps no reference to the result.
     */
    public abstract TransactionEventResponse generateTransactionEventResponse();

    private static final class CppProxy extends TransactionEndedEvent {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Same once-only release as the other proxies: getAndSet lets only the first caller reach
         * nativeDestroy.
         */
        public void _djinni_private_destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getMessage() {
            return native_getMessage(this.nativeRef);
        }
        private native String native_getMessage(long _nativeRef);

        @Override
        public String getSessionId() {
            return native_getSessionId(this.nativeRef);
        }
        private native String native_getSessionId(long _nativeRef);

        @Override
        public String getType() {
            return native_getType(this.nativeRef);
        }
        private native String native_getType(long _nativeRef);

        @Override
        public int getStatus() {
            return native_getStatus(this.nativeRef);
        }
        private native int native_getStatus(long _nativeRef);

        @Override
        public String getEventId() {
            return native_getEventId(this.nativeRef);
        }
        private native String native_getEventId(long _nativeRef);

        @Override
        public String getInvoiceId() {
            return native_getInvoiceId(this.nativeRef);
        }
        private native String native_getInvoiceId(long _nativeRef);

        @Override
        public Transaction getTransaction() {
            return native_getTransaction(this.nativeRef);
        }
        private native Transaction native_getTransaction(long _nativeRef);

        @Override
        public TransactionEventResponse generateTransactionEventResponse() {
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);

        @Override
        public TransactionResult getTransactionResult() {
            // Also a plain pass-through; the proxy adds no checks before or after the native call.
            return native_getTransactionResult(this.nativeRef);
        }
        private native TransactionResult native_getTransactionResult(long _nativeRef);
    }
}
