/*
 * Supplies the fixed message for disabling windowed scanning mode.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySetDecodeAndScanSettings1 : () -> String {
    override fun invoke(): String {
        return "Disabling windowed scanning mode"
    }
}
