/*
 * Wraps a shared PrinterAPI connection in a lazily created singleton that frames commands for an
 * addressed printer device and interprets its replies. Every command goes through createCmd, which
 * wraps a body in a fixed header, a length byte, an additive checksum and a trailer.
 * writePrintByte only sends, while writeToReadPrintByte sends, waits and polls for a reply into a
 * buffer sized by the caller. Negative results are error codes: -3 when sending fails, -4 when
 * there is no reply, -11 to -18 for status bits from CheckStatus, and -19 and -99 from the ticket
 * stages. issueTicket runs a multi-stage exchange in which the reply bytes pick which of
 * issueTicket_32, _33 or _34 runs next.
 */
package com.briletro.print.escpos;

import android.content.Context;
import android.os.SystemClock;

import com.briletro.print.io.InterfaceAPI;
import com.briletro.print.log.Utils;

import java.util.Arrays;

public class T200PrinterAPI {
    private volatile static T200PrinterAPI mT200PrinterAPI;
    /**
     * Static and filled by the constructor, so every method reaches the device through the one
     * PrinterAPI instance.
     */
    private volatile static PrinterAPI mPrinterAPI;
    private volatile Context mContext;

    private T200PrinterAPI(Context mContext) {
        mPrinterAPI = PrinterAPI.getInstance();
        this.mContext = mContext;
    }

    /**
     * Only the context passed on the first call is kept; the context argument of later calls is
     * ignored.
     */
    public static T200PrinterAPI getInstance(Context context) {
        if (mT200PrinterAPI == null) {   //第一次判断
            synchronized (T200PrinterAPI.class) {    //同步代码快
                if (mT200PrinterAPI == null) { //第二次判断
                    mT200PrinterAPI = new T200PrinterAPI(context);
                }
            }
        }
        return mT200PrinterAPI;
    }

    public synchronized int connect(InterfaceAPI target) {
        return mPrinterAPI.connect(target);
    }

    public synchronized int disconnect() {
        return mPrinterAPI.disconnect();
    }

    public synchronized Boolean isConnect() {
        return mPrinterAPI.isConnect();
    }

    /**
     * Success is reported as 1, not 0, so callers must not treat only 0 as success.
     */
    public int writePrintByte(byte[] cmdBuffer) {
        int result = 1;
        if (mPrinterAPI.sendOrder(cmdBuffer) != 0) {
            result = -3;
        }
        return result;
    }

    /**
     * Returns the positive count from readIO on the first read that gets data. It returns -3 if
     * sending fails and -4 after three empty reads.
     */
    public int writeToReadPrintByte(byte[] cmdBuffer, byte[] readBuffer) {

        if (mPrinterAPI.sendOrder(cmdBuffer) != 0) {
            return -3;
        }
        // The fixed 200 ms pause gives the device time to answer before the first read.
        SystemClock.sleep(200);
        for (int i = 1; i <= 3; i++) {
            int rc = mPrinterAPI.readIO(readBuffer, 0, readBuffer.length, 1000);
            if (rc > 0) {
                return rc;
            }
            // The back-off grows with each attempt, 100, 200 and then 300 ms, so a silent device
            // costs up to three read timeouts plus 800 ms in pauses.
            SystemClock.sleep(i * 100);
        }
        return -4;
    }

    public int restartPrinter(byte address) {
        byte[] cmd = new byte[]{};
        return writePrintByte(createCmd(cmd, address));
    }

    public int initPrinter(byte address) {

        byte[] cmd = new byte[]{};
        return writePrintByte(createCmd(cmd, address));
    }

    public String setAddress(byte address) {
        return "";
    }

    public int setTicketType(byte type, byte address) {

        byte[] cmd = new byte[]{0x1B, 0x3C, type};
        byte[] readBuf = new byte[2];

        int result = writeToReadPrintByte(createCmd(cmd, address), readBuf);

        if (result < 0) {
            return result;
        } else {
            // The two reply bytes form an unsigned little-endian value; for example, bytes {0x34,
            // 0x12} give 256*0x12 + 0x34 = 4660.
            return 256 * (readBuf[1] & 0xFF) + (readBuf[0] & 0xFF);
        }

    }

