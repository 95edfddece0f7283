// Part of the backend replacement (see BackendServer): the calls of gift cards, the lottery and gift messages.
package backend;

class Cards implements Area {
	private final BackendServer server;

	Cards(BackendServer server) {
		this.server = server;
	}
}
