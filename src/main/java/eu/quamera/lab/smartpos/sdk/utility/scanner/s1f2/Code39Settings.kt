package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

/**
 * Control various aspects of scanning Code39 codes.
 *
 * All fields left to null means that the default will be used.
 *
 * @property check                  Enable or disable check characters for Code39.
 * @property checkTransmit          Enable or disable transmitting check characters, if check is enabled
 * @property startStopTransmit      Enable or disable transmitting start/stop characters for Code39.
 * @property fullAscii              Enable or disable utilizing full ascii for Code39.
 */
data class Code39Settings(
    override val enable: Boolean? = null,
    val check: Boolean? = null,
    val checkTransmit: Boolean? = null,
    val startStopTransmit: Boolean? = null,
    val fullAscii: Boolean? = null,
    override val minLength: Int = -1,
    override val maxLength: Int = -1
) : EnableAndLengthsSettings
