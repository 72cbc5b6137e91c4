package tv.perception.common.helpers;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Provides helper funcitons for arrays, lists and other data structures.
 * 
 */
public class ArrayHelp {
	/**
	 * One shared generator serves both getRandomElement overloads.
	 */
	private static final Random random = new Random();

	/**
	 * Shifts all elements to the right by one place. Loses the last element in the array.
	 * Sets the first element to 0.
	 */
	public static void shiftRight(long[] arr) {
		// A null or empty array is left as is. A single-element array becomes {0}.
		if (arr == null || arr.length == 0) return;
		// Walks from the end toward the start so each element is copied before its slot is
		// overwritten. For example, {1, 2, 3} becomes {0, 1, 2}.
		for (int i = arr.length - 2; i >= 0; i--) {
			arr[i + 1] = arr[i];
		}
		arr[0] = 0L;
	}

	/**
	 * Shifts all elements to the right by one place. Loses the last element in the array.
	 * Sets the first element to 0.
	 */
	public static void shiftRight(double[] arr) {
		if (arr == null || arr.length == 0) return;
		for (int i = arr.length - 2; i >= 0; i--) {
			arr[i + 1] = arr[i];
		}
		arr[0] = 0.0;
	}

	/**
	 * Computes the average value of a list of integers.
	 * 
	 * @param arr arrays of integers
	 * @return [sum of arr] / length([arr])
	 */
	public static long average(long[] arr) {
		// Returns 0 for null or empty input instead of dividing by zero.
		if (arr == null || arr.length == 0) return 0;
		long sum = 0;
		for (int i = 0; i < arr.length; i++) {
			sum += arr[i];
		}
		// Integer division truncates toward zero. For example, {1, 2} averages to 1 and {-1, -2}
		// to -1.
		return sum / arr.length;
	}

	/**
	 * Concatenates the two {@link Object} arrays <code>left</code> and <code>right</code>.
	 */
	public static Object[] plus(Object[] left, Object[] right) {
		// When one side is null or empty, the other array itself is returned, not a copy.
		if (left == null || left.length == 0) return right;
		if (right == null || right.length == 0) return left;
		// The result's component type comes from the runtime class of left[0]. That element must
		// be non-null, and every element of right must be an instance of that class to be stored.
		Class<?> clazz = left[0].getClass();
		ArrayList<Object> res = new ArrayList<Object>();
		for (Object l : left) {
			res.add(l);
		}
		for (Object r : right) {
			res.add(r);
		}
		Object[] arr = (Object[]) Array.newInstance(clazz, res.size());
		for (int i = 0; i < arr.length; i++) {
			arr[i] = res.get(i);
		}
		return arr;
	}

	/**
	 * Removes all elements in the second {@link Object} array <code>right</code>, from the first
	 * {@link Object} array <code>left</code>.
	 */
	public static Object[] minus(Object[] left, Object[] right) {
		// When either side is null or empty, left itself is returned, not a copy.
		if (left == null || left.length == 0) return left;
		if (right == null || right.length == 0) return left;
		// The result's component type comes from the runtime class of left[0], so that element
		// must be non-null.
		Class<?> clazz = left[0].getClass();
		ArrayList<Object> res = new ArrayList<Object>();
		for (Object l : left) {
			boolean found = false;
			for (Object r : right) {
				// The identity check matches the same reference before equals is tried. Every
				// entry of right must be non-null. All occurrences in left are removed, and the
				// order of the rest is kept.
				if (r == l || r.equals(l)) {
					found = true;
					break;
				}
			}
			if (!found) res.add(l);
		}
		Object[] arr = (Object[]) Array.newInstance(clazz, res.size());
		for (int i = 0; i < arr.length; i++) {
			arr[i] = res.get(i);
		}
		return arr;
	}

	/**
	 * Creates a {@link LinkedList} from a {@link Collection}.
	 * 
	 * @param collection the collection whose elements will be converted to a {@link LinkedList}
	 * @return a {@link LinkedList} containing the elements of <code>collection</code>
	 */
	public static <T> LinkedList<T> getLinkedList(Collection<T> collection) {
		if (collection == null) return null;
		LinkedList<T> linkedList = new LinkedList<T>();
		for (T item : collection) {
			linkedList.add(item);
		}
		return linkedList;
	}

