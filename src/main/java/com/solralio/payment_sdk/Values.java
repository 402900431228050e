/*
 * Gives Java code a user input value (text, a Decimal, a confirmed flag, selected indices and an
 * Image) whose state lives in a native object. create() returns the private proxy subclass, which
 * holds a native handle and forwards every getter, setter and isValidForType call to a native
 * method along with that handle. The handle is released through nativeDestroy at most once, either
 * when _djinni_private_destroy is called or when the proxy is finalized.
 */
package com.solralio.payment_sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 Represents a user input value.
 */
public abstract class Values {
    /**
     * Delegates to the native factory, so callers only ever get a proxy-backed instance from here.
     */
    public static Values create() {
        return CppProxy.create();
    }

    public abstract String getValue();
    public abstract void setValue(String value);

    public abstract Decimal getNumericValue();
    public abstract void setNumericValue(Decimal value);

    public abstract boolean isConfirmed();
    public abstract void setConfirmed(boolean confirmed);

    public abstract ArrayList<Integer> getSelectedIndices();
    public abstract void setSelectedIndices(ArrayList<Integer> selectedIndices);

    public abstract Image getImage();
    public abstract void setImage(Image image);

    public abstract boolean isValidForType(InputType inputType);

    private static final class CppProxy extends Values
    {
        /**
         * Handle of the native object; each forwarding method passes it as the first argument to
         * its native counterpart.
         */
        private final long nativeRef;
        /**
         * Starts false and is set only once; it guards nativeDestroy, so an explicit destroy
         * followed by finalization, or two threads destroying at once, release the handle only
         * once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so every proxy holds a nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet returns the old value, so only the first caller sees false and reaches
            // nativeDestroy; later calls do nothing.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Releases the native object when the proxy is collected without an explicit destroy;
            // the destroyed flag makes this a no-op otherwise.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String getValue()
        {
            return native_getValue(this.nativeRef);
        }
        private native String native_getValue(long _nativeRef);

        @Override
        public void setValue(String value)
        {
            native_setValue(this.nativeRef, value);
        }
        private native void native_setValue(long _nativeRef, String value);

        @Override
        public Decimal getNumericValue()
        {
            return native_getNumericValue(this.nativeRef);
        }
        private native Decimal native_getNumericValue(long _nativeRef);

        @Override
        public void setNumericValue(Decimal value)
        {
            native_setNumericValue(this.nativeRef, value);
        }
        private native void native_setNumericValue(long _nativeRef, Decimal value);

        @Override
        public boolean isConfirmed()
        {
            return native_isConfirmed(this.nativeRef);
        }
        private native boolean native_isConfirmed(long _nativeRef);

        @Override
        public void setConfirmed(boolean confirmed)
        {
            native_setConfirmed(this.nativeRef, confirmed);
        }
        private native void native_setConfirmed(long _nativeRef, boolean confirmed);

        @Override
        public ArrayList<Integer> getSelectedIndices()
        {
            return native_getSelectedIndices(this.nativeRef);
        }
        private native ArrayList<Integer> native_getSelectedIndices(long _nativeRef);

        @Override
        public void setSelectedIndices(ArrayList<Integer> selectedIndices)
        {
            native_setSelectedIndices(this.nativeRef, selectedIndices);
        }
        private native void native_setSelectedIndices(long _nativeRef, ArrayList<Integer> selectedIndices);

        @Override
        public Image getImage()
        {
            return native_getImage(this.nativeRef);
        }
        private native Image native_getImage(long _nativeRef);

        @Override
        public void setImage(Image image)
        {
            native_setImage(this.nativeRef, image);
        }
        private native void native_setImage(long _nativeRef, Image image);

        @Override
        public boolean isValidForType(InputType inputType)
        {
            return native_isValidForType(this.nativeRef, inputType);
        }
        private native boolean native_isValidForType(long _nativeRef, InputType inputType);

        /**
         * Static native factory behind Values.create(); the returned object is produced on the
         * native side.
         */
        public static native Values create();

        private native void nativeDestroy(long nativeRef);
    }
}
