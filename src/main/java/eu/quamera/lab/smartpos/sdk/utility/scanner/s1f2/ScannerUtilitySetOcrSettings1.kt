/*
 * Fixed message saying OCR mode, templates mode and user template are set from the given settings.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySetOcrSettings1 : () -> String {
    override fun invoke(): String {
        return "Set the OCR mode, templates mode and user template based on given settigns"
    }
}
