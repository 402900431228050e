/*
 * Supplies the fixed message recorded before a multi-scan result is translated.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilitySendMultiResult21 : () -> String {
    override fun invoke(): String {
        return "Translating multi-scan result"
    }
}
