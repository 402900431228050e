package icg.tpv.entities.paymentMean;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Payment means as one XML body, or a helper that narrows them to a POS type.
 */
@Root(strict=false)
public class PaymentMeanList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="paymentMean")
	private List<PaymentMean> list = new ArrayList<>();

	public PaymentMeanList() {
	}

	public PaymentMeanList(List<PaymentMean> list) {
		this.list = list;
	}

	/**
	 * The payment means of this list that the POS type offers, in the POS type's order.
	 */
	public List<PaymentMean> mergePaymentMeans(List<PosTypePaymentMean> posTypePaymentMeans) {
		List<PosTypePaymentMean> sorted = new ArrayList<>(posTypePaymentMeans);
		sorted.sort((a, b) -> Integer.compare(a.position, b.position));
		List<PaymentMean> result = new ArrayList<>();
		for (PosTypePaymentMean posTypePaymentMean : sorted)
			for (PaymentMean paymentMean : list)
				if (paymentMean.paymentMeanId == posTypePaymentMean.paymentMeanId) {
					result.add(paymentMean);
					break;
				}
		return result;
	}
}
