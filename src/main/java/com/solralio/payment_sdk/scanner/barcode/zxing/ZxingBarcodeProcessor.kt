/*
 * Decodes barcodes with ZXing from camera luminance frames, trying each frame upright and at extra
 * rotation angles in parallel. onSetup builds one coroutine per extra angle that turns the frame,
 * and one decoding coroutine per format group and angle. It then starts a loop that forwards every
 * decoded QueueEntry to resultHandler. onProcess crops each frame to a centered square and hands
 * it to the upright decoders and to every rotation coroutine, which pass their turned copy to the
 * decoders of their angle. A counter in each BufferHolder lets the last decoder to finish report
 * the frame time and call the onDone callback, and onShutdown cancels all channels and clears the
 * lists so setup can run again.
 */
package com.solralio.payment_sdk.scanner.barcode.zxing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Environment

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.solralio.payment_sdk.ScannerBarcodeFormatEnum
import com.solralio.payment_sdk.scanner.BufferHolder
import com.solralio.payment_sdk.scanner.QueueEntry
import com.solralio.payment_sdk.scanner.Rotation
import com.solralio.payment_sdk.scanner.SetupBarcodeData
import com.solralio.payment_sdk.scanner.barcode.BarcodeProcessor
import com.solralio.payment_sdk.scanner.fromNanoToMillis
import com.solralio.payment_sdk.scanner.prefs
import com.solralio.platform.LogLevel
import com.solralio.platform.logger.Logger

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.min

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.select

internal class ZxingBarcodeProcessor : BarcodeProcessor() {
    companion object {
        private const val USE_B_W = false
        private const val USE_MAX_CONTRAST = false
        internal const val TAG = "ZxingBarcodeProcessor"
    }

    /**
     * Handle of the select loop started in onSetup; it stays null when no decoder channel was
     * created, and onShutdown then has nothing to join.
     */
    private var processFrame: Deferred<Unit>? = null
    /**
     * One entry per non-upright rotation from getSupportedRotations; filled in onSetup and cleared
     * in onShutdown.
     */
    private val rotateChannelHolders = mutableListOf<RotateChannelHolder>()
    /**
     * One entry per format group and angle: product and industrial groups get every supported
     * angle, the alternate group only the upright one.
     */
    private val processChannelHolders = mutableListOf<ProcessChannelHolder>()
    /**
     * Callback of the latest onProcess call; each frame overwrites it, and whichever decoder
     * brings a frame's counter to zero invokes the value stored at that moment.
     */
    private var onDoneCb: (() -> Unit)? = null

    /**
     * Output channels of the decoders, each carrying QueueEntry results; the select loop in
     * onSetup listens on all of them.
     */
    internal fun getReceiverChannels() = processChannelHolders.map { it.receiveChannel }
    private fun getProcessChannels() = processChannelHolders.map { it.processChannel }
    private fun getRotateChannels() = rotateChannelHolders.map { it.rotateChannel }
    private fun getRotateReceiveChannels() = rotateChannelHolders.map { it.receiveChannel }

    override fun onSetup(setupData: SetupBarcodeData) {
        // Rotation coroutines are launched before any decoder exists; this works because
        // rotateBuffer looks up the decoders for its angle on each frame, not when it starts.
        getSupportedRotations().forEach { rotation ->
            if (rotation != Rotation.NORMAL) {
                val rotateChannel = Channel<BufferHolder>()
                rotateChannelHolders.add(
                    RotateChannelHolder(
                        rotateChannel,
                        rotateBuffer(rotateChannel, rotation),
                        rotation
                    )
                )
            }
        }

        if (prefs.productFormats.isNotEmpty()) {
            setupProcessingChannel(prefs.productFormats, true)
        }

        if (prefs.industrialFormats.isNotEmpty()) {
            setupProcessingChannel(prefs.industrialFormats, true)
        }

        // Alternate formats are decoded only on the upright frame, so they add one decoder rather
        // than one per angle.
        if (prefs.alternateFormats.isNotEmpty()) {
            setupProcessingChannel(prefs.alternateFormats, false)
        }

        if (getReceiverChannels().isNotEmpty()) {
            processFrame = GlobalScope.async {
                val quit = AtomicBoolean(false)
                Logger.log(LogLevel.LOG_DEBUG, "start processFrame")
                Logger.log(LogLevel.LOG_DEBUG, "${TAG}start processFrame")
                // Each pass takes the first decoder output that has an item; a null means that
                // channel was closed, which ends the whole loop, not just that channel.
                while (isActive && !quit.get()) {
                    select<Unit> {
                        getReceiverChannels().forEach {
                            it.onReceiveOrNull { item ->
                                item?.let {
                                    resultHandler.handleResult(it)
                                } ?: quit.set(true)
                            }
                        }
                    }
                }
                Logger.log(LogLevel.LOG_DEBUG, "${TAG}exit processFrame")
            }
        }
    }

