/*
 * Supplies, when invoked, a fixed message saying the device supports the scanner library.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityIsSupported1 : () -> String {
    override fun invoke() = "Device supports Honeywell scanner library"
}
