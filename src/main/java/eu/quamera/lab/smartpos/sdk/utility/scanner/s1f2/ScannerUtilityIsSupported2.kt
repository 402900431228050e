/*
 * Supplies, when invoked, a fixed message saying the device lacks scanner library support.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityIsSupported2 : () -> String {
    override fun invoke() = "Device does not support honeywell scanner library"
}