	/**
	 * Adds all of the elements <code>array</code> into <code>collection</code>.
	 * 
	 * @param collection the target {@link Collection} to which all of the elemnts from the array
	 *            will be added
	 * @param array an array of elements to be added to the collection
	 * @param includeDuplicates if true, duplicate elements within <code>array</code> and
	 *            <code>collection</code> will be added to the collection. If false, duplicates will
	 *            not be added to the collection.
	 */
	public static <T> void addAll(Collection<T> collection, T[] array, boolean includeDuplicates) {
		if (collection == null || array == null) return;
		for (T item : array) {
			// Without duplicates, contains is checked against the collection as it grows, so
			// repeats inside array are dropped too. For example, [] plus {a, a} gives [a].
			if (includeDuplicates || !collection.contains(item)) collection.add(item);
		}
	}

	/**
	 * Adds all of the elements <code>collection</code> into <code>targetCollection</code>.
	 * 
	 * @param targetCollection the target {@link Collection} to which all of the elemnts from the
	 *            collection
	 *            will be added
	 * @param collection a {@link Collection} of elements to be added to the
	 *            <code>targetCollection</code>
	 * @param includeDuplicates if true, duplicate elements within <code>collection</code> and
	 *            <code>targetCollection</code> will be added to the target collection. If false,
	 *            duplicates will not be added to the target collection.
	 */
	public static <T> void addAll(Collection<T> targetCollection,
		Collection<T> collection,
		boolean includeDuplicates) {
		if (collection == null || targetCollection == null) return;
		for (T item : collection) {
			// As with the array overload, items already added from this same collection count as
			// present.
			if (!includeDuplicates && targetCollection.contains(item)) continue;
			targetCollection.add(item);
		}
	}

	/**
	 * Adds all of the elements <code>array</code> into <code>collection</code>.
	 * <p>
	 * Duplicate elements in <code>array</code> will also be added into
	 * <code>collection</code>.
	 * 
	 * @param collection a basic {@link Collection} to which all of the elemnts from the array will
	 *            be added
	 * @param array an array of elements to be added to the collection
	 */
	public static <T> void addAll(Collection<T> collection, T[] array) {
		addAll(collection, array, true);
	}

	/**
	 * Adds all of the elements <code>array</code> into <code>target</code>. Converts
	 * <code>array</code> into a {@link ArrayList} prior to insertion.
	 * 
	 * @param target a basic {@link Collection} to which all of the elemnts from the array will be
	 *            added
	 * @param array an array of elements to be added to the collection
	 */
	public static void addAll(ArrayList<Integer> target, int[] array) {
		// target must be non-null. A null array adds nothing.
		if (array == null) return;
		target.addAll(getArrayList(array));
	}

	/**
	 * Adds all of the elements <code>array</code> into <code>target</code>. Converts
	 * <code>array</code> into a {@link ArrayList} prior to insertion.
	 * 
	 * @param target a basic {@link Collection} to which all of the elemnts from the array will be
	 *            added
	 * @param array an array of elements to be added to the collection
	 */
	public static <T> void addAll(ArrayList<T> target, T[] array) {
		if (array == null) return;
		target.addAll(getArrayList(array));
	}

	/**
	 * Creates an {@link ArrayList} from a {@link Collection}.
	 * 
	 * @param collection the collection whose elements will be converted to an {@link ArrayList}
	 * @return a new {@link ArrayList} containing the elements of <code>collection</code>
	 */
	public static <T> ArrayList<T> getArrayList(Collection<T> collection) {
		if (collection == null) return null;
		ArrayList<T> arrayList = new ArrayList<T>();
		for (T item : collection) {
			arrayList.add(item);
		}
		return arrayList;
	}

