package tv.perception.common.helpers;

import com.google.common.base.Preconditions;

import java.lang.reflect.Method;

/**
 * Contains reflection related utilities.
 *
 */
public class ReflectionHelp
{
	/**
	 * Gets a {@link Method} from the specified class with the specified name.
	 * @param clazz
	 * 		the class on which the method to find is
	 * @param methodName
	 * 		the name of the method to find
	 * @return
	 * 		the method found, or null if not found
	 */
	public static Method getMethod(Class<?> clazz, String methodName)
	{
		Preconditions.checkNotNull(clazz, "clazz was null");
		Preconditions.checkNotNull(methodName, "methodName was null");
		
		// Only methods declared directly on clazz are searched. With overloads, whichever
		// getDeclaredMethods lists first is returned.
		for(Method method:clazz.getDeclaredMethods())
		{
			if (method.getName().equals(methodName))
				return method;
		}
		return null;
	}
	
	/**
	 * Retrieves a method whose parameter types match those specified
	 * (each method parameter type has to be assignable to the specified one).
	 * The first found method will be returned. If there are more methods, which satisfy
	 * this criteria, only one will be returned.
	 * 
	 * @param clazz
	 *		where to look for the method
	 * @param methodName
	 * 		the name of the method to look for
	 * @param parameterTypes
	 * 		the classes representing the input parameters
	 * @return
	 * 		a method whose parameter types match the specified ones
	 * 		or null, if a method doesn't exist
	 */
	public static Method getMethodByParametersWithInheritance(Class<?> clazz, String methodName, Class<?> ... parameterTypes)
	{
		Preconditions.checkNotNull(clazz, "clazz was null");
		Preconditions.checkNotNull(methodName, "methodName was null");
		Preconditions.checkNotNull(parameterTypes, "parameterTypes was null");
		
		// Superclass methods are not searched; only clazz's own declared methods are checked.
		for (Method declaredMethod:clazz.getDeclaredMethods())
		{				
			//if method names are equal
			if (declaredMethod.getName().equals(methodName))
			{
				//compare parameter types
				boolean matching = true;
				Class<?>[] methodParameters = declaredMethod.getParameterTypes();
				
				if (methodParameters.length == parameterTypes.length)
				{
					int i = 0;
					for (Class<?> parameterType:parameterTypes)
					{
						// Each requested type must be a supertype of the declared parameter. For
						// example, asking for Object matches a String parameter, but not the
						// reverse. Primitive types match only themselves.
						if (!parameterType.isAssignableFrom(methodParameters[i]))
						{
							matching = false;
							break;
						}
						i++;
					}
				}
				else
				{
					matching = false;
				}
				
				if (matching)
					return declaredMethod;
			}
		}
		return null;
	}
}
