/*
 * Drives a USB-to-serial bridge through Android's USB host API: it matches attached devices
 * against a list of vendor/product keys, opens a device directly when permission exists or asks
 * for it otherwise, then claims a vendor-class interface and picks its 32-byte bulk endpoints.
 * UartInit and SetConfig set up the UART with vendor control transfers. ReadThread fills a shared
 * 640 KiB ring buffer (readBuffer, readPos, writePos, availableBytes) guarded by bufferSemaphore,
 * ReadData drains it, and WriteData sends bulk packets directly. The expected order is scan or
 * enumerate, open, init and configure, then read and write; CloseDevice stops the thread and
 * releases the connection.
 */
package cn.zenmerel.ch34xuartdriver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

public class CH34xUARTDriver {
    private int controlTimeout;
    /**
     * readTimeout is also the timeout of the two-argument WriteData; SetTimeOut replaces both it
     * and writeTimeout.
     */
    private int readTimeout;
    private int writeTimeout;
    private Context context;
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private PendingIntent permissionIntent;
    /**
     * Action string used both for the permission PendingIntent and for the IntentFilter
     * usbReceiver is registered with, so the two stay equal.
     */
    String permissionAction;

    /**
     * Stays -1 until openDeviceInternal claims an interface, then holds the opened device's id.
     */
    int deviceId = -1;

    private UsbEndpoint bulkInEndpoint;
    private UsbEndpoint bulkOutEndpoint;
    private UsbEndpoint interruptEndpoint;

    /**
     * Set by setEndpoints to the accepted bulk size (32); WriteData cuts each write into chunks of
     * this size, and it is 0 before any endpoint is found.
     */
    private int maxPacketSize;

    /**
     * Separate locks let one ReadData and one WriteData run at the same time, while calls of the
     * same kind wait for each other.
     */
    private Object readLock = new Object();
    private Object writeLock = new Object();
    private ReadThread readThread;

    /**
     * Lets CloseDevice unregister usbReceiver only when a scan or enumeration registered it, since
     * Android throws IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    private static final String TAG = "CH34xAndroidDriver";

    // 接收数据环形队列缓冲区的最大容量
    private final int readBufferSize = 640 * 1024;

    /**
     * Set when openDeviceInternal starts ReadThread and cleared by CloseDevice; ReadThread keeps
     * receiving while it is true and ReadData returns 0 while it is false.
     */
    boolean running = false;


    /**
     * Match keys built from vendor and product ids; addVidPid keeps vidPidCount equal to the list
     * size, and it bounds the matching loops.
     */
    private ArrayList<String> vidPidList = new ArrayList<>();
    int vidPidCount;
    /**
     * Filled by ScanUsbList; OpenDevice selects from it by index.
     */
    private ArrayList<UsbDevice> foundDevices = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param manager     USB管理器，在Activity中通过(UsbManager)getSystemService(Context.USB_SERVICE)方式获取
     * @param context     Context
     * @param APP_ACTION  应用权限指示符,唯一字符串即可
     */
    public CH34xUARTDriver(UsbManager manager, Context context, String APP_ACTION) {
        usbManager = manager;
        this.context = context;
        permissionAction = APP_ACTION;
        // Control transfers time out after 500 ms; bulk timeouts start at 10 seconds.
        controlTimeout = 500;
        readTimeout = 10000;
        writeTimeout = 10000;

        // Seeds the match list with two built-in keys before any AddDeviceInfo call.
        addVidPid(unscramble(""));
        addVidPid(unscramble(""));


    }

    /**
     * 直接发送厂商命令
     * 注意：使用不当会使设备混乱，建议使用通用的配置函数
     *
     * @param request 用户请求
     * @param value   value数据
     * @param index   index数据
     * @return 0成功，否则失败
     */
    private int vendorWrite(int request, int value, int index) {
        // Vendor OUT request with no data stage, returning controlTransfer's result, negative on
        // failure; connection must already be open, as it is used without a check.
        return connection.controlTransfer(VendorRequests.VENDOR_OUT,
                request, value, index, null, 0, controlTimeout);

    }

