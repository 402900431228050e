/*
 * Holds Upce0 scanner options as nullable Booleans that all default to null, so a caller can set
 * any subset by name.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

data class Upce0Settings(
    val enable: Boolean? = null,
    val expended: Boolean? = null,
    val checkTransmit: Boolean? = null,
    val numTransmit: Boolean? = null,
    val addendaSeparator: Boolean? = null,
    val twoDigitAddenda: Boolean? = null,
    val fiveDigitAddenda: Boolean? = null,
    val addendaRequired: Boolean? = null,
)
