/*
 * Declares a Binder IPC contract for a long set of EMV callback operations, together with the Stub
 * and Proxy that carry those calls between processes. A client gets an IEMVCallbackService from
 * Stub.asInterface. In the same process that is the Stub itself; in another process it is a Proxy
 * that packs each call into a Parcel. Every method except setCallback sends one byte array, blocks
 * for the reply, and gets back an int plus the array's new contents, copied into the caller's
 * array, so each array works as an in-out buffer. setCallback is one-way and returns at once.
 * Proxy and Stub must agree on the descriptor, the transaction codes and the order of fields in
 * the reply.
 */
package android.binder.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each int method treats its byte array as an in-out buffer. The caller supplies the array, and
 * whatever the implementation leaves in it comes back to the caller along with the returned int.
 * The caller fixes the array's length, so an implementation can only overwrite existing bytes and
 * can never grow the buffer. An output array must therefore already be large enough for everything
 * the other side writes.
 */
public interface IEMVCallbackService extends android.os.IInterface {
    /**
     * Hands an IEMVCallback to the remote side. Through the Proxy this is a one-way call: it
     * returns once the transaction is sent, yields nothing, and a failure inside the remote
     * implementation is not reported back. The Proxy accepts null and sends a null binder in that
     * case.
     */
    public void setCallback(IEMVCallback callback) throws RemoteException;

    /**
     * First of the two-way in-out methods; it travels as transaction code FIRST_CALL_TRANSACTION +
     * 1. With a 16-byte array, the Proxy sends 16 bytes and the Stub hands a fresh 16-byte copy to
     * the implementation. The Stub then sends that copy back, and the Proxy overwrites the
     * caller's 16 bytes with it.
     */
    public int onTxnDataGet(byte[] input_params) throws RemoteException;
    public int onAppListEx(byte[] app_list_ex) throws RemoteException;
    public int onAppSelectedConfirm(byte[] output_params) throws RemoteException;
    public int onTxnOnline(byte[] output_result) throws RemoteException;
    /**
     * onTxnOnline and onTxnResult share the same signature and transport but have separate codes,
     * 5 and 6, so an implementation can tell them apart.
     */
    public int onTxnResult(byte[] output_result) throws RemoteException;


    /**
     * These methods follow the same in-out contract. Their parameter names say input or output,
     * but the transport handles every array the same way: it sends it and copies it back whatever
     * the name.
     */
    public int onGetPinNotify(byte[] input_params) throws RemoteException;
    public int onOnlinePinBlockGet(byte[] output_pinblock) throws RemoteException;
    public int onOfflinePinBlockGet(byte[] output_pin) throws RemoteException;
    public int onShowPINDigit(byte[] input_params) throws RemoteException;
    public int onShowPINBypass(byte[] input_params) throws RemoteException;
    public int onDisplayShow(byte[] input_params) throws RemoteException;
    /**
     * onErrorMsg returns an int like the others, so even a message-style call blocks its remote
     * caller until the implementation returns.
     */
    public int onErrorMsg(byte[] input_params) throws RemoteException;

    /**
     * Most names below say output, yet the caller must still pass an allocated array. Its length
     * is what the remote side sees and is the only space it can fill.
     */
    public int onEmvConfigActive(byte[] input_params) throws RemoteException;
    public int onHashVerify(byte[] output_result) throws RemoteException;
    public int onTerminalDataGet(byte[] output) throws RemoteException;
    public int onCapkGet(byte[] output_capk_list) throws RemoteException;
    public int onOfflinePinVerifyResult(byte[] output_result) throws RemoteException;
    public int onTxnIssuerScriptResult(byte[] output_result) throws RemoteException;
    public int onTotalAmountGet(byte[] output_amount) throws RemoteException;
    public int onExceptionFileCheck(byte[] output_exception_file) throws RemoteException;
    /**
     * Last of the on-prefixed methods, at code FIRST_CALL_TRANSACTION + 21.
     */
    public int onCapkRevocationCheck(byte[] output_result) throws RemoteException;