    /**
     * 直接读取厂商命令
     *
     * @param request 请求
     * @param value   value数据
     * @param index   Index数据
     * @param buffer  缓冲区地址
     * @param length  要读取的长度
     * @return 负数失败，否则返回实际读取的数据长度
     */
    private int vendorRead(int request, int value, int index, byte[] buffer, int length) {
        // Vendor IN request that reads up to length bytes into buffer and returns the count read,
        // or a negative value on failure.
        return connection.controlTransfer(VendorRequests.VENDOR_IN,
                request, value, index, buffer, length, controlTimeout);
    }

    /**
     * 写入串口寄存器，写入的是取反后的值
     *
     * @param value BIT位数据
     * @return 负数失败否则成功
     */
    private int writeSerialReg(int value) {
        // The device receives the bitwise complement: a value of 0x60 is sent as ~0x60, whose low
        // byte is 0x9F.
        return vendorWrite(VendorRequests.WRITE_REG, ~value, 0);
    }

    /**
     * 发送不带数据阶段的标准请求
     *
     * @param request 请求
     * @param value   value值
     * @param index   index值
     * @return 负数失败否则成功
     */
    private int requestWrite(int request, int value, int index) {
        // Request type 0x00 selects a standard host-to-device request addressed to the device.
        return connection.controlTransfer(0x00,
                request, value, index, null, 0, controlTimeout);
    }

    /**
     * 设置流控制
     *
     * @param xFlags 要置位的标记
     * @param fFlags 要清除的标记
     * @return 非负成功 负失败
     */
    private int updateFlowControl(int xFlags, int fFlags) {
        // Bits start clear, so the clearing steps only undo bits set from xFlags in the same call.
        // For SetConfig's call with 0x06 and 0, bit 0x04 sets 0x40 and bit 0x02 sets 0x20, so
        // serial is 0x60 and writeSerialReg sends its complement.
        int serial = 0;
        if ((xFlags & 0x04) == 0x04) {
            serial |= 0x40;
        }
        if ((xFlags & 0x02) == 0x02) {
            serial |= 0x20;
        }
        if ((fFlags & 0x04) == 0x04) {
            serial &= ~0x40;
        }
        if ((fFlags & 0x02) == 0x02) {
            serial &= ~0x20;
        }
        return writeSerialReg(serial);
    }

    // 初始化UART
    public boolean UartInit() {
        int ret;
        byte[] buf = new byte[8];

        // Runs a fixed sequence of vendor requests; only the two reads are checked, a negative
        // read returning false, while each write's result is overwritten by the next step.
        ret = vendorWrite(VendorRequests.INIT_CMD, 0, 0);
        ret = vendorRead(VendorRequests.VERSION_CMD, 0, 0, buf, 2);
        if (ret < 0) {
            return false;
        }

        ret = vendorWrite(VendorRequests.WRITE_SERIAL_REG, 0x1312, 0xD982);
        ret = vendorWrite(VendorRequests.WRITE_SERIAL_REG, 0x0F2C, 0x0004);
        ret = vendorRead(VendorRequests.READ_SERIAL_REG, 0x2518, 0, buf, 2);
        if (ret < 0) {
            return false;
        }
        ret = vendorWrite(VendorRequests.WRITE_SERIAL_REG, 0x2727, 0);

        ret = vendorWrite(VendorRequests.WRITE_REG, 0xff, 0);

        return true;
    }


