/*
 * Holds eight nullable flags, all null by default, for check and number transmission, two- and
 * five-digit addenda, their separator and requirement, and translation to Ean13.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

data class UpcaSettings(
        val enable: Boolean? = null,
        val checkTransmit: Boolean? = null,
        val numTransmit: Boolean? = null,
        val addendaSeparator: Boolean? = null,
        val twoDigitAddenda: Boolean? = null,
        val fiveDigitAddenda: Boolean? = null,
        val addendaRequired: Boolean? = null,
        val translateUpcaToEan13: Boolean? = null
    )