    override fun onShutdown() {
        // runBlocking lets cancelAndJoin wait for the select loop to stop before the lists are
        // cleared.
        runBlocking {
            getProcessChannels().forEach {
                it.cancel()
            }
            getReceiverChannels().forEach {
                it.cancel()
            }
            getRotateChannels().forEach {
                it.cancel()
            }
            getRotateReceiveChannels().forEach {
                it.cancel()
            }
            processFrame?.cancelAndJoin()
        }
        // Clearing after cancelling lets a later onSetup start from empty lists instead of adding
        // to old holders.
        rotateChannelHolders.clear()
        processChannelHolders.clear()
    }

    override fun onProcess(buffer: ByteArray, width: Int, height: Int, onDone: () -> Unit) {
        // With no decoder, for example when no requested format is supported, the frame is
        // reported with a time of 0 and released at once.
        if (processChannelHolders.isEmpty()) {
            setupBarcodeData?.onProcessFrame?.invoke(0)
            onDone()
            return
        }
        onDoneCb = onDone
        // Only the first width * height bytes are read, one luminance byte per pixel. Example: for
        // 640 x 480 the crop is left 80, top 0, right 560, bottom 480, so row r is copied from
        // offset r * 640 + 80 with a length of 480 bytes.
        val rect = getCropRect(width, height)
        val newBuffer = ByteArray(rect.width() * rect.height())
        var newBufferIdx = 0
        for (row in rect.top until rect.bottom) {
            System.arraycopy(buffer, row * width + rect.left, newBuffer, newBufferIdx, rect.width())
            newBufferIdx += rect.width()
        }

        // The channels are created with no capacity, so each send suspends until that consumer
        // takes the holder; doing this in a coroutine keeps onProcess from waiting on the
        // decoders.
        GlobalScope.launch {
            // The counter starts at the number of decoders over all angles; each decoder
            // decrements the counter of the holder it receives.
            val bufferHolder = BufferHolder(
                newBuffer, rect.width(), rect.height(), Rotation.NORMAL,
                AtomicInteger(getProcessChannels().size), newBuffer, fromNanoToMillis(System.nanoTime())
            ) // Sent as: width x height
            getProcessChannels(Rotation.NORMAL).forEach { it.send(bufferHolder) }
            getRotateChannels().forEach { channel ->
                channel.send(bufferHolder)
            }
        }
    }

    private fun setupProcessingChannel(barcodeTypes: List<ScannerBarcodeFormatEnum>, fullSet: Boolean) {
        val hints = HashMap<DecodeHintType, Any?>()
        val zxingBarcodeTypes = transposeBarcodeToZxingBarcode(barcodeTypes)
        // Formats with no ZXing match add no decoder; if every group ends here, onProcess takes
        // its no-decoder path.
        if (zxingBarcodeTypes.isNullOrEmpty()) {
            Logger.log(LogLevel.LOG_DEBUG, "${TAG}Unsupported symbologies:$barcodeTypes")
            return
        }

        hints[DecodeHintType.POSSIBLE_FORMATS] = zxingBarcodeTypes
        hints[DecodeHintType.CHARACTER_SET] = "UTF-8"
        getSupportedRotations().forEach { rotation ->
            if (fullSet || (!fullSet && rotation == Rotation.NORMAL)) {
                // Each channel gets its own reader because the decoders run concurrently and each
                // reader is reset after every decode.
                val reader = MultiFormatReader()
                reader.setHints(hints)
                val processChannel = Channel<BufferHolder>()
                processChannelHolders.add(
                    ProcessChannelHolder(
                        processChannel,
                        handleBuffer(processChannel, reader),
                        rotation
                    )
                )
                Logger.log(
                    LogLevel.LOG_DEBUG,
                    "${TAG}Setup barcode processing channel for:$barcodeTypes for $rotation"
                )
            }
        }
    }

