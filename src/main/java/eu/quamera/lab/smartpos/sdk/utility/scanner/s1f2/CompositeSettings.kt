package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

/**
 * Control various aspects of scanning composite codes.
 *
 * All fields left to null means that the default will be used.
 *
 * @property upc                    Enable or disable Upc/Ean Composite.
 */
data class CompositeSettings(
    override val enable: Boolean? = null,
    val upc: Boolean? = null,
    override val minLength: Int = -1,
    override val maxLength: Int = -1
) : EnableAndLengthsSettings
