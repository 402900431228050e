/*
 * Holds one settings object for each of 33 barcode symbologies in a single value, and offers a
 * shared default built from each settings type's no-argument constructor. Postal settings are the
 * exception: the default passes its four parts in explicitly. As a data class it gets value
 * equality and copy, so a caller can start from DEFAULT and replace just the symbologies it needs.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

/**
 * None of the 33 parameters has a default value, so every call must supply all of them; copy(qr =
 * ...) changes one field and keeps the rest from the source instance.
 */
data class SymbologySettings(
    val aztec: AztecSettings,
    val codabar: CodabarSettings,
    val codablock: CodablockSettings,
    val code11: Code11Settings,
    val code128: Code128Settings,
    val code32: Code32Settings,
    val code39: Code39Settings,
    val code93: Code93Settings,
    val composite: CompositeSettings,
    val couponcode: CouponcodeSettings,
    val datamatrix: DatamatixSettings,
    val ean8: Ean8Settings,
    val ean13: Ean13Settings,
    val gs1128: Gs1128Settings,
    val hanxin: HanxinSettings,
    val iata25: Iata25Settings,
    val int25: Int25Settings,
    val isbt: IsbtSettings,
    val matrix25: Matrix25Settings,
    val maxicode: MaxicodeSettings,
    val micropdf: MicropdfSettings,
    val msi: MsiSettings,
    val pdf417: Pdf417Settings,
    val qr: QrSettings,
    val rss: RssSettings,
    val strt25: Strt25Settings,
    val telepen: TelepenSettings,
    val tlcode39: Tlcode39Settings,
    val trioptic: TriopticSettings,
    val upca: UpcaSettings,
    val upce0: Upce0Settings,
    val upce1: Upce1Settings,
    val postal: PostalSettings
) {
    /**
     * DEFAULT is built once, when the companion object is first initialized, and every caller then
     * shares that same instance.
     */
    companion object {
        /**
         * Gives Java callers a static SymbologySettings.getDEFAULT() getter instead of going
         * through Companion.
         */
        @JvmStatic
        val DEFAULT = SymbologySettings(
            aztec = AztecSettings(),
            codabar = CodabarSettings(),
            codablock = CodablockSettings(),
            code11 = Code11Settings(),
            code128 = Code128Settings(),
            code32 = Code32Settings(),
            code39 = Code39Settings(),
            code93 = Code93Settings(),
            composite = CompositeSettings(),
            couponcode = CouponcodeSettings(),
            datamatrix = DatamatixSettings(),
            ean8 = Ean8Settings(),
            ean13 = Ean13Settings(),
            gs1128 = Gs1128Settings(),
            hanxin = HanxinSettings(),
            iata25 = Iata25Settings(),
            int25 = Int25Settings(),
            isbt = IsbtSettings(),
            matrix25 = Matrix25Settings(),
            maxicode = MaxicodeSettings(),
            micropdf = MicropdfSettings(),
            msi = MsiSettings(),
            pdf417 = Pdf417Settings(),
            qr = QrSettings(),
            rss = RssSettings(),
            strt25 = Strt25Settings(),
            telepen = TelepenSettings(),
            tlcode39 = Tlcode39Settings(),
            trioptic = TriopticSettings(),
            upca = UpcaSettings(),
            upce0 = Upce0Settings(),
            upce1 = Upce1Settings(),
            postal = PostalSettings(
                chinapost = ChinapostSettings(),
                koreapost = KoreapostSettings(),
                auspost = AuspostSettings(AuspostInterpretMode.NONE),
                otherPostal = OtherPostalSettings.NO_POSTAL
            )
        )
    }
}
