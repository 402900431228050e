package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

/**
 * Contains the configuration of the barcodescanner.
 * @property scanMode Use single or continuous scanning.
 * @property multiScanLimit How many codes may be read at once.
 * @property decodeTimeout Maximum time for successfully decode a barcode.
 * @property decodeAttemptLimit Maximum number of times the scanner will attempt, before returning error.
 * @property continuousScanWait Delay before it will attempt once more to decode.
 * @property lightSettings The mode of the aimer and illumination light.
 */
data class DecoderSettings @JvmOverloads constructor(
    val scanMode: ScanMode = ScanMode.SINGLE,
    val multiScanLimit: Int = 1,
    val decodeTimeout: Int = 10000,
    val decodeAttemptLimit: Int = 800,
    val continuousScanWait: Long = 500,
    val lightSettings: LightSettings = LightSettings.AIMER_ONLY
)
