// Part of the backend replacement (see BackendServer): the calls of the gift box and giving gifts.
package backend;

class GiftBox implements Area {
	private final BackendServer server;

	GiftBox(BackendServer server) {
		this.server = server;
	}
}
