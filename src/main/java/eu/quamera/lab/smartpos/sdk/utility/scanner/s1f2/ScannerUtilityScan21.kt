/*
 * Fixed message for entering the scanner routine as threadRunning becomes true.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan21 : () -> String {
    override fun invoke() = "Entered scanner routine, setting `threadRunning` to `true`"
}
