/*
 * Supplies the fixed message for a received signal to scan.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan23 : () -> String {
    override fun invoke() = "Received signal to scan"
}
