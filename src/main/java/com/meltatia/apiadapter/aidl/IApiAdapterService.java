package com.meltatia.apiadapter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the terminal's api adapter service, which drives the devices on models
 * that have no native driver for them. Only the drawer's kick is called over it.
 */
public interface IApiAdapterService extends IInterface
{

    /** Sends the pulse that opens the cash drawer; a negative result is the service's error code. */
    public int kickOut() throws RemoteException;

    public static abstract class Stub extends Binder implements IApiAdapterService
    {
        private static final String DESCRIPTOR = "com.meltatia.apiadapter.aidl.IApiAdapterService";

        static final int TRANSACTION_kickOut = IBinder.FIRST_CALL_TRANSACTION;

        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface of the given binder: the local object when the service runs in this
         * process, a proxy that calls it across processes otherwise.
         */
        public static IApiAdapterService asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IApiAdapterService) {
                return (IApiAdapterService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_kickOut:
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.kickOut();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IApiAdapterService
        {
            private final IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            @Override
            public int kickOut() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_kickOut, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
