/*
 * Gives one card-reader API that runs in one of two modes, picked once in the constructor. If no
 * service package is installed, every operation except moduleUpdate is passed to a local
 * T2OUSBReader. Otherwise the constructor loads a reader class from a service package's class
 * loader and builds one shared instance of it. Each later call looks up the same-named method by
 * reflection and invokes it on that instance. Failures are printed rather than thrown, and callers
 * get false or null instead.
 */
package com.common.apiutil.multireader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.idcard.T2OUSBReader;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IMultiReaderUpdateCallBack;
import com.common.callback.IMultiReaderUpdateCallBackHandler;
import com.common.entity.CardTypeMsg;
import com.common.entity.IdentityMsg;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MultiReader {

    /**
     * Static, so it is shared by all MultiReader instances; each constructor that takes the
     * service route assigns it again. In local mode it stays null unless an earlier instance set
     * it.
     */
    private static Class clazz;
    /**
     * The single service-side reader instance shared by all MultiReader instances. It is created
     * only while it is still null, so later constructors reuse the first instance and ignore their
     * own context.
     */
    private static Object owner;
    /**
     * Holds the caller's context in local mode; in service mode it is replaced by the service
     * context. Its class loader is used to resolve the service's classes in checkIDCard,
     * getIDImage, getIDFinger and moduleUpdate.
     */
    private Context mContext;

    /**
     * Non-null only in local mode. Every method except moduleUpdate tests it first, so its
     * presence alone decides which path a call takes.
     */
    private T2OUSBReader t2OUSBReader;

    /**
     * Decides the mode once per instance. If a step on the service path throws one of the caught
     * exceptions, the stack trace is printed and construction still completes. In that case clazz
     * or owner can stay null, and later calls then end in the caught NullPointerException branch.
     */
    public MultiReader( Context context) {
        //反射前解除反射限制
        SystemUtil.releaseReflectionLimit();
        mContext = context;
        // Without the service package, the constructor returns here and skips the reflective
        // setup, so clazz and owner are left as they were.
        if( !SystemUtil.isInstallServiceApk()){
            t2OUSBReader = new T2OUSBReader();
            return;
        }
        try {
            // The service's context has a class loader that can load the service's classes; it is
            // given only for a service of the system image.
            mContext = SystemUtil.createServiceContext(context);
            // Must be loaded through the service context's class loader. The caller's own loader
            // would not find the service's class.
            clazz = mContext.getClassLoader().loadClass("com.common.service.multireader.MultiReader");
            Constructor[] cons = clazz.getDeclaredConstructors();

            Constructor constructor = null;
            // Keeps the first declared constructor that takes exactly one parameter. If none does,
            // the variable ends up holding the last constructor in the array. If the array is
            // empty it stays null, and newInstance then throws the NullPointerException caught
            // below.
            for (int i = 0; i < cons.length; i++) {
                constructor = cons[i];
                if( constructor.getGenericParameterTypes().length == 1) break;
            }
            // The caller's original context is passed, not mContext. Because owner is static, this
            // runs only for the first successful construction in the process.
            if (owner == null) owner = constructor.newInstance( context);
            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Reached when clazz or constructor is null after an earlier failure. It prints a
            // NoClassObjectsException trace in place of the NullPointerException.
            new NoClassObjectsException().printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other operations this method is synchronized, so it cannot overlap another call
     * on the same instance.
     */
    public synchronized boolean openReader(Context context) {
        // In local mode the call is forwarded, and the reflective path below is never touched.
        if( t2OUSBReader != null) return t2OUSBReader.openReader(context);

        Method method;
        Object result = null;
        try {
            // The method is looked up on every call rather than cached. A renamed or re-typed
            // service method surfaces here as NoSuchMethodException.
            method = clazz.getMethod("openReader",  Context.class );
            result = method.invoke(owner, context );
            // If the service returns null, unboxing it to the primitive return type throws a
            // NullPointerException. That is caught below, so the result becomes false.
            return (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    /**
     * No result is reported; in either mode a failure is only printed.
     */
    public synchronized void closeReader() {

        if( t2OUSBReader != null){  t2OUSBReader.closeReader(); return;}

        Method method;
        try {
            method = clazz.getMethod("closeReader");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    public synchronized boolean findIDCard(){

        if( t2OUSBReader != null)  return  t2OUSBReader.findIDCard();

        Method method;
        Object result = null;
        try {
            // Same pattern as openReader: the method is looked up by name with no arguments and
            // invoked on the shared owner. A null clazz or null result ends in false.
            method = clazz.getMethod("findIDCard");
            result = method.invoke(owner);
            return (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    public synchronized boolean selectIDCard(){
        
        if( t2OUSBReader != null) return t2OUSBReader.selectIDCard();

        Method method;
        Object result = null;
        try {
            // As in findIDCard, a missing or failing service method yields false rather than an
            // exception.
            method = clazz.getMethod("selectIDCard");
            result = method.invoke(owner);
            return (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    public synchronized byte[] readIDCard(){
        
        if( t2OUSBReader != null)  return  t2OUSBReader.readIDCard();

        Method method; byte[] result;
        try {
            method = clazz.getMethod("readIDCard");
            // The cast assumes the service returns a byte array. A null return passes through as
            // null.
            result = (byte[])method.invoke(owner);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * In service mode, the returned object's class comes from the service's class loader. It
     * cannot be cast to the local IdentityMsg even though the simple names match, so its fields
     * are copied over one by one through reflection.
     */
    public synchronized IdentityMsg checkIDCard( boolean reghead){

        if( t2OUSBReader != null)
            return  t2OUSBReader.checkIDCard( reghead);

        Method method; Object result;
        try {
            // The local result is created before the call, but it is only returned once every
            // field has been copied.
            IdentityMsg identityMsg = new IdentityMsg();
            method = clazz.getMethod("checkIDCard", boolean.class );
            // Makes the looked-up method accessible before invoking it, so a Java access check
            // cannot block the reflective call.
            method.setAccessible(true);
            result = method.invoke(owner, reghead );
            // The service's identity class lives in a different package from the local one. It is
            // resolved by its full name through mContext's loader so that its getters match the
            // returned object.
            Class resultClz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");
            // A null result from the service ends the call with null. In that case no getter is
            // looked up or invoked.
            if( resultClz == null || result == null){
                return null;
            }
            // Seventeen getters are resolved: nine base fields followed by eight extended ones.
            // Any one missing on the service class throws NoSuchMethodException, and the whole
            // call returns null.
            Method name = resultClz.getMethod("getName");
            Method sex = resultClz.getMethod("getSex");
            Method nation = resultClz.getMethod("getNation");
            Method born = resultClz.getMethod("getBorn");
            Method address = resultClz.getMethod("getAddress");
            Method apartment = resultClz.getMethod("getApartment");
            Method period = resultClz.getMethod("getPeriod");
            Method no = resultClz.getMethod("getNo");
            Method head_photo = resultClz.getMethod("getHead_photo");

            Method countryMethod = resultClz.getMethod("getCountry");
            Method cn_nameMethod = resultClz.getMethod("getCn_name");
            Method versionMethod = resultClz.getMethod("getIdcard_version");
            Method cardTypeMethod = resultClz.getMethod("getCard_type");
            Method reserveMethod = resultClz.getMethod("getReserve");
            Method passNumMethod = resultClz.getMethod("getPassNum");
            Method issuesNumMethod = resultClz.getMethod("getIssuesNum");
            Method cardSignalMethod = resultClz.getMethod("getCardSignal");

            // Each value is cast to String, except the head photo, which is a byte array. A getter
            // of another type would throw a ClassCastException that is not among the caught
            // exceptions.
            String nameVal = (String)name.invoke(result);
            String sexVal = (String)sex.invoke(result);
            String nationVal = (String)nation.invoke(result);
            String bornVal = (String)born.invoke(result);
            String addressVal = (String)address.invoke(result);
            String apartmentVal = (String)apartment.invoke(result);
            String periodVal = (String)period.invoke(result);
            String NoVal = (String)no.invoke(result);
            byte[] head_photoVal = (byte[])head_photo.invoke(result);

            String countryVal = (String) countryMethod.invoke(result);
            String cn_nameVal = (String) cn_nameMethod.invoke(result);
            String versionVal = (String) versionMethod.invoke(result);
            String cardTypeVal = (String) cardTypeMethod.invoke(result);
            String reserveVal = (String) reserveMethod.invoke(result);
            String passNumVal = (String) passNumMethod.invoke(result);
            String issuesNumVal = (String) issuesNumMethod.invoke(result);
            String cardSignalVal = (String)cardSignalMethod.invoke(result);

            // Copies the seventeen values one to one into the local IdentityMsg, in the same order
            // they were read.
            identityMsg.setName(nameVal);
            identityMsg.setSex(sexVal);
            identityMsg.setNation(nationVal);
            identityMsg.setBorn(bornVal);
            identityMsg.setAddress(addressVal);
            identityMsg.setApartment(apartmentVal);
            identityMsg.setPeriod(periodVal);
            identityMsg.setNo(NoVal);
            identityMsg.setHead_photo(head_photoVal);

            identityMsg.setCountry(countryVal);
            identityMsg.setCn_name(cn_nameVal);
            identityMsg.setIdcard_version(versionVal);
            identityMsg.setCard_type(cardTypeVal);
            identityMsg.setReserve(reserveVal);
            identityMsg.setPassNum(passNumVal);
            identityMsg.setIssuesNum(issuesNumVal);
            identityMsg.setCardSignal(cardSignalVal);
            return identityMsg;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This is the reverse of checkIDCard. The service method expects its own identity class, so an
     * instance of that class is built and filled from the caller's IdentityMsg. A null argument
     * throws a NullPointerException on the first getter and yields null.
     */
    public synchronized byte[] getIDImage(IdentityMsg identityMsg){
        
        if( t2OUSBReader != null) return t2OUSBReader.getIDImage( identityMsg);

        Method method; byte[] result = null;
        try {
            // The same class name as in checkIDCard. It is needed here to look up the method's
            // exact parameter type.
            Class IdentityMsgClz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

            method = clazz.getMethod("getIDImage", IdentityMsgClz);

            // Requires an accessible no-argument constructor on the service's class. Otherwise
            // InstantiationException or IllegalAccessException leads to a null return.
            Object resultObj = IdentityMsgClz.newInstance();

            // The setters are looked up on the new object's runtime class with exact parameter
            // types: String everywhere except byte[] for the head photo.
            Method name = resultObj.getClass().getMethod("setName", String.class);
            Method sex = resultObj.getClass().getMethod("setSex", String.class);
            Method nation = resultObj.getClass().getMethod("setNation", String.class);
            Method born = resultObj.getClass().getMethod("setBorn", String.class);
            Method address = resultObj.getClass().getMethod("setAddress", String.class);
            Method apartment = resultObj.getClass().getMethod("setApartment", String.class);
            Method period = resultObj.getClass().getMethod("setPeriod", String.class);
            Method no = resultObj.getClass().getMethod("setNo", String.class);
            Method head_photo = resultObj.getClass().getMethod("setHead_photo", byte[].class);

            Method countryMethod = resultObj.getClass().getMethod("setCountry", String.class);
            Method cn_nameMethod = resultObj.getClass().getMethod("setCn_name", String.class);
            Method versionMethod = resultObj.getClass().getMethod("setIdcard_version", String.class);
            Method cardTypeMethod = resultObj.getClass().getMethod("setCard_type", String.class);
            Method reserveMethod = resultObj.getClass().getMethod("setReserve", String.class);
            Method passNumMethod = resultObj.getClass().getMethod("setPassNum", String.class);
            Method issuesNumMethod = resultObj.getClass().getMethod("setIssuesNum", String.class);
            Method cardSignalMethod = resultObj.getClass().getMethod("setCardSignal", String.class);

            // Copies all seventeen fields, including null values, from the caller's object onto
            // the service-side object.
            name.invoke(resultObj, identityMsg.getName());
            sex.invoke(resultObj, identityMsg.getSex());
            nation.invoke(resultObj, identityMsg.getNation());
            born.invoke(resultObj, identityMsg.getBorn());
            address.invoke(resultObj, identityMsg.getAddress());
            apartment.invoke(resultObj, identityMsg.getApartment());
            period.invoke(resultObj, identityMsg.getPeriod());
            no.invoke(resultObj, identityMsg.getNo());
            head_photo.invoke(resultObj, identityMsg.getHead_photo());

            countryMethod.invoke(resultObj, identityMsg.getCountry());
            cn_nameMethod.invoke(resultObj, identityMsg.getCn_name());
            versionMethod.invoke(resultObj, identityMsg.getIdcard_version());
            cardTypeMethod.invoke(resultObj, identityMsg.getCard_type());
            reserveMethod.invoke(resultObj, identityMsg.getReserve());
            passNumMethod.invoke(resultObj, identityMsg.getPassNum());
            issuesNumMethod.invoke(resultObj, identityMsg.getIssuesNum());
            cardSignalMethod.invoke(resultObj, identityMsg.getCardSignal());

            // Only the fully filled service-side object is passed to the service.
            result = (byte[])method.invoke(owner, resultObj);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The decoded image comes back as an Android Bitmap. Bitmap is a platform class, so the cast
     * works across the two class loaders.
     */
    public synchronized Bitmap decodeIDImage(byte[] decodeImage){
        
        if( t2OUSBReader != null)
            return t2OUSBReader.decodeIDImage( decodeImage);

        Method method; Bitmap result = null;
        try {
            method = clazz.getMethod("decodeIDImage", byte[].class);
            result = (Bitmap) method.invoke(owner, decodeImage);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * Builds and fills a service-side identity object exactly as getIDImage does, then asks the
     * service for finger data instead of the image.
     */
    public synchronized byte[] getIDFinger(IdentityMsg identityMsg){
        
        if( t2OUSBReader != null)
            return t2OUSBReader.getIDFinger( identityMsg);

        Method method;
        byte[] result = null;
        try {
            Class IdentityMsgClz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

            method = clazz.getMethod("getIDFinger", IdentityMsgClz);

            // Same no-argument constructor requirement as in getIDImage. If it fails, the method
            // returns null.
            Object resultObj = IdentityMsgClz.newInstance();

            Method name = resultObj.getClass().getMethod("setName", String.class);
            Method sex = resultObj.getClass().getMethod("setSex", String.class);
            Method nation = resultObj.getClass().getMethod("setNation", String.class);

            Method born = resultObj.getClass().getMethod("setBorn", String.class);
            Method address = resultObj.getClass().getMethod("setAddress", String.class);
            Method apartment = resultObj.getClass().getMethod("setApartment", String.class);
            Method period = resultObj.getClass().getMethod("setPeriod", String.class);
            Method no = resultObj.getClass().getMethod("setNo", String.class);
            Method head_photo = resultObj.getClass().getMethod("setHead_photo", byte[].class);

            Method countryMethod = resultObj.getClass().getMethod("setCountry", String.class);
            Method cn_nameMethod = resultObj.getClass().getMethod("setCn_name", String.class);
            Method versionMethod = resultObj.getClass().getMethod("setIdcard_version", String.class);
            Method cardTypeMethod = resultObj.getClass().getMethod("setCard_type", String.class);
            Method reserveMethod = resultObj.getClass().getMethod("setReserve", String.class);
            Method passNumMethod = resultObj.getClass().getMethod("setPassNum", String.class);
            Method issuesNumMethod = resultObj.getClass().getMethod("setIssuesNum", String.class);
            Method cardSignalMethod = resultObj.getClass().getMethod("setCardSignal", String.class);

            name.invoke(resultObj, identityMsg.getName());
            sex.invoke(resultObj, identityMsg.getSex());
            nation.invoke(resultObj, identityMsg.getNation());
            born.invoke(resultObj, identityMsg.getBorn());
            address.invoke(resultObj, identityMsg.getAddress());
            apartment.invoke(resultObj, identityMsg.getApartment());
            period.invoke(resultObj, identityMsg.getPeriod());
            no.invoke(resultObj, identityMsg.getNo());
            head_photo.invoke(resultObj, identityMsg.getHead_photo());

            countryMethod.invoke(resultObj, identityMsg.getCountry());
            cn_nameMethod.invoke(resultObj, identityMsg.getCn_name());
            versionMethod.invoke(resultObj, identityMsg.getIdcard_version());
            cardTypeMethod.invoke(resultObj, identityMsg.getCard_type());
            reserveMethod.invoke(resultObj, identityMsg.getReserve());
            passNumMethod.invoke(resultObj, identityMsg.getPassNum());
            issuesNumMethod.invoke(resultObj, identityMsg.getIssuesNum());
            cardSignalMethod.invoke(resultObj, identityMsg.getCardSignal());

            // The returned array is passed through unchanged. A null from the service stays null.
            result = (byte[]) method.invoke(owner, resultObj);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The command bytes go to the reader unchanged in both modes, and the response bytes come back
     * the same way.
     */
    public synchronized byte[] sendAPDU(byte[] cmdBytes){

        if( t2OUSBReader != null) return t2OUSBReader.sendAPDU( cmdBytes);

        Method method;
        byte[] result = null;
        try {
            method = clazz.getMethod("sendAPDU", byte[].class);
            result = (byte[])method.invoke(owner, cmdBytes);
            return  result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * The two modes fill the result differently. The local path sets only the UID, from a type-A
     * read, ignores ifReverse, and leaves the card type unset.
     */
    public synchronized CardTypeMsg readUIDType(boolean ifReverse){

        // Built before the mode check so both paths can fill the same object. It is discarded when
        // the service path fails.
        CardTypeMsg cardTypeMsg = new CardTypeMsg();
        if( t2OUSBReader != null) {
            cardTypeMsg.setCardUID(t2OUSBReader.readUIDTypeA());
            return cardTypeMsg;
        }

        Method method; String[] uid;
        try {
            method = clazz.getMethod("readUIDType", boolean.class);
            // The service returns a string array read by position: index 0 is the UID and index 1
            // is the card type.
            uid = (String[])method.invoke(owner, ifReverse);
            if(uid != null) {
                // Assumes at least two entries. A shorter array would throw
                // ArrayIndexOutOfBoundsException, which is not among the caught exceptions.
                cardTypeMsg.setCardType(uid[1]);
                cardTypeMsg.setCardUID(uid[0]);
                return cardTypeMsg;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        // Reached when the service returns a null array or one of the caught exceptions occurs.
        return null;
    }

    public synchronized boolean passwordCheckType(int block,String uid, String key){

        // The local reader's type-A check receives only the UID and key, so block is not used in
        // local mode.
        if( t2OUSBReader != null) return t2OUSBReader.passwordCheckTypeA( uid, key);

        Method method; Object result = null;
        try {
            // The service method needs these exact primitive and String parameter types. Invoke
            // boxes block into an Integer and the method unboxes it again.
            method = clazz.getMethod("passwordCheckType", int.class, String.class, String.class);
            result = method.invoke(owner, block, uid, key);
            return  (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    public synchronized String readDataType(){

        // Forwards to the local type-A data read, which takes no block argument.
        if( t2OUSBReader != null) return t2OUSBReader.readDataTYPEA();

        Method method;  Object result = null;
        try {
            method = clazz.getMethod("readDataType");
            result = method.invoke(owner);
            // The String cast assumes the service's result type. A null from the service comes
            // back as null.
            return  (String) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    public synchronized boolean writeDataType(String md5){

        // The string goes to the type-A write locally, and to writeDataType in service mode.
        if( t2OUSBReader != null) return t2OUSBReader.writeDataTypeA( md5);

        Method method;  Object result = null;
        try {
            method = clazz.getMethod("writeDataType", String.class);
            result = method.invoke(owner, md5);
            return  (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    public synchronized boolean addSubCommand(int commandType, String commandMd5 ){

        // Both modes receive the command type and its string unchanged. A null boolean from the
        // service becomes false.
        if( t2OUSBReader != null)  return t2OUSBReader.addSubCommand( commandType, commandMd5 );

        Method method; Object result = null;
        try {
            method = clazz.getMethod("addSubCommand", int.class, String.class );
            result = method.invoke(owner, commandType, commandMd5 );
            return (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    public synchronized String readWalletCommand(){

        // Returns the wallet command as a String in both modes, or null on failure in service
        // mode.
        if( t2OUSBReader != null) return t2OUSBReader.readWalletCommand();

        Method method; Object result = null;
        try {
            method = clazz.getMethod("readWalletCommand");
            result = method.invoke(owner );
            return (String) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    public synchronized boolean writeWalletCommand(String command){

        // A false result can mean the reader refused the write or that the reflective call failed;
        // the two cases are not told apart.
        if( t2OUSBReader != null) return t2OUSBReader.writeWalletCommand( command);

        Method method; Object result = null;
        try {
            method = clazz.getMethod("writeWalletCommand", String.class);
            result = method.invoke(owner, command );
            return (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    public synchronized String getIDSN(){

        // In local mode the serial comes from getIDSam, while the service method is named getIDSN.
        if (t2OUSBReader != null ) return t2OUSBReader.getIDSam();

        Method method;  String result = null;
        try {
            method = clazz.getMethod("getIDSN");
            result = (String)method.invoke(owner);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    public synchronized String getVersion(){

        // The version string is returned as given by whichever backend is active. It is null only
        // on a failure in service mode.
        if (t2OUSBReader != null ) return t2OUSBReader.getVersion();

        Method method;  String result = null;
        try {
            method = clazz.getMethod("getVersion");
            result = (String)method.invoke(owner);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    public synchronized byte[] getIDPhyAddr(){

        // The address is returned as raw bytes. No conversion happens in either mode.
        if (t2OUSBReader != null ) return t2OUSBReader.getIDPhyAddr();

        Method method;  byte[] result = null;
        try {
            method = clazz.getMethod("getIDPhyAddr");
            result = (byte[])method.invoke(owner);
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    public synchronized boolean setSecretKey( String key ){

        // Both modes map this to a method named changePassword taking the key string.
        if( t2OUSBReader != null) return t2OUSBReader.changePassword( key);

        Method method; Object result = null;
        try {
            method = clazz.getMethod("changePassword", String.class);
            result = method.invoke(owner, key );
            return (Boolean) result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return false;
    }

    /**
     * The only operation with no local branch, so it always takes the reflective route. It returns
     * nothing, and progress reaches the caller only through the callback.
     */
    public synchronized void moduleUpdate(final IMultiReaderUpdateCallBack iMultiReaderUpdateCallBack){

        Class CardCallbackClz;
        Method method; Object result;
        try {
            // The service's callback interface must come from the service's loader. A locally
            // loaded interface would be a different type and would not match the method parameter.
            CardCallbackClz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.T2OReaderCallBack");
            method = clazz.getMethod("moduleUpdate", CardCallbackClz);
            // Wraps the caller's callback so that calls made on the proxy can be passed on to it.
            IMultiReaderUpdateCallBackHandler handler = new IMultiReaderUpdateCallBackHandler(iMultiReaderUpdateCallBack);
            // The proxy is defined in the service's class loader and implements only the service's
            // callback interface. That lets it be passed where the service method expects that
            // interface.
            Object proxy = Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{CardCallbackClz}, handler);
            // The return value is stored but not used afterwards. Any failure during the update
            // call is only printed.
            result = method.invoke(owner, proxy );
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
