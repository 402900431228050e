package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hsm.barcode.DecodeOptions
import com.hsm.barcode.DecodeResult
import com.hsm.barcode.Decoder
import com.hsm.barcode.DecoderException
import com.hsm.barcode.DecoderListener
import com.hsm.barcode.SymbologyConfig
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Utility to scan things with the scanners present in the device.
 *
 * In order to use it, an [initialise] function call has to be done. The function call connects to
 * the decoder library, and you have to pass in the callbacks which receive the scan results. After
 * this you can start running the scans by calling [performScanning].
 *
 * This utility runs the scans asynchronously in a Coroutine.
 *
 * When the activity is destroyed, call [shutdown] to release and disconnect from the system.
 **/
class ScannerUtility private constructor() {
    /**
     * Currently running settings
     **/
    internal lateinit var settings: DecoderSettings

    /**
     * The callback for single scan receiving results.
     **/
    internal lateinit var singleScanCallback: (ScannerResult) -> Unit

    /**
     * The callback for multi-scan receiving results.
     **/
    internal lateinit var multiScanCallback: (ScannerResult) -> Unit

    /**
     * The state of the scanner functionality.
     **/
    private val state = RunningState()

    /**
     * Coroutine communication system, to communicate with the scanning loop.
     *
     * Senders push to the queue, `true` means that they want to perform scanning, `false` means
     * to exit the loop.
     **/
    internal val channel = Channel<Boolean>(1)

    @Deprecated("Use `isGoing` instead", ReplaceWith("isGoing"))
    val going: Boolean get() = isGoing
    /**
     * Mirrors keepGoing: set by performScanning(), cleared by stopScanning(), and also polled by
     * the decoder through onKeepGoing.
     */
    val isGoing: Boolean get() = state.keepGoing

    /**
     * A decoder instance.
     *
     * This controls the scanning with the scanner.
     * Because this should only be used when we want to use it, on demand, we make it a property with
     * a lazy delegate.
     **/
    private val decoder: Decoder by lazy { Decoder() }

    private val _error: MutableLiveData<Pair<String, DecoderException?>> = MutableLiveData("" to null)

    /**
     * A LiveData object to communicate errors to the user of [ScannerUtility]
     **/
    val error: LiveData<Pair<String, DecoderException?>> = _error

    /**
     * Tell whether the scanner isSupported by the device, and whether can you access the functionality.
     **/
    fun isSupported(): Boolean = try {
        // Connects and immediately disconnects. A missing native library or classes surfaces as
        // UnsatisfiedLinkError or NoClassDefFoundError, which are caught here.
        decoder.connectDecoderLibrary()
        decoder.disconnectDecoderLibrary()
        logInfo { "The scanner isSupported and working fine." }
        true
    } catch (e: UnsatisfiedLinkError) {
        logInfo { "The scanner does NOT exists." }
        false
    } catch (e: NoClassDefFoundError) {
        logInfo { "The scanner does NOT exists." }
        false
    } catch (e: DecoderException) {
        logInfo { "The scanner does NOT exists." }
        false
    }