    /**
     * The event-prefixed methods use the same transport as the on-prefixed methods. The int they
     * return is whatever the implementation returns, passed through unchanged by both Stub and
     * Proxy.
     */
    public int eventOutputCardApdu(byte[] input_params) throws RemoteException;
    public int eventDisablePinNull(byte[] input_params) throws RemoteException;
    public int eventFirstGenACTermDecision(byte[] input_params) throws RemoteException;
    public int eventDisplayAppList(byte[] input_params) throws RemoteException;
    public int eventInternalGetPinCancelKeyBypass(byte[] input_params) throws RemoteException;
    public int eventNonEmvCard(byte[] input_params) throws RemoteException;
    public int eventMccsDynamicTerminalSupportAid(byte[] input_params) throws RemoteException;
    public int eventNsiccPayment(byte[] input_params) throws RemoteException;
    public int eventTxnForcedOnline(byte[] input_params) throws RemoteException;
    public int eventShowVirtualPIN(byte[] input_params) throws RemoteException;
    public int eventGetPINDone(byte[] input_params) throws RemoteException;
    public int eventDebugMsg(byte[] input_params) throws RemoteException;
    /**
     * eventPINBypass travels as code FIRST_CALL_TRANSACTION + 34, after eventDebugMsg at + 33.
     */
    public int eventPINBypass(byte[] input_params) throws RemoteException;
    /**
     * Despite the get prefix, this method has no separate return channel. Anything it reports
     * comes back only as the int result or as bytes written into msg, exactly as for the event
     * methods.
     */
    public int getCallbackSrvcVersion(byte[] msg)throws RemoteException;
    /**
     * Same in-out transport. Any answer must fit into msg as sized by the caller, because the
     * reply is copied into that array and cannot extend it.
     */
    public int getPackageNameByUid(byte[] msg)throws RemoteException;
    public int eventForcedAcceptance(byte[] msg)throws RemoteException;
    public int eventCancelPINConfirm(byte[] msg)throws RemoteException;
    /**
     * eventEMVCB_Fun_001 through eventEMVCB_Fun_020 take codes FIRST_CALL_TRANSACTION + 39 through
     * + 58. They use the same msg in-out buffer as every other int method.
     */
    public int eventEMVCB_Fun_001(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_002(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_003(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_004(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_005(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_006(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_007(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_008(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_009(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_010(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_011(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_012(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_013(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_014(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_015(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_016(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_017(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_018(byte[] msg)throws RemoteException;
    public int eventEMVCB_Fun_019(byte[] msg)throws RemoteException;
    /**
     * Last declared method. Its code, FIRST_CALL_TRANSACTION + 58, is the highest this interface
     * uses, so a method appended after it would take + 59.
     */
    public int eventEMVCB_Fun_020(byte[] msg)throws RemoteException;

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IEMVCallbackService
    {
        /**
         * Interface token that the Proxy writes first into every request and that enforceInterface
         * checks in onTransact. It is also the key that attachInterface registers and
         * queryLocalInterface looks up. Changing it on one side only makes every call fail the
         * token check and breaks local lookup.
         */
        private static final java.lang.String DESCRIPTOR = "android.binder.aidl.IEMVCallbackService";

        /**
         * IBinder.FIRST_CALL_TRANSACTION is 1, so setCallback travels as code 1 and each later
         * constant adds one. Stub and Proxy both read these constants, so a client and a service
         * built separately must agree on every offset.
         */
        static final int TRANSACTION_setCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * onTxnDataGet = 1 + 1 = 2. Offsets are dense and follow declaration order. Inserting a
         * method in the middle renumbers every later code, and calls between builds that disagree
         * then reach the wrong method.
         */
        static final int TRANSACTION_onTxnDataGet = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onAppListEx = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onAppSelectedConfirm = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onTxnOnline = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onTxnResult = (IBinder.FIRST_CALL_TRANSACTION + 5);
        /**
         * onGetPinNotify = 1 + 6 = 7; codes 7 through 13 cover the group that ends with
         * onErrorMsg.
         */
        static final int TRANSACTION_onGetPinNotify = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onOnlinePinBlockGet = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onOfflinePinBlockGet = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onShowPINDigit = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onShowPINBypass = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onDisplayShow = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_onErrorMsg = (IBinder.FIRST_CALL_TRANSACTION + 12);

        /**
         * onEmvConfigActive = 1 + 13 = 14. The blank line above only groups the constants; the
         * numbering carries on without a gap.
         */
        static final int TRANSACTION_onEmvConfigActive = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_onHashVerify = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_onTerminalDataGet = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_onCapkGet = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_onOfflinePinVerifyResult = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_onTxnIssuerScriptResult = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_onTotalAmountGet = (IBinder.FIRST_CALL_TRANSACTION + 19);
        static final int TRANSACTION_onExceptionFileCheck = (IBinder.FIRST_CALL_TRANSACTION + 20);
        static final int TRANSACTION_onCapkRevocationCheck = (IBinder.FIRST_CALL_TRANSACTION + 21);

        /**
         * eventOutputCardApdu = 1 + 22 = 23, the first of the event codes.
         */
        static final int TRANSACTION_eventOutputCardApdu = (IBinder.FIRST_CALL_TRANSACTION + 22);
        static final int TRANSACTION_eventDisablePinNull = (IBinder.FIRST_CALL_TRANSACTION + 23);
        static final int TRANSACTION_eventFirstGenACTermDecision = (IBinder.FIRST_CALL_TRANSACTION + 24);
        static final int TRANSACTION_eventDisplayAppList = (IBinder.FIRST_CALL_TRANSACTION + 25);
        static final int TRANSACTION_eventInternalGetPinCancelKeyBypass = (IBinder.FIRST_CALL_TRANSACTION + 26);
        static final int TRANSACTION_eventNonEmvCard = (IBinder.FIRST_CALL_TRANSACTION + 27);
        static final int TRANSACTION_eventMccsDynamicTerminalSupportAid = (IBinder.FIRST_CALL_TRANSACTION + 28);
        static final int TRANSACTION_eventNsiccPayment = (IBinder.FIRST_CALL_TRANSACTION + 29);
        static final int TRANSACTION_eventTxnForcedOnline = (IBinder.FIRST_CALL_TRANSACTION + 30);
        static final int TRANSACTION_eventShowVirtualPIN = (IBinder.FIRST_CALL_TRANSACTION + 31);
        static final int TRANSACTION_eventGetPINDone = (IBinder.FIRST_CALL_TRANSACTION + 32);
        static final int TRANSACTION_eventDebugMsg = (IBinder.FIRST_CALL_TRANSACTION + 33);
        static final int TRANSACTION_eventPINBypass = (IBinder.FIRST_CALL_TRANSACTION + 34);
        /**
         * getCallbackSrvcVersion = 1 + 35 = 36; it is dispatched exactly like the event methods
         * around it.
         */
        static final int TRANSACTION_getCallbackSrvcVersion = (IBinder.FIRST_CALL_TRANSACTION + 35);
        static final int TRANSACTION_getPackageNameByUid = (IBinder.FIRST_CALL_TRANSACTION + 36);
        static final int TRANSACTION_eventForcedAcceptance = (IBinder.FIRST_CALL_TRANSACTION + 37);
        static final int TRANSACTION_eventCancelPINConfirm = (IBinder.FIRST_CALL_TRANSACTION + 38);
        /**
         * The twenty eventEMVCB_Fun codes run from 1 + 39 = 40 to 1 + 58 = 59.
         */
        static final int TRANSACTION_eventEMVCB_Fun_001 = (IBinder.FIRST_CALL_TRANSACTION + 39);
        static final int TRANSACTION_eventEMVCB_Fun_002 = (IBinder.FIRST_CALL_TRANSACTION + 40);
        static final int TRANSACTION_eventEMVCB_Fun_003 = (IBinder.FIRST_CALL_TRANSACTION + 41);
        static final int TRANSACTION_eventEMVCB_Fun_004 = (IBinder.FIRST_CALL_TRANSACTION + 42);
        static final int TRANSACTION_eventEMVCB_Fun_005 = (IBinder.FIRST_CALL_TRANSACTION + 43);
        static final int TRANSACTION_eventEMVCB_Fun_006 = (IBinder.FIRST_CALL_TRANSACTION + 44);
        static final int TRANSACTION_eventEMVCB_Fun_007 = (IBinder.FIRST_CALL_TRANSACTION + 45);
        static final int TRANSACTION_eventEMVCB_Fun_008 = (IBinder.FIRST_CALL_TRANSACTION + 46);
        static final int TRANSACTION_eventEMVCB_Fun_009 = (IBinder.FIRST_CALL_TRANSACTION + 47);
        static final int TRANSACTION_eventEMVCB_Fun_010 = (IBinder.FIRST_CALL_TRANSACTION + 48);
        static final int TRANSACTION_eventEMVCB_Fun_011 = (IBinder.FIRST_CALL_TRANSACTION + 49);
        static final int TRANSACTION_eventEMVCB_Fun_012 = (IBinder.FIRST_CALL_TRANSACTION + 50);
        static final int TRANSACTION_eventEMVCB_Fun_013 = (IBinder.FIRST_CALL_TRANSACTION + 51);
        static final int TRANSACTION_eventEMVCB_Fun_014 = (IBinder.FIRST_CALL_TRANSACTION + 52);
        static final int TRANSACTION_eventEMVCB_Fun_015 = (IBinder.FIRST_CALL_TRANSACTION + 53);
        static final int TRANSACTION_eventEMVCB_Fun_016 = (IBinder.FIRST_CALL_TRANSACTION + 54);
        static final int TRANSACTION_eventEMVCB_Fun_017 = (IBinder.FIRST_CALL_TRANSACTION + 55);
        static final int TRANSACTION_eventEMVCB_Fun_018 = (IBinder.FIRST_CALL_TRANSACTION + 56);
        static final int TRANSACTION_eventEMVCB_Fun_019 = (IBinder.FIRST_CALL_TRANSACTION + 57);
        /**
         * Highest code in use, 59. Any code not listed here falls through to super.onTransact.
         */
        static final int TRANSACTION_eventEMVCB_Fun_020 = (IBinder.FIRST_CALL_TRANSACTION + 58);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself. asInterface relies on this to skip parceling when caller and service
            // share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into the interface, and null in gives null out. If the binder lives
         * in this process and was attached with DESCRIPTOR, the Stub itself comes back and calls
         * become plain method calls. Otherwise each call to asInterface wraps the binder in a new
         * Proxy, and all such proxies share the one IBinder.
         */
        public static IEMVCallbackService asInterface(android.os.IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns null for a binder from another process. It also returns
            // null for a local binder attached under a different descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the local case arrays pass by reference, so the implementation writes straight
            // into the caller's array. That is the same outcome the Proxy reaches by copying the
            // reply back.
            if (iin != null && iin instanceof IEMVCallbackService)
                return (IEMVCallbackService) iin;

            // Remote case. The wrapper only stores the IBinder and makes no call until a method is
            // invoked.
            return new Proxy(obj);
        }

        /**
         * A Stub is its own binder, so handing asBinder() to another process publishes this very
         * object.
         */
        @Override public android.os.IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches an incoming transaction by its code. Each two-way case checks the interface
         * token, reads the byte array, calls the matching abstract method, and writes the reply in
         * a fixed order: the no-exception marker, the int result, then the possibly modified
         * array. The Proxy reads the reply in that same order, so both sides must change together.
         * The setCallback case writes no reply, and codes not listed go to Binder's default
         * handling.
         */
        @Override public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers a descriptor query without checking an interface token. This lets a
                // client ask which interface a binder implements before making other calls.
                case INTERFACE_TRANSACTION: // 1598968902
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // setCallback arrives one-way from the Proxy, so this case writes no reply. The
                // caller is not waiting and receives neither a result nor an exception.
                case TRANSACTION_setCallback:
                {
                    // Rejects the call before any argument is read if the token written by the
                    // sender is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    IBinder _arg0;
                    // The callback travels as a binder reference, not as data; the object it
                    // refers to stays in the sender's process.
                    _arg0 = data.readStrongBinder();
                    // IEMVCallback.Stub.asInterface wraps the received binder, so setCallback gets
                    // the interface type instead of a raw IBinder.
                    IEMVCallback callback = IEMVCallback.Stub.asInterface(_arg0);

                    // This case keeps no reference to the callback itself; holding on to it is
                    // left to the implementation of setCallback.
                    setCallback(callback);
                    return true;
                }
                // Code 2, the template for every two-way case below: read the buffer, call, then
                // write marker, int and buffer back.
                case TRANSACTION_onTxnDataGet:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray builds a new array of the length the sender wrote, so the
                    // implementation always gets a copy and never the caller's array. A null array
                    // sent by the Proxy arrives here as null.
                    byte[] input_params = data.createByteArray();
                    // The implementation may overwrite bytes in input_params but cannot resize it,
                    // because this same reference is written back below.
                    int _result = onTxnDataGet(input_params);
                    // Must come first in the reply, because the Proxy's readException consumes
                    // this marker before it reads the int.
                    reply.writeNoException();
                    // The int goes before the array, matching the Proxy's readInt followed by
                    // readByteArray.
                    reply.writeInt(_result);
                    // Written back although the name says input, so any change the implementation
                    // made reaches the caller.
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 3; app_list_ex is copied back after the call, like the buffer in the case
                // above.
                case TRANSACTION_onAppListEx:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] app_list_ex = data.createByteArray();
                    int _result = onAppListEx(app_list_ex);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(app_list_ex);
                    return true;
                }
                // Code 4. The local here is named result rather than output_params as in the
                // interface; only its position in the parcel matters, so the names may differ.
                case TRANSACTION_onAppSelectedConfirm:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] result = data.createByteArray();
                    int _result = onAppSelectedConfirm(result);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(result);
                    return true;
                }
                // Code 5. output_result starts as a copy of what the caller sent, so an
                // implementation that writes nothing returns the caller's bytes unchanged.
                case TRANSACTION_onTxnOnline:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_result = data.createByteArray();
                    int _result = onTxnOnline(output_result);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_result);
                    return true;
                }
                // Code 6. It is handled the same way as onTxnOnline but with its own code, so the
                // two dispatch to separate methods.
                case TRANSACTION_onTxnResult:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_result = data.createByteArray();
                    int _result = onTxnResult(output_result);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_result);
                    return true;
                }
                // Code 7. Although it is a notification, this case writes a reply and the Proxy
                // waits for it, so the caller stays blocked until onGetPinNotify returns.
                case TRANSACTION_onGetPinNotify:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();
                    int _result = onGetPinNotify(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 8. output_pinblock comes back only as the echoed array, so its size is
                // whatever the Proxy sent, and the implementation must fit its output into that
                // length.
                case TRANSACTION_onOnlinePinBlockGet:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_pinblock = data.createByteArray();
                    int _result = onOnlinePinBlockGet(output_pinblock);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_pinblock);
                   return true;
                }
                // Code 9. output_pin follows the same rule: contents replaced, length unchanged.
                case TRANSACTION_onOfflinePinBlockGet:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_pin = data.createByteArray();
                    int _result = onOfflinePinBlockGet(output_pin);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_pin);
                    return true;
                }
                // Code 10. Binder runs this on a thread from its binder thread pool, not the main
                // thread, so any work in the implementation that belongs to a particular thread
                // has to be posted there.
                case TRANSACTION_onShowPINDigit:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();
                    int _result = onShowPINDigit(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 11, with the same shape as onShowPINDigit: input_params goes in and is
                // written back after the call.
                case TRANSACTION_onShowPINBypass:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();
                    int _result = onShowPINBypass(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 12. input_params is echoed back, so the implementation can return data even
                // from a display request.
                case TRANSACTION_onDisplayShow:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();
                    int _result = onDisplayShow(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 13. If onErrorMsg throws, none of the three reply writes below happen, so
                // this case never produces a partial reply.
                case TRANSACTION_onErrorMsg:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();
                    int _result = onErrorMsg(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 14, the first of the configuration group that runs to code 22.
                case TRANSACTION_onEmvConfigActive:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();
                    int _result = onEmvConfigActive(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 15. Whatever onHashVerify reports reaches the caller only as the int or as
                // bytes overwritten in output_result.
                case TRANSACTION_onHashVerify:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_result = data.createByteArray();
                    int _result = onHashVerify(output_result);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_result);
                   return true;
                }
                // Code 16. This case returns exactly the array it received, so the caller must
                // size output to hold everything the implementation writes.
                case TRANSACTION_onTerminalDataGet:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output = data.createByteArray();
                    int _result = onTerminalDataGet(output);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output);
                    return true;
                }
                // Code 17. Anything returned in output_capk_list is limited to the byte length the
                // caller chose.
                case TRANSACTION_onCapkGet:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_capk_list = data.createByteArray();
                    int _result = onCapkGet(output_capk_list);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_capk_list);
                   return true;
                }
                // Code 18; it matches Stub.TRANSACTION_onOfflinePinVerifyResult, which the Proxy
                // method of the same name sends.
                case TRANSACTION_onOfflinePinVerifyResult:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_result = data.createByteArray();
                    int _result = onOfflinePinVerifyResult(output_result);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_result);
                    return true;
                }
                // Code 19; output_result is copied in and echoed out, as in the onTxnOnline case.
                case TRANSACTION_onTxnIssuerScriptResult:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_result = data.createByteArray();
                    int _result = onTxnIssuerScriptResult(output_result);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_result);
                    return true;
                }
                // Code 20. output_amount carries data both ways: the Proxy's bytes on the way in
                // and the implementation's bytes on the way out.
                case TRANSACTION_onTotalAmountGet:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_amount = data.createByteArray();
                    int _result = onTotalAmountGet(output_amount);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_amount);
                    return true;
                }
                // Code 21; output_exception_file uses the same echo-back rule.
                case TRANSACTION_onExceptionFileCheck:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_exception_file = data.createByteArray();
                    int _result = onExceptionFileCheck(output_exception_file);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_exception_file);
                    return true;
                }
                // Code 22, the last on-prefixed case; the event cases below use the same reply
                // layout.
                case TRANSACTION_onCapkRevocationCheck:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] output_result = data.createByteArray();
                    int _result = onCapkRevocationCheck(output_result);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(output_result);
                    return true;
                }
                // Code 23, the first event case. The blank lines around the call do not change
                // anything; the order of marker, int and array is still the one the Proxy expects.
                case TRANSACTION_eventOutputCardApdu:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventOutputCardApdu(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }

                // Code 24; input_params is returned to the caller after eventDisablePinNull runs.
                case TRANSACTION_eventDisablePinNull:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventDisablePinNull(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 25. Any decision the implementation makes here reaches the caller only
                // through the int or the echoed bytes.
                case TRANSACTION_eventFirstGenACTermDecision:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventFirstGenACTermDecision(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                   return true;
                }
                // Code 26. The buffer comes back even if the implementation only reads it, costing
                // one extra copy of its length in the reply.
                case TRANSACTION_eventDisplayAppList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventDisplayAppList(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 27; it dispatches to eventInternalGetPinCancelKeyBypass with the same
                // in-out handling.
                case TRANSACTION_eventInternalGetPinCancelKeyBypass:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventInternalGetPinCancelKeyBypass(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 28. The int result is written before the array, as in every two-way case.
                case TRANSACTION_eventNonEmvCard:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventNonEmvCard(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                   return true;
                }
                // Code 29; the copy of input_params goes to eventMccsDynamicTerminalSupportAid and
                // is then echoed back.
                case TRANSACTION_eventMccsDynamicTerminalSupportAid:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventMccsDynamicTerminalSupportAid(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                   return true;
                }
                 // Code 30. The extra indentation of this case label has no effect on dispatch.
                 case TRANSACTION_eventNsiccPayment:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventNsiccPayment(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                   return true;
                }
                // Code 31; it blocks the sender until eventTxnForcedOnline returns, because a
                // reply is written.
                case TRANSACTION_eventTxnForcedOnline:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventTxnForcedOnline(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                   return true;
                }
                // Code 32; input_params can be filled by the implementation and is returned at its
                // original length.
                case TRANSACTION_eventShowVirtualPIN:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventShowVirtualPIN(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 33; it dispatches to eventGetPINDone with the standard three-field reply.
                case TRANSACTION_eventGetPINDone:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventGetPINDone(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 34. Even a debug message makes a full round trip, reply included, so the
                // sender waits for the implementation.
                case TRANSACTION_eventDebugMsg:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventDebugMsg(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 35; it is handled like eventGetPINDone.
                case TRANSACTION_eventPINBypass:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] input_params = data.createByteArray();

                    int _result = eventPINBypass(input_params);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input_params);
                    return true;
                }
                // Code 36. This case does nothing special for a version query: the answer is the
                // int and the echoed msg.
                case TRANSACTION_getCallbackSrvcVersion:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = getCallbackSrvcVersion(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                // Code 37. While this runs, Binder.getCallingUid() inside the implementation
                // reports the sender's uid, because the method executes within the incoming
                // transaction.
                case TRANSACTION_getPackageNameByUid:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = getPackageNameByUid(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                // Code 38; msg is echoed back after eventForcedAcceptance.
                case TRANSACTION_eventForcedAcceptance:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventForcedAcceptance(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                // Code 39; it is handled the same way as code 38.
                case TRANSACTION_eventCancelPINConfirm:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventCancelPINConfirm(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                // Code 40, the first of twenty eventEMVCB_Fun cases. Each one differs only in its
                // code and in the abstract method it calls.
                case TRANSACTION_eventEMVCB_Fun_001:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_001(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_002:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_002(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_003:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_003(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_004:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_004(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_005:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_005(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_006:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_006(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_007:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_007(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_008:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_008(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_009:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_009(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                // Code 49, for eventEMVCB_Fun_010; the layout is the same as code 40.
                case TRANSACTION_eventEMVCB_Fun_010:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_010(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_011:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_011(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_012:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_012(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_013:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_013(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_014:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_014(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                // Code 54, for eventEMVCB_Fun_015.
                case TRANSACTION_eventEMVCB_Fun_015:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_015(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_016:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_016(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_017:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_017(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_018:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_018(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                case TRANSACTION_eventEMVCB_Fun_019:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_019(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
                // Code 59, the highest code this switch handles.
                case TRANSACTION_eventEMVCB_Fun_020:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] msg = data.createByteArray();
                    int _result = eventEMVCB_Fun_020(msg);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(msg);
                    return true;
                }
            }
            // Codes not matched above go to Binder.onTransact, which handles Binder's own system
            // transactions and returns false for codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side, used when the binder belongs to another process. Each method packs its
         * argument into a pooled Parcel and calls transact on mRemote, which blocks except for
         * setCallback. It then reads the reply in the order onTransact wrote it.
         */
        private static class Proxy implements IEMVCallbackService
        {
            /**
             * The remote binder. Every call goes through it, and asBinder returns it, so passing a
             * Proxy onward passes the original remote object.
             */
            private IBinder mRemote;
            Proxy(IBinder remote)
            {
                // Stored as given; no call is made and no check is done until a method runs.
                mRemote = remote;
            }
            @Override public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Returns the local constant without asking the remote, so it states what this client
             * expects, not necessarily what the remote implements.
             */
            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public void setCallback(IEMVCallback callback) throws RemoteException
            {
                // Only a request parcel is obtained, because a one-way call gets no reply.
                Parcel _data = Parcel.obtain();

                try {
                    // Must be the first thing in the parcel, because enforceInterface on the Stub
                    // side reads it before anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than rejected here.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // Stub, so exceptions thrown in the remote setCallback are never seen here.
                    mRemote.transact(Stub.TRANSACTION_setCallback, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    // Goes back to the pool in finally, so a failed transact does not leak the
                    // parcel.
                    _data.recycle();
                }
            }

            /**
             * Template for every two-way Proxy method below: token, array, blocking transact, then
             * exception check, int and array copy-back.
             */
            @Override
            public int onTxnDataGet(byte[] input_params) throws RemoteException
            {
                // Both parcels come from Parcel's pool and go back to it in the finally block,
                // whether transact succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Declared outside try so it can be returned after the finally block has run.
                int _result;
                try {
                    // The token must precede the array, because onTransact calls enforceInterface
                    // before createByteArray.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Sends the whole array, including any bytes the caller means only as space
                    // for output.
                    _data.writeByteArray(input_params);
                    // Flags 0 makes this a two-way call: the thread blocks until the Stub's case
                    // finishes and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_onTxnDataGet, _data, _reply, 0);
                    // Throws if the remote side reported an exception instead of the no-exception
                    // marker, so the int and array are never read from a failed reply.
                    _reply.readException();
                    _result = _reply.readInt();
                    // Copies the returned bytes into the caller's array. The Stub echoes an array
                    // of the same length, so the lengths match; Parcel rejects a length mismatch
                    // instead of truncating.
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned only after both parcels are recycled; by then the caller's array
                // already holds the reply bytes.
                return _result;
            }
            /**
             * Code 3. If transact or readException throws, the method leaves before readByteArray,
             * so app_list_ex keeps the bytes the caller put in.
             */
            @Override
            public int onAppListEx(byte[] app_list_ex) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(app_list_ex);
                    mRemote.transact(Stub.TRANSACTION_onAppListEx, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(app_list_ex);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 4. The parameter here is named result; the int in _result is a separate value
             * from the bytes copied back into result.
             */
            @Override
            public int onAppSelectedConfirm(byte[] result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(result);
                    mRemote.transact(Stub.TRANSACTION_onAppSelectedConfirm, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(result);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 5. The calling thread is blocked for the whole remote call, so calling this
             * from a thread that must stay responsive stalls it until the service answers.
             */
            @Override
            public int onTxnOnline(byte[] output_result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_result);
                    mRemote.transact(Stub.TRANSACTION_onTxnOnline, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_result);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 6. The returned int is the remote implementation's return value, untouched by
             * Stub or Proxy.
             */
            @Override
            public int onTxnResult(byte[] output_result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_result);
                    mRemote.transact(Stub.TRANSACTION_onTxnResult, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_result);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 7. When the remote process has died, transact throws DeadObjectException, a
             * RemoteException; it propagates after both parcels are recycled.
             */
            @Override
            public int onGetPinNotify(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_onGetPinNotify, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 8. On success output_pinblock is overwritten in place, so any other reference
             * to the same array sees the new bytes.
             */
            @Override
            public int onOnlinePinBlockGet(byte[] output_pinblock) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_pinblock);
                    mRemote.transact(Stub.TRANSACTION_onOnlinePinBlockGet, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_pinblock);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 9, with the same in-place overwrite of output_pin after a successful reply.
             */
            @Override
            public int onOfflinePinBlockGet(byte[] output_pin) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_pin);
                    mRemote.transact(Stub.TRANSACTION_onOfflinePinBlockGet, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_pin);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 10. Each call obtains its own parcels, so concurrent calls on one Proxy do not
             * share parcel state, though they do share an array if the callers pass the same one.
             */
            @Override
            public int onShowPINDigit(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_onShowPINDigit, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 11. A null array is written as a null marker, and the Stub passes null on to
             * the implementation.
             */
            @Override
            public int onShowPINBypass(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_onShowPINBypass, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 12. The int and the array travel in one reply, so both come from the same
             * completed remote call.
             */
            @Override
            public int onDisplayShow(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_onDisplayShow, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 13. An exception that the remote side reports in the reply is rethrown here by
             * readException.
             */
            @Override
            public int onErrorMsg(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_onErrorMsg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 14. There is no timeout: the call waits as long as the remote implementation
             * takes.
             */
            @Override
            public int onEmvConfigActive(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_onEmvConfigActive, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 15. The request bytes in output_result are the remote side's starting buffer,
             * so leftover data from an earlier call is sent along unless the caller clears it.
             */
            @Override
            public int onHashVerify(byte[] output_result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_result);
                    mRemote.transact(Stub.TRANSACTION_onHashVerify, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_result);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 16. output is both request and response, so its length caps what the remote can
             * return.
             */
            @Override
            public int onTerminalDataGet(byte[] output) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output);
                    mRemote.transact(Stub.TRANSACTION_onTerminalDataGet, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 17; output_capk_list follows the same rule, and the caller chooses its
             * capacity.
             */
            @Override
            public int onCapkGet(byte[] output_capk_list) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_capk_list);
                    mRemote.transact(Stub.TRANSACTION_onCapkGet, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_capk_list);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 18. output_result is overwritten only when the whole reply has been read
             * without an exception.
             */
            @Override
            public int onOfflinePinVerifyResult(byte[] output_result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_result);
                    mRemote.transact(Stub.TRANSACTION_onOfflinePinVerifyResult, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_result);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 19; the pattern is the same as onOfflinePinVerifyResult, with its own
             * transaction code.
             */
            @Override
            public int onTxnIssuerScriptResult(byte[] output_result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_result);
                    mRemote.transact(Stub.TRANSACTION_onTxnIssuerScriptResult, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_result);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 20. output_amount must be allocated before the call, because the reply is
             * copied into it rather than returned as a new array.
             */
            @Override
            public int onTotalAmountGet(byte[] output_amount) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_amount);
                    mRemote.transact(Stub.TRANSACTION_onTotalAmountGet, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_amount);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 21. The caller reads the outcome from the returned int and from
             * output_exception_file after the call.
             */
            @Override
            public int onExceptionFileCheck(byte[] output_exception_file) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_exception_file);
                    mRemote.transact(Stub.TRANSACTION_onExceptionFileCheck, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_exception_file);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 22, the last on-prefixed method. The parcels are released in finally before the
             * int is returned.
             */
            @Override
            public int onCapkRevocationCheck(byte[] output_result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(output_result);
                    mRemote.transact(Stub.TRANSACTION_onCapkRevocationCheck, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(output_result);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 23. input_params may come back changed, although its name says input.
             */
            @Override
            public int eventOutputCardApdu(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventOutputCardApdu, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 24, sent and echoed like eventOutputCardApdu.
             */
            @Override
            public int eventDisablePinNull(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventDisablePinNull, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 25. The caller blocks until the remote eventFirstGenACTermDecision returns its
             * int.
             */
            @Override
            public int eventFirstGenACTermDecision(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventFirstGenACTermDecision, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 26. The buffer is written out and read back in full on every call, so the cost
             * grows with its length in both directions.
             */
            @Override
            public int eventDisplayAppList(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventDisplayAppList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 27, a two-way call like the rest despite being an event.
             */
            @Override
            public int eventInternalGetPinCancelKeyBypass(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventInternalGetPinCancelKeyBypass, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 28; input_params is updated in place from the reply.
             */
            @Override
            public int eventNonEmvCard(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventNonEmvCard, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 29, with the same token, array, transact and copy-back sequence.
             */
            @Override
            public int eventMccsDynamicTerminalSupportAid(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventMccsDynamicTerminalSupportAid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 30. If the reply carries an exception, input_params keeps its original bytes.
             */
            @Override
            public int eventNsiccPayment(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventNsiccPayment, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 31; the returned int is the remote implementation's value.
             */
            @Override
            public int eventTxnForcedOnline(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventTxnForcedOnline, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 32. The bytes written by the remote side replace those in input_params once
             * readException succeeds.
             */
            @Override
            public int eventShowVirtualPIN(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventShowVirtualPIN, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 33, dispatched remotely to eventGetPINDone.
             */
            @Override
            public int eventGetPINDone(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventGetPINDone, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 34. Even debug traffic makes a blocking round trip through this Proxy.
             */
            @Override
            public int eventDebugMsg(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventDebugMsg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 35; it behaves like eventGetPINDone.
             */
            @Override
            public int eventPINBypass(byte[] input_params) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(input_params);
                    mRemote.transact(Stub.TRANSACTION_eventPINBypass, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(input_params);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 36. The result arrives as the int and as msg's new contents, and nothing else
             * is returned.
             */
            @Override
            public int getCallbackSrvcVersion(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_getCallbackSrvcVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 37. Whatever the remote side reports must fit into msg as the caller sized it.
             */
            @Override
            public int getPackageNameByUid(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_getPackageNameByUid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 38; msg is overwritten in place after a successful call.
             */
            @Override
            public int eventForcedAcceptance(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventForcedAcceptance, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 39. The caller blocks until the remote eventCancelPINConfirm returns.
             */
            @Override
            public int eventCancelPINConfirm(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventCancelPINConfirm, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 40, the first of twenty eventEMVCB_Fun proxies. They differ only in the
             * transaction code they send.
             */
            @Override
            public int eventEMVCB_Fun_001(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_001, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 41; msg is sent and then overwritten from the reply.
             */
            @Override
            public int eventEMVCB_Fun_002(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_002, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 42, the same sequence as eventEMVCB_Fun_001.
             */
            @Override
            public int eventEMVCB_Fun_003(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_003, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 43. If transact throws, msg is left unchanged.
             */
            @Override
            public int eventEMVCB_Fun_004(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_004, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 44; the int result is the remote return value.
             */
            @Override
            public int eventEMVCB_Fun_005(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_005, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 45, sent with the same flags of 0, so the call is blocking.
             */
            @Override
            public int eventEMVCB_Fun_006(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_006, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 46; msg keeps its length across the call.
             */
            @Override
            public int eventEMVCB_Fun_007(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_007, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 47. A remote exception is rethrown by readException before msg is touched.
             */
            @Override
            public int eventEMVCB_Fun_008(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_008, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 48, with the same parcel recycling in finally.
             */
            @Override
            public int eventEMVCB_Fun_009(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_009, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 49; msg is an in-out buffer.
             */
            @Override
            public int eventEMVCB_Fun_010(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_010, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 50, the same pattern as the other eventEMVCB_Fun proxies.
             */
            @Override
            public int eventEMVCB_Fun_011(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_011, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 51; the caller blocks until the reply arrives.
             */
            @Override
            public int eventEMVCB_Fun_012(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_012, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 52; msg is updated in place from the reply.
             */
            @Override
            public int eventEMVCB_Fun_013(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_013, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 53, with the same token-first request layout.
             */
            @Override
            public int eventEMVCB_Fun_014(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_014, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 54. The returned int comes straight from the reply.
             */
            @Override
            public int eventEMVCB_Fun_015(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_015, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 55; msg must be allocated by the caller.
             */
            @Override
            public int eventEMVCB_Fun_016(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_016, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 56, with the same exception and copy-back order.
             */
            @Override
            public int eventEMVCB_Fun_017(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_017, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 57; the parcels are recycled whether or not the call succeeds.
             */
            @Override
            public int eventEMVCB_Fun_018(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_018, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 58, the same sequence as eventEMVCB_Fun_018.
             */
            @Override
            public int eventEMVCB_Fun_019(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_019, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            /**
             * Code 59, the highest transaction code this Proxy sends. A Stub built without this
             * method receives it as an unknown code.
             */
            @Override
            public int eventEMVCB_Fun_020(byte[] msg) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;

                 try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    _data.writeByteArray(msg);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCB_Fun_020, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(msg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
