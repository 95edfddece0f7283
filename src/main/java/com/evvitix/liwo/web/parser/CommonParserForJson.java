package com.evvitix.liwo.web.parser;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a JSON object onto a new instance of the given class: each key sets the public field of
 * the same name. Keys without such a field, and nested arrays and objects, are skipped; the
 * caller attaches those itself.
 */
public class CommonParserForJson {

	private final Class<?> clazz;

	public CommonParserForJson(Class<?> clazz) {
		this.clazz = clazz;
	}

	public Object parse(byte[] json) throws JSONException {
		// The bytes are decoded with the platform's default charset.
		JSONObject object = new JSONObject(new String(json));
		Object bean;
		try {
			// The class needs a public no-argument constructor; any failure here comes out as a
			// JSONException.
			bean = clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException(clazz.getName() + " can't be created: " + e);
		}
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.get(key);
			if (value instanceof JSONArray || value instanceof JSONObject) {
				continue;
			}
			Field field;
			try {
				// Only public fields, inherited ones included, are found; any other key is
				// ignored.
				field = clazz.getField(key);
			} catch (NoSuchFieldException e) {
				continue;
			}
			Class<?> type = field.getType();
			try {
				// A value that can't be read as the field's type, JSON null included for numbers
				// and booleans, throws and ends the whole parse. Fields of other types keep their
				// defaults.
				if (type == int.class || type == Integer.class) {
					field.set(bean, object.getInt(key));
				} else if (type == long.class || type == Long.class) {
					field.set(bean, object.getLong(key));
				} else if (type == double.class || type == Double.class) {
					field.set(bean, object.getDouble(key));
				} else if (type == float.class || type == Float.class) {
					field.set(bean, (float) object.getDouble(key));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(bean, object.getBoolean(key));
				} else if (type == String.class) {
					// A JSON null leaves null in the field.
					field.set(bean, object.isNull(key) ? null : object.getString(key));
				}
			} catch (IllegalAccessException e) {
				throw new JSONException(key + ": " + e);
			}
		}
		return bean;
	}
}
