/*
 * Renders card payment and refund receipts from a result payload's receipt map, either to the
 * printer or as text. The constructor reads every receipt field once. It normalises raw values
 * (amount in minor units, hex ATC, unpadded numbers, masked PAN) unless isNewerThan reports the
 * payload's selection version as newer than 1.0.26; in that case the service's strings are used as
 * given. Each public slip method checks the payload type and that the method is card or
 * simulation. A builder then appends header, amount, transaction and footer pages, in that order,
 * to one shared PrinterUtility. The get methods read the accumulated text and then clear that
 * buffer, and free releases the utility.
 */
package eu.quamera.lab.smartpos.sdk.utility.printer

import android.content.Context

import eu.quamera.lab.smartpos.R
import eu.quamera.lab.smartpos.sdk.Log
import eu.quamera.lab.smartpos.sdk.now
import eu.quamera.lab.smartpos.sdk.payload.AuxBoolean
import eu.quamera.lab.smartpos.sdk.payload.AuxMap
import eu.quamera.lab.smartpos.sdk.payload.AuxNumber
import eu.quamera.lab.smartpos.sdk.payload.AuxPayload
import eu.quamera.lab.smartpos.sdk.payload.AuxString
import eu.quamera.lab.smartpos.sdk.payload.PaymentResult
import eu.quamera.lab.smartpos.sdk.payload.PaymentStatus
import eu.quamera.lab.smartpos.sdk.payload.RefundResult
import eu.quamera.lab.smartpos.sdk.payload.RefundStatus
import eu.quamera.lab.smartpos.sdk.payload.TargetMethod
import eu.quamera.lab.smartpos.sdk.utility.Currencies

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds one payload for its whole lifetime, and every field below is fixed at construction. A
 * payload with no AuxMap under the receipt key therefore fails at once with
 * MissingReceiptException. On the raw path, a non-hex ATC fails with NumberFormatException.
 * Properties initialise in declaration order, so receiptMap and preformatted must stay above every
 * field that reads them. isCopy adds a copy banner to the header. locale drives number formatting,
 * date formatting and uppercasing.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
