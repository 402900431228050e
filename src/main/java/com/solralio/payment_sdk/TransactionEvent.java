/*
 * Exposes a native transaction event to Java through CppProxy, which forwards each getter with its
 * stored native handle. It also declares String constants that name event types, covering
 * transaction lifecycle, login, logout and receipt events. generateTransactionEventResponse
 * returns a TransactionEventResponse, through which a caller can read or replace the event's
 * transaction.
 */
package com.solralio.payment_sdk;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TransactionEvent {

    public abstract String getMessage();

    public abstract String getSessionId();

    public abstract String getType();

    /**
     * Primitive int, so it always has a value; the Java side gives its values no meaning.
     */
    public abstract int getStatus();

    public abstract String getEventId();

    public abstract String getInvoiceId();

    public abstract Transaction getTransaction();

    public abstract TransactionEventResponse generateTransactionEventResponse();

    /**
     * Each constant's value is identical to its name. Match them against getType() with equals,
     * because == only compares references and is not reliable for strings that come back through
     * JNI.
     */
    public static final String TRANSACTION_STARTED = "TRANSACTION_STARTED";

    public static final String TRANSACTION_ENDED = "TRANSACTION_ENDED";

    public static final String TRANSACTION_NOTIFICATION = "TRANSACTION_NOTIFICATION";

    public static final String TRANSACTION_REQUEST = "TRANSACTION_REQUEST";

    public static final String TRANSACTION_PAYMENT_STARTED = "TRANSACTION_PAYMENT_STARTED";

    public static final String TRANSACTION_PAYMENT_COMPLETED = "TRANSACTION_PAYMENT_COMPLETED";

    public static final String TRANSACTION_ERROR = "TRANSACTION_ERROR";

    public static final String TRANSACTION_FAILED = "TRANSACTION_FAILED";

    public static final String TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION = "TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION";

    /**
     * LOGIN_COMPLETED, LOGOUT_COMPLETED and the two receipt constants do not start with
     * TRANSACTION_, so a prefix test on that string would miss them.
     */
    public static final String LOGIN_COMPLETED = "LOGIN_COMPLETED";

    public static final String LOGOUT_COMPLETED = "LOGOUT_COMPLETED";

    public static final String RECEIPT_PRINTED = "RECEIPT_PRINTED";

    public static final String RECEIPT_REPRINTED = "RECEIPT_REPRINTED";

    /**
     * Same structure as the other proxies: a final nonzero handle, a once-only destroy guarded by
     * an AtomicBoolean, and one private native method per accessor.
     */
    private static final class CppProxy extends TransactionEvent {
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
            // Returns the response object from native code; the proxy keeps no reference to it, so
            // each call makes a new native call.
            return native_generateTransactionEventResponse(this.nativeRef);
        }
        private native TransactionEventResponse native_generateTransactionEventResponse(long _nativeRef);
    }
}
