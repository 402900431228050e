/*
 * Fixed message for leaving the working loop as threadRunning becomes false.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan29 : () -> String {
    override fun invoke() = "Exited working loop, marking `threadRunning` as false"
}
