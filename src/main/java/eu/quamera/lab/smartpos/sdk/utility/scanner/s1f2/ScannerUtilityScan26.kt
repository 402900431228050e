/*
 * Fixed message for single mode being active, scanning one code.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan26 : () -> String {
    override fun invoke() = "Single mode is active, scanning single code"
}
