/*
 * Supplies the fixed message marking a pass through the working loop.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan22 : () -> String {
    override fun invoke() = "In working loop"
}