    /**
     * Initialise the scanner.
     *
     * Connects to the decoder library, starts a coroutine which handles the scanning, and applies the
     * passed in settings. Call [shutdown] when done with the scanner.
     **/
    @JvmOverloads
    fun initialise(
        settings: DecoderSettings = DecoderSettings(),
        singleScanCallback: (ScannerResult) -> Unit,
        multiScanCallback: (ScannerResult) -> Unit = singleScanCallback,
        symbologySettings: SymbologySettings = SymbologySettings.DEFAULT,
        ocrSettings: OcrSettings = OcrSettings.DEFAULT
    ) {
        /* Do sanity checks */
        if (state.attached) throw IllegalStateException("Scanner is already initialised and attached")

        logInfo { "Starting the scanner initialisation..." }
        // attached is set before connecting, so a second initialise() call made while this one is
        // still running already throws.
        state.attached = true

        try {
            logInfo { "Connecting to the decoder library." }
            decoder.connectDecoderLibrary()

            logInfo { "Connection success" }

            /* Copy the settings out */
            this.settings = settings
            // settings and both callbacks are lateinit and read by the scanning coroutine and the
            // listener. They must be assigned before either is started, or the first access throws
            // UninitializedPropertyAccessException.
            this.singleScanCallback = singleScanCallback
            // Defaults to singleScanCallback, so a caller passing only one callback receives both
            // kinds of result there.
            this.multiScanCallback = multiScanCallback

            /* Start the coroutine which handles the scanner stuff */
            state.runThread = true
            CoroutineScope(Dispatchers.Default).launch {
                logInfo { "Launching the coroutine for the scan handling." }
                scan()
            }

            logInfo { "Setting exposure settings for exposure and LED modes." }
            decoder.setExposureSettings(intArrayOf(0x04, 0x82))
            decoder.setExposureMode(2)
            logInfo { "Setting has finished" }

            /* Set the basic settings */
            setSettings(symbologySettings, ocrSettings)
            // The listener is installed last, after all settings have been applied.
            logInfo { "Settings done, now setting the decoder listener" }

            /* Settings done, set the decoder listener */
            decoder.setDecoderListeners(
                DecoderListeners(
                    onKeepGoing = { state.keepGoing },
                    onMultiRead = this::handleMultiResult
                )
            )
        } catch (e: DecoderException) {
            logWarning { "An internal library error has occurred: $e" }
            handleDecoderException(e)
        } catch (e: UnsatisfiedLinkError) {
            logError { "The scanner library was not found." }
        } catch (e: NoClassDefFoundError) {
            logError { "The scanner library was not found." }
        }
    }

    /**
     * Shut down the scanner functionality: stop scanning, disconnect from the decoder library and
     * stop the scanning coroutine.
     *
     * Call shutdown after you are done with the scanner.
     **/
    fun shutdown() {
        try {
            // Order matters: clear keepGoing, wait for an active decode, disconnect the library,
            // then stop the scanning loop and wait for it. attached is cleared only if every step
            // succeeds.
            logInfo { "The main shutdown sequence started, now waiting for a scan to complete..." }

            /* Wait for the scan operation to finish, if it is currently running */
            stopScanning()
            while (state.decoding) {}

            logInfo { "Scanning stopped" }
            logInfo { "Cancelling any ongoing scan." }

            /* We have to stop any new scan from running */
            stopScanning()

            logInfo { "Disconnecting from the decoder library." }

            /* Release the decoder library */
            decoder.disconnectDecoderLibrary()

            /* Tell the coroutine, that we are exiting and waiting for the logic thread to exit */
            logInfo { "Setting `runThread` to `false`, is now ${state.runThread}" }
            // runThread must be false before the false is offered below. Otherwise the loop in
            // scan() could wake, find runThread still true, and block again in channel.receive()
            // with nothing left to send.
            state.runThread = false

            logInfo { "Completing the Channel object to make the scan executor thread exit." }
            // The channel holds one item, so offer() returns false without suspending if a request
            // is already queued, and this false is then dropped. The loop still exits: after it
            // consumes the queued item, the while (state.runThread) check ends it.
            channel.offer(false)

            logInfo { "Waiting for the thread to exit. (blocking action)" }
            // Spins until scan() sets threadRunning to false as its last step. A coroutine that
            // never started, or is stuck in decoding, keeps this call blocked.
            while (state.threadRunning) {}

            logInfo { "The scan executor thread exited successfully." }

            logInfo { "Shutdown done, now finishing it off." }

            // Reached only when no exception was thrown above; after this, initialise() may be
            // called again.
            state.attached = false
        } catch (e: DecoderException) {
            Log.w(TAG, "An internal library error has occurred: $e")
            handleDecoderException(e)
        } catch (e: UnsatisfiedLinkError) {
            logError { "The scanner library was not found." }
        } catch (e: NoClassDefFoundError) {
            logError { "The scanner library was not found." }
        }
    }

    /**
     * Stop any ongoing scanning.
     **/
    fun stopScanning() {
        logInfo { "Setting keepGoing to `false`, is ${state.keepGoing}" }
        // Only clears the intent. The decoder stops when it next polls onKeepGoing, and a
        // timed-out continuous scan is not re-queued.
        state.keepGoing = false
    }

    /**
     * Try to perform the scan with the currently available [settings].
     **/
    fun performScanning() {
        logInfo { "Starting Scanning operation and telling the proper thread." }
        // keepGoing is set before the ping so the decoder already sees it as true when the decode
        // starts. offer() does not suspend, and a request already waiting in the one-slot channel
        // absorbs this one.
        state.keepGoing = true
        /* This will send a ping to the scanner-controller thread */
        channel.offer(true)
    }


