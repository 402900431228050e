/*
 * Runs the receive side for the driver. The constructor binds the driver's 20 UsbRequests to the
 * bulk-in endpoint with 32-byte buffers; run queues them all, waits for completions with
 * requestWait, copies each packet into the driver's ring buffer under bufferSemaphore and queues
 * the request again. It loops while driver.running is true and pauses while the buffer is nearly
 * full, so ReadData must drain it for reception to continue.
 */
package cn.zenmerel.ch34xuartdriver;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;
import android.util.Log;

import java.nio.ByteBuffer;

class ReadThread extends Thread {
    final CH34xUARTDriver driver;
    UsbEndpoint endpoint;
    UsbDeviceConnection connection;

    ReadThread(CH34xUARTDriver driver, UsbEndpoint ep, UsbDeviceConnection con) {

        this.driver = driver;
        this.endpoint = ep;
        this.connection = con;

        // Each request gets its own heap buffer, replacing any arrays left by an earlier thread.
        for (int i = 0; i < driver.requestCount; i++) {
            driver.requests[i] = new UsbRequest();
            driver.requests[i].initialize(this.connection, this.endpoint);
            driver.buffers[i] = ByteBuffer.allocate(driver.packetSize);
        }

        setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    public void run() {
        for (int i = 0; i < driver.requestCount; i++) {
            // Queuing every request before the loop keeps several reads outstanding at once.
            driver.requests[i].queue(driver.buffers[i], driver.packetSize);
        }
        while (driver.running) {
            /*
             * 如果可用字节数 > 缓冲区容量(655360) - 255
             * 则不读取USB数据，等待应用读取缓冲区后再读取新数据至缓冲区
             */
            while (driver.availableBytes > 655105) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (endpoint != null) {

                for (int i = 0; i < driver.requestCount; i++) {
                    // requestWait returns whichever request completed; the copy and requeue below
                    // run only when it is the one at index i.
                    UsbRequest response = connection.requestWait();
                    if (response == driver.requests[i]) {
                        driver.packetBuffer = driver.buffers[i].array();
                        // The buffer's position is taken as the length of the completed packet.
                        driver.receivedCount = driver.buffers[i].position();
                        if (driver.receivedCount > 0) {

                            try {
                                driver.bufferSemaphore.acquire();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The count is raised, then recomputed from the positions: readPos
                            // 655350 and a wrapped writePos of 10 give 655360 - 655350 + 10 = 20.
                            driver.availableBytes += driver.receivedCount;
                            for (int j = 0; j < driver.receivedCount; j++) {
                                driver.readBuffer[driver.writePos] = driver.packetBuffer[j];
                                driver.writePos++;
                                driver.writePos = driver.writePos % 655360;
                            }
                            if (driver.writePos >= driver.readPos) {
                                driver.availableBytes = driver.writePos - driver.readPos;
                            } else {
                                driver.availableBytes = 655360 - driver.readPos + driver.writePos;
                            }
                            driver.bufferSemaphore.release();
                        } else if (driver.receivedCount < 0) {
                            Log.e("CH34xAndroidDriver", CH34xUARTDriver.unscramble("") + driver.receivedCount);
                        }
                        // Requeuing the same request and buffer keeps the pool of outstanding
                        // reads full.
                        driver.requests[i].queue(driver.buffers[i], driver.packetSize);
                    }
                }
            }
        }
        Log.d("CH34xAndroidDriver", CH34xUARTDriver.unscramble(""));
    }
}
