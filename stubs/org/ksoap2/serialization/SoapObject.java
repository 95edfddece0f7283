// Stand-in for kSOAP2's SoapObject: an RPC request, its method name, namespace and properties.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// A repeated name overwrites its value here; kSOAP2 keeps both properties.
		properties.put(name, value);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
