// Part of the backend replacement (see BackendServer): the calls of people: the likes feed, profiles, follows, contacts and finding friends.
package backend;

class People implements Area {
	private final BackendServer server;

	People(BackendServer server) {
		this.server = server;
	}
}
