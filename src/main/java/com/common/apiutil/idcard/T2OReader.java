/*
 * Fronts an identity-card and contactless-card reader with one of two back ends, chosen once in
 * the constructor. When SystemUtil.isInstallServiceApk() is not true, it uses a local
 * T2OUSBReader. Otherwise it loads a T2OReader class by name from a service package context and
 * instantiates it into the static owner. Most public methods test t2OUSBReader first and delegate
 * to it; only when it is null do they look up the same-named method on clazz, invoke it on owner
 * and cast the result. Reflection and null-pointer failures are printed and swallowed, so callers
 * get false or null instead of an exception. Identity records cross the class-loader boundary by
 * copying seventeen fields through getters and setters, because the service's IdentityMsg class
 * differs from com.common.entity.IdentityMsg.
 */
package com.common.apiutil.idcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;
import com.common.entity.IdentityMsg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class T2OReader {

    /**
     * In service mode the constructor replaces this with the service package context, and
     * checkIDCard, getIDImage and getIDFinger load the service IdentityMsg class through its class
     * loader. Several methods take a parameter also named mContext, which shadows this field;
     * those methods pass the argument, not this field, to the backend.
     */
    private Context mContext = null;
    /**
     * Static, so all instances share it. Each service-mode construction that loads the class
     * successfully overwrites it. A USB-mode construction leaves whatever an earlier instance
     * stored, which is null if no service-mode instance has ever loaded it.
     */
    private static Class clazz = null;
    /**
     * The reflective target for every Method.invoke in this class, also static and shared. If
     * loadClass succeeds but newInstance fails, clazz holds the fresh class while owner keeps its
     * earlier value.
     */
    private static Object owner = null;
    /**
     * Non-null only when the constructor took the USB branch, and never reset afterwards. Every
     * method with a USB branch keys on this field alone, so it is the single switch between the
     * two back ends.
     */
    private T2OUSBReader t2OUSBReader = null;
    /**
     * KEYA and KEYB are the keyId values named in the passwordCheckTypeA javadoc; this class
     * forwards the int unchanged and does not check it against them.
     */
    public static final int KEYA = 0;
    public static final int KEYB = 1;
    /**
     * ADD equals KEYB (both 1), and SUB equals CPU (both 2), so a raw int alone does not say which
     * constant a caller meant.
     */
    public static final int ADD = 1;
    public static final int SUB = 2;
    public static final int CPU = 2;
    /**
     * Accepted as the type argument of openReader(Context, int): 1 selects the serial path and 0
     * the USB path.
     */
    public static final int T2OREADER_SERIAL = 1;
    public static final int T2OREADER_USB = 0;

    public T2OReader(Context mContext) {

        // Runs before the constructor does any reflective class loading, and in both branches, so
        // every later getMethod call on clazz comes after it.
        SystemUtil.releaseReflectionLimit();
        this.mContext = mContext;

        // Any result other than true creates the local USB reader. In that case clazz, owner and
        // the mContext field are not touched by the block below.
        if(SystemUtil.isInstallServiceApk() != true){
            t2OUSBReader = new T2OUSBReader();
        }else {
            try {
                // The returned context (given only for a service of the system image) has a
                // class loader that includes the service package's code, which the loadClass
                // call below needs. On success mContext holds this package context, not the
                // caller's. checkIDCard, getIDImage and getIDFinger rely on that to load the
                // service IdentityMsg. If this call throws, mContext keeps the caller's context
                // from above.
                this.mContext = SystemUtil.createServiceContext(mContext);
                // Loaded by name through the service context's class loader, because this class
                // cannot name the service type directly. If loadClass throws, clazz keeps its
                // previous value.
                clazz = this.mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.T2OReader");
                owner = clazz.newInstance();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
    }


    /**
     * 判断识别模块是否是串口;true为串口
     * @return true:串口；false:USB
     */
    public synchronized boolean isSerialIDReader(){
        // Service-only, with no t2OUSBReader branch. In USB mode, when no service-mode instance
        // has loaded clazz, clazz.getMethod throws NullPointerException, the catch prints it, and
        // the method returns false.
        boolean result = false;
        try {
            Method method = clazz.getMethod("isSerialReader");
            // Casting to boolean unboxes the returned object. A null return throws
            // NullPointerException, which is caught and leaves result false. A non-Boolean return
            // throws ClassCastException, which none of the catches handle, so it reaches the
            // caller.
            result = (boolean) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            NoClassObjectsException ex = new NoClassObjectsException();
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * 判断识别模块是否带有NFC功能;true为支持
     *
     * @return true:有NFC功能；false:无NFC功能
     */
    public synchronized boolean isSerialNFCReader() {

        boolean result = false;
        try {
            // Same reflective pattern as isSerialIDReader, with no USB branch, so USB mode yields
            // false unless an earlier instance set clazz and owner.
            Method method = clazz.getMethod("isSerialNFCReader");
            result = (boolean) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            NoClassObjectsException ex = new NoClassObjectsException();
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 判读识别模块是否是USB;true为USB
     * @return true:USB；false:串口
     */
    public synchronized boolean isUSBReader(Context mContext){
        boolean result = false;
        // In USB mode this answers true at once from the back-end choice, without asking the
        // device. The parameter mContext, not the field, is passed to the service on the other
        // path.
        if (t2OUSBReader != null){
            result = true;
        }else {
            try {
                Method method = clazz.getMethod("isUSBReader",Context.class);
                result = (boolean) method.invoke(owner,mContext);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 打开串口识别模块
     */
    public synchronized boolean openReader(){
        boolean result = false;
        try {
            // Service-only overload: even when t2OUSBReader exists, this opens through clazz and
            // owner, or returns false if they are null.
            Method method = clazz.getMethod("openReader");
            result = (boolean) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            NoClassObjectsException ex = new NoClassObjectsException();
            ex.printStackTrace();
        }

        return result;
    }


    /**
     * 打开串口识别模块
     */
    public synchronized boolean openReader(String devicenode){
        boolean result = false;
        try {
            // devicenode is passed to the service unchanged, including null; a null argument is
            // not rejected here.
            Method method = clazz.getMethod("openReader",String.class);
            result = (boolean) method.invoke(owner,devicenode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            NoClassObjectsException ex = new NoClassObjectsException();
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * 打开USB识别模块
     */
    public synchronized boolean openReader(Context mContext){
        boolean result = false;
        // The local reader receives the mContext argument, not the field, so the caller's own
        // context is used in USB mode.
        if (t2OUSBReader != null){
            result = t2OUSBReader.openReader(mContext);
        }else {
            try {
                Method method = clazz.getMethod("openReader",Context.class);
                result = (boolean) method.invoke(owner,mContext);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 打开身份证识别模块
     * @param type 该参数用于串口和USB的区别，值为 T2OREADER_SERIAL:串口； T2OREADER_USB:USB.
     */
    public boolean openReader(Context mContext, int type) {

        // Not synchronized itself, but each branch calls a synchronized method, so the backend
        // call still runs under this instance's monitor. Any type other than 0 or 1 falls through
        // both tests and returns false without touching a reader; for example type 2 gives false.
        boolean result = false;
        if (type == T2OREADER_USB){
            if (t2OUSBReader != null){
                result = t2OUSBReader.openReader(mContext);
            }else {
                // openReader(Context) checks t2OUSBReader again and, here always finding it null,
                // takes its reflective path with the same context.
                result = openReader(mContext);
            }
        }else if(type == T2OREADER_SERIAL){
            // The serial branch ignores mContext and calls the no-argument overload, which has no
            // USB branch; in USB mode with clazz null it returns false.
            result = openReader();
        }
        return result;

    }

    /**
     * 模块重启
     */
    public synchronized boolean resetModule(){
        boolean result = false;
        try {
            // Service-only: there is no local-reader branch, so in USB mode a reset is not sent to
            // t2OUSBReader.
            Method method = clazz.getMethod("resetModule");
            result = (boolean) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            NoClassObjectsException ex = new NoClassObjectsException();
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 关闭识别模块
     */
    public synchronized void closeReader(){
        // Closes whichever back end is active. The reflective call's return value, if any, is
        // discarded because this method returns void.
        if (t2OUSBReader != null){
            t2OUSBReader.closeReader();
        }else {
            try {
                Method method = clazz.getMethod("closeReader");
                method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
    }

    /**
     * 寻证
     */
    public synchronized boolean findIDCard(){

        boolean result = false;
        if (t2OUSBReader != null){
            // Both paths report false on failure, so a false result does not tell whether no card
            // was found or the call itself failed.
            result = t2OUSBReader.findIDCard();
        }else {
            try {
                Method method = clazz.getMethod("findIDCard");
                result = (boolean) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 选卡
     */
    public synchronized boolean selectIDCard(){

        boolean result = false;
        if (t2OUSBReader != null){
            // Delegates the same way as findIDCard, with false covering both a failed selection
            // and a failed invocation.
            result = t2OUSBReader.selectIDCard();
        }else {
            try {
                Method method = clazz.getMethod("selectIDCard");
                result = (boolean) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 读取身份证信息
     * @return byte[] 原始数据
     */
    public synchronized byte[] readIDCard(){
        byte[] result = null;
        // The array from either back end is returned as the same reference, with no copy made
        // here. On any caught failure the result is null.
        if (t2OUSBReader != null){
            result = t2OUSBReader.readIDCard();
        }else {
            try {
                Method method = clazz.getMethod("readIDCard");
                result = (byte[]) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 读取身份证信息
     * @param zflag 是否读取指纹信息
     * @return byte[] 原始数据
     */
    public synchronized byte[] readIDCard(boolean zflag){

        byte[] result = null;
        if (t2OUSBReader != null){
            // zflag is forwarded unchanged on both paths, so the caller's choice about fingerprint
            // data reaches whichever back end is active.
            result = t2OUSBReader.readIDCard(zflag);
        }else {
            try {
                Method method = clazz.getMethod("readIDCard",boolean.class);
                result = (byte[]) method.invoke(owner,zflag);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;

    }

    /**
     * 读取身份证信息
     * @return IdentityMsg, 失败返回null
     */
    public synchronized IdentityMsg checkIDCard(){

        IdentityMsg identityMsg = null;
        if (t2OUSBReader != null){
            // USB mode returns the local reader's IdentityMsg directly. The service path must
            // rebuild one, because the service returns an instance of its own IdentityMsg class
            // from another class loader, and a Java cast between the two types would fail.
            identityMsg = t2OUSBReader.checkIDCard();
        }else {
            try {
                // The target object is filled locally and assigned to identityMsg only after all
                // seventeen copies succeed. A failure partway through therefore returns null,
                // never a half-filled record.
                IdentityMsg msg = new IdentityMsg();
                Method method = clazz.getMethod("checkIDCard");
                method.setAccessible(true);
                Object identityMsg_obj = method.invoke(owner);

                // mContext must be the service package context here. If the returned object is not
                // an instance of the class loaded here, Method.invoke on the getters throws
                // IllegalArgumentException, which none of the catches handle.
                Class idMsgClazz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

                // A null from the service skips all copying and returns null without an exception.
                // loadClass throws rather than returning null, so a missing class ends in the
                // ClassNotFoundException catch.
                if (idMsgClazz != null && identityMsg_obj != null){
                    // Getters are looked up by exact name. If any of the seventeen is missing,
                    // NoSuchMethodException aborts the whole copy, and the method returns null.
                    Method nameMethod = idMsgClazz.getMethod("getName");
                    Method sexMethod = idMsgClazz.getMethod("getSex");
                    Method nationMethod = idMsgClazz.getMethod("getNation");
                    Method bornMethod = idMsgClazz.getMethod("getBorn");
                    Method addressMethod = idMsgClazz.getMethod("getAddress");
                    Method apartmentMethod = idMsgClazz.getMethod("getApartment");
                    Method periodMethod = idMsgClazz.getMethod("getPeriod");
                    Method noMethod = idMsgClazz.getMethod("getNo");
                    Method head_photoMethod = idMsgClazz.getMethod("getHead_photo");
                    Method countryMethod = idMsgClazz.getMethod("getCountry");
                    Method cn_nameMethod = idMsgClazz.getMethod("getCn_name");
                    Method idcard_versionMethod = idMsgClazz.getMethod("getIdcard_version");
                    Method card_typeMethod = idMsgClazz.getMethod("getCard_type");
                    Method reserveMethod = idMsgClazz.getMethod("getReserve");
                    Method passNumMethod = idMsgClazz.getMethod("getPassNum");
                    Method issuesNumMethod = idMsgClazz.getMethod("getIssuesNum");
                    Method cardSignalMethod = idMsgClazz.getMethod("getCardSignal");

                    // Each value is cast to String, except head_photo which is cast to byte[]. A
                    // getter whose return type does not match throws ClassCastException, which is
                    // not caught here.
                    msg.setName((String) nameMethod.invoke(identityMsg_obj));
                    msg.setSex((String) sexMethod.invoke(identityMsg_obj));
                    msg.setNation((String) nationMethod.invoke(identityMsg_obj));
                    msg.setBorn((String) bornMethod.invoke(identityMsg_obj));
                    msg.setAddress((String) addressMethod.invoke(identityMsg_obj));
                    msg.setApartment((String) apartmentMethod.invoke(identityMsg_obj));
                    msg.setPeriod((String) periodMethod.invoke(identityMsg_obj));
                    msg.setNo((String) noMethod.invoke(identityMsg_obj));
                    // The photo array reference moves from the service object into msg as is, so
                    // both objects refer to the same bytes.
                    msg.setHead_photo((byte[]) head_photoMethod.invoke(identityMsg_obj));
                    msg.setCountry((String) countryMethod.invoke(identityMsg_obj));
                    msg.setCn_name((String) cn_nameMethod.invoke(identityMsg_obj));
                    msg.setIdcard_version((String) idcard_versionMethod.invoke(identityMsg_obj));
                    msg.setCard_type((String) card_typeMethod.invoke(identityMsg_obj));
                    msg.setReserve((String) reserveMethod.invoke(identityMsg_obj));
                    msg.setPassNum((String) passNumMethod.invoke(identityMsg_obj));
                    msg.setIssuesNum((String) issuesNumMethod.invoke(identityMsg_obj));
                    msg.setCardSignal((String) cardSignalMethod.invoke(identityMsg_obj));
                    identityMsg = msg;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return identityMsg;
    }

    /**
     * 读取身份证信息
     * @param zflag 是否读取指纹信息
     * @return IdentityMsg, 失败返回null
     */
    public synchronized IdentityMsg checkIDCard(boolean zflag){

        IdentityMsg identityMsg = null;
        if (t2OUSBReader != null){
            identityMsg = t2OUSBReader.checkIDCard(zflag);
        }else {
            try {
                IdentityMsg msg = new IdentityMsg();
                Method method = clazz.getMethod("checkIDCard",boolean.class);
                method.setAccessible(true);
                // Unlike checkIDCard(), there is no null check on the returned object. If the
                // service returns null, the first getter invoke throws NullPointerException
                // because an instance method has no target, the catch prints a
                // NoClassObjectsException, and the method returns null.
                Object identityMsg_obj = method.invoke(owner,zflag);

                // Looks up the service IdentityMsg class through mContext, as in checkIDCard(), so
                // the getters below come from the same type as the returned object.
                Class idMsgClazz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

                Method nameMethod = idMsgClazz.getMethod("getName");
                Method sexMethod = idMsgClazz.getMethod("getSex");
                Method nationMethod = idMsgClazz.getMethod("getNation");
                Method bornMethod = idMsgClazz.getMethod("getBorn");
                Method addressMethod = idMsgClazz.getMethod("getAddress");
                Method apartmentMethod = idMsgClazz.getMethod("getApartment");
                Method periodMethod = idMsgClazz.getMethod("getPeriod");
                Method noMethod = idMsgClazz.getMethod("getNo");
                Method head_photoMethod = idMsgClazz.getMethod("getHead_photo");
                Method countryMethod = idMsgClazz.getMethod("getCountry");
                Method cn_nameMethod = idMsgClazz.getMethod("getCn_name");
                Method idcard_versionMethod = idMsgClazz.getMethod("getIdcard_version");
                Method card_typeMethod = idMsgClazz.getMethod("getCard_type");
                Method reserveMethod = idMsgClazz.getMethod("getReserve");
                Method passNumMethod = idMsgClazz.getMethod("getPassNum");
                Method issuesNumMethod = idMsgClazz.getMethod("getIssuesNum");
                Method cardSignalMethod = idMsgClazz.getMethod("getCardSignal");

                msg.setName((String) nameMethod.invoke(identityMsg_obj));
                msg.setSex((String) sexMethod.invoke(identityMsg_obj));
                msg.setNation((String) nationMethod.invoke(identityMsg_obj));
                msg.setBorn((String) bornMethod.invoke(identityMsg_obj));
                msg.setAddress((String) addressMethod.invoke(identityMsg_obj));
                msg.setApartment((String) apartmentMethod.invoke(identityMsg_obj));
                msg.setPeriod((String) periodMethod.invoke(identityMsg_obj));
                msg.setNo((String) noMethod.invoke(identityMsg_obj));
                msg.setHead_photo((byte[]) head_photoMethod.invoke(identityMsg_obj));
                msg.setCountry((String) countryMethod.invoke(identityMsg_obj));
                msg.setCn_name((String) cn_nameMethod.invoke(identityMsg_obj));
                msg.setIdcard_version((String) idcard_versionMethod.invoke(identityMsg_obj));
                msg.setCard_type((String) card_typeMethod.invoke(identityMsg_obj));
                msg.setReserve((String) reserveMethod.invoke(identityMsg_obj));
                msg.setPassNum((String) passNumMethod.invoke(identityMsg_obj));
                msg.setIssuesNum((String) issuesNumMethod.invoke(identityMsg_obj));
                msg.setCardSignal((String) cardSignalMethod.invoke(identityMsg_obj));
                // Only reached after every getter call has succeeded, so the all-or-nothing rule
                // of checkIDCard() holds here too.
                identityMsg = msg;

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return identityMsg;
    }


    /**
     * 自动检测身份证与IC卡，结果通过回调返回
     * @param callBack 回调接口
     */
    public synchronized void checkID_IC(final ReadCallBack callBack){

        if (t2OUSBReader != null){
            // USB mode passes the caller's callBack straight through, so null handling is up to
            // the local reader.
            t2OUSBReader.checkID_IC(callBack);
        }else {
            try {
                Method method = clazz.getMethod("checkID_IC", ReadCallBack.class);
                // The service receives a wrapper, not callBack itself. Each of the four events is
                // forwarded only when callBack is non-null, so a null callBack is accepted and its
                // events are dropped.
                method.invoke(owner, new ReadCallBack() {
                    @Override
                    public synchronized void checkIDSuccess(IdentityMsg identityMsg) {
                        if (callBack != null){
                            callBack.checkIDSuccess(identityMsg);
                        }
                    }
                    @Override
                    public synchronized void checkIDfailed() {
                        if (callBack != null){
                            callBack.checkIDfailed();
                        }
                    }
                    @Override
                    public synchronized void checkICSuccess(String cardNum) {
                        if (callBack != null){
                            callBack.checkICSuccess(cardNum);
                        }
                    }
                    @Override
                    public synchronized void checkICfailed() {
                        if (callBack != null){
                            callBack.checkICfailed();
                        }
                    }
                });
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }

    }

    /**
     * 获取版本号
     * @return String 返回版本号
     */
    public synchronized String getVersion(){
        String result = null;
        if (t2OUSBReader != null){
            // Null means either that the back end returned null or that the reflective call
            // failed; the caller cannot tell which.
            result = t2OUSBReader.getVersion();
        }else {
            try {
                Method method = clazz.getMethod("getVersion");
                result = (String) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取SAM编号
     * @return String 返回SAM编号
     */
    public synchronized String getIDSam(){
        String result = null;
        if (t2OUSBReader != null){
            // Same delegation as getVersion, with null on any caught failure.
            result = t2OUSBReader.getIDSam();
        }else {

            try {
                Method method = clazz.getMethod("getIDSam");
                result = (String) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取物理地址
     * @return 返回物理地址byte[]
     */
    public synchronized byte[] getIDPhyAddr(){
        byte[] result = null;
        // The address bytes come back as the back end's array reference, or null on failure.
        if (t2OUSBReader != null){
            result = t2OUSBReader.getIDPhyAddr();
        }else {
            try {
                Method method = clazz.getMethod("getIDPhyAddr");
                result = (byte[]) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 获取原生解码照片数据
     * @param m IdentityMsg
     * @return byte[] 照片数据
     */
    public synchronized byte[] getIDImage(IdentityMsg m){
        byte[] result = null;
        if (t2OUSBReader != null){
            // The reverse of checkIDCard: the caller's IdentityMsg must be rebuilt as an instance
            // of the service's class before the service can take it.
            result = t2OUSBReader.getIDImage(m);
        }else {

            try {
                // The service's IdentityMsg class is loaded first, because getMethod needs that
                // exact class as the parameter type; using com.common.entity.IdentityMsg would not
                // match and would throw NoSuchMethodException.
                Class idMsgClazz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

                Method method = clazz.getMethod("getIDImage", idMsgClazz);
                // Needs an accessible no-argument constructor on the service class. Otherwise
                // InstantiationException or IllegalAccessException is caught, and the result is
                // null.
                Object obj = idMsgClazz.newInstance();

                Method setNameMethod = idMsgClazz.getMethod("setName", String.class);
                Method setSexMethod = idMsgClazz.getMethod("setSex",String.class);
                Method setNationMethod = idMsgClazz.getMethod("setNation",String.class);
                Method setBornMethod = idMsgClazz.getMethod("setBorn",String.class);
                Method setAddressMethod = idMsgClazz.getMethod("setAddress",String.class);
                Method setApartmentMethod = idMsgClazz.getMethod("setApartment",String.class);
                Method setPeriodMethod = idMsgClazz.getMethod("setPeriod",String.class);
                Method setNoMethod = idMsgClazz.getMethod("setNo",String.class);
                Method setHead_photoMethod = idMsgClazz.getMethod("setHead_photo",byte[].class);
                Method setCountryMethod = idMsgClazz.getMethod("setCountry",String.class);
                Method setCn_nameMethod = idMsgClazz.getMethod("setCn_name",String.class);
                Method setIdcard_versionMethod = idMsgClazz.getMethod("setIdcard_version",String.class);
                Method setCard_typeMethod = idMsgClazz.getMethod("setCard_type",String.class);
                Method setReserveMethod = idMsgClazz.getMethod("setReserve",String.class);
                Method setPassNumMethod = idMsgClazz.getMethod("setPassNum",String.class);
                Method setIssuesNumMethod = idMsgClazz.getMethod("setIssuesNum",String.class);
                Method setCardSignalMethod = idMsgClazz.getMethod("setCardSignal",String.class);

                // A null m throws NullPointerException on this first getter, which is caught and
                // yields null. Null field values inside a non-null m are copied as null, without
                // checks.
                setNameMethod.invoke(obj,m.getName());
                setSexMethod.invoke(obj,m.getSex());
                setNationMethod.invoke(obj,m.getNation());
                setBornMethod.invoke(obj,m.getBorn());
                setAddressMethod.invoke(obj,m.getAddress());
                setApartmentMethod.invoke(obj,m.getApartment());
                setPeriodMethod.invoke(obj,m.getPeriod());
                setNoMethod.invoke(obj,m.getNo());
                setHead_photoMethod.invoke(obj,m.getHead_photo());
                setCountryMethod.invoke(obj,m.getCountry());
                setCn_nameMethod.invoke(obj,m.getCn_name());
                setIdcard_versionMethod.invoke(obj,m.getIdcard_version());
                setCard_typeMethod.invoke(obj,m.getCard_type());
                setReserveMethod.invoke(obj,m.getReserve());
                setPassNumMethod.invoke(obj,m.getPassNum());
                setIssuesNumMethod.invoke(obj,m.getIssuesNum());
                setCardSignalMethod.invoke(obj,m.getCardSignal());

                // The service is called only after all seventeen setters have run, so it always
                // receives a fully populated object.
                result = (byte[]) method.invoke(owner,obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解码身份证照片
     * @param imgData 解码身份证照片数据
     * @return Bitmap 返回照片bitmap对象， 错误返回null
     */
    public synchronized Bitmap decodeIDImage(byte[] imgData){
        Bitmap result = null;
        if (t2OUSBReader != null){
            // imgData is passed unchanged to the active back end; a null Bitmap covers both a
            // decode failure and a failed invocation.
            result = t2OUSBReader.decodeIDImage(imgData);
        }else {

            try {
                Method method = clazz.getMethod("decodeIDImage",byte[].class);
                result = (Bitmap) method.invoke(owner,imgData);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 通过服务端的old32DecodeIDImage解码身份证照片
     */
    public synchronized Bitmap old32DecodeIDImage(byte[] imgData){
        // Service-only, with no USB branch: in USB mode, with clazz null, it returns null after
        // printing a NoClassObjectsException.
        Bitmap result = null;

        try {
            Method method = clazz.getMethod("old32DecodeIDImage",byte[].class);
            result = (Bitmap) method.invoke(owner,imgData);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            NoClassObjectsException ex = new NoClassObjectsException();
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取原生指纹数据
     * @param m IdentityMsg
     * @return byte[] 原生指纹数据
     */
    public synchronized byte[] getIDFinger(IdentityMsg m){
        byte[] result = null;
        if (t2OUSBReader != null){
            // Follows the same rebuild steps as getIDImage: load the service IdentityMsg class,
            // look up getIDFinger with it as parameter type, copy seventeen fields, then invoke.
            result = t2OUSBReader.getIDFinger(m);
        }else {
            try {
                Class idMsgClazz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

                Method method = clazz.getMethod("getIDFinger", idMsgClazz);
                // Requires the same accessible no-argument constructor as in getIDImage; any
                // failure ends in a null result.
                Object obj = idMsgClazz.newInstance();

                Method setNameMethod = idMsgClazz.getMethod("setName", String.class);
                Method setSexMethod = idMsgClazz.getMethod("setSex",String.class);
                Method setNationMethod = idMsgClazz.getMethod("setNation",String.class);
                Method setBornMethod = idMsgClazz.getMethod("setBorn",String.class);
                Method setAddressMethod = idMsgClazz.getMethod("setAddress",String.class);
                Method setApartmentMethod = idMsgClazz.getMethod("setApartment",String.class);
                Method setPeriodMethod = idMsgClazz.getMethod("setPeriod",String.class);
                Method setNoMethod = idMsgClazz.getMethod("setNo",String.class);
                Method setHead_photoMethod = idMsgClazz.getMethod("setHead_photo",byte[].class);
                Method setCountryMethod = idMsgClazz.getMethod("setCountry",String.class);
                Method setCn_nameMethod = idMsgClazz.getMethod("setCn_name",String.class);
                Method setIdcard_versionMethod = idMsgClazz.getMethod("setIdcard_version",String.class);
                Method setCard_typeMethod = idMsgClazz.getMethod("setCard_type",String.class);
                Method setReserveMethod = idMsgClazz.getMethod("setReserve",String.class);
                Method setPassNumMethod = idMsgClazz.getMethod("setPassNum",String.class);
                Method setIssuesNumMethod = idMsgClazz.getMethod("setIssuesNum",String.class);
                Method setCardSignalMethod = idMsgClazz.getMethod("setCardSignal",String.class);

                // A null m fails here with NullPointerException, and the method returns null
                // without calling the service.
                setNameMethod.invoke(obj,m.getName());
                setSexMethod.invoke(obj,m.getSex());
                setNationMethod.invoke(obj,m.getNation());
                setBornMethod.invoke(obj,m.getBorn());
                setAddressMethod.invoke(obj,m.getAddress());
                setApartmentMethod.invoke(obj,m.getApartment());
                setPeriodMethod.invoke(obj,m.getPeriod());
                setNoMethod.invoke(obj,m.getNo());
                setHead_photoMethod.invoke(obj,m.getHead_photo());
                setCountryMethod.invoke(obj,m.getCountry());
                setCn_nameMethod.invoke(obj,m.getCn_name());
                setIdcard_versionMethod.invoke(obj,m.getIdcard_version());
                setCard_typeMethod.invoke(obj,m.getCard_type());
                setReserveMethod.invoke(obj,m.getReserve());
                setPassNumMethod.invoke(obj,m.getPassNum());
                setIssuesNumMethod.invoke(obj,m.getIssuesNum());
                setCardSignalMethod.invoke(obj,m.getCardSignal());

                // The finger data array comes back from the service as the same reference, or null
                // if any earlier step failed.
                result = (byte[]) method.invoke(owner,obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 发送 APDU命令
     * @param command 发送的apdu命令数据
     * @return byte[] 返回的数据
     */
    public synchronized byte[] sendAPDU(byte[] command){
        byte[] result = null;
        // The command bytes are forwarded unchanged. A null response means either that the back
        // end returned null or that the invocation failed.
        if (t2OUSBReader != null){
            result = t2OUSBReader.sendAPDU(command);
        }else {
            try {
                Method method = clazz.getMethod("sendAPDU",byte[].class);
                result = (byte[]) method.invoke(owner,command);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 读取卡UID
     * @return String 成功返回卡的物理地址  失败返回null
     */
    public synchronized String readUIDTypeA(){

        String result = null;
        // No-argument form, which the two-boolean overload also uses in USB mode.
        if (t2OUSBReader != null){
            result = t2OUSBReader.readUIDTypeA();
        }else {
            try {

                Method method = clazz.getMethod("readUIDTypeA");
                result = (String) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 寻卡读UID
     * @return 返回寻到的卡UID字符串数组 失败返回null
     */
    public String[] readUIDTypeA(boolean isCpu, boolean isCardID){

        // Not synchronized, unlike the other readUIDTypeA overloads. In USB mode isCpu and
        // isCardID are ignored, and the result is always a one-element array whose element may be
        // null; for example, a failed local read gives {null}, not null.
        String[] result = null;
        if (t2OUSBReader != null){
            result = new String[1];
            result[0] = t2OUSBReader.readUIDTypeA();
        }else {
            try {
                Method method = clazz.getMethod("readUIDTypeA",boolean.class, boolean.class);
                result = (String[]) method.invoke(owner, isCpu, isCardID);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 读取UID
     * @return String 成功返回卡的物理地址,失败返回null
     */
    public synchronized String readUIDTypeA(boolean isCardID) {

        String result = null;
        if (t2OUSBReader != null){
            // isCardID is forwarded unchanged on both paths.
            result = t2OUSBReader.readUIDTypeA(isCardID);
        }else {

            try {
                Method method = clazz.getMethod("readUIDTypeA",boolean.class);
                result = (String) method.invoke(owner,isCardID);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 读取UID
     * @param cardType 选择寻卡类型
     */
    public synchronized String readUIDTypeA(int cardType) {

        String result = null;
        if (t2OUSBReader != null){
            // In USB mode the local one-argument overload is called; on the service path the call
            // goes through readUIDTypeA(cardType, true) instead.
            result = t2OUSBReader.readUIDTypeA(cardType);
        }else {
            // Re-enters a synchronized method on the same object; Java monitors are reentrant, so
            // this does not block.
            result = readUIDTypeA(cardType, true);
        }
        return result;
    }

    public synchronized String readUIDTypeA(int cardType, boolean isCardID) {

        // Reflective lookup needs the exact primitive signature (int, boolean); passing
        // Integer.class or Boolean.class would not find the method.
        String result = null;
        if (t2OUSBReader != null){
            result = t2OUSBReader.readUIDTypeA(cardType, isCardID);
        }else {

            try {
                Method method = clazz.getMethod("readUIDTypeA",int.class,boolean.class);
                result = (String) method.invoke(owner, cardType, isCardID);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }


    /**
     * 密码验证
     * @param blockNum block 块号
     * @param psd 密码
     */
    public synchronized boolean passwordCheckTypeA(String blockNum, String psd) {

        boolean result = false;
        if (t2OUSBReader != null){
            // blockNum and psd are strings passed through unchanged; neither is parsed or
            // range-checked here.
            result = t2OUSBReader.passwordCheckTypeA(blockNum, psd);
        }else {

            try {
                Method method = clazz.getMethod("passwordCheckTypeA",String.class, String.class);
                result = (boolean) method.invoke(owner, blockNum, psd);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 密码验证, 输入验证命令使用的 KEY类型KEYA or KEYB
     * @param blockNum block 块号
     * @param psd 密码
     * @param keyId KEYA or KEYB
     */
    public synchronized boolean passwordCheckTypeA(String blockNum, String psd, int keyId) {

        boolean result = false;
        if (t2OUSBReader != null){
            // keyId is meant to be KEYA or KEYB but is not checked; any int, such as 5, is
            // forwarded as is.
            result = t2OUSBReader.passwordCheckTypeA(blockNum, psd, keyId);
        }else {

            try {
                Method method = clazz.getMethod("passwordCheckTypeA",String.class, String.class, int.class);
                result = (boolean) method.invoke(owner, blockNum, psd, keyId);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 读数据块
     * @return 出错返回null
     */
    public synchronized String readDataTYPEA() {

        String result = null;
        // Null is returned both when the back end returns null and when the call fails.
        if (t2OUSBReader != null){
            result = t2OUSBReader.readDataTYPEA();
        }else {
            try {
                Method method = clazz.getMethod("readDataTYPEA");
                result = (String) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 钱包指令入栈
     * @param type 钱包指令类型
     * @param date 钱包指令数据
     */
    public synchronized boolean addSubCommand(int type, String date) {
        boolean result = false;
        // type and date are forwarded without validation. Whether the operation was queued depends
        // only on the boolean the back end returns.
        if (t2OUSBReader != null){
            result = t2OUSBReader.addSubCommand(type, date);
        }else {

            try {
                Method method = clazz.getMethod("addSubCommand",int.class, String.class);
                result = (boolean) method.invoke(owner, type, date);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 读钱包
     */
    public synchronized String readWalletCommand() {

        String result = null;
        // Returns the back end's string, or null on any caught failure.
        if (t2OUSBReader != null){
            result = t2OUSBReader.readWalletCommand();
        }else {

            try {
                Method method = clazz.getMethod("readWalletCommand");
                result =  (String) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;

    }

    /**
     * 写钱包
     * @param price 钱包指令数据
     */
    public synchronized boolean writeWalletCommand(String price) {

        boolean result = false;
        // price is passed as a String unchanged; no numeric parsing happens here.
        if (t2OUSBReader != null){
            result = t2OUSBReader.writeWalletCommand(price);
        }else {
            try {
                Method method = clazz.getMethod("writeWalletCommand",String.class);
                result = (boolean) method.invoke(owner,price);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 修改密码
     * @param psd 新的密码
     */
    public synchronized boolean changePassword(String psd) {

        boolean result = false;

        // psd is forwarded unchanged to the active back end; false covers both a rejected change
        // and a failed call.
        if (t2OUSBReader != null){
            result = t2OUSBReader.changePassword(psd);
        }else {
            try {
                Method method = clazz.getMethod("changePassword",String.class);
                result = (boolean) method.invoke(owner, psd);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;

    }

    /**
     * 写数据块
     * @param str 新的数据
     */
    public synchronized boolean writeDataTypeA(String str) {

        boolean result = false;

        // str is forwarded unchanged; the result is false on any caught failure.
        if (t2OUSBReader != null){
            result = t2OUSBReader.writeDataTypeA(str);
        }else {

            try {
                Method method = clazz.getMethod("writeDataTypeA",String.class);
                result = (boolean) method.invoke(owner, str);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 串口识别模块更新
     * @param callBack 回调接口，T2OReaderCallBack的updateComplete(boolean isUpdateSuccess)回调接口，
     *                 isUpdateSuccess为true表示更新成功，为false表示为更新失败。
     */
    public synchronized void serialModuleUpdate(final T2OReaderCallBack callBack){

        // Service-only, with no USB branch. In USB mode with clazz null, callBack is never
        // invoked, so a caller waiting for updateComplete gets no result.
        try {
            Method method = clazz.getMethod("serialModuleUpdate", T2OReaderCallBack.class);
            // As in checkID_IC, the service gets a wrapper that forwards updateComplete only when
            // callBack is non-null, synchronizing on the wrapper and not on this instance.
            method.invoke(owner, new T2OReaderCallBack() {
                @Override
                public synchronized void updateComplete(boolean isUpdateSuccess) {
                    if (callBack != null) {
                        callBack.updateComplete(isUpdateSuccess);
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            NoClassObjectsException ex = new NoClassObjectsException();
            ex.printStackTrace();
        }

    }

    /**
     * USB识别模块更新
     * @return 是否更新成功
     */
    public synchronized boolean usbModuleUpdate(Context mContext) {

        boolean result = false;

        if (t2OUSBReader != null){
            // The context argument, not the field, goes to whichever back end is active.
            result = t2OUSBReader.usbModuleUpdate(mContext);
        }else {

            try {
                Method method = clazz.getMethod("usbModuleUpdate", Context.class);
                result = (boolean) method.invoke(owner, mContext);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 解密ProjectBin信息
     * @return 解密后的数据, 失败返回null
     */
    public synchronized byte[] decodeProjectBin(){

        byte[] result = null;
        // Returns the decoded bytes from the active back end, or null if the call failed.
        if (t2OUSBReader != null){
            result = t2OUSBReader.decodeProjectBin();
        }else {
            try {
                Method method = clazz.getMethod("decodeProjectBin");
                result = (byte[]) method.invoke(owner);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                NoClassObjectsException ex = new NoClassObjectsException();
                ex.printStackTrace();
            }
        }
        return result;
    }

   /**
    * Neither synchronized nor USB-aware: it always goes through clazz and owner, returning null
    * when they are null or the call fails.
    */
   public String readCreditNum(){
       String result = null;
       try {
           Method method = clazz.getMethod("readCreditNum");
           result = (String) method.invoke(owner);
       } catch (IllegalAccessException e) {
           e.printStackTrace();
       } catch (InvocationTargetException e) {
           e.printStackTrace();
       } catch (NoSuchMethodException e) {
           e.printStackTrace();
       } catch (NullPointerException e) {
           NoClassObjectsException ex = new NoClassObjectsException();
           ex.printStackTrace();
       }
       return result;
   }
}
