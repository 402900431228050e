/*
 * Fixed message for multi-scan mode being active, scanning several codes.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan25 : () -> String {
    override fun invoke() = "Multi-scan is active, scanning multiple codes"
}
