package tv.perception.common.helpers;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for exceptions
 * 
 */
public class ExceptionHelp
{
	/**
	 * Gathers the causes of an exception into a list.
	 * 
	 * @param e
	 * 			The exception from which to gather the causes.
	 * @return
	 * 			The causes of the exception.
	 */
	public static List<Throwable> getCauses(Throwable e)
	{
		List<Throwable> list = new LinkedList<Throwable>();

		Throwable cause = e;
		// The walk stops after 20 links, so a cause chain that loops back on itself cannot run
		// forever; longer chains are cut off at 20 entries.
		int infiniteProtect = 0;
		while (cause != null && infiniteProtect < 20) 
		{
			if (!list.contains(cause))
				list.add(cause);
			
			// SQLException chains are followed through getNextException instead of getCause.
			if (cause instanceof SQLException)
				cause = ((SQLException)cause).getNextException();
			else
				cause = cause.getCause();
			
			infiniteProtect++;
		}
		return list;
	}
	
	/**
	 * Checks if the exception contains the specified cause.
	 * 
	 * @param e
	 * 			The exception to check.
	 * @param cs
	 * 			The cause to look for.
	 * @return
	 * 			TRUE if the exception contains the specified cause.
	 */
	public static boolean isCausedBy(Throwable e, Class<? extends Throwable> cs)
	{
		List<Throwable> causes = getCauses(e);
		for (Throwable cause : causes)
		{
			if (cs.isAssignableFrom(cause.getClass()))
				return true;
		}
		return false;
	}
}
