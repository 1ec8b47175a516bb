/*
 * A process-wide key-to-object cache shared by all diary classes, with every access serialised on
 * one lock object. Background refreshes write fresh data under keys prefixed "update_", and
 * removeNonUpdateEntries later makes them the live entries in one step.
 */
package obnotec.com.eldair.dnevnik;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public abstract class DataCache {
	private static Hashtable entries = new Hashtable();
	private static Object lock = new Object();
	
	public static void clear() {
		synchronized(lock) {
			entries.clear();
		}
	}
	
	public static Object get(String key) {
		synchronized(lock) {
			// Hashtable rejects null keys, so a null key throws here; a missing key gives null.
			if(entries.containsKey(key))
				return entries.get(key);
		}
		
		return null;
	}

	public static void remove(String key) {
		synchronized(lock) {
			if(entries.containsKey(key))
				entries.remove(key);
		}
	}

	public static void put(String key, Object value) {
		synchronized(lock) {
			if(entries.containsKey(key)) {

				entries.remove(key);
			}

			entries.put(key, value);
		}
	}

	/** Оставляет только записи с префиксом "update_", снимая с ключей этот префикс */
	public static void removeNonUpdateEntries() {
		synchronized(lock) {
			Hashtable newEntries = new Hashtable();

			for (Map.Entry e : (Set<Map.Entry>)SynchronizedSets.synchronizedEntries(entries)) {
				String key = (String)e.getKey();
				if(key.startsWith("update_")) {
					// substring(7) drops the seven characters of "update_", so "update_schedule"
					// becomes "schedule" and replaces the old one.
					newEntries.put(key.substring(7), e.getValue());
				}
			}

			entries.clear();
			entries = newEntries;
		}
	}
}
