package tv.perception.common.helpers;

import java.util.HashMap;
import java.util.Map;

import tv.perception.common.structures.HashMultimap;

/**
 * A helper class for HashMaps.
 *
 */
public class HashMapHelp {

	/**
	 * Merges several hash maps into one. Objects in the result hash map
	 * are simple references to the original objects.
	 * @param maps
	 * 			the hash maps to merge
	 * @return the hash map made up of the passed maps
	 */
	public static <E, T> HashMap<E, T> mergeMaps(HashMap<E, T> ... maps)
	{
		HashMap<E, T> mergedKeys = new HashMap<E, T>();
		if (maps != null)
		{
			for (HashMap<E, T> map:maps)
			{
				if (map!=null)
				{
					for (E key:map.keySet())
					{
						// The first map holding a key wins; values for that key in later maps are
						// ignored. Null maps are skipped, and the result is never null.
						if (!mergedKeys.containsKey(key))
						{
							mergedKeys.put(key, map.get(key));
						}
					}
				}
			}
		}
		return mergedKeys;
	}

	/**
	 * Merges several Multimaps into one. Objects in the result map
	 * are simple references to the original objects.
	 * @param maps
	 * 			the Multimaps to merge
	 * @return the Multimap made up of the passed Multimaps
	 */
	public static <E, T> HashMultimap<E, T> mergeMultimaps(HashMultimap<E, T> ... maps)
	{
		HashMultimap<E, T> merged = new HashMultimap<E, T>();
		if (maps != null)
		{
			for (HashMultimap<E, T> map:maps)
			{
				if (map!=null)
				{
					for (Map.Entry<E, T> entry:map.entries())
					{
						// Identical key-value pairs collapse into one. Different values under the
						// same key from different maps are all kept.
						if (!merged.containsEntry(entry.getKey(), entry.getValue()))
						{
							merged.put(entry.getKey(), entry.getValue());
						}
					}
				}
			}
		}
		return merged;
	}
}
