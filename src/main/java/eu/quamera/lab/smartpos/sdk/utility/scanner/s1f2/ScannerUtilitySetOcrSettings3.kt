/*
 * Supplies the fixed message recorded once OCR settings are finished.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySetOcrSettings3 : () -> String {
    override fun invoke(): String {
        return "Finished setting OCR settings"
    }
}