class CardSlipPrinter @Deprecated("Please initialise using SlipPrinter.getInstance", ReplaceWith("SlipPrinter.getInstance(printer, payload, locale)")) constructor(
    private val payload: AuxPayload,
    private val context: Context,
    private val isCopy: Boolean = false,
    private val locale: Locale = Locale.GERMANY,
    private val utility: PrinterUtility = PrinterUtility()
) : SlipPrinter {

    // Setup
    private val font = Printer.Font.MONOSPACE
    private val size = 20

    /**
     * Always exactly two decimals in the given locale; with the default Locale.GERMANY, 1234.5
     * formats as "1.234,50".
     */
    private val formatter = NumberFormat.getInstance(locale).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
    private val receiptMap = if (payload.aux["receipt"] is AuxMap) (payload.aux["receipt"] as AuxMap).value else throw MissingReceiptException()

    // If aux does not contain a version assume 1.0.0
    private val preformatted = isNewerThan((payload.aux["netsSelectionVersion"] as? AuxString)?.value ?: "1.0.0", "1.0.26")

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results.
    // Otherwise look the currency up via Currencies
    private val currency = if (preformatted) {
        receiptMap["currency"]?.toString() ?: "N/A"
    } else {
        Currencies.getCurrency(receiptMap["currency"]?.toString() ?: "XXX")
    }

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results
    private val formattedAmount = if (preformatted) {
        // A preformatted amount is printed verbatim; if it is missing, only the currency follows
        // the label.
        receiptMap["authorizedAmount"]?.toString() ?: ""
    } else {
        // A raw amount is in minor units: 1234 becomes 12.34 (HALF_UP to two places), which prints
        // as "12,34" in the German locale. A missing or non-numeric value prints as zero.
        formatter.format((receiptMap["authorizedAmount"] as? AuxNumber)?.value?.toBigDecimal()?.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) ?: BigDecimal.ZERO)
    }
    private val applicationLabel = receiptMap["applicationLabel"]?.toString() ?: ""
    private val psn = receiptMap["PSN"]?.toString() ?: ""

    /**
     * Both flags default to false when absent or not an AuxBoolean; otrsTransaction only marks the
     * card line when isContactless is true.
     */
    private val isContactless = (receiptMap["isContactless"] as? AuxBoolean)?.value
        ?: false
    private val isOnDevice = (receiptMap["isOnDevice"] as? AuxBoolean)?.value
        ?: false

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results
    private val maskedPanFormatted = if (preformatted) {
        // A preformatted PAN passes through unchanged, so its grouping and masking characters are
        // whatever the service sent.
        receiptMap["PAN"]?.toString() ?: ""
    } else {
        // Each character at an index that is a multiple of four gets a leading space, and each '*'
        // becomes 'X'; trim then drops the space before index 0. Example: "123456******7890"
        // becomes "1234 56XX XXXX 7890".
        receiptMap["PAN"]?.toString()?.mapIndexed { index, c -> (if (index % 4 == 0) " " else "") + if (c == '*') 'X' else c }?.joinToString("")?.trim() ?: ""
    }

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results. Otherwise we have to prepend 0's when a string is too short
    private val merchantId = if (preformatted) {
        // The raw path pads to ten characters, including the fallback: "12345" becomes
        // "0000012345", and a missing ID becomes "0000XXXXXX". The preformatted path keeps a plain
        // "XXXXXX".
        receiptMap["merchantID"]?.toString() ?: "XXXXXX"
    } else {
        (receiptMap["merchantID"]?.toString() ?: "XXXXXX").padStart(10, '0')
    }

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results. Otherwise we have to prepend 0's when a string is too short
    private val ref = if (preformatted) {
        receiptMap["referenceNumber"]?.toString() ?: "XXXXXX"
    } else {
        // Only a present value is padded, so "42" becomes "000042", while a missing ref stays
        // "XXXXXX".
        receiptMap["referenceNumber"]?.toString()?.padStart(6, '0') ?: "XXXXXX"
    }

    private val terminalId = receiptMap["terminalID"]?.toString() ?: "XXXXXXXX"
    /**
     * Terminal "12345678" with ref "000042" gives "12345678-000042", printed after TERM: on every
     * slip layout.
     */
    private val term = "$terminalId-$ref"

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results. Otherwise the hex value is converted and 0's are prepended
    private val atc = if (preformatted) {
        // Preformatted ATC is used as is, so the ATC/AED row is hidden only if the service sends
        // exactly "0000" and "000000" or omits both.
        receiptMap["ATC"]?.toString() ?: "0000"
    } else {
        // Raw ATC arrives as hex and prints as decimal, padded to five digits: "001A" is 26, which
        // prints as "00026". The four-digit fallback "0000" is what otrsTransaction compares
        // against.
        receiptMap["ATC"]?.toString()?.toInt(16)?.toString()?.padStart(5, '0') ?: "0000"
    }

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results. Otherwise we have to prepend 0's when a string is too short
    private val aed = if (preformatted) {
        receiptMap["AED"]?.toString() ?: "000000"
    } else {
        // Padded to six digits; the "000000" fallback is the other half of the check that hides
        // the ATC/AED row.
        receiptMap["AED"]?.toString()?.padStart(6, '0') ?: "000000"
    }

    private val acquirer = receiptMap["acquirer"]?.toString() ?: "Unknown"
    private val tcc = receiptMap["TCC"]?.toString() ?: "   "
    private val aid = receiptMap["AID"]?.toString() ?: "XXX"
    private val arc = receiptMap["ARC"]?.toString() ?: "0000"
    private val authCode = receiptMap["authNumber"]?.toString() ?: "XX"
    /**
     * When true, payment slips also get a signature block; refund slips enter the signature block
     * whatever this says.
     */
    private val signatureRequired = (receiptMap["requiresSignature"] as? AuxBoolean)?.value ?: false

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results. Otherwise we have to prepend 0's when a string is too short
    private val tvr = if (preformatted) {
        receiptMap["TVR"]?.toString() ?: "0000000000"
    } else {
        // Example: "8000" becomes "0000008000". TVR and TSI only appear in the footer of results
        // that did not succeed.
        receiptMap["TVR"]?.toString()?.padStart(10, '0') ?: "0000000000"
    }

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results. Otherwise we have to prepend 0's when a string is too short
    private val tsi = if (preformatted) {
        receiptMap["TSI"]?.toString() ?: "0000"
    } else {
        receiptMap["TSI"]?.toString()?.padStart(4, '0') ?: "0000"
    }

    /**
     * Compared case-insensitively with "approved" to decide whether AUTHORISED prints; the legacy
     * slips print it uppercased.
     */
    private val result = receiptMap["result"]?.toString() ?: ""

    // If the selection version is newer than 1.0.26 the service has formatted the receipt results. Otherwise we have to format the date/time
    private val date = Date((receiptMap["timestamp"] as? AuxNumber)?.value ?: now)
    private val formattedDate = if (preformatted) {
        // Even the preformatted path formats locally when the service omits formattedDate, so a
        // date row is always filled.
        receiptMap["formattedDate"]?.toString() ?: SimpleDateFormat("yyyy-MM-dd", locale).format(date)
    } else {
        SimpleDateFormat("yyyy-MM-dd", locale).format(date)
    }
    private val formattedTime = if (preformatted) {
        receiptMap["formattedTime"]?.toString() ?: SimpleDateFormat("HH:mm", locale).format(date)
    } else {
        SimpleDateFormat("HH:mm", locale).format(date)
    }

    private val serialNumber = receiptMap["terminalSerial"]?.toString() ?: ""

    /**
     * Builds the top block: a thin rule, an optional copy banner, then up to two star-framed
     * banners. For a cancelled refund, the refund banner reuses the cancellation's closing star
     * row as its opener, giving stars, CANCELLATION, stars, REFUND, stars. The block ends with a
     * blank row and a row with the date on the left and the time on the right.
     */
    private fun otrsHeader(isCancelled: Boolean): Page {
        val page = Page()

        val line = HorizontalLine(HorizontalLine.Thickness.THIN)
        page += line

        val centerFactory = CenteredFactory(size, 1, 0, font)
        if (isCopy) {
            // The copy banner uses its own fixed layout values instead of centerFactory.
            page += Centered(context.getString(R.string.nets_sdk_printer_copy_uc), 32, 0, 3, font)
        }

        if (isCancelled) {
            page += centerFactory("**************************")

            val cancelLine = context.getString(R.string.nets_sdk_printer_cancellation_uc)
            page += centerFactory(cancelLine)

            page += centerFactory("**************************")
        }

        if (payload is RefundResult) {
            if (!isCancelled) {
                page += centerFactory("**************************")
            }

            val refundLine = context.getString(R.string.nets_sdk_printer_refund_uc)
            page += centerFactory(refundLine)

            page += centerFactory("**************************")
        }

        page += Empty(size = size)

        page += LeftRight(formattedDate, formattedTime, size, 1, 0, font)

        return page
    }

    /**
     * Prints the purchase or refund label against the currency, a space and the amount, followed
     * by a right-aligned rule and a blank row. Any other payload type only logs a warning and
     * leaves a blank row where the amount would be.
     */
    private fun otrsAmount(): Page {
        val page = Page()

        val factory = LeftRightFactory(size, 8, 0, font)

        page += Empty(size = size)

        page += when (payload) {
            is PaymentResult -> factory.invoke(context.getString(R.string.nets_sdk_printer_purchase_uc), "$currency $formattedAmount")
            is RefundResult -> factory.invoke(context.getString(R.string.nets_sdk_printer_refund_uc), "$currency $formattedAmount")
            else -> {
                Log.w(TAG) { "Unsupported ResultPayload type: ${payload::class.simpleName}" }
                Empty(size = size)
            }
        }

        val line = "-----------"
        page += Right(line, size, 0, 0, font)

        page += Empty(size = size)

        return page
    }

    /**
     * Section from applicationLabel to AUTHORISED
     */
    private fun otrsTransaction(overwriteRefundSignatureHeader: Boolean = false, versionInfo: Int = 0): Page {
        // overwriteRefundSignatureHeader and versionInfo are only forwarded to otrsSignature,
        // whose block sits between the merchant row and the ATC/AED row. The defaults false and 0
        // give the payment layout.
        val page = Page()

        val leftRightFactory = LeftRightFactory(size, 8, 0, font)
        val leftFactory = LeftFactory(size, 1, 0, font)

        // isOnDevice only matters for contactless cards; a contact card with isOnDevice true still
        // gets just the label on the left.
        page += if (this.isContactless && !this.isOnDevice) {
            leftRightFactory.invoke(applicationLabel, context.getString(R.string.nets_sdk_printer_contactless))
        } else if (this.isContactless && isOnDevice) {
            // Contactless and verified on the device

            leftRightFactory.invoke(applicationLabel, context.getString(R.string.nets_sdk_printer_verified_on_device))
        } else {
            leftFactory.invoke(applicationLabel)
        }

        // PSN appears only when non-blank; otherwise the PAN row has an empty right side.
        val rightPsn = if (! psn.isBlank()) "PSN:$psn" else ""
        page += leftRightFactory.invoke(maskedPanFormatted, rightPsn)

        page += leftRightFactory.invoke(acquirer, "TERM:$term")

        page += leftRightFactory.invoke(tcc, "BAX:$merchantId")

        page += otrsSignature(overwriteRefundSignatureHeader, versionInfo)

        // The row is skipped only when both strings equal the missing-value fallbacks "0000" and
        // "000000". A raw ATC of zero pads to "00000" and so still prints.
        if (!(atc == "0000" && aed == "000000")) {
            page += leftRightFactory.invoke("ATC:$atc", "AED:$aed")
        }

        page += leftRightFactory.invoke("AID:", aid)

        page += leftRightFactory.invoke("TERM S/N:", serialNumber)

        // A missing ARC and a literal "0000" both print as "ARC:00".
        val arcString = if (arc != "0000") "ARC:$arc" else "ARC:00"
        val authCodeString = context.getString(R.string.nets_sdk_printer_auth_code_uc, authCode)
        page += leftRightFactory.invoke(arcString, authCodeString)

        // ref is padded again here, so a preformatted ref shorter than six characters prints like
        // a raw one: "42" prints as 000042.
        val refString = context.getString(R.string.nets_sdk_printer_ref_uc, ref.padStart(6, '0'))
        // AUTHORISED appears only for a result of "approved" in any letter case; any other result
        // leaves the right side empty.
        val authorizedString = if (result.equals("approved", ignoreCase = true)) context.getString(R.string.nets_sdk_printer_authorized_uc) else ""
        page += leftRightFactory.invoke(refString, authorizedString)

        return page
    }

    /**
     * Adds a signature area only for refunds or when the receipt asks for a signature. A payment
     * gets the cardholder's header. A refund with versionInfo 1 gets the merchant's header. A
     * refund with versionInfo 2 and the overwrite flag gets the cardholder's header. A refund with
     * versionInfo 2 and no flag, or with versionInfo 0, gets only the leading blank row.
     */
    private fun otrsSignature(overwriteRefundSignatureHeader: Boolean = false, versionInfo: Int = 0): Page {
        val page = Page()

        val centerFactory = CenteredFactory(size, 0, 0, font)

        if (payload is RefundResult || signatureRequired) {
            page += Empty(size = size)

            // Refund slips only get a signature field for the cardholder copy or when the merchant copy asks for it
            if (payload !is RefundResult || (versionInfo == 2 && overwriteRefundSignatureHeader) || versionInfo == 1) {
                val headerText = if (payload is RefundResult && (versionInfo != 2 || !overwriteRefundSignatureHeader)) {
                    context.getString(R.string.nets_sdk_printer_merchants_signature_uc)
                } else {
                    context.getString(R.string.nets_sdk_printer_cardholders_signature_uc)
                }
                page += centerFactory(headerText)

                // The tall blank row leaves room to sign above the closing thin rule.
                page += Empty(size = 96)

                val thinLine = HorizontalLine(HorizontalLine.Thickness.THIN)
                page += thinLine
            }
        }

        return page
    }

    /**
     * Footer section: result status, keep-receipt notice and copy label.
     */
    private fun otrsFooter(versionInfo: Int = 0): Page {
        val page = Page()

        // Successful payments (PAYED or AUTHORISED) get an empty footer: no TVR/TSI, no status
        // banner and no copy label.
        if (payload is PaymentResult && (payload.status == PaymentStatus.PAYED || payload.status == PaymentStatus.AUTHORISED)) {
            return page
        }

        val centerFactory = CenteredFactory(size, 0, 0, font)

        // Completed refunds end with only the copy label for the given version, or with a blank
        // row for any version other than 1 or 2.
        if (payload is RefundResult && payload.status == RefundStatus.REFUNDED) {
            page += when (versionInfo) {
                VERSION_CARDHOLDER -> centerFactory(context.getString(R.string.nets_sdk_printer_cardholders_copy))
                VERSION_MERCHANT -> centerFactory(context.getString(R.string.nets_sdk_printer_merchants_copy))
                else -> Empty(size = size)
            }
            return page
        }

        val factory = LeftRightFactory(size, 8, 0, font)
        // By this point any PaymentResult or RefundResult has a non-success status, so the TVR/TSI
        // row appears for both; other payload types leave it out.
        if (payload is PaymentResult && !(payload.status == PaymentStatus.PAYED || payload.status == PaymentStatus.AUTHORISED) || payload is RefundResult && !(payload.status == RefundStatus.REFUNDED)) {
            page += factory.invoke("TVR:$tvr", "TSI:$tsi")
        }

        page += centerFactory("**************************")

        // Maps status to a row index: cancelled is 0, declined is 1, and any other status is 3,
        // while other payload types get -1. Both 3 and -1 select the interrupted/error text below.
        val headerRow = when (payload) {
            is PaymentResult -> when (payload.status) {
                PaymentStatus.CANCELLED -> 0
                PaymentStatus.DECLINED -> 1
                else -> 3
            }
            is RefundResult -> when (payload.status) {
                RefundStatus.CANCELLED -> 0
                RefundStatus.DECLINED -> 1
                else -> 3
            }
            else -> {
                Log.w(TAG) { "Non-supported ResultPayload, throwing error" }
                -1
            }
        }

        val headerText = when (headerRow) {
            0 -> context.getString(R.string.nets_sdk_printer_interrupted_cancel_uc)
            1 -> context.getString(R.string.nets_sdk_printer_declined_uc)
            2 -> context.getString(R.string.nets_sdk_printer_signature_declined_uc)
            else -> context.getString(R.string.nets_sdk_printer_interrupted_error_uc)
        }
        page += centerFactory(headerText)

        page += centerFactory("**************************")

        val keepReceiptText = context.getString(R.string.nets_sdk_printer_keep_receipt)
        page += centerFactory(keepReceiptText)

        // The copy label follows versionInfo: 2 gives the merchant's label, 1 the cardholder's,
        // and anything else a blank row. The payment slip passes 0 here.
        val includeMerchantsCopy = versionInfo == 2
        val includeCardholdersCopy = versionInfo == 1

        val line = when {
            includeMerchantsCopy -> centerFactory(context.getString(R.string.nets_sdk_printer_merchants_copy))
            includeCardholdersCopy -> centerFactory(context.getString(R.string.nets_sdk_printer_cardholders_copy))
            else -> Empty(size = size)
        }
        page += line

        return page
    }

    /**
     * Appends the four pages to the shared utility and returns it; a CANCELLED status switches on
     * the header's cancellation banner. Nothing here resets the buffer; getPaymentSlip clears it
     * after reading.
     */
    private fun paymentSlip(): PrinterUtility {
        if (payload !is PaymentResult) {
            return utility
        }

        utility.addPage(otrsHeader(payload.status == PaymentStatus.CANCELLED))
        utility.addPage(otrsAmount())

        utility.addPage(otrsTransaction())
        utility.addPage(otrsFooter())

        return utility
    }

    /**
     * Same page order as paymentSlip, but forwards the signature flag and copy version to the
     * transaction and footer pages. A payload that is not a refund leaves the utility unchanged.
     */
    private fun refundSlip(overwriteRefundSignatureHeader: Boolean, versionInfo: Int): PrinterUtility {
        if (payload !is RefundResult) {
            return utility
        }

        utility.addPage(otrsHeader(payload.status == RefundStatus.CANCELLED))
        utility.addPage(otrsAmount())

        utility.addPage(otrsTransaction(overwriteRefundSignatureHeader = overwriteRefundSignatureHeader, versionInfo = versionInfo))
        utility.addPage(otrsFooter(versionInfo = versionInfo))

        return utility
    }

    /**
     * Every public slip method first rejects the wrong payload type with InvalidTypeException. It
     * then rejects methods other than CARD or SIMULATION with InvalidMethodException, before any
     * page is built.
     */
    override fun printPaymentSlip() {
        if (payload !is PaymentResult) {
            throw InvalidTypeException()
        }

        if (payload.method != TargetMethod.CARD && payload.method != TargetMethod.SIMULATION) {
            throw InvalidMethodException()
        }

        Log.i(TAG) { "Printing card payment slip for ${payload.uuid} w/ status ${payload.status}" }

        paymentSlip().print(true, 250)
    }

    /**
     * Reads the built text from receipt and then clears the buffer, so the next slip built on this
     * instance starts empty. The print methods do not call clearBuffer themselves.
     */
    override fun getPaymentSlip(): String {
        if (payload !is PaymentResult) {
            throw InvalidTypeException()
        }

        if (payload.method != TargetMethod.CARD && payload.method != TargetMethod.SIMULATION) {
            throw InvalidMethodException()
        }

        Log.i(TAG) { "Returning card payment slip for ${payload.uuid} w/ status ${payload.status}" }

        val slip = paymentSlip()
        val text = slip.receipt
        slip.clearBuffer()
        return text
    }

    override fun getReversalSlip(): String {
        TODO("Not yet implemented")
    }

    override fun printReversalSlip() {
        TODO("Not yet implemented")
    }

    /**
     * Cardholder copy: with versionInfo 1, the signature block carries the merchant's signature
     * header. For a completed refund, the footer reads the cardholder's copy label.
     */
    override fun printCustomerRefundSlip() {
        if (payload !is RefundResult) {
            throw InvalidTypeException()
        }

        if (payload.method != TargetMethod.CARD && payload.method != TargetMethod.SIMULATION) {
            throw InvalidMethodException()
        }

        Log.i(TAG) { "Printing card customer refund slip for ${payload.uuid} w/ status ${payload.status}" }

        refundSlip(false, versionInfo = VERSION_CARDHOLDER).print(true, 250)
    }

    override fun getCustomerRefundSlip(): String {
        if (payload !is RefundResult) {
            throw InvalidTypeException()
        }

        if (payload.method != TargetMethod.CARD && payload.method != TargetMethod.SIMULATION) {
            throw InvalidMethodException()
        }

        Log.i(TAG) { "Printing card customer refund slip for ${payload.uuid} w/ status ${payload.status}" }

        val slip = refundSlip(false, versionInfo = VERSION_CARDHOLDER)
        val text = slip.receipt
        slip.clearBuffer()
        return text
    }

    /**
     * requireCardholderSignature becomes the overwrite flag: true prints a cardholder's signature
     * field, and false leaves only a blank row in that spot. Completed refunds are labelled as the
     * merchant's copy.
     */
    override fun printMerchantRefundSlip(requireCardholderSignature: Boolean) {
        if (payload !is RefundResult) {
            throw InvalidTypeException()
        }

        if (payload.method != TargetMethod.CARD && payload.method != TargetMethod.SIMULATION) {
            throw InvalidMethodException()
        }

        Log.i(TAG) { "Printing card merchant refund slip for ${payload.uuid} w/ status ${payload.status}" }

        refundSlip(requireCardholderSignature, versionInfo = VERSION_MERCHANT).print(true, 250)
    }

    override fun getMerchantRefundSlip(requireCardholderSignature: Boolean): String {
        if (payload !is RefundResult) {
            throw InvalidTypeException()
        }

        if (payload.method != TargetMethod.CARD && payload.method != TargetMethod.SIMULATION) {
            throw InvalidMethodException()
        }

        Log.i(TAG) { "Printing card merchant refund slip for ${payload.uuid} w/ status ${payload.status}" }

        val slip =refundSlip(requireCardholderSignature, versionInfo = VERSION_MERCHANT)
        val text = slip.receipt
        slip.clearBuffer()
        return text
    }

    /**
     * Delegates to the shared utility that every slip builder appends to.
     */
    override fun free() {
        Log.i(TAG) { "Initiating free-ing the receipt" }
        utility.free()
    }

    /**
     * Text-only header for the legacy methods: 32 underscores, then the date and time joined by
     * lrSpaced.
     */
    private fun getHeader(): String {
        return "${"_".repeat(32)}\n" +
                "${formattedDate lrSpaced formattedTime}\n"
    }

    /**
     * Appends a rule, a date/time row laid out by the caller's factory and a fixed size-20 gap as
     * a page of its own.
     */
    private fun printHeader(factory: LeftRightFactory) {
        val page = Page()

        val line = HorizontalLine(HorizontalLine.Thickness.THIN)
        page += line

        page += factory.invoke(left = formattedDate, right = formattedTime)

        page += Empty(size = 20)

        utility.addPage(page)

        Log.i(TAG) { "Added \"header\" page" }
    }

    @Deprecated("Don't use, will be removed in 1.0.27", ReplaceWith("getPaymentSlip()"))
    fun getPaymentSlipLegacy(paymentStatus: PaymentStatus): String {
        var slip = getHeader()

        val purchaseTranslation = when (payload) {
            is PaymentResult -> context.getString(R.string.nets_sdk_printer_purchase_uc)
            is RefundResult -> context.getString(R.string.nets_sdk_printer_refund_uc)
            else -> ""
        }
        val purchaseLine = purchaseTranslation lrSpaced "$currency $formattedAmount"

        slip += purchaseLine + "\n" +
                applicationLabel + "\n" +
                maskedPanFormatted + "\n" +
                ("TERM:" lrSpaced term) +
                acquirer + "\n" +
                (tcc lrSpaced "ME.NO: $merchantId") +
                ("AID:" lrSpaced aid) +
                ("ARC: $arc" lrSpaced "AUT.CODE:$authCode") +
                ("REF $ref" lrSpaced result.toUpperCase(locale)) +
                if (paymentStatus == PaymentStatus.DECLINED) (receiptMap["TVR"]?.toString() ?: throw MissingValueException("TVR")).let { tvr ->
                    (receiptMap["TSI"]?.toString()
                            ?: throw MissingValueException("TSI")).let { tsi ->
                        "TVR: $tvr" lrSpaced "TSI:$tsi"
                    }
                } else ""

        return slip
    }

    @Deprecated("Don't use, will be removed in 1.0.27", ReplaceWith("getCustomerRefundSlip()"))
    fun getCustomerRefundSlipLegacy(refundStatus: RefundStatus): String {
        var slip = getHeader()

        val purchaseTranslation = when (payload) {
            is PaymentResult -> context.getString(R.string.nets_sdk_printer_purchase_uc)
            is RefundResult -> context.getString(R.string.nets_sdk_printer_refund_uc)
            else -> ""
        }
        val purchaseLine = purchaseTranslation lrSpaced "$currency $formattedAmount"

        slip += purchaseLine +
                applicationLabel + "\n" +
                maskedPanFormatted + "\n" +
                ("TERM:" lrSpaced term) +
                acquirer + "\n" +
                (tcc lrSpaced "ME.NO: $merchantId") +
                "\nMERCHANT'S SIGNATURE:\n\n\n" +
                "_".repeat(32) + "\n" +
                ("AID:" lrSpaced aid) +
                ("ARC: $arc" lrSpaced "AUT.CODE:$authCode") +
                ("REF $ref" lrSpaced result.toUpperCase(locale)) +
                "\nCARDHOLDER COPY"

        return slip
    }

    @Deprecated("Don't use, will be removed in 1.0.27", ReplaceWith("getMerchantRefundSlip(true)"))
    fun getMerchantRefundSlipLegacy(refundStatus: RefundStatus): String {

        var slip = getHeader()

        val purchaseTranslation = when (payload) {
            is PaymentResult -> context.getString(R.string.nets_sdk_printer_purchase_uc)
            is RefundResult -> context.getString(R.string.nets_sdk_printer_refund_uc)
            else -> ""
        }
        val purchaseLine = purchaseTranslation lrSpaced "$currency $formattedAmount"

        slip += purchaseLine +
                applicationLabel + "\n" +
                maskedPanFormatted + "\n" +
                ("TERM:" lrSpaced term) +
                acquirer + "\n" +
                (tcc lrSpaced "ME.NO: $merchantId") +
                ("AID:" lrSpaced aid) +
                ("ARC: $arc" lrSpaced "AUT.CODE:$authCode") +
                ("REF $ref" lrSpaced result.toUpperCase(locale)) +
                "\nMERCHANT COPY"

        return slip
    }

    private companion object {
        private const val TAG = "Nets.CardSlipPrinter"
        private const val STARS = "**************************"
        private const val DASHES = "-----------"
        /**
         * These are the versionInfo values. otrsSignature and otrsFooter compare against the
         * literals 1 and 2, so these constants must keep those values.
         */
        private const val VERSION_CARDHOLDER = 1
        private const val VERSION_MERCHANT = 2
    }
}
