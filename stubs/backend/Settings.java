// Part of the backend replacement (see BackendServer): the calls of settings, addresses, feedback and the share record.
package backend;

class Settings implements Area {
	private final BackendServer server;

	Settings(BackendServer server) {
		this.server = server;
	}
}
