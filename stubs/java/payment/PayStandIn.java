/*
 * Stand-in for the payment SDK (Alipay) used by ChooseRechargeActivity: a billing service, not
 * rebuilt. It never takes money and always answers unpaid; only a test's own call to
 * setPaid(true) makes it answer paid. A paid order is then reported to the backend replacement,
 * as the payment service's own notice to the app's server would be.
 */
package payment;

public class PayStandIn {
	private static boolean paid = false;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays the order; true when paid. */
	public static boolean pay(String orderId, double price) {
		return paid && apiserver.ApiServer.markOrderPaid(orderId);
	}
}