    /**
     * Changes all the settings to the passed in one.
     **/
    private fun setSettings(symbology: SymbologySettings, ocr: OcrSettings) {
        /* Symbology settings */
        logInfo { "Starting to set the symbology settings" }
        setSymbologySettings(symbology)

        /* OCR settings */
        logInfo { "Setting OCR settings now" }
        setOcrSettings(ocr)

        /* Scanner settings */
        logInfo { "Setting light and multi + single scan settings now." }
        setDecodeAndScanSettings()
    }


    private fun setSymbologySettings(settings: SymbologySettings) {
        /* We can only set one symbology in one call */
        val config = SymbologyConfig(0)
        // The config object is reused for every ID; each iteration relies on
        // getSymbologyConfigDefaults() filling it before the flags are edited.
        try {
            /* Symbol IDs are tried from 0 to 100 */
            for (i in 0..100) {
                config.symID = i
                try {
                    logInfo { "Getting default settings for symbol #$i from the decoder." }
                    decoder.getSymbologyConfigDefaults(config)
                } catch (e: DecoderException) {
                    /* No defaults for this symbol ID, skip it */
                    logInfo { "symIDSet/getDefault for index $i failed, skipping it" }
                    // IDs for which the decoder has no defaults are skipped one by one. A
                    // DecoderException from setSymbologyConfig() is instead caught by the outer
                    // try, which stops every remaining ID.
                    continue
                }
                when (i) {
                    /* Aztec */
                    0 -> {
                        setEnableLengthsAndMask(config, settings.aztec)
                    }
                    /* Codabar */
                    1 -> {
                        setEnableLengthsAndMask(config, settings.codabar)
                        config.Flags = setFlag(config.Flags, 2, settings.codabar.check)
                        config.Flags = setFlag(
                            config.Flags,
                            4,
                            settings.codabar.checkTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            8,
                            settings.codabar.startStopTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            0x20000000,
                            settings.codabar.concatenate
                        )
                    }
                    /* Code 11 */
                    2 -> {
                        setEnableLengthsAndMask(config, settings.code11)
                        config.Flags = setFlag(config.Flags, 2, settings.code11.check)
                    }
                    /* Code 128 */
                    3 -> {
                        setEnableLengthsAndMask(config, settings.code128)
                    }
                    /* Code 39 */
                    4 -> {
                        setEnableLengthsAndMask(config, settings.code39)
                        config.Flags = setFlag(config.Flags, 2, settings.code39.check)
                        config.Flags = setFlag(
                            config.Flags,
                            4,
                            settings.code39.checkTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            8,
                            settings.code39.startStopTransmit
                        )
                        config.Flags = setFlag(config.Flags, 32, settings.code39.fullAscii)
                    }
                    /* Code 93 */
                    6 -> {
                        setEnableLengthsAndMask(config, settings.code93)
                    }
                    /* Composite */
                    7 -> {
                        setEnableLengthsAndMask(config, settings.composite)
                        config.Flags = setFlag(config.Flags, 8192, settings.composite.upc)
                    }
                    /* Data Matrix */
                    8 -> {
                        setEnableLengthsAndMask(config, settings.datamatrix)
                    }
                    /* EAN-8 */
                    9 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.ean8.enable)
                        config.Flags = setFlag(
                            config.Flags,
                            4,
                            settings.ean8.checkTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            1024,
                            settings.ean8.addendaSeparator
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            128,
                            settings.ean8.twoDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            256,
                            settings.ean8.fiveDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            512,
                            settings.ean8.addendaRequired
                        )
                        // The enable, transmit and addenda options are all bits of Flags here, so
                        // only Flags is marked for writing.
                        config.Mask = 1
                    }
                    /* EAN-13 */
                    10 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.ean13.enable)
                        config.Flags = setFlag(
                            config.Flags,
                            4,
                            settings.ean13.checkTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            1024,
                            settings.ean13.addendaSeparator
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            128,
                            settings.ean13.twoDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            256,
                            settings.ean13.fiveDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            512,
                            settings.ean13.addendaRequired
                        )
                        config.Mask = 1
                    }
                    /* Interleaved 2 of 5 */
                    11 -> {
                        setEnableLengthsAndMask(config, settings.int25)
                        config.Flags = setFlag(config.Flags, 2, settings.int25.check)
                        config.Flags = setFlag(
                            config.Flags,
                            4,
                            settings.int25.checkTransmit
                        )
                    }
                    /* MaxiCode */
                    12 -> {
                        setEnableLengthsAndMask(config, settings.maxicode)
                    }
                    /* MicroPDF */
                    13 -> {
                        setEnableLengthsAndMask(config, settings.micropdf)
                    }
                    /* PDF-417 */
                    15 -> {
                        setEnableLengthsAndMask(config, settings.pdf417)
                    }
                    /* QR */
                    17 -> {
                        setEnableLengthsAndMask(config, settings.qr)
                    }
                    /* RSS */
                    18 -> {
                        setEnableLengthsAndMask(config, settings.rss)
                        config.Flags = setFlag(
                            config.Flags,
                            0x1000000,
                            settings.rss.rsl
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            0x800000,
                            settings.rss.rse
                        )
                    }
                    /* UPC-A */
                    19 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.upca.enable)
                        config.Flags = setFlag(
                            config.Flags,
                            4,
                            settings.upca.checkTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            64,
                            settings.upca.numTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            1024,
                            settings.upca.addendaSeparator
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            128,
                            settings.upca.twoDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            256,
                            settings.upca.fiveDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            512,
                            settings.upca.addendaRequired
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            0x200000,
                            settings.upca.translateUpcaToEan13
                        )
                        config.Mask = 1
                    }
                    /* UPC-E0 */
                    20 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.upce0.enable)
                        config.Flags = setFlag(
                            config.Flags,
                            2048,
                            settings.upce0.expended
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            4,
                            settings.upce0.checkTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            64,
                            settings.upce0.numTransmit
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            1024,
                            settings.upce0.addendaSeparator
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            128,
                            settings.upce0.twoDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            256,
                            settings.upce0.fiveDigitAddenda
                        )
                        config.Flags = setFlag(
                            config.Flags,
                            512,
                            settings.upce0.addendaRequired
                        )
                        config.Mask = 1
                    }
                    /* UPC-E1 */
                    21 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.upce1.enable)
                        config.Mask = 1
                    }
                    /* ISBT-128 */
                    22 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.isbt.enable)
                        config.Mask = 1
                    }
                    /* British Post */
                    23 -> {
                        // Bit 1 is only ever added, when this postal type is the one chosen in
                        // settings.postal.others. Otherwise the default flags are kept as loaded.
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.BRITISH_POST)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* Canadian Post */
                    24 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.CANADIAN)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* Australian Post */
                    25 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.AUS_POST)
                            1
                        else
                            0)
                        // Each interpret mode adds its own bit on top of the enable bit; any other
                        // mode leaves the flags as loaded.
                        when (settings.postal.auspost.interpretMode) {
                            AuspostInterpretMode.NUMERIC_N_TABLE ->
                                config.Flags = config.Flags or 0x100000
                            AuspostInterpretMode.ALPHANUMERIC_C_TABLE ->
                                config.Flags = config.Flags or 0x200000
                            AuspostInterpretMode.COMBINATION_N_AND_C_TABLES ->
                                config.Flags = config.Flags or 0x400000
                            else -> {}
                        }
                        config.Mask = 1
                    }
                    /* Interleaved 2 of 5 -- IATA */
                    26 -> {
                        setEnableLengthsAndMask(config, settings.iata25)
                    }
                    /* Codablock */
                    27 -> {
                        setEnableLengthsAndMask(config, settings.codablock)
                    }
                    /* Japan Post */
                    28 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.JAPAN_POST)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* Planet Code */
                    29 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.PLANET_CODE)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* Dutch Post */
                    30 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.DUTCH_POST)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* MSI */
                    31 -> {
                         setEnableLengthsAndMask(config, settings.msi)
                         config.Flags = setFlag(config.Flags, 4, settings.msi.checkTransmit)
                    }
                    /* TLCode 39 */
                    32 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.tlcode39.enable)
                        config.Mask = 1
                    }
                    /* Trioptic */
                    33 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.trioptic.enable)
                        config.Mask = 1
                    }
                    /* Code 32 */
                    34 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.code32.enable)
                        config.Mask = 1
                    }
                    /* Standard 2 of 5 */
                    35 -> {
                        setEnableLengthsAndMask(config, settings.strt25)
                    }
                    /* Matrix 2 of 5 */
                    36 -> {
                        setEnableLengthsAndMask(config, settings.matrix25)
                    }
                    /* Chinapost */
                    38 -> {
                        setEnableLengthsAndMask(config, settings.postal.chinapost)
                    }
                    /* Koreapost */
                    39 -> {
                        setEnableLengthsAndMask(config, settings.postal.koreapost)
                    }
                    /* Telepen */
                    40 -> {
                        setEnableLengthsAndMask(config, settings.telepen)
                        config.Flags = setFlag(config.Flags, 0x4000000, settings.telepen.oldStyle)
                    }
                    /* Couponcode */
                    43 -> {
                        config.Flags = setFlag(config.Flags, 1, settings.couponcode.enable)
                        config.Mask = 1
                    }
                    /* USPS 4-state */
                    44 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.USPS_4_STATE)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* UPU 4-state */
                    45 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.UPU_4_STATE)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* GS1-128 */
                    47 -> {
                        setEnableLengthsAndMask(config, settings.gs1128)
                    }
                    /* Hanxin */
                    48 -> {
                        setEnableLengthsAndMask(config, settings.hanxin)
                    }
                    /* US Postal Codes */
                    51 -> {
                        config.Flags = config.Flags or (if (settings.postal.others == OtherPostalSettings.US_POSTALS)
                            1
                        else
                            0)
                        config.Mask = 1
                    }
                    /* Symbol IDs that are not handled */
                    else -> {
                        logInfo { "Unknown symbol # $i: not a real scanner type, not used, not reachable." }
                        // IDs without a case are never written back, because Mask is 0.
                        config.Mask = 0
                    }
                }

                // Mask 0 marks an ID that is fetched but never written back to the decoder.
                if (config.Mask != 0) {
                    logInfo { "Symbol # $i setup done, passing the settings to the SDK" }
                    decoder.setSymbologyConfig(config)
                }
            }

            logInfo { "Finished all possible symbol values, exiting the symbol loop." }
        } catch (e: DecoderException) {
            logWarning { "Could not set the symbology settings: $e" }
            handleDecoderException(e)
        }
    }

    private fun setEnableLengthsAndMask(config: SymbologyConfig, settings: EnableAndLengthsSettings) {
        config.Flags = setFlag(config.Flags, 1, settings.enable)
        // -1 means keep the length loaded by getSymbologyConfigDefaults(); any other value
        // overrides it.
        config.MinLength = if (settings.minLength == -1) {
            config.MinLength
        } else {
            settings.minLength
        }
        config.MaxLength = if (settings.maxLength == -1) {
            config.MaxLength
        } else {
            settings.maxLength
        }
        // 7 is used where lengths are written as well as Flags; cases that touch only Flags set
        // Mask to 1.
        config.Mask = 7
    }

    private fun setFlag(existingFlags: Int, flagKey: Int, settingsField: Boolean?): Int {
        /* A null setting keeps the original flag, true sets it and false clears it. */
        return when (settingsField) {
            true -> existingFlags or flagKey
            false -> existingFlags and flagKey.inv()
            // A null setting leaves the flags unchanged: the OR only re-adds bits of flagKey that
            // are already set. Example: existing 0b0101, key 4. true gives 0b0101, false gives
            // 0b0001, null gives 0b0101.
            null -> existingFlags or (if ((existingFlags and flagKey) > 0) flagKey else 0)
        }
    }

    private fun setOcrSettings(settings: OcrSettings) {
        try {
            logInfo { "Passing the mode settings to the decoder" }

            // Mode, templates and user template are sent in this order; a DecoderException at any
            // step skips the remaining ones.
            decoder.setOCRMode(settings.mode.value)

            decoder.setOCRTemplates(settings.template.value)

            decoder.setOCRUserTemplate(
                (if (settings.userTemplate.isNullOrBlank()) {
                        "1,3,7,7,7,7,7,7,7,7,0"
                    } else {
                        // The template is comma-separated integers, each of which must fit in a
                        // Byte (-128..127) and contain no spaces. Otherwise toByte() throws
                        // NumberFormatException, which the DecoderException catch does not handle.
                        // A null or blank template uses the built-in default list.
                        settings.userTemplate
                    }).split(",").map { s -> s.toByte() }.toByteArray()
            )

            logInfo { "OCR User templates are fine, everything done with OCR." }
        } catch (e: DecoderException) {
            Log.w(TAG, "Could not set the OCR settings: $e")
            handleDecoderException(e)
        }
    }

    private fun setDecodeAndScanSettings() {
        try {
            logInfo { "Starting setting light and -scan settings." }

            /* Precise settings */
            decoder.setShowDecodeWindow(0)

            logInfo {
                "Setting the decode attempt limit, which is ${settings.decodeAttemptLimit}"
            }

            decoder.setDecodeAttemptLimit(settings.decodeAttemptLimit)

            /* Create required options set */
            val options = DecodeOptions()

            /* -1 disables the attempt limit of the options */
            options.DecAttemptLimit = -1

            /* -1 disables the reverse video */
            options.VideoReverse = -1

            logInfo {
                "Disabled attempt limit and reverse video, now setting the multi-scan limit, " +
                        "which is ${settings.multiScanLimit}"
            }

            /* This is the multi read count, or multi decode limit */
            options.MultiReadCount = settings.multiScanLimit

            // MultiReadCount is set from the same multiScanLimit that handleMultiResult() compares
            // against.
            decoder.setDecodeOptions(options)

            /* LED and Laser settings */
            logInfo { "Setting the light mode to ${settings.lightSettings}" }

            decoder.setLightsMode(settings.lightSettings.value)
        } catch (e: DecoderException) {
            Log.w(TAG, "Could not set the light and timeout settings: $e")
            handleDecoderException(e)
        }
    }

    private fun handleDecoderException(e: DecoderException) {
        logInfo { "An internal error occurred during usage of the scanner_module: $e\n" }

        /* Handle the error codes */
        when (e.errorCode) {
            5 ->
                logInfo { "The decoding operation timed out." }
            6 ->
                _error.postValue(ERROR_NO_IMAGE to e)
            8 -> {

                logWarning { "Tried to communicate with the decoder, but not connected to the engine" }

                _error.postValue(ERROR_NOT_CONNECTED to e)
            }
            11 ->
                logInfo { "Scan operation aborted. This may be fine." }
            else -> {
                val message = ERROR_UNKNOWN
                _error.postValue(message to e)
            }
        }
    }

    private suspend fun scan(): Unit = withContext(Dispatchers.Default) {
        /* State that the thread is running with the scanning logic */
        logInfo { "Scanning Coroutine was started." }
        // shutdown() spins on this flag, so it must be set before the loop starts and cleared only
        // after the loop exits.
        state.threadRunning = true
        /* If we are running, run the scanner routine */
        do {
            /* Test for the running state of the thread */
            if (!state.runThread) break

            logInfo { "Listening to sends" }
            // Suspends until performScanning(), shutdown() or the continuous-mode retry offers a
            // value. A received false does no work by itself; whether the loop ends is decided by
            // runThread.
            val sendValue = channel.receive()

            if (sendValue) {
                logInfo {
                    "Received a send value of true, starting to execute the decoding logic."
                }
                // state.decoding stays true for the whole decode call and is reset in finally,
                // even on exception; shutdown() waits on it.
                try {
                    /* START of SCAN OPERATION */
                    state.decoding = true

                    logInfo { "Starting the 'Scanning' operation." }

                    // In MULTI mode no result is handled here; each read arrives through the
                    // decoder listener's onMultiRead, i.e. handleMultiResult().
                    if (settings.scanMode == ScanMode.MULTI) {
                        /* Start multi read, and sleep while data is read */
                        logInfo { "The scanning mode is MULTI, running the 'waitMultipleDecode' function." }
                        state.multiScanCount.set(0)
                        decoder.waitMultipleDecode(settings.decodeTimeout)
                    } else {
                        logInfo {
                            "The scanning mode is SINGLE/CONTINUOUS, running the " +
                                    "'waitForDecodeTwo' function."
                        }

                        val result = DecodeResult()
                        decoder.waitForDecodeTwo(settings.decodeTimeout, result)
                        /* Handle scan outcome, either internal error, nothing to decode or the results */
                        handleSingleResult(result)
                    }
                } catch (e: DecoderException) {
                    logInfo { "An internal exception has occurred while scanning: $e" }
                    handleDecoderException(e)
                    /* REPEAT sending ourselves if in continuous mode and is running */
                    if (settings.scanMode == ScanMode.CONTINUOUS &&
                        state.keepGoing &&
                        e.errorCode == 5
                    ) {
                        // Only a timeout (error code 5) in CONTINUOUS mode with keepGoing still
                        // true is retried. Any other error, or stopScanning() having been called,
                        // ends this request.
                        logInfo {
                            "Scanning operation failed with TIMEOUT exception, re-queueing for decoding."
                        }
                        // Waits settings.continuousScanWait before queueing the next attempt, so a
                        // timed-out scan is not restarted immediately.
                        delay(settings.continuousScanWait)
                        // If the channel already holds a request, offer() fails and that pending
                        // request serves as the retry.
                        channel.offer(true)
                    }
                } finally {
                    /* END of SCAN OPERATION */
                    state.decoding = false
                }
            }
        } while (state.runThread)

        logInfo { "Scanning Coroutine was stopped, exiting the scanning logic." }

        state.threadRunning = false
    }

    private suspend fun handleSingleResult(decodeResult: DecodeResult): Unit = withContext(Dispatchers.Default) {
        /* Pass the result of the SINGLE scan operation to the callback */
        logInfo {
            "The decoding operation has finished on the scan thread, notifying the receiver" +
                    " with the scan result."
        }

        // Success is Length > 0. The text is read from decoder.barcodeData, not from decodeResult.
        // A zero length with a blank Error produces neither a callback nor a log line.
        if (decodeResult.Length > 0) {
            logInfo {
                "The scan is successful, the result is in $decodeResult"
            }

            // Runs on Dispatchers.Default, not the main thread, unlike the multi-scan callback,
            // which is posted to Dispatchers.Main.
            singleScanCallback(
                ScannerResult(
                    decoder.barcodeData,
                    decodeResult.Length,
                    decodeResult.AimID,
                    decodeResult.AimModifier,
                    decodeResult.CodeID
                )
            )
        } else if (decodeResult.Error.isNotBlank()) {
            logInfo { "The scan seems failed, the error message was ${decodeResult.Error}" }
        }
    }

    /**
     * A handler for receiving results in case of multi-read enabled (multi-scan and continuous scan).
     **/
    private fun handleMultiResult(): Boolean {
        // Returns true while reads stay below settings.multiScanLimit. With a limit of 3, the 1st
        // and 2nd reads return true and the 3rd returns false. The counter is atomic because this
        // is called from the decoder's thread.
        logInfo { "On Multi Read callback." }

        /* Notify receiver: We always get a result */
        CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
            // The coroutine starts on this thread, so the decoder fields are read before this
            // callback returns; delivery then continues without this callback waiting for it.
            sendMultiResult()
        }

        /* Are we trying to stop scanning or still going? */
        logInfo { "Exiting the Multi-Read callback." }
        /* Keep reading while the count of the scans is below the limit */
        return state.multiScanCount.incrementAndGet() < settings.multiScanLimit
    }

    private suspend fun sendMultiResult(): Job = withContext(Dispatchers.Default) {
            // A barcodeLength of 0 or less gives a NoScannerResult with length -1.
            logInfo { "Starting the notification sequence for multi result." }

            /* Check if the current read was successful */
            val scanResult = if (decoder.barcodeLength > 0) {
                ScannerResult(
                    decoder.barcodeData,
                    decoder.barcodeLength,
                    decoder.barcodeAimID,
                    decoder.barcodeAimModifier,
                    decoder.barcodeCodeID
                )
            } else {
                ScannerResult(null, -1,
                    null,
                    null,
                    null)
            }

            logInfo {
                "Inside multiCallback, returning from inside multi: ${
                    scanResult
                }"
            }

            // The multi-scan callback is always delivered on the main thread.
            launch(Dispatchers.Main) {
                multiScanCallback(scanResult)
            }
    }

    /**
     * A class representing the lifecycle of the object.
     **/
    internal class RunningState {
        /**
         * A flag representing whether or not the service is attached from the initialize to the
         * shutdown method calls.
         **/
        @Volatile
        var attached: Boolean = false

        /**
         * A flag indicating whether or not the scanner is scanning (performing any decoding
         * operation).
         **/
        @Volatile
        var decoding: Boolean = false

        /**
         * A flag indicating whether the intent was to still keep on scanning.
         **/
        @Volatile
        var keepGoing: Boolean = false

        /**
         * A counter which can be increased from multi-threads without race-condition.
         * This is the counter of the scans completed in the current order.
         **/
        val multiScanCount: AtomicInteger = AtomicInteger(0)

        /**
         * A flag representing, whether the loop is running for executing scanning instructions.
         **/
        @Volatile
        var threadRunning: Boolean = false

        /**
         * A flag representing the intent to exit the scanning thread.
         * This means whether the scan thread should keep running the loop, or whether it should
         * exit once this is false.
         **/
        @Volatile
        var runThread: Boolean = true
    }

    /**
     * A class representing the result of a scanning action.
     **/
    public abstract class ScannerResult private constructor() {
        /**
         * The data results if there was a successful scan.
         **/
        abstract val data: String?

        /**
         * The -1 is [length] means that the scanner has failed to scan.
         **/
        abstract val length: Int

        /**
         * The external ID of what type of code was received.
         **/
        abstract val aimId: Byte?

        /**
         * The code aim modifier.
         **/
        abstract val aimModifier: Byte?

        /**
         * The internal ID of what type of code was received.
         **/
        abstract val codeId: Byte?

        val isActualResult: Boolean
            get() = length >= 0

        /**
         * Built only through invoke(), where every field is non-null and length is not -1.
         */
        class ActualScannerResult(
            override val data: String,
            override val length: Int,
            override val aimId: Byte,
            override val aimModifier: Byte,
            override val codeId: Byte,
        ): ScannerResult()

        class NoScannerResult(
            override val data: String?,
            override val length: Int,
            override val aimId: Byte?,
            override val aimModifier: Byte?,
            override val codeId: Byte?,
        ): ScannerResult()

        companion object {
            operator fun invoke(
                data: String?,
                length: Int,
                aimId: Byte?,
                aimModifier: Byte?,
                codeId: Byte?,
            ): ScannerResult {
                // Any null field or a length of -1 gives a NoScannerResult, whose length is forced
                // to -1, so isActualResult is false. A length of 0 with all fields present still
                // gives an ActualScannerResult.
                return if (data == null || aimId == null || aimModifier == null || codeId == null
                    || length == -1
                ) {
                    // Normalising to -1 keeps isActualResult (length >= 0) false for every
                    // NoScannerResult made here.
                    NoScannerResult(data, -1, aimId, aimModifier, codeId)
                } else {
                    ActualScannerResult(data, length, aimId, aimModifier, codeId)
                }
            }
        }
    }

    /**
     * A class which encapsulates the decoder listeners.
     * It is an implementation of the interface.
     **/
    private class DecoderListeners(
        private val onKeepGoing: () -> Boolean,
        private val onMultiRead: () -> Boolean,
    ) : DecoderListener {
        /**
         * Both callbacks are invoked by the decoder library, so they run on its thread rather than
         * the caller's.
         */
        override fun onKeepGoingCallback(): Boolean = onKeepGoing()
        override fun onMultiReadCallback(): Boolean = onMultiRead()
    }

    companion object {
        private const val TAG = "Nets.ScannerUtility"

        /**
         * Logging helpers, taking the message as a closure.
         **/
        private fun logInfo(message: () -> String) = Log.i(TAG, message.invoke())
        private fun logWarning(message: () -> String) = Log.w(TAG, message.invoke())
        private fun logError(message: () -> String) = Log.e(TAG, message.invoke())

        /**
         * The error string which is posted when the decoder is not connected to the engine.
         **/
        const val ERROR_NOT_CONNECTED: String = "ERROR: Not connected to engine"

        /**
         * The error string for when nothing to decode was found.
         **/
        const val ERROR_NO_DECODE: String = "ERROR: Nothing to decode found"

        /**
         * The error string which is posted when the decoder reports that no image was received.
         **/
        const val ERROR_NO_IMAGE: String = "ERROR: No image"

        /**
         * A default unknown error which can be found.
         **/
        const val ERROR_UNKNOWN: String = "ERROR: Unknown error"

        @Volatile
        private var _instance: ScannerUtility? = null

        @JvmStatic
        val instance: ScannerUtility
            get() = _instance ?: synchronized(this) {
                // Double-checked locking; _instance is @Volatile, so a thread outside the lock
                // sees a fully constructed instance.
                _instance ?: ScannerUtility().also { _instance = it }
            }
    }
}