    // 配置串口
    public boolean SetConfig(int baudRate, byte dataBit, byte stopBit, byte parity, byte flowControl) {
        // lineConfig ends up in the high byte of the INIT_CMD value and the baud settings in its
        // index, so one control transfer applies the whole configuration.
        int lineConfig = 0; // 计算line配置

        int baud = 0xF3;
        int baudExp = 2;

        // 计算校验位配置
        switch (parity) {
            // Parity codes 1 to 4 map to 0x08, 0x18, 0x28 and 0x38; any other code sets no parity
            // bits.
            case 1:
                lineConfig = 0x08;
                break;
            case 2:
                lineConfig = 0x18;
                break;
            case 3:
                lineConfig = 0x28;
                break;
            case 4:
                lineConfig = 0x38;
                break;
            default:
                lineConfig = 0;
                break;
        }

        // 计算停止位配置
        if (stopBit == 2) {
            // Only a stopBit of 2 adds 0x04.
            lineConfig |= 0x04;
        }

        // 计算数据位配置
        switch (dataBit) {
            // Data bits 5, 6 and 7 add 0, 1 and 2; any other value, 8 included, adds 3.
            case 5:
                break;
            case 6:
                lineConfig |= 0x01;
                break;
            case 7:
                lineConfig |= 0x02;
                break;
            default:
                lineConfig |= 0x03;
                break;
        }

        lineConfig |= 0xc0;

        int value = 0;
        value |= 0x9c;
        // Example: parity 0, one stop bit and 8 data bits give 0x03 | 0xC0 = 0xC3, so value
        // becomes 0x9C | 0xC300 = 0xC39C.
        value |= (lineConfig << 8);

        // 计算波特率分频系数和预分频
        switch (baudRate) {
            // Each listed rate picks a fixed baudExp and baud; a rate not in the table, 9600 among
            // them, falls to the default of 2 and 178.
            case 50:
                baudExp = 0;
                baud = 22;
                break;
            case 75:
                baudExp = 0;
                baud = 100;
                break;
            case 110:
                baudExp = 0;
                baud = 150;
                break;
            case 135:
                baudExp = 0;
                baud = 169;
                break;
            case 150:
                baudExp = 0;
                baud = 178;
                break;
            case 300:
                baudExp = 0;
                baud = 217;
                break;
            case 600:
                baudExp = 1;
                baud = 100;
                break;
            case 1200:
                baudExp = 1;
                baud = 178;
                break;
            case 1800:
                baudExp = 1;
                baud = 204;
                break;
            case 2400:
                baudExp = 1;
                baud = 217;
                break;
            case 4800:
                baudExp = 2;
                baud = 100;
                break;
            case 19200:
                baudExp = 2;
                baud = 217;
                break;
            case 38400:
                baudExp = 3;
                baud = 100;
                break;
            case 57600:
                baudExp = 3;
                baud = 152;
                break;
            case 115200:
                baudExp = 3;
                baud = 204;
                break;
            case 230400:
                baudExp = 3;
                baud = 230;
                break;
            case 460800:
                baudExp = 3;
                baud = 243;
                break;
            case 500000:
                baudExp = 3;
                baud = 244;
                break;
            case 921600:
                baudExp = 7;
                baud = 243;
                break;
            case 1000000:
                baudExp = 3;
                baud = 250;
                break;
            case 2000000:
                baudExp = 3;
                baud = 253;
                break;
            case 3000000:
                baudExp = 3;
                baud = 254;
                break;
            default:
                baudExp = 2;
                baud = 178;
                break;
        }

        // baudExp shares the low byte with 0x88 and baud fills the high byte. For 115200: 3 | 0x88
        // = 0x8B and 204 << 8 = 0xCC00, giving 0xCC8B.
        int baudParam = baudExp | 0x88 | (baud << 8);

        int ret = vendorWrite(VendorRequests.INIT_CMD,
                value, baudParam);

        // Only flowControl 1 changes the flow bits; that write's result does not affect the return
        // value, which reflects the INIT_CMD transfer alone.
        if (flowControl == 1) {
            updateFlowControl(SerialModeFlags.SIX, 0);
        }

        return ret >= 0;
    }

    // 设置超时
    public boolean SetTimeOut(int read, int write) {
        // Values are stored without checks and the call always returns true.
        readTimeout = read;
        writeTimeout = write;
        return true;
    }

    protected UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public void CloseDevice() {

        // Clearing running lets ReadThread leave its loop, and join waits until it finishes its
        // current pass. If no device was opened, readThread is null and the resulting exception is
        // caught and logged.
        if (running) {
            running = false;

        }

        try {
            readThread.join();
        } catch (Exception e) {
            Log.e(TAG, unscramble("") + e.toString());
        }



        // The interface is released before the connection closes; the connection field keeps its
        // reference, but isConnected reports false once usbInterface and usbDevice are null.
        if (connection != null) {

            if (usbInterface != null) {
                Log.d(TAG, unscramble(""));
                connection.releaseInterface(usbInterface);
                Log.d(TAG, unscramble(""));
                usbInterface = null;
            }

            connection.close();

        }

        if (usbDevice != null) {
            usbDevice = null;
        }

        if (receiverRegistered) {
            context.unregisterReceiver(usbReceiver);
            receiverRegistered = false;
        }
    }

