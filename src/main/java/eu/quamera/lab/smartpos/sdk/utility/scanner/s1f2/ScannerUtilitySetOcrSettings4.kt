/*
 * Formats the message for a DecoderException caught in setOcrSettings. The exception's message is
 * read at invoke time, and a null message prints as "null".
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

import com.hsm.barcode.DecoderException

internal class ScannerUtilitySetOcrSettings4(
        private val e: DecoderException
) : () -> String {
    override fun invoke(): String {
        return "Caught DecoderException with message ${e.message} in `setOcrSettings`"
    }
}
