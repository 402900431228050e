/*
 * Unit checks for TotalsCalculator. Each public method builds one document in memory through
 * DocumentTesterBuilder: one line with 8.25 and 100, one or two payment means, and sometimes a
 * service charge. It then runs totalsCalculator.calculateDocument once. Finally it asserts the
 * header discount lines that hold the payment charge, the tax entries, the header tax total and
 * the header net amount. The methods share no document, so they can run in any order. All of them
 * do need totalsCalculator to be assigned on the instance first.
 */
package icg.android.tester;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;

/**
 * Each method is self-contained: it builds its inputs, calculates, and checks the results within a
 * small delta, usually 0.0001. The expected values are written already rounded to cents.
 */
public class DocumentUSATest extends TestBase {
	/**
	 * A single eagerly created shared instance. Whoever runs the tests can set the public fields
	 * on it once and then call every method through it.
	 */
	public static DocumentUSATest INSTANCE = new DocumentUSATest();

	public IConfiguration configuration;
	/**
	 * Every test method calls calculateDocument on this field. It must be set before any test
	 * runs, otherwise the first call fails with a NullPointerException.
	 */
	public TotalsCalculator totalsCalculator;

	// COBRO POSITIVO
	// impuesto no incluido, prorrateo cobro antes impuesto
	public void T2_NotIncluded_ChargeBeforeTax() {
		// The methods named NotIncluded pass false as the first argument, and their tax base stays
		// at the full 100. The ones named Included pass true, and their asserted base falls to
		// 92.38.
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		// The asserted figures match 8.25 as a tax percentage on a base of 100: 100 × 8.25 / 100 =
		// 8.25 in tax.
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// A single payment of the full 100 with 4.0 as its last argument. With tax excluded and
		// the before-tax variant, the expected charge is 4% of the 100 base, which is 4.00.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				100.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T2", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 4.0, 0.0001);
		// impuestos
		assertEquals("T2", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		// The tax base is unchanged by the charge, so the charge itself adds no tax in these
		// expectations.
		assertEquals("T2", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		// Header tax total equals the single tax entry. The net amount asserted next is 100 + 8.25
		// + 4.00 = 112.25.
		assertEquals("T2", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.25, 0.0001);
		// totales
		assertEquals("T2",
				document.getHeader().getNetAmount().doubleValue(), 112.25,
				0.0001);
	}

	// impuesto no incluido, prorrateo cobro después impuesto
	public void T3_NotIncluded_ChargeAfterTax() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// Same as T2 but with 101 in place of 102, matching the after-tax comment. The charge is
		// now 4% of the taxed amount: 108.25 × 0.04 = 4.33.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				100.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T3", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 4.33, 0.0001);
		// impuestos
		assertEquals("T3", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		assertEquals("T3", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		// Net is 108.25 + 4.33 = 112.58. Tax stays at 8.25, so only the charge grows between the
		// before and after variants.
		assertEquals("T3", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.25, 0.0001);
		// totales impuesto no incluido
		assertEquals("T3",
				document.getHeader().getNetAmount().doubleValue(), 112.58,
				0.0001);
	}

	// * impuesto no incluido, prorrateo cobro antes impuesto
	// dos pagos
	public void T4_NotIncluded_ChargeBeforeTax() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// First payment of 60 with zeros for the last two arguments. It carries no charge, so it
		// produces no header discount line.
		DocumentPaymentMean pm = DocumentTesterBuilder
				.newPaymentMean(1, 1, 60.0,
						0, 0);
		document.getPaymentMeans().add(pm);
		// Only this payment carries a charge, so its line is at index 0 of the header discount
		// lines. It covers the rest of the taxed total, 108.25 − 60 = 48.25. Before tax that is
		// 48.25 / 1.0825 = 44.57, and 4% of it gives 1.78.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				102, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T4", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 1.78, 0.0001);
		// impuestos
		assertEquals("T4", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		assertEquals("T4", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		// Net is 108.25 + 1.78 = 110.03, smaller than in T2 because only part of the bill is
		// charged.
		assertEquals("T4", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.25, 0.0001);
		// totales impuesto no incluido
		assertEquals("T4",
				document.getHeader().getNetAmount().doubleValue(), 110.03,
				0.0001);
	}

	// impuesto no incluido, prorrateo cobro después impuesto
	// dos pagos
	public void T5_NotIncluded_ChargeAfterTax() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder
				.newPaymentMean(1, 1, 60.0,
						0, 0);
		document.getPaymentMeans().add(pm);
		// After-tax variant of T4. The charge is 4% of the remaining taxed 48.25, which is 1.93,
		// so the net becomes 108.25 + 1.93 = 110.18.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T5", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 1.93, 0.0001);
		// impuestos
		assertEquals("T5", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		assertEquals("T5", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		// Tax is still computed on the full line base of 100, whatever the split of payments.
		assertEquals("T5", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.25, 0.0001);
		// totales impuesto no incluido
		assertEquals("T5",
				document.getHeader().getNetAmount().doubleValue(), 110.18,
				0.0001);
	}

	// impuesto no incluido, prorrateo cobro antes impuesto
	// cobro ambos pagos
	public void T6_NotIncluded_ChargeBeforeTax() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// Both payments carry the charge, so the total charge of 4.00 is split between them. The
		// expected values follow the payment's share of the final net: 60 / 112.25 × 4.00 = 2.14.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		// The second charged payment takes the remainder of the 4.00, which is 1.86. The two lines
		// together equal the single-payment charge of T2.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				102, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T6", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 2.14, 0.0001);
		// Discount lines appear in the same order as the payment means, so index 1 belongs to the
		// 40 payment.
		assertEquals("T6", document.getHeader().getHeaderDiscountLines().get(1)
				.getNetAmount().doubleValue(), 1.86, 0.0001);
		// impuestos
		assertEquals("T6", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		assertEquals("T6", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		// Splitting the payment does not change the totals: the net is again 112.25 as in T2.
		assertEquals("T6", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.25, 0.0001);
		// totales impuesto no incluido
		assertEquals("T6",
				document.getHeader().getNetAmount().doubleValue(), 112.25,
				0.0001);
	}

	// impuesto no incluido, prorrateo cobro después impuesto
	// dos pagos
	public void T7_NotIncluded_ChargeAfterTax() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// After-tax split: the total charge is 4.33 as in T3, and 60 / 112.58 × 4.33 = 2.31 goes
		// to the first payment.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		// The remaining 4.33 − 2.31 = 2.02 goes to this payment.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T7", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 2.31, 0.0001);
		assertEquals("T7", document.getHeader().getHeaderDiscountLines().get(1)
				.getNetAmount().doubleValue(), 2.02, 0.0001);
		// impuestos
		assertEquals("T7", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		assertEquals("T7", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		// Header totals match T3 exactly, 8.25 tax and 112.58 net.
		assertEquals("T7", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.25, 0.0001);
		// totales
		assertEquals("T7",
				document.getHeader().getNetAmount().doubleValue(), 112.58,
				0.0001);
	}

	// impuesto incluido, prorrateo cobro antes impuesto
	public void T9_Included_ChargeBeforeTax() {
		// Tax included: the 100 is taken as gross, so the base is 100 / 1.0825 = 92.38 and the tax
		// is 100 − 92.38 = 7.62.
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// Before-tax charge on the extracted base: 92.38 × 0.04 = 3.695, which is asserted as
		// 3.70.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				100.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T9", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 3.7, 0.0001);
		// impuestos
		assertEquals("T9", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		assertEquals("T9", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// Net is the gross 100 plus the 3.70 charge, which is 103.70. The tax is already inside
		// the 100 and is not added again.
		assertEquals("T9", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// totales
		assertEquals("T9",
				document.getHeader().getNetAmount().doubleValue(), 103.7,
				0.0001);
	}

	// impuesto incluido, prorrateo cobro después impuesto
	public void T10_Included_ChargeAfterTax() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// After-tax charge with tax included is 4% of the gross 100, which is 4.00. The net
		// asserted below is 104.00.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				100.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T10", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 4.0, 0.0001);
		// impuestos
		assertEquals("T10", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		assertEquals("T10", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// Tax figures are the same as in T9. Only the charge base differs between the two
		// variants.
		assertEquals("T10", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// totales
		assertEquals("T10",
				document.getHeader().getNetAmount().doubleValue(), 104.0,
				0.0001);
	}

	// impuesto incluido, prorrateo cobro antes impuesto
	public void T11_Included_ChargeBeforeTax() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder
				.newPaymentMean(1, 1, 60.0,
						0, 0);
		document.getPaymentMeans().add(pm);
		// The first payment of 60 is uncharged, so this one covers the remaining gross 40. Its
		// pre-tax part is 40 / 1.0825 = 36.95, and 4% of that is 1.48. The net becomes 101.48.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				102, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T11", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.48, 0.0001);
		// impuestos
		assertEquals("T11", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		assertEquals("T11", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// Header tax stays 7.62, the included tax of the whole line.
		assertEquals("T11", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// totales
		assertEquals("T11",
				document.getHeader().getNetAmount().doubleValue(), 101.48,
				0.0001);
	}

	// impuesto incluido, prorrateo cobro después impuesto
	public void T12_NotIncluded_ChargeAfterTax() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder
				.newPaymentMean(1, 1, 60.0,
						0, 0);
		document.getPaymentMeans().add(pm);
		// After-tax variant: 4% of the remaining gross 40 is 1.60, so the net is 101.60. The first
		// argument is true here, as in the other included cases.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T12", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.6, 0.0001);
		// impuestos
		assertEquals("T12", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		assertEquals("T12", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// Tax total unaffected by which payment is charged.
		assertEquals("T12", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// totales
		assertEquals("T12",
				document.getHeader().getNetAmount().doubleValue(), 101.6,
				0.0001);
	}

	// impuesto incluido, prorrateo cobro antes impuesto
	public void T13_Included_ChargeBeforeTax() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// Included tax with both payments charged. The total charge is 3.70 as in T9, and the
		// share for 60 is 60 / 103.70 × 3.70 = 2.14.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		// This payment gets the remainder, 3.70 − 2.14 = 1.56.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				102, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T13", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 2.14, 0.0001);
		assertEquals("T13", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 1.56, 0.0001);
		// impuestos
		assertEquals("T13", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		assertEquals("T13", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// Net matches T9, 103.70, so splitting does not alter the document total.
		assertEquals("T13", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// totales
		assertEquals("T13",
				document.getHeader().getNetAmount().doubleValue(), 103.7,
				0.0001);
	}

	// impuesto incluido, prorrateo cobro después impuesto
	public void T14_Included_ChargeAfterTax() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		// Total charge is 4.00 as in T10, and the first share is 60 / 104.00 × 4.00 = 2.31.
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		// Remainder 4.00 − 2.31 = 1.69 is asserted on index 1.
		pm = DocumentTesterBuilder.newPaymentMean(2, 2, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// cobro
		assertEquals("T14", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 2.31, 0.0001);
		assertEquals("T14", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 1.69, 0.0001);
		// impuestos
		assertEquals("T14", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		assertEquals("T14", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		assertEquals("T14", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// Net stays at the single-payment value of 104.00.
		assertEquals("T14",
				document.getHeader().getNetAmount().doubleValue(), 104.0,
				0.0001);
	}

	// impuesto no incluido, propina
	public void T15_NotIncluded_ChargeBeforeTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				100.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		// The service charge is set before calculateDocument, so the calculation includes it. With
		// 18.0 as the amount and 5.0 as the last argument, the asserted second tax of 0.9 matches
		// 5% of 18.
		DocumentTesterBuilder.setServiceCharge(document, 18.0, true, 2, 5.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos
		assertEquals("T15", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		assertEquals("T15", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 4.0, 0.0001);
		assertEquals("T15", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		// The service-charge tax is a separate entry at index 1. The line tax remains at index 0.
		assertEquals("T15", document.getTaxes().get(1).getTaxAmount()
				.doubleValue(), 0.9, 0.0001);
		// Header tax sums both entries: 8.25 + 0.90 = 9.15. The net asserted below is 100 + 9.15 +
		// 18 + 4.00 = 131.15, and the charge stays 4.00 because it is taken before tax on the line
		// base.
		assertEquals("T15", document.getHeader().getTaxesAmount()
				.doubleValue(), 9.15, 0.0001);
		// propina
		assertEquals("T15", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 18.0, 0.0001);
		// totales impuesto no incluido
		assertEquals("T15",
				document.getHeader().getNetAmount().doubleValue(), 131.15,
				0.0001);
	}

	/**
	 * After-tax counterpart of T15: the charge is 4.33 as in T3, and the net is 112.58 + 18 + 0.90
	 * = 131.48.
	 */
	public void T16_NotIncluded_ChargeAfterTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				100.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		DocumentTesterBuilder.setServiceCharge(document, 18.0, true, 2, 5.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos no incluido
		assertEquals("T16", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		assertEquals("T16", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 4.33, 0.0001);
		assertEquals("T16", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		assertEquals("T16", document.getTaxes().get(1).getTaxAmount()
				.doubleValue(), 0.9, 0.0001);
		assertEquals("T16", document.getHeader().getTaxesAmount()
				.doubleValue(), 9.15, 0.0001);
		// propina
		assertEquals("T16", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 18.0, 0.0001);
		// totales
		assertEquals("T16",
				document.getHeader().getNetAmount().doubleValue(), 131.48,
				0.0001);
	}

	// dos pagos
	public void T17_NotIncluded_ChargeBeforeTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		// Unlike T6, both payment means here use 1 for their first two arguments. The charge lines
		// are still asserted separately at index 0 and index 1.
		pm = DocumentTesterBuilder.newPaymentMean(1, 1, 40.0,
				102, 4.0);
		document.getPaymentMeans().add(pm);
		DocumentTesterBuilder.setServiceCharge(document, 18.0, true, 2, 5.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos no incluido
		assertEquals("T17", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		// The 4.00 charge is split by share of the final net: 60 / 131.15 × 4.00 = 1.83, and the
		// remainder is 2.17.
		assertEquals("T17", document.getHeader().getHeaderDiscountLines().get(0)
				.getNetAmount().doubleValue(), 1.83, 0.0001);
		assertEquals("T17", document.getHeader().getHeaderDiscountLines().get(1)
				.getNetAmount().doubleValue(), 2.17, 0.0001);
		assertEquals("T17", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		assertEquals("T17", document.getTaxes().get(1).getTaxAmount()
				.doubleValue(), 0.9, 0.0001);
		assertEquals("T17", document.getHeader().getTaxesAmount()
				.doubleValue(), 9.15, 0.0001);
		// propina
		assertEquals("T17", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 18.0, 0.0001);
		// totales
		assertEquals("T17",
				document.getHeader().getNetAmount().doubleValue(), 131.15,
				0.0001);
	}

	// dos pagos
	public void T18_1_NotIncluded_ChargeAfterTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		pm = DocumentTesterBuilder.newPaymentMean(1, 1, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		// The service charge is given 0 and 0.0 for its last two arguments. No second tax entry is
		// asserted, and the header tax stays at 8.25.
		DocumentTesterBuilder
				.setServiceCharge(document, 18.0, true, 0, 0.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos no incluido
		assertEquals("T18_1", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		// Total is 108.25 + 18 + 4.33 = 130.58, so the first share is 60 / 130.58 × 4.33 = 1.99
		// and the second is 2.34.
		assertEquals("T18_1", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.99, 0.0001);
		assertEquals("T18_1", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 2.34, 0.0001);
		assertEquals("T18_1", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		assertEquals("T18_1", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.25, 0.0001);
		// propina
		assertEquals("T18_1", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 18.0, 0.0001);
		// totales
		assertEquals("T18_1",
				document.getHeader().getNetAmount().doubleValue(), 130.58,
				0.0001);
	}

	// dos pagos
	public void T18_2_NotIncluded_ChargeAfterTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(false, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		pm = DocumentTesterBuilder.newPaymentMean(1, 1, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		DocumentTesterBuilder.setServiceCharge(document, 18.0, true, 2, 5.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos no incluido
		assertEquals("T18_2", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 100.0, 0.0001);
		// Same split rule with a taxed service charge: 60 / 131.48 × 4.33 = 1.98, and the
		// remainder is 2.35.
		assertEquals("T18_2", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.98, 0.0001);
		assertEquals("T18_2", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 2.35, 0.0001);
		assertEquals("T18_2", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 8.25, 0.0001);
		assertEquals("T18_2", document.getTaxes().get(1).getTaxAmount()
				.doubleValue(), 0.9, 0.0001);
		// Header tax again adds the 0.90 service-charge tax to the 8.25 line tax.
		assertEquals("T18_2", document.getHeader().getTaxesAmount()
				.doubleValue(), 9.15, 0.0001);
		// propina
		assertEquals("T18_2", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 18.0, 0.0001);
		// totales
		assertEquals("T18_2",
				document.getHeader().getNetAmount().doubleValue(), 131.48,
				0.0001);
	}

	// impuesto incluido
	// dos pagos
	public void T21_1_Included_ChargeBeforeTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		pm = DocumentTesterBuilder.newPaymentMean(1, 1, 40.0,
				102, 4.0);
		document.getPaymentMeans().add(pm);
		// Included-tax document with an untaxed service charge. Unlike T22_1, the service charge
		// is expected to stay at 18.0, within 0.002.
		DocumentTesterBuilder
				.setServiceCharge(document, 18.0, true, 0, 0.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos
		assertEquals("T21_1", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		// The two asserted charge lines, 1.84 and 1.85, sum to 3.69. With the net asserted below,
		// this gives 100 + 18 + 3.69 = 121.69.
		assertEquals("T21_1", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.84, 0.0001);
		assertEquals("T21_1", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 1.85, 0.0001);
		assertEquals("T21_1", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// No service-charge tax entry is asserted here, and the header tax is only the included
		// 7.62.
		assertEquals("T21_1", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// propina
		assertEquals("T21_1", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 18.0, 0.002);
		// totales
		assertEquals("T21_1",
				document.getHeader().getNetAmount().doubleValue(), 121.69,
				0.0001);
	}

	// dos pagos
	public void T21_2_Included_ChargeBeforeTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 102, 4.0);
		document.getPaymentMeans().add(pm);
		pm = DocumentTesterBuilder.newPaymentMean(1, 1, 40.0,
				102, 4.0);
		document.getPaymentMeans().add(pm);
		// Same as T21_1 but with 2 and 5.0, so a tax entry for the service charge appears.
		DocumentTesterBuilder.setServiceCharge(document, 18.0, true, 2, 5.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos
		assertEquals("T21_2", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		// Split of 3.70 by share of the final net: 60 / 121.16 × 3.70 = 1.83, and the remainder is
		// 1.87.
		assertEquals("T21_2", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.83, 0.0001);
		assertEquals("T21_2", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 1.87, 0.0001);
		assertEquals("T21_2", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// The 0.83 matches 5% of the service amount asserted below, 16.63. That amount equals 18 /
		// 1.0825, and it is checked within a wider 0.004.
		assertEquals("T21_2", document.getTaxes().get(1).getTaxAmount()
				.doubleValue(), 0.83, 0.0001);
		// 7.62 + 0.83 = 8.45. The net is 100 + 16.63 + 0.83 + 3.70 = 121.16.
		assertEquals("T21_2", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.45, 0.0001);
		// propina
		assertEquals("T21_2", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 16.63, 0.004);
		// totales
		assertEquals("T21_2",
				document.getHeader().getNetAmount().doubleValue(), 121.16,
				0.0001);
	}

	// dos pagos
	public void T22_1_Included_ChargeBeforeTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		pm = DocumentTesterBuilder.newPaymentMean(1, 1, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		// After-tax, included, with an untaxed service charge. The service amount is expected as
		// 16.63, which is 18 / 1.0825.
		DocumentTesterBuilder
				.setServiceCharge(document, 18.0, true, 0, 0.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos
		assertEquals("T22_1", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		// The 4.00 charge is split by share of the final net: 60 / 120.63 × 4.00 = 1.99, and the
		// remainder is 2.01.
		assertEquals("T22_1", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.99, 0.0001);
		assertEquals("T22_1", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 2.01, 0.0001);
		assertEquals("T22_1", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// Net asserted below is 100 + 16.63 + 4.00 = 120.63. The header tax holds only the
		// included line tax.
		assertEquals("T22_1", document.getHeader().getTaxesAmount()
				.doubleValue(), 7.62, 0.0001);
		// propina
		assertEquals("T22_1", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 16.63, 0.002);
		// totales
		assertEquals("T22_1",
				document.getHeader().getNetAmount().doubleValue(), 120.63,
				0.0001);
	}

	// dos pagos
	public void T22_2_Included_ChargeBeforeTax_SC() {
		Document document = DocumentTesterBuilder.newDocument(true, 2);
		DocumentLine line = DocumentTesterBuilder.newDocumentLine(1, 8.25,
				1.0, 100, 0);
		document.getLines().add(line);
		DocumentPaymentMean pm = DocumentTesterBuilder.newPaymentMean(1, 1,
				60.0, 101, 4.0);
		document.getPaymentMeans().add(pm);
		pm = DocumentTesterBuilder.newPaymentMean(1, 1, 40.0,
				101, 4.0);
		document.getPaymentMeans().add(pm);
		// Taxed service charge with included tax and the after-tax charge.
		DocumentTesterBuilder.setServiceCharge(document, 18.0, true, 2, 5.0);
		// *********** PRECALCULO ***************
		totalsCalculator.calculateDocument(document, true);
		// *********** POSTCALCULO **************
		// impuestos
		assertEquals("T22_2", document.getTaxes().get(0).getTaxBase()
				.doubleValue(), 92.38, 0.0001);
		assertEquals("T22_2", document.getHeader().getHeaderDiscountLines()
				.get(0).getNetAmount().doubleValue(), 1.98, 0.0001);
		assertEquals("T22_2", document.getHeader().getHeaderDiscountLines()
				.get(1).getNetAmount().doubleValue(), 2.02, 0.0001);
		assertEquals("T22_2", document.getTaxes().get(0).getTaxAmount()
				.doubleValue(), 7.62, 0.0001);
		// The second tax entry is 5% of the 16.63 service amount, which is 0.83.
		assertEquals("T22_2", document.getTaxes().get(1).getTaxAmount()
				.doubleValue(), 0.83, 0.0001);
		// 7.62 + 0.83 = 8.45. The net asserted below is 100 + 16.63 + 0.83 + 4.00 = 121.46, and
		// the charge shares are 60 / 121.46 × 4.00 = 1.98 and 2.02.
		assertEquals("T22_2", document.getHeader().getTaxesAmount()
				.doubleValue(), 8.45, 0.0001);
		// propina
		assertEquals("T22_2", document.getHeader().serviceCharge.getAmount()
				.doubleValue(), 16.63, 0.002);
		// totales
		assertEquals("T22_2",
				document.getHeader().getNetAmount().doubleValue(), 121.46,
				0.0001);
	}

}