	/**
	 * Converts an array of <code>int</code> primitives to an {@link ArrayList} of {@link Integer}
	 * objects.
	 * 
	 * @param array the array of primitive <code>int</code> values
	 * @return an {@link ArrayList} of {@link Integer} objects
	 */
	public static ArrayList<Integer> getArrayList(int[] array) {
		if (array == null) return null;
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		for (int number : array) {
			arrayList.add(number);
		}
		return arrayList;
	}

	/**
	 * Converts an array of <code>double</code> primitives to an {@link ArrayList} of {@link Double}
	 * objects.
	 * 
	 * @param array the array of primitive <code>double</code> values
	 * @return an {@link ArrayList} of {@link Double} objects
	 */
	public static ArrayList<Double> getArrayList(double[] array) {
		if (array == null) return null;
		ArrayList<Double> arrayList = new ArrayList<Double>();
		for (double number : array) {
			arrayList.add(number);
		}
		return arrayList;
	}

	/**
	 * Converts an array of <code>float</code> primitives to an {@link ArrayList} of {@link Float}
	 * objects.
	 * 
	 * @param array the array of primitive <code>float</code> values
	 * @return an {@link ArrayList} of {@link Float} objects
	 */
	public static ArrayList<Float> getArrayList(float[] array) {
		if (array == null) return null;
		ArrayList<Float> arrayList = new ArrayList<Float>();
		for (float number : array) {
			arrayList.add(number);
		}
		return arrayList;
	}

	/**
	 * Converts an array of <code>long</code> primitives to an {@link ArrayList} of {@link Long}
	 * objects.
	 * 
	 * @param array the array of primitive <code>long</code> values
	 * @return an {@link ArrayList} of {@link Long} objects
	 */
	public static ArrayList<Long> getArrayList(long[] array) {
		if (array == null) return null;
		ArrayList<Long> arrayList = new ArrayList<Long>();
		for (long number : array) {
			arrayList.add(number);
		}
		return arrayList;
	}

	/**
	 * Converts an array containing elements to an {@link ArrayList} containing the same elements.
	 * 
	 * @param array the array of elements
	 * @return an {@link ArrayList} containing all the elements of <code>array</code>
	 */
	@SafeVarargs
	public static <T> ArrayList<T> getArrayList(T... array) {
		// A null array gives null, while a call with no arguments gives an empty list.
		if (array == null) return null;
		ArrayList<T> arrayList = new ArrayList<T>();
		for (T item : array) {
			arrayList.add(item);
		}
		return arrayList;
	}

	/**
	 * Converts an array containing elements to an {@link LinkedList} containing the same elements.
	 * 
	 * @param array the array of elements
	 * @return an {@link LinkedList} containing all the elements of <code>array</code>
	 */
	@SafeVarargs
	public static <T> LinkedList<T> getLinkedList(T... array) {
		if (array == null) return null;
		LinkedList<T> linkedList = new LinkedList<T>();
		for (T item : array) {
			linkedList.add(item);
		}
		return linkedList;
	}

	/**
	 * Converts array-ish structures to an array.
	 * 
	 * @param array array-ish structures
	 * @return an array containing all the elements of <code>array</code>
	 */
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public static <T> T[] getArray(T... array) {
		// Returns the varargs array itself. If the caller passes an existing array, the same
		// instance comes back.
		return array;
	}

	/**
	 * Converts a {@link Collection} to an array.
	 * 
	 * @param collection a {@link Collection}
	 * @param type the component type of the resulting array
	 * @return an array containing all the elements of <code>collection</code>
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] getArray(Collection<T> collection, Class<?> type) {
		if (collection == null) return null;
		// type must be the runtime class of the elements or a supertype of it, otherwise storing
		// an item fails. Elements appear in the collection's iteration order.
		T[] array = (T[]) Array.newInstance(type, collection.size());
		int i = 0;
		for (T item : collection) {
			array[i] = item;
			i++;
		}
		return array;
	}

	/**
	 * Converts a {@link Collection} to an array of <code>int</code> primitives.
	 * <p>
	 * For conversions of empty collections, returns an empty array.
	 * 
	 * @param collection a {@link Collection}
	 * @return an <code>int</code> array
	 */
	public static int[] getIntArray(Collection<Integer> collection) {
		if (collection == null) return null;
		int[] array = new int[collection.size()];

		int i = 0;
		// A null element fails when it is unboxed to int.
		for (int number : collection) {
			array[i] = number;
			i++;
		}

		return array;
	}

