/*
 * Wraps an NFC and serial card reader API that lives in another installed package, and reaches it
 * only through reflection. The constructor loads com.telpo.nfc.NfcUtil through that package's
 * class loader and keeps one instance of it in owner. Every other method looks up the service
 * method of the same name on clazz and invokes it on owner, so nothing works unless the
 * constructor succeeded. Failures are printed and turned into a default result (-1, null or
 * false). Service-side parameter and wallet exceptions are the exception: they are recognised by
 * name and rethrown as local types. Results of service types are copied into local types, and
 * callbacks are bridged with a dynamic proxy.
 */
package com.common.apiutil.nfc;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.nfc.exception.NotInitWalletException;
import com.common.apiutil.nfc.exception.ReadWalletMoneyWrongException;
import com.common.apiutil.nfc.exception.WrongParamException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.INfcReceiveCallBackHandler;
import com.common.callback.INfcReceiveCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * nfc类
 * 通过反射调用 com.common.service 中的 com.telpo.nfc.NfcUtil 实现
 */
public class NfcUtil {
    private NfcUtil nfcUtil;
    /**
     * Service class loaded in the constructor. It stays null if loading fails, and then every
     * getMethod call below throws NullPointerException, which is reported as
     * NoClassObjectsException.
     */
    private Class clazz;
    /**
     * Context of the service package. Its class loader is reused in selectCard to load the
     * service's SelectCardReturn and callback types, which this code otherwise gets no handle on.
     */
    private Context mContext;
    /**
     * The single service-side instance that receives every reflective call, so any state it keeps
     * is shared by all later calls made through this wrapper.
     */
    private Object owner;

