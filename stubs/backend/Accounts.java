// Part of the backend replacement (see BackendServer): the calls of logging in, signing up, the profile and the password.
package backend;

class Accounts implements Area {
	private final BackendServer server;

	Accounts(BackendServer server) {
		this.server = server;
	}
}
