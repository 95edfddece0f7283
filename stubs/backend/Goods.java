// Part of the backend replacement (see BackendServer): the calls of categories, gift lists, gift details, likes, favourites and wishes.
package backend;

class Goods implements Area {
	private final BackendServer server;

	Goods(BackendServer server) {
		this.server = server;
	}
}