    public int getTicketType(byte address) {

        byte[] cmd = new byte[]{};
        byte[] readBuf = new byte[1];

        int result = writeToReadPrintByte(createCmd(cmd, address), readBuf);

        if (result < 0) {
            return result;
        } else {
            // The byte is returned signed, so a reply of 0x80 or above comes back negative, in the
            // same range as the error codes.
            return readBuf[0];
        }
    }

    public int dropLeafBeating(byte address) {

        byte[] cmd = new byte[]{};
        return writePrintByte(createCmd(cmd, address));
    }

    public String printLabel(byte type, byte address) {

        byte[] cmd = new byte[]{0x1D, 0x56, 0x42, type};
        byte[] readBuf = new byte[11];

        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);

        // The string holds the read result code, then the hex of the frame that was sent, then the
        // whole 11-byte reply buffer, even if fewer bytes were read.
        StringBuffer printResult = new StringBuffer("");
        printResult.append(rc);
        printResult.append("\nsend: ").append(Utils.bytesToHexString(createCmd(cmd, address)));
        printResult.append("\nread: ").append(Utils.bytesToHexString(readBuf));

        return printResult.toString();
    }

    public int issueTicket(byte address) {

        int result = 0;
        byte[] cmd = new byte[]{};
        byte[] cmd2 = new byte[]{};
        byte[] readBuf = new byte[11];

        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);

        if (rc < 0) {
            return rc;
        }

        result = CheckStatus(readBuf);

        // The low nibble of status byte 2 is taken before the status check and is passed to every
        // later stage as its space value.
        byte space2 = (byte) (readBuf[2] & 0x0F);
        if (result != 0) {
            return result;
        }
        // A reply whose bytes 6 to 8 are 0x55, 0x04, 0x35 names the next stage in byte 9.
        // Otherwise a second query is sent, and if that gives no match the chain starts at stage
        // 32.
        if (readBuf[6] == 0x55 && readBuf[7] == 0x04 && readBuf[8] == 0x35 && (readBuf[9] == 0x32 || readBuf[9] == 0x33 || readBuf[9] == 0x34)) {
            switch (readBuf[9]) {
                case 0x32:
                    return this.issueTicket_32(address, space2);
                case 0x33:
                    return this.issueTicket_33(address, space2);
                case 0x34:
                    return this.issueTicket_34(address, space2);
                default:
                    break;
            }
        }

        // The buffer is cleared so the match test below cannot succeed on bytes left over from the
        // first reply.
        Arrays.fill(readBuf, (byte) 0);
        SystemClock.sleep(100);
        rc = writeToReadPrintByte(createCmd(cmd2, address), readBuf);
        if (rc < 0) {
            return rc;
        }
        if (readBuf[6] == 0x55 && readBuf[7] == 0x04 && readBuf[8] == 0x35 && (readBuf[9] == 0x32 || readBuf[9] == 0x33 || readBuf[9] == 0x34)) {
            switch (readBuf[9]) {
                case 0x32:
                    return this.issueTicket_32(address, space2);
                case 0x33:
                    return this.issueTicket_33(address, space2);
                case 0x34:
                    return this.issueTicket_34(address, space2);
                default:
                    break;
            }
        }
        return this.issueTicket_32(address, space2);
    }

    /**
     * Uses a 7-byte reply and checks bytes 1 to 3, not the 6 to 9 used by the other stages. A
     * reply of 0x55, 0x05, 0x32 ends the chain with -19, and any other reply moves on to stage 33.
     */
    private int issueTicket_32(byte address, byte space) {

        SystemClock.sleep(100);

        byte[] cmd = new byte[]{0x1D, 0x56, 0x42, space};
        byte[] readBuf = new byte[7];
        Arrays.fill(readBuf, (byte) 0);

        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
        if (rc < 0) {
            return rc;
        }
        if (!(readBuf[1] == 0x55 && readBuf[2] == 0x05 && readBuf[3] == 0x32)) {
            return this.issueTicket_33(address, space);
        } else {
            return -19;
        }
    }

    /**
     * Each redirect to another stage is a nested call rather than a loop, so the chain lasts for
     * as long as the replies keep pointing to a stage.
     */
    private int issueTicket_33(byte address, byte space) {

        SystemClock.sleep(100);

        byte[] cmd = new byte[]{};
        byte[] readBuf = new byte[11];
        Arrays.fill(readBuf, (byte) 0);

        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
        if (rc < 0) {
            return rc;
        }
        if (readBuf[6] == 0x55 && readBuf[7] == 0x04 && readBuf[8] == 0x35 && (readBuf[9] == 0x32 || readBuf[9] == 0x33 || readBuf[9] == 0x34)) {
            switch (readBuf[9]) {
                case 0x32:
                    return this.issueTicket_32(address, space);
                case 0x33:
                    return this.issueTicket_33(address, space);
                case 0x34:
                    return this.issueTicket_34(address, space);
                default:
                    break;
            }
        }
        return this.issueTicket_34(address, space);
    }

    private int issueTicket_34(byte address, byte space) {

        SystemClock.sleep(100);

        byte[] cmd = new byte[]{};
        byte[] readBuf = new byte[11];
        Arrays.fill(readBuf, (byte) 0);
        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
        if (rc < 0) {
            return rc;
        }

        // While byte 8 is 0x33, the device is polled for up to 10 seconds by wall-clock time. If
        // it still reports 0x33 at the end, the result is -99.
        if (readBuf[6] == 0x55 && readBuf[7] == 0x04) {
            if (readBuf[8] == 0x33) {
                long startTime = System.currentTimeMillis(); // 获取开始时间
                long endTime = System.currentTimeMillis(); // 获取结束时间
                boolean isBlock = true;
                while (endTime - startTime < 10 * 1000) {
                    // The buffer is not cleared between polls, so a failed read leaves the
                    // previous reply's bytes in place for the checks that follow.
                    rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
                    if (rc > 0) {
                        if (readBuf[8] == 0x33) {
                            uSleep(100);
                        } else {
                            isBlock = false;
                            break;
                        }
                    }
                    endTime = System.currentTimeMillis();
                }
                if (isBlock && readBuf[8] == 0x33) {
                    return -99;
                }
            }

            // 0x34 followed by 0x20 means success; 0x34 followed by 0x51 returns a status error if
            // one is set, and -99 otherwise. Any reply that matches no pattern also returns 0.
            if (readBuf[8] == 0x34 && readBuf[9] == 0x20) {
                return 0;
            }
            if (readBuf[8] == 0x34 && readBuf[9] == 0x51) {
                int result = CheckStatus(readBuf);
                if (result != 0) {
                    return result;
                }
                return -99;
            }

            if (readBuf[8] == 0x35 && (readBuf[9] == 0x32 || readBuf[9] == 0x33 || readBuf[9] == 0x34)) {
                switch (readBuf[9]) {
                    case 0x32:
                        return this.issueTicket_32(address, space);
                    case 0x33:
                        return this.issueTicket_33(address, space);
                    case 0x34:
                        return this.issueTicket_34(address, space);
                    default:
                        break;
                }
            }
        }
        return 0;
    }

    public int retreat(byte address, int number) {

        // Only the low 8 bits of number are sent; for example, 300 goes out as 44.
        byte[] cmd = new byte[]{0x1B, 0x4B, (byte) number};
        return writePrintByte(createCmd(cmd, address));
    }

    public String getPrinterSerial(byte address) {
        byte[] cmd = new byte[]{};
        byte[] readBuf = new byte[11];
        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
        if (rc < 0) {
            return "ERROR!!";
        } else {
            // Builds the string from all 11 bytes using the platform default charset, including
            // any zero bytes the device did not fill.
            return new String(readBuf);
        }
    }

    public String getPrinterType(byte address) {
        byte[] cmd = new byte[]{};
        byte[] readBuf = new byte[11];
        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
        if (rc < 0) {
            return "ERROR!!";
        } else {
            return new String(readBuf);
        }
    }

    public String getPrinterVersion(byte address) {
        byte[] cmd = new byte[]{};
        byte[] readBuf = new byte[11];
        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
        if (rc < 0) {
            return "ERROR!!";
        } else {
            return new String(readBuf);
        }
    }

    public int queryStatus(byte address) {
        byte[] cmd = new byte[]{};
        byte[] readBuf = new byte[11];
        int rc = writeToReadPrintByte(createCmd(cmd, address), readBuf);
        if (rc < 0) {
            return rc;
        } else {
            return CheckStatus(readBuf);
        }
    }

    public void clear() {
        mPrinterAPI.clear();
    }

    private byte[] createCmd(byte[] body, byte addr) {
        // The frame is 7 bytes plus the body. The length byte keeps only the low 8 bits of the
        // body length.
        byte[] tByte = new byte[7 + body.length];
        int n = 0;
        tByte[n++] = (byte) 0x21;
        tByte[n++] = addr;
        tByte[n++] = (byte) 0xFF;
        tByte[n++] = (byte) 0x20;
        tByte[n++] = (byte) body.length;
        for (byte val : body)
            tByte[n++] = val;
        // The checksum and trailer slots are still zero here, so getCheckSum, which skips the last
        // two bytes, adds up only the header and body. For example, address 0x01 with body {0x1B,
        // 0x4B, 0x05} sums to 431, giving a checksum of 0xAF.
        tByte[n++] = getCheckSum(tByte);
        tByte[n++] = (byte) 0x16;
        return tByte;
    }

    private byte getCheckSum(byte[] ord) {
        int temp = 0;
        for (int i = 0; i < ord.length - 2; i++) {
            temp += (ord[i] & 0xFF);
        }
        return (byte) (temp & 0xFF);
    }

    /**
     * Tests the bits in a fixed order and returns the first match. Byte 1 bits 0x01, 0x10, 0x20,
     * 0x40 and 0x80 give -11 to -15, and byte 2 bits 0x20, 0x40 and 0x80 give -16 to -18. For
     * example, byte 1 = 0x30 gives -12.
     */
    private int CheckStatus(byte[] outBuffer) {
        if ((outBuffer[1] & (byte) 0x01) == (byte) 0x01) {
            return -11;
        }
        if ((outBuffer[1] & (byte) 0x10) == (byte) 0x10) {
            return -12;
        }
        if ((outBuffer[1] & (byte) 0x20) == (byte) 0x20) {
            return -13;
        }
        if ((outBuffer[1] & (byte) 0x40) == (byte) 0x40) {
            return -14;
        }
        if ((outBuffer[1] & (byte) 0x80) == (byte) 0x80) {
            return -15;
        }
        if ((outBuffer[2] & (byte) 0x20) == (byte) 0x20) {
            return -16;
        }
        if ((outBuffer[2] & (byte) 0x40) == (byte) 0x40) {
            return -17;
        }
        if ((outBuffer[2] & (byte) 0x80) == (byte) 0x80) {
            return -18;
        }
        return 0;
    }

    public static void uSleep(int ms) {
        try {
            // Sleeps in 100 ms steps and then sleeps the remainder; for example, 250 is two 100 ms
            // steps plus 50.
            int cycle = ms / 100;
            int res = ms % 100;
            for (int i = 0; i < cycle; i++) {
                Thread.sleep(100);
            }
            Thread.sleep(res);
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }
}
