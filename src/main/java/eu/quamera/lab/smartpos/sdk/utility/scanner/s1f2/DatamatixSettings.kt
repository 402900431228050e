package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

/**
 * Control various aspects of scanning Datamatix codes.
 *
 * All fields left to null means that the default will be used.
 */
data class DatamatixSettings(
    override val enable: Boolean? = null,
    override val minLength: Int = -1,
    override val maxLength: Int = -1
) : EnableAndLengthsSettings