    public boolean isConnected() {
        // openDeviceInternal sets all three together, and only after a successful claim.
        if (usbDevice == null || usbInterface == null || connection == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断当前Android系统版本是否支持USB
     *
     * @return false 不支持
     */
    public boolean UsbFeatureSupported() {
        // PackageManager返回原设备的信息
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(unscramble(""))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 扫描当前usb设备,如果所连接设备是支持的设备，筛选出
     *
     * @return 找到支持的设备数量
     */
    public int ScanUsbList() {

        // Rebuilds foundDevices on each call and counts matches. A device is compared with every
        // key, so a key listed twice adds and counts the same device twice.
        int found = 0;
        foundDevices.clear();

        // Fetches the USB manager again from the context, replacing the one given to the
        // constructor.
        usbManager = (UsbManager) context.getSystemService(unscramble(""));

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList.isEmpty()) {
            return found;
        }

        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice dev = deviceIterator.next();
            for (int i = 0; i < vidPidCount; i++) {
                String check = String.format(unscramble(""),
                        dev.getVendorId(), dev.getProductId());
                if (check.equals(vidPidList.get(i))) {
                    found++;
                    Log.d(TAG, unscramble("") + dev.getDeviceId());
                    foundDevices.add(dev);

                    // 注册广播接收器
                    IntentFilter filter = new IntentFilter(permissionAction);
                    filter.addAction(unscramble(""));
                    // RECEIVER_NOT_EXPORTED exists from API 33, so older releases take the
                    // two-argument form; registration is repeated for each match.
                    if (Build.VERSION.SDK_INT >= 33)
                        context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    else
                        context.registerReceiver(usbReceiver, filter);
                    receiverRegistered = true;
                } else {
                    Log.d(TAG, unscramble(""));
                }
            }
        }
        return found;
    }

    /*
     * After opening devices, needs set active interface, input/output endpoints, input read thread.
     */
    void openDeviceInternal(UsbDevice dev) {
        // A null device returns at once. findVendorInterface closes any connection already open,
        // so opening replaces the previous device.
        if (dev != null) {
            Log.d(TAG, unscramble("") + dev.getDeviceId());
        } else {
            return;
        }
        UsbInterface intf = null;
        UsbDeviceConnection conn;
        intf = findVendorInterface(dev);
        if (dev != null && intf != null) {
            // A null connection leaves the driver's state unchanged.
            conn = usbManager.openDevice(dev);
            if (conn != null) {

                // Force-claiming detaches any kernel driver bound to the interface; the fields are
                // assigned only once the claim succeeds.
                if (conn.claimInterface(intf, true)) {
                    deviceId = dev.getDeviceId();
                    usbDevice = dev;
                    connection = conn;
                    usbInterface = intf;

                } else {
                    Log.e(TAG, unscramble(""));
                    return;
                }

                if (setEndpoints(intf)) {
                    // A new read thread starts only when none is running, and it gets the
                    // connection and bulk-in endpoint found here.
                    if (!running) {
                        running = true;
                        readThread = new ReadThread(this, bulkInEndpoint, connection);
                        readThread.start();
                    }
                }
            }
        } else {
            return;
        }

    }

    // 返回第一个找到的并支持的USB设备
    public UsbDevice EnumerateDevice() {
        // Returns the first device matching any key and registers usbReceiver, but neither opens
        // it nor adds it to foundDevices, so OpenDevice cannot select it.
        usbManager = (UsbManager) context.getSystemService(unscramble(""));

        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction).setPackage(context.getPackageName()), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList.isEmpty()) {
            // there are no USB devices connected
            return null;
        }

        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice dev = deviceIterator.next();

