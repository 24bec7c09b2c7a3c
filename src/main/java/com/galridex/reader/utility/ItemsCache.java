/*
 * Keeps one list for the most recently requested key. Asking again with the same key returns the
 * same object. A different key replaces it with a new cache whose items are null, dropping the
 * previous list.
 */
package com.galridex.reader.utility;

import java.util.List;

public class ItemsCache {
	private List items;

	private static ItemsCache instance;

	private static String cacheKey;

	public static ItemsCache getInstance(String key) {

		if (instance != null && cacheKey.equals(key))
			return instance;

		cacheKey = key;

		instance = new ItemsCache();

		return instance;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
