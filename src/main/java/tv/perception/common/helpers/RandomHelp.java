package tv.perception.common.helpers;

import java.util.ArrayList;
import java.util.Random;

/**
 * Helper class for generating some values randomly.
 * 
 *
 */
public class RandomHelp
{
	/**
	 * The random number generator object.
	 */
	private static Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Generates a random integer between 0 and the given maximum value.
	 * The maximum is excluded.
	 * @param max
	 * 	the maximum value
	 * @return
	 *	generates an integer between 0 and max
	 */
	public static int randomInt(int max)
	{
		// max must be positive, or Random.nextInt throws IllegalArgumentException. The result lies
		// in [0, max).
		return random.nextInt(max); 
	}
	
	/**
	 * Gets a random element of the array list.
	 * @param list
	 * 		the array list
	 * @return
	 * 		a random element, or null if the array is null or empty
	 */
	public static <T> T getRandom(ArrayList<T> list)
	{
		// A null result is returned both for empty input and when the chosen element is itself
		// null.
		if (list==null || list.size()==0)
			return null;
		
		return list.get(randomInt(list.size()));
	}
	
	/**
	 * Gets a random element of an array.
	 * @param list
	 * 		the array
	 * @return
	 * 		a random element, or null if the array is null or empty
	 */
	public static <T> T getRandom(T[] list)
	{
		if (list==null || list.length==0)
			return null;
		
		return list[randomInt(list.length)];
	}
}
