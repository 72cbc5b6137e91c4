/*
 * Checks ArrayHelp, HashMapHelp and RandomHelp: array concatenation and removal, in-place
 * shifting, integer averages, list slicing, duplicate-free adding, reflective conversion,
 * shortened logging, map and multimap merging, and random picks.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import tv.perception.common.structures.HashMultimap;

public class CollectionsHelpTest
{
	@Test
	public void plusAndMinus()
	{
		String[] right = { "b", "c" };
		Object[] sum = ArrayHelp.plus(new String[] { "a" }, right);
		assertArrayEquals(new String[] { "a", "b", "c" }, sum);
		// The sum keeps the String[] type rather than Object[]; a null left side returns the right
		// array itself.
		assertEquals(String[].class, sum.getClass());
		assertSame(right, ArrayHelp.plus(null, right));

		String[] left = { "a", "b", "a", "c" };
		// Every occurrence of a removed value goes and the rest keep their order; with nothing to
		// remove the same array comes back.
		assertArrayEquals(new String[] { "b", "c" }, ArrayHelp.minus(left, new String[] { "a" }));
		assertSame(left, ArrayHelp.minus(left, new String[0]));
	}

	@Test
	public void shiftRightAndAverage()
	{
		long[] longs = { 1, 2, 3 };
		ArrayHelp.shiftRight(longs);
		// Elements move one place up in place, the last drops off and index 0 becomes zero.
		assertArrayEquals(new long[] { 0, 1, 2 }, longs);
		double[] doubles = { 1.5 };
		ArrayHelp.shiftRight(doubles);
		assertArrayEquals(new double[] { 0.0 }, doubles);

		assertEquals(1, ArrayHelp.average(new long[] { 1, 2 }));
		// The mean truncates toward zero, 3/2 to 1 and -3/2 to -1; an empty array gives 0.
		assertEquals(-1, ArrayHelp.average(new long[] { -1, -2 }));
		assertEquals(0, ArrayHelp.average(new long[0]));
	}

	@Test
	public void listPagination()
	{
		List<Integer> list = IntStream.range(0, 10).boxed().collect(Collectors.toList());
		// Arguments are start and exclusive end, an end of 0 meaning the list's end: (1, 3) gives
		// [1, 2], an end past the size is cut, and an end before the start or a start past the
		// size give an empty list.
		assertEquals(List.of(2, 3, 4, 5, 6, 7, 8, 9), ArrayHelp.getListPagination(list, 2, 0));
		assertEquals(List.of(1, 2), ArrayHelp.getListPagination(list, 1, 3));
		assertEquals(List.of(8, 9), ArrayHelp.getListPagination(list, 8, 20));
		assertTrue(ArrayHelp.getListPagination(list, 5, 3).isEmpty());
		assertTrue(ArrayHelp.getListPagination(list, 12, 0).isEmpty());
	}

	@Test
	public void addAllWithoutDuplicates()
	{
		List<String> list = new ArrayList<>(List.of("a"));
		// With false, values already present or repeated in the input are skipped; the
		// two-argument form appends all, duplicates included.
		ArrayHelp.addAll(list, new String[] { "a", "b", "b" }, false);
		assertEquals(List.of("a", "b"), list);
		ArrayHelp.addAll(list, List.of("c", "c", "a"), false);
		assertEquals(List.of("a", "b", "c"), list);
		ArrayHelp.addAll(list, new String[] { "a" });
		assertEquals(List.of("a", "b", "c", "a"), list);
	}

	@Test
	public void convertArrayAndReducedLog()
	{
		StringBuilder[] built = ArrayHelp.convertArray(new String[] { "x", "y" }, String.class, StringBuilder.class);
		assertEquals("y", built[1].toString());
		// Each element goes through a constructor taking a String; StringBuilder has one, Object
		// does not, and the NoSuchMethodException arrives wrapped in a RuntimeException.
		RuntimeException e = assertThrows(RuntimeException.class, () -> ArrayHelp.convertArray(new String[] { "x" }, String.class, Object.class));
		assertInstanceOf(NoSuchMethodException.class, e.getCause());

		Integer[] thirty = IntStream.range(0, 30).boxed().toArray(Integer[]::new);
		String log = ArrayHelp.getReducedLogForArray(thirty);
		// Thirty values print as 0 to 24 followed by "and 5 other"; two values print whole.
		assertTrue(log.startsWith("[0, 1, ") && log.endsWith(", 24] and 5 other"), log);
		assertEquals("[0, 1]", ArrayHelp.getReducedLogForArray(new Integer[] { 0, 1 }));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mergeMapsFirstMapWins()
	{
		HashMap<String, Integer> first = new HashMap<>(Map.of("a", 1));
		HashMap<String, Integer> second = new HashMap<>(Map.of("a", 2, "b", 3));
		// For a shared key the earliest map wins, so a keeps 1; null maps are skipped and a null
		// array gives an empty map.
		assertEquals(Map.of("a", 1, "b", 3), HashMapHelp.mergeMaps(first, null, second));
		assertTrue(HashMapHelp.mergeMaps((HashMap<String, Integer>[]) null).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void mergeMultimapsKeepsEveryDistinctPair()
	{
		HashMultimap<String, Integer> first = new HashMultimap<>();
		first.put("a", 1);
		HashMultimap<String, Integer> second = new HashMultimap<>();
		second.put("a", 1);
		second.put("a", 2);
		second.put("b", 3);
		HashMultimap<String, Integer> merged = HashMapHelp.mergeMultimaps(first, null, second);
		// The pair a=1 is in both multimaps but stored once, leaving three distinct pairs.
		assertEquals(3, merged.entries().size());
		assertTrue(merged.containsEntry("a", 1) && merged.containsEntry("a", 2) && merged.containsEntry("b", 3));
	}

	@Test
	public void randomValuesStayInRange()
	{
		ArrayList<String> list = new ArrayList<>(List.of("x", "y", "z"));
		String[] array = { "p", "q" };
		for (int i = 0; i < 200; i++)
		{
			int value = RandomHelp.randomInt(3);
			assertTrue(value >= 0 && value < 3);
			assertTrue(list.contains(RandomHelp.getRandom(list)));
			assertTrue(List.of(array).contains(RandomHelp.getRandom(array)));
		}
		// An empty list and a null array both yield null.
		assertNull(RandomHelp.getRandom(new ArrayList<String>()));
		assertNull(RandomHelp.getRandom((String[]) null));
	}
}