	/**
	 * Converts an <code>int</code> array to a {@link LinkedList} of {@link Integer} objects.
	 * 
	 * @param array the <code>int</code> array to be converted
	 * @return a {@link LinkedList} of {@link Integer} objects containing the values of
	 *         <code>array</code>
	 */
	public static LinkedList<Integer> getIntLinkedList(int[] array) {
		// array must be non-null. Unlike the getArrayList overloads, there is no null check here.
		LinkedList<Integer> list = new LinkedList<Integer>();
		for (int item : array) {
			list.add(item);
		}
		return list;
	}

	/**
	 * Converts an {@link Integer} array to an array of <code>int</code> primitives.
	 * <p>
	 * For conversions of empty arrays, returns an empty array.
	 * 
	 * @param collection an {@link Integer} array
	 * @return an <code>int</code> array
	 */
	public static int[] getIntArray(Integer[] collection) {
		if (collection == null) return null;
		int[] array = new int[collection.length];

		int i = 0;
		// A null element fails when it is unboxed to int.
		for (int number : collection) {
			array[i] = number;
			i++;
		}

		return array;
	}

	/**
	 * Converts a {@link Collection} to an array of <code>long</code> primitives.
	 * <p>
	 * For conversions of empty collections, returns an empty array.
	 * 
	 * @param collection a {@link Collection}
	 * @return an <code>long</code> array
	 */
	public static long[] getLongArray(Collection<Long> collection) {
		if (collection == null) return null;
		long[] array = new long[collection.size()];

		int i = 0;
		// A null element fails when it is unboxed to long.
		for (long number : collection) {
			array[i] = number;
			i++;
		}

		return array;
	}

	/**
	 * Converts a {@link Collection} to an array of <code>boolean</code> primitives.
	 * <p>
	 * For conversions of empty collections, returns an empty array.
	 * 
	 * @param collection a {@link Collection}
	 * @return an <code>boolean</code> array
	 */
	public static boolean[] getBooleanArray(Collection<Boolean> collection) {
		if (collection == null) return null;
		boolean[] array = new boolean[collection.size()];

		int i = 0;
		// A null element fails when it is unboxed to boolean.
		for (boolean number : collection) {
			array[i] = number;
			i++;
		}

		return array;
	}

	/**
	 * Randomly selects an element within the provided {@link List}.
	 * 
	 * @param list {@link List} contaiing elements
	 * @return a random element from the provided {@link List}
	 */
	public static <T> T getRandomElement(List<T> list) {
		// A null result means either an empty or null list, or a stored null element.
		if (list == null || list.size() == 0) return null;
		return list.get(random.nextInt(list.size()));
	}

	/**
	 * Randomly selects an element within the provided array.
	 * 
	 * @param list array contaiing elements
	 * @return a random element from the provided array
	 */
	public static <T> T getRandomElement(T[] list) {
		if (list == null || list.length == 0) return null;
		return list[random.nextInt(list.length)];
	}

	/**
	 * Clones a given {@link Collection}
	 * 
	 * @param collection {@link Collection} contaiing elements
	 * @return a outright copy of the provided {@link Collection}
	 */
	public static <T> Collection<T> clone(Collection<T> collection) {
		// This is a shallow copy, and the elements are shared. The result is always a LinkedList,
		// whatever the source type. A null collection makes addAll throw.
		Collection<T> clone = new LinkedList<T>();
		clone.addAll(collection);
		return clone;
	}

	/**
	 * Clones a given {@link ArrayList}
	 * 
	 * @param arrayList {@link ArrayList} contaiing elements to clone
	 * @return a outright copy of the provided {@link ArrayList}
	 */
	public static <T> ArrayList<T> clone(ArrayList<T> arrayList) {
		// This is a shallow copy. Which clone overload runs depends on the static type at the call
		// site.
		ArrayList<T> clone = new ArrayList<T>();
		clone.addAll(arrayList);
		return clone;
	}

