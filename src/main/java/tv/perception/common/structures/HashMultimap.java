package tv.perception.common.structures;

import java.util.Collection;
import java.util.Map;

/**
 * A map that holds several distinct values under one key, backed by Guava's HashMultimap.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class HashMultimap<K, V>
{
	private final com.google.common.collect.HashMultimap<K, V> map = com.google.common.collect.HashMultimap.create();

	/**
	 * Stores a key-value pair; a pair already present is not stored twice.
	 * @return TRUE if the multimap changed
	 */
	public boolean put(K key, V value)
	{
		return map.put(key, value);
	}

	public boolean containsEntry(Object key, Object value)
	{
		return map.containsEntry(key, value);
	}

	/**
	 * @return a view of all key-value pairs
	 */
	public Collection<Map.Entry<K, V>> entries()
	{
		return map.entries();
	}
}
