/*
 * Carries 62 callback events between processes over Binder; each event sends one byte array and
 * gets back an int plus that array as the receiver left it. A caller gets an IEMVCLCallback from
 * Stub.asInterface: either the local implementation or a Proxy. A Proxy method writes the
 * interface token and the array, calls transact with the method's code, then reads the exception
 * header, the int and the array back into the caller's buffer. On the receiving side,
 * Stub.onTransact checks the token, rebuilds the array, calls the matching method and writes
 * header, int and array in that order. DESCRIPTOR and the TRANSACTION_ codes are all the two sides
 * share.
 */
package android.binder.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Contract for 62 callbacks that all have the same shape: a byte array goes in and an int comes
 * out. When the call crosses processes through Stub.Proxy, the array is also refilled in place.
 * Implementations extend Stub, and callers obtain an instance through Stub.asInterface. Every
 * method declares RemoteException. On the proxy path that covers a failed or dead connection as
 * well as an exception rethrown from the far side.
 */
public interface IEMVCLCallback extends IInterface
{

    /**
     * Code 1 (FIRST_CALL_TRANSACTION + 0), the first slot. aBinderResult is both input and output,
     * because the proxy overwrites it with the array the implementation leaves behind.
     */
    public int eventEMVCLCancelTransaction(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 2. When called on a Proxy, any bytes the implementation changes in aBinderResult are
     * copied back into the caller's array before this method returns.
     */
    public int eventEMVCLShowMessage(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 3. The returned int is whatever the implementation returns; nothing in this code gives
     * it a fixed meaning or range.
     */
    public int eventEMVCLLEDPicShow(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 4. A caller in the same process reaches the implementation directly through
     * asInterface, so the array is shared by reference instead of being copied through a Parcel.
     */
    public int eventEMVCLEurLEDReadCardOKDone(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 5. The array length cannot change across the call, because the stub writes back the
     * very array object it decoded and Java arrays cannot be resized.
     */
    public int eventEMVCLShowContactlessSymbol(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 6. On the proxy path this throws RemoteException when the transaction fails or when the
     * far side wrote an exception into the reply.
     */
    public int eventEMVCLCLInit(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 7. On the proxy path the call blocks: transact is called with flags 0, so the caller
     * waits until the implementation returns.
     */
    public int eventEMVCLCLPowerOn(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 8. Same wire layout as every other method: token and array go out; exception header,
     * int and array come back.
     */
    public int eventEMVCLCLPowerOff(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 9. When invoked remotely, the implementation runs on a binder thread of the receiving
     * process, not on the caller's thread.
     */
    public int eventEMVCLCLPolling(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 10. An empty array travels as length 0 and comes back empty; the int is still read and
     * returned.
     */
    public int eventEMVCLCLActivation(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 11. The array shares the binder transaction buffer with other in-flight transactions,
     * so a very large array can make transact throw.
     */
    public int eventEMVCLCLAPDU(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 12. Its number is fixed by its position in the constant list; inserting a constant
     * before it would shift this code and every later one.
     */
    public int eventEMVCLCLRemoval(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 13. Like the others, the implementation may rewrite the contents of aBinderResult, and
     * those writes are what the proxy copies back.
     */
    public int eventEMVCLPP30DEK(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 14, directly after eventEMVCLPP30DEK. The two are dispatched by separate cases and
     * share no state in this code.
     */
    public int eventEMVCLPP30DET(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 15. If the implementation throws, the stub case is left before it writes the int and
     * the array.
     */
    public int eventEMVCLAudioIndication(byte[] aBinderResult) throws RemoteException;
    
    /**
     * Code 16. The int travels as a plain 32-bit Parcel int, so every int value, including
     * negatives, round-trips unchanged.
     */
    public int eventEMVCLNonEMVCard(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 17. eventEMVCLAppListV2 is a separate method with its own code, 18, and neither calls
     * the other.
     */
    public int eventEMVCLAppList(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 18. Dispatch is by code only, so a peer that sends 18 reaches this method whatever
     * method name it uses.
     */
    public int eventEMVCLAppListV2(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 19. The method returns after the whole round trip, so on return the caller's array
     * already holds the reply bytes.
     */
    public int eventEMVCLReadyToReadBehavior(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 20. For remote callers, the stub case for this code is the only path to this method.
     */
    public int eventEMVCLAppSelectionRegisteredProprietaryData(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 21. On the proxy side each call takes two Parcels from the pool and releases them
     * before returning.
     */
    public int eventEMVCLDebugMsg(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 22, the last named method. Codes 23 through 62 belong to the numbered eventEMVCLCB_Fun_
     * methods below.
     */
    public int eventEMVCLRMRDataExchange(byte[] aBinderResult) throws RemoteException;
    
    /**
     * Code 23 (FIRST_CALL_TRANSACTION + 22). From here on, the numbered methods have the same
     * signature and wire layout as the named ones.
     */
    public int eventEMVCLCB_Fun_001(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 24. Called on a Proxy, it returns only after the remote eventEMVCLCB_Fun_002 has
     * finished and its reply has been read.
     */
    public int eventEMVCLCB_Fun_002(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 25. The array has the same length on return as on entry.
     */
    public int eventEMVCLCB_Fun_003(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 26. The int result is passed through unchanged from the implementation.
     */
    public int eventEMVCLCB_Fun_004(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 27. An exception that the far side wrote into the reply reaches the caller through
     * readException.
     */
    public int eventEMVCLCB_Fun_005(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 28. A local implementation receives the caller's array object itself; a remote one
     * receives a copy.
     */
    public int eventEMVCLCB_Fun_006(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 29. Reached through a Proxy, it blocks the caller for the whole remote call.
     */
    public int eventEMVCLCB_Fun_007(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 30. No other parameter travels with the array.
     */
    public int eventEMVCLCB_Fun_008(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 31. When the call is remote, the receiving side runs this on a binder thread.
     */
    public int eventEMVCLCB_Fun_009(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 32. Bytes the implementation writes into aBinderResult become visible to the caller
     * after return.
     */
    public int eventEMVCLCB_Fun_010(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 33. Its code depends on the position of its constant; moving that constant would change
     * the number peers must send.
     */
    public int eventEMVCLCB_Fun_011(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 34. An empty array is carried as length 0 and returned with length 0.
     */
    public int eventEMVCLCB_Fun_012(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 35. Called through a Proxy, it throws RemoteException on a dead or failing connection.
     */
    public int eventEMVCLCB_Fun_013(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 36. Like every method here, it is bound to its code by exactly one stub case and one
     * proxy method.
     */
    public int eventEMVCLCB_Fun_014(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 37. The implementation decides what the int means; this code only transports it.
     */
    public int eventEMVCLCB_Fun_015(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 38. It has the same signature as every other method, so its stub and proxy code are
     * identical to theirs apart from the constant.
     */
    public int eventEMVCLCB_Fun_016(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 39. The implementation cannot resize the array, only change its bytes.
     */
    public int eventEMVCLCB_Fun_017(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 40. The proxy overwrites the whole of aBinderResult with the reply, including bytes the
     * implementation left untouched.
     */
    public int eventEMVCLCB_Fun_018(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 41. Neither the stub nor the proxy looks at the array's contents; the implementation
     * sees them exactly as sent.
     */
    public int eventEMVCLCB_Fun_019(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 42. A caller that ignores the array still pays for sending it back.
     */
    public int eventEMVCLCB_Fun_020(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 43. After a successful round trip it returns the implementation's int.
     */
    public int eventEMVCLCB_Fun_021(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 44. Remote callers reach it only through the stub case, which checks DESCRIPTOR first.
     */
    public int eventEMVCLCB_Fun_022(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 45. Apart from the single int, the array is the only channel for data in either
     * direction.
     */
    public int eventEMVCLCB_Fun_023(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 46. Through a Proxy, the caller gets the result only after both the int and the array
     * have been read back.
     */
    public int eventEMVCLCB_Fun_024(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 47. Its constant sits at offset 46 from FIRST_CALL_TRANSACTION.
     */
    public int eventEMVCLCB_Fun_025(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 48. Called locally, it runs on the caller's own thread with no Parcel involved.
     */
    public int eventEMVCLCB_Fun_026(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 49. On the proxy path the array is copied twice, once in each direction.
     */
    public int eventEMVCLCB_Fun_027(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 50. The stub decodes the array into a new object before calling the implementation.
     */
    public int eventEMVCLCB_Fun_028(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 51. Its stub case and proxy method must keep the same order of reads and writes.
     */
    public int eventEMVCLCB_Fun_029(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 52. Any int value is allowed as the result.
     */
    public int eventEMVCLCB_Fun_030(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 53. On return, the caller's buffer holds the implementation's bytes.
     */
    public int eventEMVCLCB_Fun_031(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 54. It shares DESCRIPTOR with all the other methods; only its code identifies it.
     */
    public int eventEMVCLCB_Fun_032(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 55. Its transaction runs to completion before the proxy returns.
     */
    public int eventEMVCLCB_Fun_033(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 56. The size of the binder buffer bounds how large the array may be.
     */
    public int eventEMVCLCB_Fun_034(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 57. The caller sees the refilled array only if the implementation returns normally.
     */
    public int eventEMVCLCB_Fun_035(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 58. The stub's reply places the int before the array.
     */
    public int eventEMVCLCB_Fun_036(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 59. Remote calls are dispatched by its code alone, whatever the method name.
     */
    public int eventEMVCLCB_Fun_037(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 60. The Proxy does not alter the array before the reply arrives.
     */
    public int eventEMVCLCB_Fun_038(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 61, the second-to-last numbered method.
     */
    public int eventEMVCLCB_Fun_039(byte[] aBinderResult) throws RemoteException;

    /**
     * Code 62, the highest code in the interface (FIRST_CALL_TRANSACTION + 61).
     */
    public int eventEMVCLCB_Fun_040(byte[] aBinderResult) throws RemoteException;
    
    /**
     * Receiving half of the contract. An implementation subclasses Stub, supplies the 62 abstract
     * methods and is handed to other processes as an IBinder. Incoming transactions arrive in
     * onTransact, which decodes the array, calls the method matching the code and encodes the
     * result. asInterface does the reverse on the calling side, turning an IBinder back into an
     * IEMVCLCallback.
     */
    public static abstract class Stub extends Binder implements IEMVCLCallback
    {
        /**
         * Interface token. It is written first in every request and checked by enforceInterface
         * before any argument is read. It is also the key under which attachInterface registers
         * the local object, so that asInterface can find that object through queryLocalInterface.
         */
        private static final String DESCRIPTOR = "android.binder.aidl.IEMVCLCallback";

        /**
         * FIRST_CALL_TRANSACTION is 1, so 1 + 0 = 1. User transaction codes start at this value.
         */
        static final int TRANSACTION_eventEMVCLCancelTransaction = IBinder.FIRST_CALL_TRANSACTION + 0;
        
        /**
         * 1 + 1 = 2. Both the Proxy and the onTransact switch read these constants, so within one
         * build the two sides cannot drift apart.
         */
        static final int TRANSACTION_eventEMVCLShowMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        
        /**
         * 1 + 2 = 3. The values are consecutive, with no gaps from 1 to 62.
         */
        static final int TRANSACTION_eventEMVCLLEDPicShow = IBinder.FIRST_CALL_TRANSACTION + 2;
        
        /**
         * 1 + 3 = 4. With no access modifier, the constant is readable by other classes in
         * android.binder.aidl.
         */
        static final int TRANSACTION_eventEMVCLEurLEDReadCardOKDone = IBinder.FIRST_CALL_TRANSACTION + 3;
        
        /**
         * 1 + 4 = 5. A peer process must send exactly this number to reach
         * eventEMVCLShowContactlessSymbol.
         */
        static final int TRANSACTION_eventEMVCLShowContactlessSymbol = IBinder.FIRST_CALL_TRANSACTION + 4;
        
        /**
         * 1 + 5 = 6. Because these are compile-time constants, they can serve as case labels in
         * onTransact.
         */
        static final int TRANSACTION_eventEMVCLCLInit = IBinder.FIRST_CALL_TRANSACTION + 5;
        
        /**
         * 1 + 6 = 7.
         */
        static final int TRANSACTION_eventEMVCLCLPowerOn = IBinder.FIRST_CALL_TRANSACTION + 6;
        
        /**
         * 1 + 7 = 8. Inserting a constant above this one would renumber it and every later code.
         */
        static final int TRANSACTION_eventEMVCLCLPowerOff = IBinder.FIRST_CALL_TRANSACTION + 7;
        
        /**
         * 1 + 8 = 9.
         */
        static final int TRANSACTION_eventEMVCLCLPolling = IBinder.FIRST_CALL_TRANSACTION + 8;
        
        /**
         * 1 + 9 = 10.
         */
        static final int TRANSACTION_eventEMVCLCLActivation = IBinder.FIRST_CALL_TRANSACTION + 9;
        
        /**
         * 1 + 10 = 11.
         */
        static final int TRANSACTION_eventEMVCLCLAPDU = IBinder.FIRST_CALL_TRANSACTION + 10;
        
        /**
         * 1 + 11 = 12.
         */
        static final int TRANSACTION_eventEMVCLCLRemoval = IBinder.FIRST_CALL_TRANSACTION + 11;
        
        /**
         * 1 + 12 = 13.
         */
        static final int TRANSACTION_eventEMVCLPP30DEK = IBinder.FIRST_CALL_TRANSACTION + 12;
        
        /**
         * 1 + 13 = 14, one above eventEMVCLPP30DEK's code.
         */
        static final int TRANSACTION_eventEMVCLPP30DET = IBinder.FIRST_CALL_TRANSACTION + 13;
        
        /**
         * 1 + 14 = 15.
         */
        static final int TRANSACTION_eventEMVCLAudioIndication = IBinder.FIRST_CALL_TRANSACTION + 14;
        
        /**
         * 1 + 15 = 16.
         */
        static final int TRANSACTION_eventEMVCLNonEMVCard = IBinder.FIRST_CALL_TRANSACTION + 15;
        
        /**
         * 1 + 16 = 17.
         */
        static final int TRANSACTION_eventEMVCLAppList = IBinder.FIRST_CALL_TRANSACTION + 16;
        
        /**
         * 1 + 17 = 18, one above eventEMVCLAppList's code.
         */
        static final int TRANSACTION_eventEMVCLAppListV2 = IBinder.FIRST_CALL_TRANSACTION + 17;
        
        /**
         * 1 + 18 = 19.
         */
        static final int TRANSACTION_eventEMVCLReadyToReadBehavior = IBinder.FIRST_CALL_TRANSACTION + 18;
        
        /**
         * 1 + 19 = 20.
         */
        static final int TRANSACTION_eventEMVCLAppSelectionRegisteredProprietaryData = IBinder.FIRST_CALL_TRANSACTION + 19;
        
        /**
         * 1 + 20 = 21.
         */
        static final int TRANSACTION_eventEMVCLDebugMsg = IBinder.FIRST_CALL_TRANSACTION + 20;
        
        /**
         * 1 + 21 = 22, the last named code.
         */
        static final int TRANSACTION_eventEMVCLRMRDataExchange = IBinder.FIRST_CALL_TRANSACTION + 21;
        
        /**
         * 1 + 22 = 23, the first numbered code. In general eventEMVCLCB_Fun_n gets 22 + n.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_001 = IBinder.FIRST_CALL_TRANSACTION + 22;
        
        /**
         * 22 + 2 = 24.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_002 = IBinder.FIRST_CALL_TRANSACTION + 23;
        
        /**
         * 22 + 3 = 25.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_003 = IBinder.FIRST_CALL_TRANSACTION + 24;
        
        /**
         * 22 + 4 = 26.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_004 = IBinder.FIRST_CALL_TRANSACTION + 25;
        
        /**
         * 22 + 5 = 27.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_005 = IBinder.FIRST_CALL_TRANSACTION + 26;
                
        /**
         * 22 + 6 = 28.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_006 = IBinder.FIRST_CALL_TRANSACTION + 27;
        
        /**
         * 22 + 7 = 29.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_007 = IBinder.FIRST_CALL_TRANSACTION + 28;
        
        /**
         * 22 + 8 = 30.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_008 = IBinder.FIRST_CALL_TRANSACTION + 29;
        
        /**
         * 22 + 9 = 31.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_009 = IBinder.FIRST_CALL_TRANSACTION + 30;
        
        /**
         * 22 + 10 = 32.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_010 = IBinder.FIRST_CALL_TRANSACTION + 31;

        /**
         * 22 + 11 = 33.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_011 = IBinder.FIRST_CALL_TRANSACTION + 32;
                
        /**
         * 22 + 12 = 34.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_012 = IBinder.FIRST_CALL_TRANSACTION + 33;
        
        /**
         * 22 + 13 = 35.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_013 = IBinder.FIRST_CALL_TRANSACTION + 34;
        
        /**
         * 22 + 14 = 36.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_014 = IBinder.FIRST_CALL_TRANSACTION + 35;
        
        /**
         * 22 + 15 = 37.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_015 = IBinder.FIRST_CALL_TRANSACTION + 36;
        
        /**
         * 22 + 16 = 38.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_016 = IBinder.FIRST_CALL_TRANSACTION + 37;
        
        /**
         * 22 + 17 = 39.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_017 = IBinder.FIRST_CALL_TRANSACTION + 38;
        
        /**
         * 22 + 18 = 40.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_018 = IBinder.FIRST_CALL_TRANSACTION + 39;
        
        /**
         * 22 + 19 = 41.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_019 = IBinder.FIRST_CALL_TRANSACTION + 40;
        
        /**
         * 22 + 20 = 42.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_020 = IBinder.FIRST_CALL_TRANSACTION + 41;

        /**
         * 22 + 21 = 43.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_021 = IBinder.FIRST_CALL_TRANSACTION + 42;
                
        /**
         * 22 + 22 = 44.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_022 = IBinder.FIRST_CALL_TRANSACTION + 43;
        
        /**
         * 22 + 23 = 45.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_023 = IBinder.FIRST_CALL_TRANSACTION + 44;
        
        /**
         * 22 + 24 = 46.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_024 = IBinder.FIRST_CALL_TRANSACTION + 45;
        
        /**
         * 22 + 25 = 47. This is still far below LAST_CALL_TRANSACTION, so the code range is
         * nowhere near exhausted.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_025 = IBinder.FIRST_CALL_TRANSACTION + 46;
        
        /**
         * 22 + 26 = 48.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_026 = IBinder.FIRST_CALL_TRANSACTION + 47;
        
        /**
         * 22 + 27 = 49.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_027 = IBinder.FIRST_CALL_TRANSACTION + 48;
        
        /**
         * 22 + 28 = 50.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_028 = IBinder.FIRST_CALL_TRANSACTION + 49;
        
        /**
         * 22 + 29 = 51.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_029 = IBinder.FIRST_CALL_TRANSACTION + 50;

        /**
         * 22 + 30 = 52.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_030 = IBinder.FIRST_CALL_TRANSACTION + 51;
                
        /**
         * 22 + 31 = 53.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_031 = IBinder.FIRST_CALL_TRANSACTION + 52;
        
        /**
         * 22 + 32 = 54.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_032 = IBinder.FIRST_CALL_TRANSACTION + 53;
        
        /**
         * 22 + 33 = 55.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_033 = IBinder.FIRST_CALL_TRANSACTION + 54;
        
        /**
         * 22 + 34 = 56.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_034 = IBinder.FIRST_CALL_TRANSACTION + 55;
        
        /**
         * 22 + 35 = 57.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_035 = IBinder.FIRST_CALL_TRANSACTION + 56;
        
        /**
         * 22 + 36 = 58.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_036 = IBinder.FIRST_CALL_TRANSACTION + 57;
        
        /**
         * 22 + 37 = 59.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_037 = IBinder.FIRST_CALL_TRANSACTION + 58;
        
        /**
         * 22 + 38 = 60.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_038 = IBinder.FIRST_CALL_TRANSACTION + 59;
        
        /**
         * 22 + 39 = 61.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_039 = IBinder.FIRST_CALL_TRANSACTION + 60;
        
        /**
         * 22 + 40 = 62, the highest code handled by onTransact and used by Proxy.
         */
        static final int TRANSACTION_eventEMVCLCB_Fun_040 = IBinder.FIRST_CALL_TRANSACTION + 61;

        
        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on it returns itself.
         * Without this, asInterface in the same process would wrap a local object in a Proxy and
         * marshal every call through Parcels.
         */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }


        /**
         * Converts an IBinder received from elsewhere into the interface, with three outcomes. A
         * null binder gives null. A binder whose local interface is an IEMVCLCallback is returned
         * as is, so calls go straight to the implementation. Any other binder, such as one from
         * another process, is wrapped in a new Proxy.
         */
        public static IEMVCLCallback asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            // Returns the object passed to attachInterface only when the descriptor matches and
            // the binder lives in this process; a binder from another process gives null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test handles a local interface registered under this descriptor by a
            // class that does not implement IEMVCLCallback; such a binder falls through to a
            // Proxy.
            if (iin != null && iin instanceof IEMVCLCallback)
            {
                return (IEMVCLCallback) iin;
            }
            // A new Proxy is created on every call for such binders; no instance is cached.
            return new Proxy(obj);
        }


        /**
         * Returns the Stub itself, so passing this object across processes sends the Binder, and
         * the receiver's asInterface ends up with a Proxy pointing back here.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }


        /**
         * Entry point for every incoming transaction. Each known code is handled by one case that
         * reads exactly what the matching Proxy method wrote, and writes exactly what that method
         * reads, in the same order. The case then returns true to mark the code as handled. The
         * flags argument is not inspected here.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Codes are compared against the TRANSACTION_ constants; a code with no case goes to
            // Binder.onTransact after the switch.
            switch (code)
            {
                // Reserved IBinder code that asks a binder for its descriptor; it is answered
                // without an interface token check.
                case INTERFACE_TRANSACTION:
                {
                    // Replies with DESCRIPTOR so the caller can learn which interface this binder
                    // serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Code 1. This case shows the pattern that every case below repeats with a
                // different method: verify the token, decode the array, call the method, then
                // write header, int and array.
                case TRANSACTION_eventEMVCLCancelTransaction:
                {
                    // Reads the token written by writeInterfaceToken and throws SecurityException
                    // if it differs from DESCRIPTOR, so a request meant for another interface
                    // never reaches the method.
                    data.enforceInterface(DESCRIPTOR);
                    // Builds a new array from the request, using the length the proxy wrote and
                    // then that many bytes. The implementation receives this copy, not the
                    // caller's array.
                    byte resultBuf[] = data.createByteArray();
                    // The implementation may change the array's contents; those changes are what
                    // the reply sends back.
                    int result = eventEMVCLCancelTransaction(resultBuf);
                    // The no-exception header must come first, because the proxy's readException
                    // consumes it before reading anything else.
                    reply.writeNoException();
                    // The int goes before the array, matching the proxy's readInt followed by
                    // readByteArray. Swapping the two writes would make the proxy misread the
                    // reply.
                    reply.writeInt(result);
                    // Writes back the same array object built above, so its length is unchanged
                    // and matches the caller's buffer that readByteArray fills.
                    reply.writeByteArray(resultBuf);

                    // Returning true tells Binder the code was handled, and the reply is then
                    // delivered to the caller.
                    return true;
                }
                
                // Code 2. Same four steps as the code 1 case with only the called method changed,
                // so any change to the pattern must be made in every case.
                case TRANSACTION_eventEMVCLShowMessage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLShowMessage(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);

                    return true;
                }           

                // Code 3. The decoded array is a fresh copy that belongs to this case until it is
                // written back.
                case TRANSACTION_eventEMVCLLEDPicShow:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLLEDPicShow(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 4. If eventEMVCLEurLEDReadCardOKDone throws, this case writes no header,
                // int or array.
                case TRANSACTION_eventEMVCLEurLEDReadCardOKDone:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLEurLEDReadCardOKDone(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 5. The int written here is exactly the value
                // eventEMVCLShowContactlessSymbol returned, with no translation.
                case TRANSACTION_eventEMVCLShowContactlessSymbol:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLShowContactlessSymbol(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 6. enforceInterface runs before createByteArray, so a wrong token is
                // rejected before any array bytes are read.
                case TRANSACTION_eventEMVCLCLInit:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCLInit(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }

                // Code 7. The proxy is blocked in transact while this case runs, so a slow
                // implementation delays the caller by the same amount.
                case TRANSACTION_eventEMVCLCLPowerOn:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCLPowerOn(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 8. The reads and writes here must mirror the proxy method for code 8; an
                // extra read would consume bytes the proxy never wrote.
                case TRANSACTION_eventEMVCLCLPowerOff:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCLPowerOff(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 9. An empty request array yields an empty resultBuf, which is still passed
                // to the method and written back with length 0.
                case TRANSACTION_eventEMVCLCLPolling:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCLPolling(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 10. writeByteArray copies the bytes at that moment, so changes the
                // implementation makes to resultBuf afterwards do not reach the reply.
                case TRANSACTION_eventEMVCLCLActivation:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCLActivation(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 11. The reply grows with the array, because the whole array is written back
                // even if the implementation left it unchanged.
                case TRANSACTION_eventEMVCLCLAPDU:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCLAPDU(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 12. Like every case, it returns true right after writing, so control never
                // falls through into the next case.
                case TRANSACTION_eventEMVCLCLRemoval:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCLRemoval(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 13. Each case declares its own resultBuf and result inside braces, which
                // keeps the same names legal in all 62 cases.
                case TRANSACTION_eventEMVCLPP30DEK:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLPP30DEK(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }
                
                // Code 14, dispatched independently of code 13. Consecutive codes impose no call
                // order between the methods.
                case TRANSACTION_eventEMVCLPP30DET:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLPP30DET(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    
                    return true;
                }

                // Code 15. Writes header, int and array in the order eventEMVCLAudioIndication's
                // proxy method reads them.
                case TRANSACTION_eventEMVCLAudioIndication:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLAudioIndication(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 16. Any int, negative values included, is written as is; neither side
                // checks it.
                case TRANSACTION_eventEMVCLNonEMVCard:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLNonEMVCard(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }                

                // Code 17. eventEMVCLAppList and eventEMVCLAppListV2 have separate cases and
                // separate codes, 17 and 18.
                case TRANSACTION_eventEMVCLAppList:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLAppList(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 18. Only requests carrying 18 arrive here; code 17 goes to
                // eventEMVCLAppList.
                case TRANSACTION_eventEMVCLAppListV2:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLAppListV2(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 19. The token check covers this case too; a request carrying a different
                // token throws SecurityException before the method runs.
                case TRANSACTION_eventEMVCLReadyToReadBehavior:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLReadyToReadBehavior(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 20. The array passed in is a copy, so the implementation can reach the
                // caller's buffer only through the reply.
                case TRANSACTION_eventEMVCLAppSelectionRegisteredProprietaryData:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLAppSelectionRegisteredProprietaryData(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 21. Runs on a binder thread of this process, not on the thread that created
                // the Stub.
                case TRANSACTION_eventEMVCLDebugMsg:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLDebugMsg(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 22, the last named case. The numbered eventEMVCLCB_Fun_ cases follow with
                // codes 23 to 62.
                case TRANSACTION_eventEMVCLRMRDataExchange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLRMRDataExchange(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 23 (FIRST_CALL_TRANSACTION + 22). The numbered cases use exactly the same
                // decode, call and encode steps as the named ones.
                case TRANSACTION_eventEMVCLCB_Fun_001:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_001(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 24. Writes resultBuf back after the int, matching the reads in
                // eventEMVCLCB_Fun_002's proxy method.
                case TRANSACTION_eventEMVCLCB_Fun_002:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_002(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 25. A SecurityException from enforceInterface leaves eventEMVCLCB_Fun_003
                // uncalled.
                case TRANSACTION_eventEMVCLCB_Fun_003:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_003(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 26. The array written back keeps the length it arrived with.
                case TRANSACTION_eventEMVCLCB_Fun_004:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_004(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 27. Returning true reports to Binder that the code was handled, whatever
                // int eventEMVCLCB_Fun_005 produced; interpreting the int is left to the caller.
                case TRANSACTION_eventEMVCLCB_Fun_005:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_005(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 28. The no-exception header precedes the result, as readException on the
                // proxy side requires.
                case TRANSACTION_eventEMVCLCB_Fun_006:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_006(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 29. Unlike the interface token, the int result is not checked; any value
                // reaches the caller.
                case TRANSACTION_eventEMVCLCB_Fun_007:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_007(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 30. Dispatches to eventEMVCLCB_Fun_008; the Stub subclass decides what, if
                // anything, to do with the bytes.
                case TRANSACTION_eventEMVCLCB_Fun_008:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_008(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 31. An implementation that returns without touching resultBuf sends the
                // request bytes straight back.
                case TRANSACTION_eventEMVCLCB_Fun_009:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_009(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 32. Decoding allocates a new array per request, so concurrent calls to
                // eventEMVCLCB_Fun_010 do not share a buffer.
                case TRANSACTION_eventEMVCLCB_Fun_010:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_010(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 33. Adding a parameter would need the same change in the matching proxy
                // method, since reads and writes are positional.
                case TRANSACTION_eventEMVCLCB_Fun_011:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_011(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 34. The array is the only input eventEMVCLCB_Fun_012 receives from the
                // request.
                case TRANSACTION_eventEMVCLCB_Fun_012:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_012(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 35. When it completes, the reply holds the header, the int and the array,
                // and nothing else.
                case TRANSACTION_eventEMVCLCB_Fun_013:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_013(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 36. The case body touches no Stub field, only the two Parcels and the
                // method call.
                case TRANSACTION_eventEMVCLCB_Fun_014:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_014(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 37 = FIRST_CALL_TRANSACTION + 36, the value the matching proxy passes to
                // transact.
                case TRANSACTION_eventEMVCLCB_Fun_015:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_015(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 38. A long-running eventEMVCLCB_Fun_016 holds a binder thread for its whole
                // duration.
                case TRANSACTION_eventEMVCLCB_Fun_016:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_016(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 39. The reply carries resultBuf's contents as they are when writeByteArray
                // runs.
                case TRANSACTION_eventEMVCLCB_Fun_017:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_017(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 40. Mirrors the code 39 case, with eventEMVCLCB_Fun_018 in place of
                // eventEMVCLCB_Fun_017.
                case TRANSACTION_eventEMVCLCB_Fun_018:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_018(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 41. If the request array was encoded as null, createByteArray yields null,
                // and that is what eventEMVCLCB_Fun_019 receives.
                case TRANSACTION_eventEMVCLCB_Fun_019:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_019(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 42. writeNoException is reached only after eventEMVCLCB_Fun_020 has
                // returned normally.
                case TRANSACTION_eventEMVCLCB_Fun_020:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_020(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 43. The int and the array are written separately, so the caller receives
                // both even when the int signals an error.
                case TRANSACTION_eventEMVCLCB_Fun_021:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_021(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 44. Decode, call, encode and return true, in that fixed order.
                case TRANSACTION_eventEMVCLCB_Fun_022:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_022(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 45. The token check compares against the same DESCRIPTOR the Proxy writes,
                // so requests from Proxy pass it.
                case TRANSACTION_eventEMVCLCB_Fun_023:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_023(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 46. Only the method call distinguishes this case from its neighbours; the
                // Parcel handling is identical.
                case TRANSACTION_eventEMVCLCB_Fun_024:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_024(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 47. The array bytes are copied out of the request Parcel before
                // eventEMVCLCB_Fun_025 sees them.
                case TRANSACTION_eventEMVCLCB_Fun_025:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_025(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 48. Without this case, code 48 would go to Binder.onTransact, which does
                // not handle it.
                case TRANSACTION_eventEMVCLCB_Fun_026:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_026(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 49. eventEMVCLCB_Fun_027 runs synchronously inside onTransact, and the
                // reply is not sent until it returns.
                case TRANSACTION_eventEMVCLCB_Fun_027:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_027(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 50. The reply is written into the Parcel the caller supplied; this case
                // never creates or recycles Parcels.
                case TRANSACTION_eventEMVCLCB_Fun_028:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_028(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 51. An empty request array is still an array here, so eventEMVCLCB_Fun_029
                // receives length 0, not null.
                case TRANSACTION_eventEMVCLCB_Fun_029:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_029(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 52. Exactly one int and one array follow the header, and the proxy reads no
                // more.
                case TRANSACTION_eventEMVCLCB_Fun_030:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_030(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 53. Cases match by value, so their order within the switch has no effect.
                case TRANSACTION_eventEMVCLCB_Fun_031:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_031(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 54. If this case and eventEMVCLCB_Fun_032's proxy used different constants,
                // calls would reach the wrong method with no error.
                case TRANSACTION_eventEMVCLCB_Fun_032:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_032(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 55. The implementation's int is written even when it is 0.
                case TRANSACTION_eventEMVCLCB_Fun_033:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_033(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 56. resultBuf is both the argument and the payload of the reply.
                case TRANSACTION_eventEMVCLCB_Fun_034:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_034(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 57. The case returns inside its block, so the code after the switch does
                // not run for this code.
                case TRANSACTION_eventEMVCLCB_Fun_035:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_035(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }

                // Code 58. Nothing in the case bounds the array's size; only the binder buffer
                // limit caps it.
                case TRANSACTION_eventEMVCLCB_Fun_036:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_036(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 59. Dispatches to eventEMVCLCB_Fun_037 with the array decoded from the
                // request.
                case TRANSACTION_eventEMVCLCB_Fun_037:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_037(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 60. The header write is what lets the proxy tell a normal reply from one
                // carrying an exception.
                case TRANSACTION_eventEMVCLCB_Fun_038:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_038(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 61, the second-to-last numbered code.
                case TRANSACTION_eventEMVCLCB_Fun_039:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_039(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }
                
                // Code 62 = FIRST_CALL_TRANSACTION + 61, the highest code this switch handles. Any
                // code without a case, higher or lower, goes to Binder.onTransact.
                case TRANSACTION_eventEMVCLCB_Fun_040:
                {
                    data.enforceInterface(DESCRIPTOR);
                    byte resultBuf[] = data.createByteArray();
                    int result = eventEMVCLCB_Fun_040(resultBuf);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeByteArray(resultBuf);
                    return true;
                }                
            }
            // Codes not matched above go to Binder.onTransact, which handles the platform's own
            // reserved codes and returns false for any other code.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Calling half of the contract: wraps a remote IBinder and turns each interface method
         * into one synchronous transaction. Each call obtains its own pair of Parcels, and the
         * only field is assigned once in the constructor, so calls share nothing but the binder.
         */
        private static class Proxy implements IEMVCLCallback
        {
            /**
             * The remote binder every call is sent through; set once by the constructor and
             * returned by asBinder.
             */
            private IBinder mRemote;


            /**
             * In this code, only Stub.asInterface creates Proxies, and it never passes a null
             * binder.
             */
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }


            /**
             * Returns the wrapped binder rather than this object, so passing the Proxy onward
             * sends the original binder, not a second wrapper.
             */
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }


            /**
             * Not declared by IEMVCLCallback. Returns the same token string that every request
             * carries.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }


            /**
             * Code 1. This method shows the round trip every proxy method below repeats with its
             * own code: write token and array, transact, then read header, int and array in the
             * order the stub wrote them.
             */
            @Override
            public int eventEMVCLCancelTransaction(byte[] aBinderResult) throws RemoteException 
            {
                // Parcels come from a shared pool and must be recycled exactly once; the finally
                // block does that on every exit path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Starts at 0, but any path that reaches the return has replaced it with the
                // reply's int, and a failure throws before the return.
                int _result = 0;
                try
                {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the array length followed by its bytes, the layout the stub's
                    // createByteArray reads.
                    _data.writeByteArray(aBinderResult);
                    // Flags 0 makes this a two-way call that blocks until the stub has written its
                    // reply. A dead or failing connection surfaces as RemoteException.
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCancelTransaction, _data, _reply, 0);
                    // Reads the header written by writeNoException. If the far side wrote an
                    // exception instead, it is rethrown here and the int and array are never read.
                    _reply.readException();
                    // The int is read before the array because the stub wrote it first.
                    _result = _reply.readInt();
                    // readByteArray fills the caller's existing array and expects the reply length
                    // to equal its length. That holds because the stub writes back the array
                    // object it decoded.
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    // The reply is recycled before the request. Both are released even when
                    // transact or readException throws, and neither may be used afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 2. Same round trip as the code 1 method; the array is refilled in place, so
             * callers read the reply from the array they passed.
             */
            @Override
            public int eventEMVCLShowMessage(byte[] aBinderResult) throws RemoteException 
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLShowMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 3. Sends TRANSACTION_eventEMVCLLEDPicShow. If the stub's case for 3 wrote its
             * reply in a different order, this method would misread it.
             */
            @Override
            public int eventEMVCLLEDPicShow(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLLEDPicShow, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 4. The Parcels are released in the finally block even when readException
             * rethrows a remote exception.
             */
            @Override
            public int eventEMVCLEurLEDReadCardOKDone(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLEurLEDReadCardOKDone, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 5. A RemoteException from transact propagates after the finally block runs, and
             * the return statement is not reached.
             */
            @Override
            public int eventEMVCLShowContactlessSymbol(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLShowContactlessSymbol, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 6. Writes the interface token before the array, because the stub checks the
             * token first.
             */
            @Override
            public int eventEMVCLCLInit(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCLInit, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 7. The caller's thread blocks in transact until the remote implementation
             * returns.
             */
            @Override
            public int eventEMVCLCLPowerOn(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCLPowerOn, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 8. The request holds a copy of aBinderResult; the caller's array is not touched
             * until readByteArray overwrites it.
             */
            @Override
            public int eventEMVCLCLPowerOff(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCLPowerOff, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 9. If readException throws, aBinderResult keeps its original contents, because
             * the array is read only after the header.
             */
            @Override
            public int eventEMVCLCLPolling(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCLPolling, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 10. The int returned is read from the reply, not computed here.
             */
            @Override
            public int eventEMVCLCLActivation(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCLActivation, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 11. The array size drives both the request and the reply size, since the full
             * array crosses the boundary twice.
             */
            @Override
            public int eventEMVCLCLAPDU(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCLAPDU, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 12. Reads the reply in header, int, array order, the order in which the code 12
             * case writes it.
             */
            @Override
            public int eventEMVCLCLRemoval(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCLRemoval, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 13. Each call obtains fresh Parcels, so concurrent calls on one Proxy do not
             * share buffers.
             */
            @Override
            public int eventEMVCLPP30DEK(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLPP30DEK, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 14. Only the transaction constant distinguishes this body from
             * eventEMVCLPP30DEK's.
             */
            @Override
            public int eventEMVCLPP30DET(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLPP30DET, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 15. Passing a different constant here would invoke a different remote method
             * with no error reported.
             */
            @Override
            public int eventEMVCLAudioIndication(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLAudioIndication, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 16. An empty aBinderResult goes out as length 0, and the reply is read into it
             * with length 0.
             */
            @Override
            public int eventEMVCLNonEMVCard(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLNonEMVCard, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 17. eventEMVCLAppListV2 below uses 18.
             */
            @Override
            public int eventEMVCLAppList(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLAppList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 18. Sends the same layout as eventEMVCLAppList; only the code tells the stub
             * which method to call.
             */
            @Override
            public int eventEMVCLAppListV2(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLAppListV2, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 19. After a normal return, both the int and the refilled array hold the remote
             * side's answer.
             */
            @Override
            public int eventEMVCLReadyToReadBehavior(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLReadyToReadBehavior, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 20. Neither Parcel escapes this method; both are recycled before the int is
             * returned.
             */
            @Override
            public int eventEMVCLAppSelectionRegisteredProprietaryData(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLAppSelectionRegisteredProprietaryData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            /**
             * Code 21. Like every proxy method, it returns the int without checking it.
             */
            @Override
            public int eventEMVCLDebugMsg(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLDebugMsg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                       
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 22, the last named proxy method. The numbered methods follow with codes 23 to
             * 62.
             */
            @Override
            public int eventEMVCLRMRDataExchange(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLRMRDataExchange, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 23 (FIRST_CALL_TRANSACTION + 22). The numbered proxy methods repeat the named
             * ones' body with their own constants.
             */
            @Override
            public int eventEMVCLCB_Fun_001(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_001, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 24. The reply array overwrites aBinderResult only after readException confirms
             * there was no remote exception.
             */
            @Override
            public int eventEMVCLCB_Fun_002(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_002, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 25. The int is read before the array because the stub wrote it first.
             */
            @Override
            public int eventEMVCLCB_Fun_003(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_003, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 26. The length of aBinderResult never changes, because readByteArray fills the
             * existing array rather than replacing it.
             */
            @Override
            public int eventEMVCLCB_Fun_004(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_004, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 27. Parcel.obtain may hand back a pooled instance, which is why every obtained
             * Parcel is returned with recycle in finally.
             */
            @Override
            public int eventEMVCLCB_Fun_005(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_005, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 28. Throws RemoteException if the remote process has died, and the caller's
             * array is then unchanged.
             */
            @Override
            public int eventEMVCLCB_Fun_006(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_006, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 29. Must use the same constant as the stub's code 29 case; both refer to
             * TRANSACTION_eventEMVCLCB_Fun_007.
             */
            @Override
            public int eventEMVCLCB_Fun_007(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_007, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 30. An exception the far side wrote into the reply is rethrown here by
             * readException.
             */
            @Override
            public int eventEMVCLCB_Fun_008(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_008, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 31. Nothing is cached between calls; each call repeats the full marshal,
             * transact and unmarshal sequence.
             */
            @Override
            public int eventEMVCLCB_Fun_009(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_009, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 32. Sends the current contents of aBinderResult and replaces them with the
             * reply's.
             */
            @Override
            public int eventEMVCLCB_Fun_010(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_010, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 33. The result starts at 0 but is returned only after readInt has replaced it.
             */
            @Override
            public int eventEMVCLCB_Fun_011(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_011, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 34. No timeout is applied; the call waits as long as eventEMVCLCB_Fun_012's
             * implementation runs.
             */
            @Override
            public int eventEMVCLCB_Fun_012(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_012, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 35. Writing the token first lets the stub reject requests meant for a different
             * interface.
             */
            @Override
            public int eventEMVCLCB_Fun_013(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_013, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 36. Called from the main thread, this blocks that thread for the whole remote
             * call.
             */
            @Override
            public int eventEMVCLCB_Fun_014(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_014, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 37. Any exception, remote or local, still reaches the finally block that
             * recycles both Parcels.
             */
            @Override
            public int eventEMVCLCB_Fun_015(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_015, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 38. Both Parcels are local to the call and never stored in a field.
             */
            @Override
            public int eventEMVCLCB_Fun_016(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_016, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 39. The reply is copied into aBinderResult, so the caller sees the result in
             * the same array it passed.
             */
            @Override
            public int eventEMVCLCB_Fun_017(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_017, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 40. Flags 0 gives the reply Parcel its content; a one-way flag would leave it
             * empty for the reads that follow.
             */
            @Override
            public int eventEMVCLCB_Fun_018(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_018, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 41. Sends eventEMVCLCB_Fun_019's code through the binder stored by the
             * constructor.
             */
            @Override
            public int eventEMVCLCB_Fun_019(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_019, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 42. The only difference from its neighbouring methods is
             * TRANSACTION_eventEMVCLCB_Fun_020.
             */
            @Override
            public int eventEMVCLCB_Fun_020(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_020, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 43. Whatever int the reply carries, negatives included, is returned unchanged.
             */
            @Override
            public int eventEMVCLCB_Fun_021(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_021, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 44. The request is the token followed by the array; nothing else is written.
             */
            @Override
            public int eventEMVCLCB_Fun_022(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_022, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 45. If the reply carries an exception header, the int and array reads are
             * skipped and aBinderResult is left as sent.
             */
            @Override
            public int eventEMVCLCB_Fun_023(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_023, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 46. The reply's array length equals the request's, because the stub writes back
             * the array it decoded; readByteArray relies on that.
             */
            @Override
            public int eventEMVCLCB_Fun_024(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_024, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 47. The remote implementation runs on a binder thread of its own process while
             * this caller waits.
             */
            @Override
            public int eventEMVCLCB_Fun_025(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_025, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 48. Changing the constant here without changing the stub case would send this
             * call to another method.
             */
            @Override
            public int eventEMVCLCB_Fun_026(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_026, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 49. The finally block runs after the reply has been read and before control
             * leaves the method.
             */
            @Override
            public int eventEMVCLCB_Fun_027(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_027, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 50. This method does not inspect aBinderResult; its contents go out as given.
             */
            @Override
            public int eventEMVCLCB_Fun_028(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_028, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 51. Marshals one array, then unmarshals one int and one array, and nothing
             * more.
             */
            @Override
            public int eventEMVCLCB_Fun_029(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_029, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 52. The DESCRIPTOR token is the same for all 62 methods; only the code differs
             * between them.
             */
            @Override
            public int eventEMVCLCB_Fun_030(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_030, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 53. A DeadObjectException, a kind of RemoteException, signals that the remote
             * binder's process is gone.
             */
            @Override
            public int eventEMVCLCB_Fun_031(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_031, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 54. Returns only after both the int and the array have been read from the
             * reply.
             */
            @Override
            public int eventEMVCLCB_Fun_032(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_032, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 55. The caller's array is written only by readByteArray, never before the
             * transaction completes.
             */
            @Override
            public int eventEMVCLCB_Fun_033(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_033, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 56. Parcels come from the pool rather than being created new, so every call
             * path must recycle them.
             */
            @Override
            public int eventEMVCLCB_Fun_034(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_034, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 57. The request Parcel is needed only until transact returns, but it is
             * recycled together with the reply in finally.
             */
            @Override
            public int eventEMVCLCB_Fun_035(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_035, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 58. The result variable is local, so concurrent calls keep separate results.
             */
            @Override
            public int eventEMVCLCB_Fun_036(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_036, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 59. Sends through mRemote. Even if that binder is a local object that lacks
             * this interface, the call still goes through transact into that binder's onTransact.
             */
            @Override
            public int eventEMVCLCB_Fun_037(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_037, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 60. Exceptions reach the caller only after both Parcels have been released.
             */
            @Override
            public int eventEMVCLCB_Fun_038(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_038, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 61. The same marshalling steps as code 60, using
             * TRANSACTION_eventEMVCLCB_Fun_039.
             */
            @Override
            public int eventEMVCLCB_Fun_039(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_039, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 62 = FIRST_CALL_TRANSACTION + 61, the highest code. This body is the last of
             * the Proxy's methods and mirrors the last case in onTransact.
             */
            @Override
            public int eventEMVCLCB_Fun_040(byte[] aBinderResult) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(aBinderResult);
                    mRemote.transact(Stub.TRANSACTION_eventEMVCLCB_Fun_040, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(aBinderResult);
                    
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }                
                
        }
    }
}