	/**
	 * Clones a given {@link LinkedList}
	 * 
	 * @param arrayList {@link LinkedList} contaiing elements to clone
	 * @return a outright copy of the provided {@link LinkedList}
	 */
	public static <T> LinkedList<T> clone(LinkedList<T> arrayList) {
		LinkedList<T> clone = new LinkedList<T>();
		clone.addAll(arrayList);
		return clone;
	}

	/**
	 * Clones a given {@link List}
	 * 
	 * @param list {@link List} contaiing elements to clone
	 * @return a outright copy of the provided {@link List}
	 */
	public static <T> List<T> clone(List<T> list) {
		// This is a shallow copy, and the result is always a LinkedList, even for an ArrayList
		// source.
		LinkedList<T> clone = new LinkedList<T>();
		clone.addAll(list);
		return clone;
	}

	/**
	 * Converts an array to an array of strings.
	 * 
	 * @param array the array to be parsed
	 * @return a {@link String} array of <code>array</code>
	 */
	public static String[] getStringArray(Object[] array) {
		if (array == null) return null;
		String[] newArray = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			// String.valueOf turns null elements into the text "null" rather than leaving them
			// null.
			newArray[i] = String.valueOf(array[i]);
		}
		return newArray;
	}

	/**
	 * Converts an array of certain generic type to an array of another generic type.
	 * <p>
	 * This implies that elements of the new array will have a method of construction using their
	 * original object. This method does nothing to guarantee this property. So use at your own
	 * discretion.
	 * 
	 * @param <R> the resulting type of the new array
	 * @param <Q> the type of the original array
	 * @param originals the array of {@link Object}s to be converted
	 * @param originalType the type of the original object <code>Q</code>
	 * @param resultType the new type to transform the array into
	 * @return a new array of type <code>resultType</code> containing the elements of
	 *         <code>originals</code> parsed into <code>resultType</code>
	 */
	@SuppressWarnings("unchecked")
	public static <R, Q> R[] convertArray(Q[] originals, Class<Q> originalType, Class<R> resultType) {
		try {
			// Every failure is caught below and rethrown as a RuntimeException. That includes a
			// null originals array, a missing constructor and an exception thrown by the
			// constructor.
			R[] array = (R[]) Array.newInstance(resultType, originals.length);
			// resultType needs a public constructor whose single parameter is exactly
			// originalType.
			Constructor<R> constructor = resultType.getConstructor(originalType);

			int i = 0;
			for (Q originalItem : originals) {
				array[i] = constructor.newInstance(originalItem);
				i++;
			}

			return array;
		} catch (Exception e) {
			throw new RuntimeException("Unable to convert array of one type to another", e);
		}

	}

	/**
	 * Adds the provided <code>item</code> into a {@link List} mapped by <code>key</code>.
	 * <p>
	 * If no such {@link List} exists for the provided <code>key</code>, it will be created.
	 * 
	 * @param map a {@link Map} to add the <code>item</code> to
	 * @param key the key of the {@link List} to add <code>item</code> to
	 * @param item the <code>item</code> to add to the {@link List}
	 */
	public static <K, V> void addToList(Map<K, LinkedList<V>> map, K key, V item) {
		// The inner list is created and stored on first use of key, so later calls append to the
		// same list.
		LinkedList<V> items = map.get(key);
		if (items == null) {
			items = new LinkedList<V>();
			map.put(key, items);
		}
		items.add(item);
	}

	/**
	 * Adds the provided <code>newItems</code> into a {@link List} mapped by <code>key</code>.
	 * <p>
	 * If no such {@link List} exists for the provided <code>key</code>, it will be created.
	 * 
	 * @param map a {@link Map} to add the <code>newItems</code> to
	 * @param key the key of the {@link List} to add <code>newItems</code> to
	 * @param newItems the items to add to the {@link List}
	 */
	public static <K, V> void addAllToList(Map<K, LinkedList<V>> map,
		K key,
		LinkedList<V> newItems) {
		LinkedList<V> items = map.get(key);
		if (items == null) {
			items = new LinkedList<V>();
			map.put(key, items);
		}
		// newItems must be non-null.
		items.addAll(newItems);
	}

	/**
	 * Adds the provided <code>newItem</code> into a {@link HashMap} mapped by <code>key1</code>,
	 * under the key <code>key2</code>.
	 * <p>
	 * If no such {@link HashMap} exists for the provided <code>key1</code>, it will be created.
	 * 
	 * @param map a {@link HashMap} to add the <code>newItem</code> to
	 * @param key1 the key of the inner {@link HashMap} to add <code>newItem</code> to
	 * @param key2 the key under which <code>newItem</code> is stored in the inner {@link HashMap}
	 * @param newItem the item to add to the inner {@link HashMap}
	 */
	public static <K, K2, V> void addToMap(HashMap<K, HashMap<K2, V>> map,
		K key1,
		K2 key2,
		V newItem) {
		HashMap<K2, V> items = map.get(key1);
		if (items == null) {
			items = new HashMap<K2, V>();
			map.put(key1, items);
		}
		// An existing value under key2 in the inner map is replaced.
		items.put(key2, newItem);

	}

	/**
	 * Adds the provided <code>newItems</code> into a {@link HashMap} mapped by <code>key</code>.
	 * <p>
	 * If no such {@link HashMap} exists for the provided <code>key</code>, it will be created.
	 * 
	 * @param map a {@link HashMap} to add the <code>newItems</code> to
	 * @param key the key of the inner {@link HashMap} to add <code>newItems</code> to
	 * @param newItems a {@link HashMap} of items to add to the inner {@link HashMap}
	 */
	public static <K, K2, V> void addAllToMap(HashMap<K, HashMap<K2, V>> map,
		K key,
		HashMap<K2, V> newItems) {
		HashMap<K2, V> items = map.get(key);
		if (items == null) {
			items = new HashMap<K2, V>();
			map.put(key, items);
		}
		// Entries in newItems replace existing ones with the same inner key. newItems must be
		// non-null.
		items.putAll(newItems);
	}

	/**
	 * Returns the last element in an array.
	 * 
	 * @param array the array from which the last element will be selected
	 * @return the last element in the array
	 */
	public static <E> E getLastElement(E[] array) {
		if (array == null || array.length == 0) return null;
		return array[array.length - 1];
	}

	/**
	 * Returns list elements in [from, to). A to of 0 means "to the end", and a to past the end is
	 * clamped. For size 10, (2, 0) gives [2, 10), (5, 3) gives an empty list and (12, 0) gives an
	 * empty list. The normal result is a subList view backed by list.
	 */
	public static <E> List<E> getListPagination(List<E> list, int from, int to) {
		if ((to != 0 && to < from) || from > list.size()) return new ArrayList<E>();
		if (to > list.size() || to == 0) to = list.size();

		return list.subList(from, to);

	}

	/**
	 * Uses List.contains, so the cost is the product of both sizes. An empty l1 gives false.
	 */
	public static <E> boolean intersect(List<E> l1, List<E> l2) {
		for (E element : l1) {
			if (l2.contains(element)) return true;
		}
		return false;
	}

	/**
	 * Prints at most 25 elements. For example, 30 elements print the first 25 followed by " and 5
	 * other". array must be non-null.
	 */
	public static String getReducedLogForArray(Object[] array) {
		if (array.length > 25) return Arrays.toString(Arrays.asList(array).subList(0, 25).toArray()) + " and " + (array.length - 25) + " other";
		return Arrays.toString(array);
	}

	/**
	 * An empty array counts as empty. Any element that StringHelp.isEmpty does not accept makes
	 * the result false.
	 */
	public static boolean isArrayEmpty(String[] array) {
		for (String element : array) {
			if (!StringHelp.isEmpty(element)) return false;
		}

		return true;
	}

}