    /**
     * Every failure here is caught and only printed, so a wrapper object is always returned. A
     * failed load shows up later only as the NoClassObjectsException trace and default results
     * from each method.
     */
    public NfcUtil(Context context) {
        SystemUtil.releaseReflectionLimit();
        try {
            // 创建目标包的 Context 以便加载其代码（仅限系统应用，否则按未安装处理）
            mContext = SystemUtil.createServiceContext(context);

            // 通过 mContext.getClassLoader 获取目标类
            clazz = mContext.getClassLoader().loadClass("com.telpo.nfc.NfcUtil");
            // 实例化目标类对象
            owner = clazz.newInstance();
        } catch (
                PackageManager.NameNotFoundException |
                        ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (
                NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }

    }

    /**
     * 设置日志打印
     *
     * @param logShow 是否打印日志，true为打开，false为关闭
     */
    public synchronized void setLogShow(boolean logShow) {
        try {
            // getMethod matches parameter types exactly, so the primitive boolean.class is needed;
            // Boolean.class would not find a boolean parameter.
            Method method = clazz.getMethod("setLogShow", boolean.class);
            method.invoke(owner, logShow);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
    }

    /**
     * 使用默认参数打开串口
     */
    public synchronized void initSerial() {
        try {
            // Looked up with no parameter types, so this resolves only the no-argument overload of
            // the service method.
            Method method = clazz.getMethod("initSerial");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
    }

    /**
     * @param devName 设备文件名 例：/dev/ttyMT0
     * @param baud    波特率 例：115200
     */
    public synchronized void initSerial(String devName, int baud) {
        try {
            // Both overloads share one name; the String and int parameter types select the
            // two-argument one.
            Method method = clazz.getMethod("initSerial", String.class, int.class);
            method.invoke(owner, devName, baud);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
    }

    /**
     * 关闭串口
     */
    public synchronized void destroySerial() {
        // Like the other void wrappers, failures are only printed, so the caller cannot tell
        // whether the port was really closed.
        try {
            Method method = clazz.getMethod("destroySerial");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
    }

    /**
     * 查询模块版本
     *
     * @return 版本号，失败返回-1
     */
    public synchronized int checkVersion() {
        try {
            Method method = clazz.getMethod("checkVersion");
            // The cast unboxes the Integer returned by invoke. Any caught failure falls through to
            // -1, so -1 can also mean the service was never loaded.
            return (int) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return -1;
    }

    /**
     * 选择SuperSim卡，并获取ATR信息
     *
     * @return ATR信息，若为null表示没有SuperSim卡插入。
     */
    public synchronized byte[] selectCardSuperSim() {
        try {
            Method method = clazz.getMethod("selectCardSuperSim");
            // Null is also returned for any caught reflection failure, not only when no SuperSim
            // card is present.
            return (byte[]) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return null;
    }

    /**
     * 发送APDU指令
     *
     * @param cmd     APDU命令
     * @param timeout 超时时间
     */
    public synchronized byte[] sendAPDU(byte[] cmd, int timeout) {
        try {
            Method method = clazz.getMethod("sendAPDU", byte[].class, int.class);
            // cmd and timeout are forwarded unchanged, and the response is whatever the service
            // returns, or null on failure.
            return (byte[]) method.invoke(owner, cmd, timeout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return null;
    }

    /**
     * 寻卡和选卡
     * M0卡/M1卡，则CardType中指示卡的类型，获取到的卡号为16进制数据
     * 为CPU卡，走标准的APDU通信协议
     *
     * @return 选卡结果，失败返回null
     */
    public synchronized SelectCardReturn selectCard() {
        try {
            // Local result filled field by field from the service's own SelectCardReturn. That
            // object's class comes from another class loader and cannot be cast to the local type.
            SelectCardReturn selectCardReturn = new SelectCardReturn();
            Method method = clazz.getMethod("selectCard");
            method.setAccessible(true);
            Object obj = method.invoke(owner);
            // This local clazz shadows the field. It holds the service's SelectCardReturn class
            // and is used only to look up its two getters.
            Class<?> clazz = mContext.getClassLoader().loadClass("com.telpo.nfc.SelectCardReturn");
            Method methodS = clazz.getMethod("getCardType");
            Method methodN = clazz.getMethod("getCardNum");
            methodN.setAccessible(true);
            // A null service result means no card was selected, and control falls through to
            // return null.
            if (obj != null) {
                // The type is converted by name: a service value that prints as M1 becomes
                // CardTypeEnum.M1. A null type leaves cardType unset, while the card number is
                // copied whatever it holds.
                if(methodS.invoke(obj)!=null)
                selectCardReturn.setCardType(CardTypeEnum.valueOf(String.valueOf(methodS.invoke(obj))));
                selectCardReturn.setCardNum((byte[]) methodN.invoke(obj));
                return selectCardReturn;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){

            // This also catches the IllegalArgumentException that valueOf throws for a type name
            // not in CardTypeEnum, so an unknown card type makes the whole call return null.
            e.printStackTrace();

        }

        return null;
    }
    /**
     * 寻卡和选卡，结果通过回调返回
     * M0卡/M1卡，则CardType中指示卡的类型，获取到的卡号为16进制数据
     * 为CPU卡，走标准的APDU通信协议
     *
     * @param callBack 选卡结果回调
     */
    public void selectCard(INfcReceiveCallback callBack) {
        // Unlike the other wrappers this is not synchronized, so it is not serialised with them on
        // the same instance. The result is delivered through callBack rather than returned.
        try {
            // The service's own callback interface is loaded because the service method's
            // parameter has that type. The app's INfcReceiveCallback cannot be passed in its
            // place.
            Class<?> clazz = mContext.getClassLoader().loadClass("com.telpo.nfc.INfcReceiveCallback");
            Method method = this.clazz.getMethod("selectCard", clazz);
            INfcReceiveCallBackHandler proxy = new INfcReceiveCallBackHandler(callBack);
            // The dynamic proxy implements the service interface and routes each call the service
            // makes on it to INfcReceiveCallBackHandler, which wraps callBack. It is defined in
            // the service's class loader so that the interface is visible to it.
            Object nfcReceiveCallBackProxy = Proxy.newProxyInstance(
                    mContext.getClassLoader(),
                    new Class[]{clazz},
                    proxy);
            method.invoke(owner, nfcReceiveCallBackProxy);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();

        }
    }
    /**
     * As in selectCard, a null card type leaves the type unset. Text that is not a CardTypeEnum
     * name still makes valueOf throw an IllegalArgumentException, and no catch here handles it,
     * so it reaches the caller.
     */
    @Deprecated
    public synchronized SelectCardReturn selectCardUID() {
        try {
            SelectCardReturn selectCardReturn = new SelectCardReturn();
            Method method = clazz.getMethod("selectCardUID");
            method.setAccessible(true);
            // Same conversion path as selectCard, but it calls the service's selectCardUID method.
            Object obj = method.invoke(owner);
            Class<?> clazz = mContext.getClassLoader().loadClass("com.telpo.nfc.SelectCardReturn");
            Method methodS = clazz.getMethod("getCardType");
            Method methodN = clazz.getMethod("getCardNum");
            methodN.setAccessible(true);
            if (obj != null) {
                if(methodS.invoke(obj)!=null)
                selectCardReturn.setCardType(CardTypeEnum.valueOf(String.valueOf(methodS.invoke(obj))));
                selectCardReturn.setCardNum((byte[]) methodN.invoke(obj));
                return selectCardReturn;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * M1卡密钥认证
     *
     * @param block   数据区块号，M1卡一共有16个区（0-15），每个区4个块（0-3），4个块为一个段
     * @param keyType 尾块的密钥区域，0：KeyA；1：KeyB；KeyA和KeyB在一个段中是共用的，即使尾块的A/B密钥认证成功，但是在密钥被锁住的情况，数据区还是无法读写
     * @param key     内容为密钥，密码固定为6个字节
     * @return 是否认证成功 true为成功
     * @throws WrongParamException 参数有误
     */
    public synchronized boolean M1_AUTHENTICATE(int block, int keyType, byte[] key) throws WrongParamException {
        try {
            Method method = clazz.getMethod("M1_AUTHENTICATE", int.class, int.class, byte[].class);
            // The cast unboxes the service's Boolean. Reflection failures also end in false, which
            // looks the same as a failed authentication.
            return (boolean) method.invoke(owner, block, keyType, key);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // The service's exception comes from another class loader, so it is matched by name in
            // its text and rethrown as the local WrongParamException. Any other target exception
            // is printed, and false is returned.
            if (e.getTargetException().toString().contains("WrongParamException")) {
                throw new WrongParamException();
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return false;
    }

    /**
     * M1卡写数据块
     *
     * @param block 目标块号
     * @param data  大小16byte的数据内容
     * @return 是否写成功true为成功
     * @throws WrongParamException 参数有误时抛出此异常
     */
    public synchronized boolean M1_WRITE_BLOCK(int block, byte[] data) throws WrongParamException {
        try {
            Method method = clazz.getMethod("M1_WRITE_BLOCK", int.class, byte[].class);
            return (boolean) method.invoke(owner, block, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Same name-based mapping as M1_AUTHENTICATE; any other target exception is printed
            // and false is returned.
            if (e.getTargetException().toString().contains("WrongParamException")) {
                throw new WrongParamException();
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return false;
    }

    /**
     * nfc卡读取数据块
     *
     * @param block 目标块号
     * @return 数据内容
     * @throws WrongParamException 参数有误
     */
    public synchronized byte[] M1_READ_BLOCK(int block) throws WrongParamException {
        try {
            Method method = clazz.getMethod("M1_READ_BLOCK", int.class);
            // Null also results from reflection failures, so callers should treat null as an
            // unread block.
            return (byte[]) method.invoke(owner, block);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Other service exceptions are printed, and null is returned.
            if (e.getTargetException().toString().contains("WrongParamException")) {
                throw new WrongParamException();
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return null;
    }

    /**
     * @param block 在此块上存储数据信息
     * @param money 钱包初始数值
     * @return 是否初始化钱包成功
     * @throws WrongParamException 参数有误
     */
    public synchronized boolean M1_INIT_WALLET(int block, int money) throws WrongParamException {
        try {
            Method method = clazz.getMethod("M1_INIT_WALLET", int.class, int.class);
            // block and money are forwarded without any check here; any validation is left to the
            // service, whose WrongParamException is mapped below.
            return (boolean) method.invoke(owner, block, money);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException().toString().contains("WrongParamException")) {
                throw new WrongParamException();
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return false;
    }

    /**
     * 读取钱包数值
     *
     * @param block 在此块上存储数据信息
     * @return 钱包的数值
     * @throws WrongParamException           参数异常
     * @throws ReadWalletMoneyWrongException 读取钱包金额有误
     * @throws NotInitWalletException        钱包未初始化
     */
    public synchronized Long M1_READ_WALLET(int block) throws WrongParamException, ReadWalletMoneyWrongException, NotInitWalletException {
        try {
            Method method = clazz.getMethod("M1_READ_WALLET", int.class);
            // The result is a boxed Long that is null on failure, so a caller that unboxes it must
            // check for null first.
            return (Long) method.invoke(owner, block);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Delegates to throwException, which maps all three declared exception types. An
            // unrecognised target exception is only printed, and the method then returns null.
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return null;
    }

    /**
     * 更改钱包数值
     *
     * @param block    在此块上存储数据信息
     * @param dealType 0：减值操作，1：增值操作，2：退货操作
     * @param money    操作金额
     * @return 是否写入钱包成功
     * @throws WrongParamException 参数有误
     */
    public synchronized boolean M1_WRITE_WALLET(int block, int dealType, int money) throws WrongParamException {
        try {
            Method method = clazz.getMethod("M1_WRITE_WALLET", int.class, int.class, int.class);
            // dealType is forwarded as is; the meaning of 0, 1 and 2 is applied by the service.
            return (boolean) method.invoke(owner, block, dealType, money);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException().toString().contains("WrongParamException")) {
                throw new WrongParamException();
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return false;
    }

    /**
     * 执行钱包Transfer操作
     *
     * @param block 在此块上存储数据信息
     * @return 是否执行Transfer操作成功
     * @throws WrongParamException 参数有误
     */
    public synchronized boolean M1_TRANSFER(int block) throws WrongParamException {
        try {
            Method method = clazz.getMethod("M1_TRANSFER", int.class);
            // Same pattern as the other wallet calls: a parameter error becomes
            // WrongParamException, and any other failure becomes false.
            return (boolean) method.invoke(owner, block);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException().toString().contains("WrongParamException")) {
                throw new WrongParamException();
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return false;
    }

    /**
     * 执行钱包Restore操作
     *
     * @param block 在此块上存储数据信息
     * @return 是否执行Restore操作成功
     * @throws WrongParamException 参数有误
     */
    public synchronized boolean M1_RESTORE(int block) throws WrongParamException {
        try {
            Method method = clazz.getMethod("M1_RESTORE", int.class);
            // Mirrors M1_TRANSFER: only the service method name differs.
            return (boolean) method.invoke(owner, block);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            if (e.getTargetException().toString().contains("WrongParamException")) {
                throw new WrongParamException();
            }
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return false;
    }

    /**
     * 关闭M1卡
     *
     * @return 是否关闭成功
     */
    public synchronized boolean M1_CLOSE_CARD() {
        try {
            Method method = clazz.getMethod("M1_CLOSE_CARD");
            // No checked exception is declared, so every service failure, including a parameter
            // error, ends as false.
            return (boolean) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return false;
    }

    /**
     * 将string类型转为byte[]
     *
     * @param string 需要转换的string.
     * @return 转换后的byte[]
     */
    public synchronized byte[] toBytes(String string) {
        try {
            Method method = clazz.getMethod("toBytes", String.class);
            // Even this plain conversion goes through the service instance, so it also returns
            // null when the constructor failed to load the service.
            return (byte[]) method.invoke(owner, string);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return null;
    }

    /**
     * 将byte[]类型转为string
     *
     * @param bytes 需要转换的byte[].
     * @return 转换后的string
     */
    public synchronized String toHexString(byte[] bytes) {
        try {
            Method method = clazz.getMethod("toHexString", byte[].class);
            // Wrapping the array in Object[] makes it the single argument explicitly, rather than
            // leaving it to varargs handling.
            return (String) method.invoke(owner, new Object[]{bytes});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return null;
    }

    /**
     * 头尾byte合并
     *
     * @param hand 头部字节
     * @param tail 尾部字节
     * @return 合并后的实体
     */
    public synchronized byte[] merge(byte[] hand, byte[] tail) {
        try {
            Method method = clazz.getMethod("merge", byte[].class, byte[].class);
            // The two arrays are passed as separate invoke arguments, in head then tail order, and
            // null is returned on failure.
            return (byte[]) method.invoke(owner, hand, tail);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            (new NoClassObjectsException()).printStackTrace();
        }
        return null;
    }

    /**
     * Matches on the text of the target's toString, which contains its class name. The checks run
     * in order, so WrongParamException wins if several names appear; for example, a target
     * printing as ...NotInitWalletException fails the first two checks and throws
     * NotInitWalletException. Anything else prints a CommonException and returns normally, so the
     * caller falls through to its own default.
     */
    private void throwException(InvocationTargetException e) throws WrongParamException, NotInitWalletException, ReadWalletMoneyWrongException {
        if (e.getTargetException().toString().contains("WrongParamException")) {
            throw new WrongParamException();
        } else if (e.getTargetException().toString().contains("ReadWalletMoneyWrongException")) {
            throw new ReadWalletMoneyWrongException();
        } else if (e.getTargetException().toString().contains("NotInitWalletException")) {
            throw new NotInitWalletException();
        } else {
            (new CommonException()).printStackTrace();
        }
    }
}
