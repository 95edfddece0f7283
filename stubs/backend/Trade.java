// Part of the backend replacement (see BackendServer): the calls of the cart, orders, payment and coupons.
package backend;

class Trade implements Area {
	private final BackendServer server;

	Trade(BackendServer server) {
		this.server = server;
	}
}
