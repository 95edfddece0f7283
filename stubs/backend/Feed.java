// Part of the backend replacement (see BackendServer): the calls of the gift-circle photo feed.
package backend;

class Feed implements Area {
	private final BackendServer server;

	Feed(BackendServer server) {
		this.server = server;
	}
}