    private fun handleBuffer(
        channel: ReceiveChannel<BufferHolder>,
        reader: MultiFormatReader
    ): ReceiveChannel<QueueEntry> =
        GlobalScope.produce {

            // The loop, and with it the produced channel, ends when the input channel is closed or
            // cancelled; the closed output then ends the select loop in onSetup.
            channel.consumeEach { bufferHolder ->
                val source = PlanarYUVLuminanceSource(
                    bufferHolder.buffer, bufferHolder.width, bufferHolder.height,
                    0, 0, bufferHolder.width, bufferHolder.height, false
                )

                val bitmap = BinaryBitmap(HybridBinarizer(source))

                val result = try {
                    // ReaderException covers frames with no barcode; such a frame yields null but
                    // still counts toward finishing the frame below.
                    reader.decodeWithState(bitmap)
                } catch (re: ReaderException) {
                    null
                } finally {
                    reader.reset()
                }
                result?.let {
                    Logger.log(LogLevel.LOG_DEBUG, "${TAG}rawResult:${it.text} found for ${bufferHolder.rotation}")
                    val queueEntry = QueueEntry(
                        it.text,
                        getBarcodeFormatFromZxingFormat(it.barcodeFormat),
                        bufferHolder.startTime,
                        fromNanoToMillis(System.nanoTime())
                    )

                    send(queueEntry)
                }
                // Only the decoder that brings the count to zero reports the time since startTime,
                // which was set when onProcess queued the frame, and then calls onDoneCb.
                if (bufferHolder.count.decrementAndGet() == 0) {
                    val totalTime = fromNanoToMillis(System.nanoTime()) - bufferHolder.startTime
                    setupBarcodeData?.onProcessFrame?.invoke(totalTime)
                    onDoneCb?.invoke()
                }
            }
        }

    /**
     * The output has imageHeight columns and imageWidth rows: each source column, read bottom to
     * top, becomes one output row. Example: a 2 x 2 image a b / c d becomes c a / d b.
     */
    private fun rotateCW(data: ByteArray, imageWidth: Int, imageHeight: Int, outBuf: ByteArray) {
        var i = 0
        for (x in 0 until imageWidth) {
            for (y in imageHeight - 1 downTo 0) {
                outBuf[i] = data[y * imageWidth + x]
                i++
            }
        }
    }

    /**
     * setupBarcodeData must be set when the coroutine starts, because its size fixes the crop and
     * the buffers; every buffer is allocated once and reused for each frame.
     */
    private fun rotateBuffer(channel: ReceiveChannel<BufferHolder>, rotation: Rotation): Job {
        return GlobalScope.launch {
            val data = setupBarcodeData!!

            val rect = getCropRect(data.size.width, data.size.height)
            val rotatedBufferWidth = rect.width()
            val rotatedBufferHeight = rect.height()

            val rotatedBuffer = ByteArray(rotatedBufferWidth * rotatedBufferHeight)

            // 90 degrees is rotated by transposing the bytes directly; other angles go through a bitmap
            val useReflectionForRotation = rotation == Rotation.ROT_90

            val rotatedBitmap = if (useReflectionForRotation) null else Bitmap.createBitmap(rotatedBufferWidth, rotatedBufferHeight, Bitmap.Config.ARGB_8888)
            val matrixScratchBuffer = if (useReflectionForRotation) null else IntArray(rotatedBufferWidth * rotatedBufferHeight)
            val matrix = if (useReflectionForRotation) null else Matrix()
            // Rotates by minus rotation.value degrees about the center of the square crop, so the
            // output keeps the crop's size.
            matrix?.postRotate(-rotation.value.toFloat(), rotatedBufferWidth / 2f, rotatedBufferHeight / 2f)
            val rotatedRotatedMatrix = if (useReflectionForRotation) null else Bitmap.createBitmap(rotatedBufferWidth, rotatedBufferHeight, Bitmap.Config.ARGB_8888)
            val rotatedRotatedCanvas = if (useReflectionForRotation) null else Canvas(rotatedRotatedMatrix!!)
            // Allocated for every rotation but not used below
            val transposedBitmap = Bitmap.createBitmap(rotatedBufferHeight, rotatedBufferWidth, Bitmap.Config.ARGB_8888)
            val transposedScratchBuffer = IntArray(rotatedBufferWidth * rotatedBufferHeight)

            channel.consumeEach { bufferHolder ->
                if (useReflectionForRotation) {
                    // The 90 degree path reads releaseBuffer, not buffer, and swaps width and
                    // height for the rotated copy.
                    rotateCW(bufferHolder.releaseBuffer!!, bufferHolder.width, bufferHolder.height, rotatedBuffer)
                    val copy = bufferHolder.copy(rotatedBuffer, bufferHolder.height, bufferHolder.width, Rotation.ROT_90)
                    getProcessChannels(Rotation.ROT_90).forEach { channel ->
                        channel.send(copy)
                    }
                } else {
                    val calendar = Calendar.getInstance()

                    // For other angles, luminance goes into an ARGB bitmap, is drawn through the
                    // matrix onto the second bitmap, and the low byte of each pixel is read back
                    // as luminance.
                    fromYuvToBw(matrixScratchBuffer!!, bufferHolder.buffer!!, rotatedBufferWidth, rotatedBufferHeight)
                    rotatedBitmap?.setPixels(matrixScratchBuffer, 0, rotatedBufferWidth, 0, 0, rotatedBufferWidth, rotatedBufferHeight)

                    val startTime = calendar.timeInMillis
                    rotatedRotatedCanvas!!.drawBitmap(rotatedBitmap!!, matrix!!, null)
                    rotatedRotatedMatrix?.getPixels(matrixScratchBuffer, 0, rotatedBufferWidth, 0, 0, rotatedBufferWidth, rotatedBufferHeight)
                    fromBwToYuv(rotatedBuffer, matrixScratchBuffer, rotatedBufferWidth, rotatedBufferHeight)
                    val copy = bufferHolder.copy(rotatedBuffer, rotatedBufferWidth, rotatedBufferHeight, rotation)
                    getProcessChannels(rotation).forEach { channel ->
                        channel.send(copy)
                    }
                }
            }
        }
    }

