/*
 * Supplies the unsupported-device message, with text identical to ScannerUtilityIsSupported2's.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityIsSupported3 : () -> String {
    override fun invoke() = "Device does not support honeywell scanner library"
}
