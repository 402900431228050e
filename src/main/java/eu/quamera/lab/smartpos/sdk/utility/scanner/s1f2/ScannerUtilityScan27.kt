/*
 * Builds the message for a DecoderException caught inside the scan loop, reading the exception's
 * message only when invoked. A null message prints as "null".
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

import com.hsm.barcode.DecoderException

internal class ScannerUtilityScan27(
        private val e: DecoderException
) : () -> String {
    override fun invoke() =
            "Caught DecoderException with message ${e.message} in `scan` inside loop"
}
