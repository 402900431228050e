package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

/**
 * Control scanning Coupon Code codes.
 *
 * All fields left to null means that the default will be used.
 */
data class CouponcodeSettings(
    val enable: Boolean? = null
)