            for (int i = 0; i < vidPidCount; i++) {
                String check = String.format(unscramble(""),
                        dev.getVendorId(), dev.getProductId());
                if (check.equals(vidPidList.get(i))) {
                    IntentFilter filter = new IntentFilter(permissionAction);
                    filter.addAction(unscramble(""));
                    if (Build.VERSION.SDK_INT >= 33)
                        context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    else
                        context.registerReceiver(usbReceiver, filter);
                    receiverRegistered = true;
                    return dev;
                } else {
                    Log.d(TAG, unscramble(""));
                }
            }

        }

        return null;
    }

    /**
     * 打开扫描出来的第idx个设备
     *
     * @param idx 设备号
     */
    public void OpenDevice(int idx) {
        // Mutable so the system can add the device and the answer; explicit, as a mutable one must be.
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction).setPackage(context.getPackageName()), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);

        UsbDevice dev = null;
        // Needs ScanUsbList to have filled foundDevices; an index out of range returns without
        // doing anything.
        if (idx >= 0 && idx < foundDevices.size()) {
            dev = foundDevices.get(idx);
        } else {
            return;
        }

        // With permission already granted the device opens now; otherwise the system asks the user
        // and reports the answer through permissionIntent.
        if (usbManager.hasPermission(dev)) {
            // 得到权限，可以直连
            openDeviceInternal(dev);

            return;
        }
        // 没有权限，请求权限
        synchronized (usbReceiver) {
            usbManager.requestPermission(dev, permissionIntent);
        }
    }

    private UsbInterface findVendorInterface(UsbDevice device) {

        // Closes and forgets any device opened earlier before searching, even when no interface is
        // then found.
        if (connection != null) {

            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
                usbInterface = null;
            }

            connection.close();
            usbDevice = null;
            usbInterface = null;
        }

        if (device == null)
            return null;

        UsbInterface vendorInterface = null;

        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);

            // Picks the first interface with class 0xFF (vendor specific), subclass 1 and protocol
            // 2; a null result means openDeviceInternal opens nothing.
            if ((usbInterface.getInterfaceClass() == 0xff)
                    && (usbInterface.getInterfaceSubclass() == 0x01)
                    && (usbInterface.getInterfaceProtocol() == 0x02)) {
                vendorInterface = usbInterface;
                break;
            }
        }

        return vendorInterface;
    }

    /*
     * Find input and output endpoints in interface
     */
    private boolean setEndpoints(UsbInterface intf) {

        if (intf == null) {
            return false;
        }

        // Bulk endpoints qualify only with a max packet size of 32, and a later one of the same
        // direction replaces an earlier one. If none qualify the fields keep their previous values
        // and the method still returns true.
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if ((ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                    && (ep.getMaxPacketSize() == 32)) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkInEndpoint = ep;
                } else {
                    bulkOutEndpoint = ep;
                }
                maxPacketSize = ep.getMaxPacketSize();
            } else {
                // A control-type endpoint, if the interface lists one, is kept in
                // interruptEndpoint.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                    interruptEndpoint = ep;
                }
            }
        }

        return true;
    }

    /*
     *  Function for adding Vid/Pid pairs to the list of devices to search for.
     *  Must be called before Scanning attached devices.
     */
    public void AddDeviceInfo(int newVid, int newPid) {
        // Uses the same format as the matching loops, so the key equals what ScanUsbList builds
        // for this vendor and product id; duplicates are not filtered.
        String add = String.format(unscramble(""), newVid, newPid);
        addVidPid(add);
    }

    private void addVidPid(String vidpid) {
        vidPidList.add(vidpid);
        vidPidCount = vidPidList.size();
    }

    /*
     * Broadcast Receiver for USB events.
     */
    private final BroadcastReceiver usbReceiver = new UsbReceiver(this);

    /**
     * ReadThread keeps twenty 32-byte UsbRequests queued on the bulk-in endpoint; packetSize
     * equals the endpoint size setEndpoints accepts.
     */
    final int requestCount = 20;
    final int packetSize = 32;
    UsbRequest[] requests = new UsbRequest[requestCount];
    ByteBuffer[] buffers = new ByteBuffer[requestCount];
    /**
     * One permit makes the semaphore a mutual-exclusion lock between ReadThread, which fills the
     * ring buffer, and ReadData, which drains it.
     */
    Semaphore bufferSemaphore = new Semaphore(1);

    /*
     * Handles data reads from the virtual serial port.
     * Taken from buffer.
     */
    byte[] readBuffer = new byte[readBufferSize];
    /**
     * ReadThread points this at the backing array of each completed request before copying from
     * it.
     */
    byte[] packetBuffer = new byte[8092];
    /**
     * writePos is the next slot ReadThread fills and readPos the next slot ReadData reads, both
     * wrapping at readBufferSize; availableBytes counts unread bytes and receivedCount holds the
     * last packet's length.
     */
    int writePos = 0;
    int readPos = 0;
    int receivedCount = 0;
    int availableBytes = 0;
    public int ReadData(byte[] dest, int numBytes) {
        synchronized (readLock) {
            if (!running) {
                return 0;
            }

            try {
                bufferSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Returns 0 for a request below one byte or an empty buffer.
            if ((numBytes < 1) || (availableBytes == 0)) {
                bufferSemaphore.release();
                return 0;
            }
            // Clamps to what is buffered: with 100 bytes available, asking for 256 copies and
            // returns 100, so dest needs room for the smaller of the two.
            if (numBytes > availableBytes) {
                numBytes = availableBytes;
            }
            // The count drops before copying, but inside the semaphore, so ReadThread never sees
            // the intermediate state.
            availableBytes -= numBytes;

            for (int i = 0; i < numBytes; i++) {
                dest[i] = readBuffer[readPos++];
                // Wraps at the buffer end: after reading slot 655359, readPos becomes 655360 %
                // 655360 = 0.
                readPos = readPos % readBufferSize;
            }
            bufferSemaphore.release();

            return numBytes;
        }
    }

    /**
     * 使用默认的读超时时间向USB写入数据
     * @param buf 要写入的数据
     * @param write_length 数据长度
     *
     * @return 返回值：如果大于0，则为实际成功发送的数据长度
     *               如果小于0，则为错误
     */
    public int WriteData(byte[] buf, int write_length) {
        // Passes readTimeout as the bulk timeout.
        return WriteData(buf,write_length,readTimeout);
    }

    /**
     * 向USB写入数据
     * @param buf 要写入的数据
     * @param write_length 数据长度
     * @param timeOutMs 读写超时时间
     * @return 返回值：如果大于0，则为实际成功发送的数据长度
     *               如果小于0，则为错误
     */
    public int WriteData(byte[] buf, int write_length,int timeOutMs) {
        synchronized (writeLock) {
            // Returns -1 until setEndpoints has found an OUT endpoint.
            if (bulkOutEndpoint == null) {
                return -1;
            }


            int length = 0;
            int remaining = write_length;
            int offset = 0;
            int doSend = 0;

            while (offset < write_length) {
                // Sends at most maxPacketSize bytes per transfer: 70 bytes with a 32-byte packet
                // size go out as 32, 32 and 6.
                length = Math.min(remaining, maxPacketSize);

                byte[] buffer = new byte[length];

                if (offset == 0) {
                    System.arraycopy(buf, 0, buffer, 0, length);
                } else {
                    System.arraycopy(buf, offset, buffer, 0, length);
                }

                doSend = connection.bulkTransfer(bulkOutEndpoint, buffer, length, timeOutMs);

                if (doSend < 0) {
                    return -2;
                }
                // Advancing by the reported count makes a short transfer resend the unsent tail
                // next pass; a negative result returns -2, dropping the count already sent, and a
                // length of 0 returns 0 with no transfer.
                offset += doSend;
                remaining -= doSend;
            }
            return offset;
        }
    }

    /**
     * Each character is XORed with a value set by its distance from the end, walking back two at a
     * time: the last gets ^8, the one before ^7, and so on, so applying it twice returns the
     * input. For three characters, indexes 2 and 0 get ^8 and index 1 gets ^7.
     */
    public static String unscramble(String str) {
        int len = str.length();
        char[] charChars = new char[len];
        for(int i = len - 1; i >= 0; i-=2) {
            charChars[i] = (char)(str.charAt(i) ^ 8);
            if(i<1) {
                break;
            }
            charChars[i-1] = (char)(str.charAt(i-1) ^ 7);
        }
        return new String(charChars);
    }
}
