package tv.perception.common.helpers;

import java.util.LinkedList;

public class ClassHelp {
	/**
	 * Returns a list of all superclasses for a class <code>clazz</code>. Includes
	 * <code>clazz</code>.
	 * 
	 * @param clazz the class whose superclasses to return
	 * @return a linked list of superclasses
	 */
	public static LinkedList<Class<?>> getClassAndSuperclasses(Class<?> clazz) {
		// The list runs from clazz up to Object. For an interface or a primitive, the list holds
		// only clazz, because its superclass is null. A null clazz gives an empty list.
		LinkedList<Class<?>> classes = new LinkedList<Class<?>>();
		while (clazz != null) {
			classes.add(clazz);
			if (clazz.getSuperclass() == clazz) break; // avoid infinte loop!
			clazz = clazz.getSuperclass();
		}
		return classes;
	}
}
