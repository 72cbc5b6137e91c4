/*
 * Checks ReflectionHelp's method lookups and ClassHelp's superclass walk using two nested classes:
 * Target extends Base and declares run(CharSequence) and count(int), while Base declares only
 * inherited(). The assertions show that getMethod searches only the given class's own
 * declarations. The parameter lookup matches by assignability and returns null instead of throwing
 * when nothing matches.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ReflectionHelpTest
{
	static class Base
	{
		public void inherited()
		{
		}
	}

	static class Target extends Base
	{
		public void run(CharSequence text)
		{
		}

		public void count(int n)
		{
		}
	}

	@Test
	public void getMethodSearchesDeclaredMethodsOnly()
	{
		assertEquals("count", ReflectionHelp.getMethod(Target.class, "count").getName());
		// inherited is public on Base, yet the lookup on Target gives null, so inherited members
		// are not searched.
		assertNull(ReflectionHelp.getMethod(Target.class, "inherited"));
		assertEquals(Base.class, ReflectionHelp.getMethod(Base.class, "inherited").getDeclaringClass());
	}

	@Test
	public void parametersMustBeAssignableToTheRequestedTypes()
	{
		// Requesting Object finds run(CharSequence), while requesting String below does not. A
		// method matches when each requested type equals, or is a supertype of, the declared
		// parameter type.
		Method run = ReflectionHelp.getMethodByParametersWithInheritance(Target.class, "run", Object.class);
		assertEquals(CharSequence.class, run.getParameterTypes()[0]);
		assertNull(ReflectionHelp.getMethodByParametersWithInheritance(Target.class, "run", String.class));
		// A different number of parameter types gives null.
		assertNull(ReflectionHelp.getMethodByParametersWithInheritance(Target.class, "run"));
		assertEquals("count", ReflectionHelp.getMethodByParametersWithInheritance(Target.class, "count", int.class).getName());
		// Integer does not match an int parameter; no boxing is applied.
		assertNull(ReflectionHelp.getMethodByParametersWithInheritance(Target.class, "count", Integer.class));
		// inherited, declared on Base, is not found through Target here either.
		assertNull(ReflectionHelp.getMethodByParametersWithInheritance(Target.class, "inherited"));
	}

	@Test
	public void nullArgumentsFailWithPreconditionMessages()
	{
		// Each null argument raises NullPointerException with a message naming that argument.
		assertEquals("clazz was null", assertThrows(NullPointerException.class, () -> ReflectionHelp.getMethod(null, "x")).getMessage());
		assertEquals("methodName was null", assertThrows(NullPointerException.class, () -> ReflectionHelp.getMethod(Target.class, null)).getMessage());
		assertEquals("parameterTypes was null", assertThrows(NullPointerException.class,
				() -> ReflectionHelp.getMethodByParametersWithInheritance(Target.class, "run", (Class<?>[]) null)).getMessage());
	}

	@Test
	public void classAndSuperclassesRunUpToObject()
	{
		// The list starts with the class itself and ends at Object. An interface has no
		// superclass, so it gives only itself, and null gives an empty list.
		assertEquals(List.of(Target.class, Base.class, Object.class), ClassHelp.getClassAndSuperclasses(Target.class));
		assertEquals(List.of(Runnable.class), ClassHelp.getClassAndSuperclasses(Runnable.class));
		assertEquals(List.of(), ClassHelp.getClassAndSuperclasses(null));
	}
}