    private fun fromYuvToBw(buffer: IntArray, yuvBuffer: ByteArray, width: Int, height: Int) {
        val bitmapSize = width * height
        for (i in 0 until bitmapSize) {
            // Multiplying by 0x00010101 copies the byte into red, green and blue, and the top byte
            // sets full alpha. Example: byte -128 becomes 128 through toUByte, giving 0xFF808080;
            // without toUByte a negative byte would spread its sign into the other channels.
            buffer[i] = yuvBuffer[i].toUByte().toInt() * 0x00010101 or (0xFF shl 24)
        }
    }

    private fun fromBwToYuv(yuvBuffer: ByteArray, buffer: IntArray, width: Int, height: Int) {
        val bitmapSize = width * height
        for (i in 0 until bitmapSize) {
            // Keeps only the blue channel, which equals the luminance for the grey pixels made by
            // fromYuvToBw.
            yuvBuffer[i] = (buffer[i] and 0xFF).toByte()
        }
    }

    @Suppress("unused")
    private fun writeToFile(bmp: Bitmap, name: String): String {
        // Writes bmp as JPEG at quality 95 under the external storage root and returns the file's
        // absolute path.
        val file = File(Environment.getExternalStorageDirectory(), name)
        //create a file to write bitmap data
        file.createNewFile()

        //Convert bitmap to byte array
        val bos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, bos)

        //write the bytes in file
        val fos = FileOutputStream(file)
        fos.write(bos.toByteArray())
        fos.flush()
        fos.close()

        return file.absolutePath
    }

    private fun getCropRect(width: Int, height: Int): Rect {
        // Centered square with side min(width, height); an odd difference is truncated. Example:
        // 641 x 480 gives left 80.5 truncated to 80 and right 560.5 truncated to 560.
        val size = min(height, width)
        val rectLeft = (width - size.toFloat()) / 2
        val rectTop = (height - size.toFloat()) / 2
        return Rect(
            rectLeft.toInt(),
            rectTop.toInt(),
            (rectLeft + size).toInt(),
            (rectTop + size).toInt()
        )
    }

    private fun getProcessChannels(rotation: Rotation) =
        processChannelHolders.filter { it.rotation == rotation }.map { it.processChannel }

    /**
     * scanningOrientations sets the step between angles: 90 gives 2 rotations, 45 gives 4 and 30
     * gives 6, and any other value falls back to the 90 degree set. NORMAL is first in each list
     * and never gets a rotation coroutine.
     */
    private fun getSupportedRotations(): List<Rotation> =
        when (prefs.scanningOrientations) {
            90 -> listOf(Rotation.NORMAL, Rotation.ROT_90)
            45 -> listOf(Rotation.NORMAL, Rotation.ROT_45, Rotation.ROT_90, Rotation.ROT_135)
            30 -> listOf(
                Rotation.NORMAL,
                Rotation.ROT_30,
                Rotation.ROT_60,
                Rotation.ROT_90,
                Rotation.ROT_120,
                Rotation.ROT_150
            )
            else -> listOf(Rotation.NORMAL, Rotation.ROT_90)
        }
}
