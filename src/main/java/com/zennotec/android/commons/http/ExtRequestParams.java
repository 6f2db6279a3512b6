package com.zennotec.android.commons.http;

import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.Map;

public class ExtRequestParams extends RequestParams {
	
	/**
	 * 版本序列号
	 */
	private static final long serialVersionUID = -1526663227538445733L;

	/**
	 * Adds an int param to the request
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the int value for the new param.
	 */
	public void put(String key, int value) {
		put(key, String.valueOf(value));
	}

	/**
	 * Adds an long param to the request
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the long value for the new param.
	 */
	public void put(String key, long value) {
		put(key, String.valueOf(value));
	}
	
	/**
	 * Adds an float param to the request
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the float value for the new param.
	 */
	public void put(String key, float value) {
		put(key, String.valueOf(value));
	}
	
	/**
	 * Adds an double param to the request
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the double value for the new param.
	 */
	public void put(String key, double value) {
		put(key, String.valueOf(value));
	}
	
	/**
	 * Adds an char param to the request
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the char value for the new param.
	 */
	public void put(String key, char value) {
		put(key, String.valueOf(value));
	}
	
	/**
	 * Adds a boolean param to the request
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the boolean value for the new param.
	 */
	public void put(String key, boolean value) {
		put(key, String.valueOf(value));
	}
	
	/**
	 * Adds a Byte param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Byte value for the new param.
	 */
	public void put(String key, Byte value) {
		putString(key, value);
	}
	
	/**
	 * Adds a Date param to the request as milliseconds, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param date
	 *            the Date value for the new param.
	 */
	public void put(String key, Date date) {
		putString(key, date == null ? null : date.getTime());
	}
	
	/**
	 * Adds a Character param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Character value for the new param.
	 */
	public void put(String key, Character value) {
		putString(key, value);
	}
	
	/**
	 * Adds a Short param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Short value for the new param.
	 */
	public void put(String key, Short value) {
		putString(key, value);
	}
	
	/**
	 * Adds an Integer param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Integer value for the new param.
	 */
	public void put(String key, Integer value) {
		putString(key, value);
	}
	
	/**
	 * Adds a Long param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Long value for the new param.
	 */
	public void put(String key, Long value) {
		putString(key, value);
	}
	
	/**
	 * Adds a Float param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Float value for the new param.
	 */
	public void put(String key, Float value) {
		putString(key, value);
	}

	/**
	 * Adds a Double param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Double value for the new param.
	 */
	public void put(String key, Double value) {
		putString(key, value);
	}
	
	/**
	 * Adds all entries of the map to the request
	 * 
	 * @param params
	 *            the params to add, may be null or empty.
	 */
	public void putAll(Map<String, Object> params) {
		if(params == null || params.isEmpty()) {
			return;
		}
		for(Map.Entry<String, Object> entry : params.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if(value instanceof String) {
				put(key, (String) value);
			} else if(value instanceof Integer) {
				put(key, (Integer) value);
			} else if(value instanceof Long) {
				put(key, (Long) value);
			} else if(value instanceof Byte) {
				put(key, (Byte) value);
			} else if(value instanceof Character) {
				put(key, (Character) value);
			} else if(value instanceof Short) {
				put(key, (Short) value);
			} else if(value instanceof Float) {
				put(key, (Float) value);
			} else if(value instanceof Double) {
				put(key, (Double) value);
			} else if(value instanceof Boolean) {
				put(key, (Boolean) value);
			} else {
				put(key, value);
			}
		}
	}
	
	/**
	 * Adds a Boolean param to the request, ignored if null
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Boolean value for the new param.
	 */
	public void put(String key, Boolean value) {
		putString(key, value);
	}
	
	/**
	 * Adds an object param to the request, which is converted to String and added
	 * 
	 * @param key
	 *            the key name for the new param.
	 * @param value
	 *            the Object value for the new param.
	 */
	public void putString(String key, Object value) {
		if(value != null) {
			put(key, String.valueOf(value));
		}
	}
	
}
