package tv.perception.common.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Utilities to deal with Exceptions.
 */
public class Exceptions {
	
	/**
	 * Converts the stack trace to a String.
	 * 
	 * @param e The exception to print.
	 * @return The stack trace. Return <code>null</code> if the exception is <code>null</code> (no exception to print). 
	 */
	public static String printStackTrace(Exception e) {
		// Also writes the trace to standard error, since printing defaults to true.
		return printStackTrace(e, true);
	}
	
	/**
	 * Converts the stack trace to a String.
	 * 
	 * @param e The exception to print.
	 * @param printStackTrace Indicates if the stack trace has to be printed.
	 * @return The stack trace. Return <code>null</code> if the exception is <code>null</code> (no exception to print). 
	 */
	public static String printStackTrace(Exception e, boolean printStackTrace) {
		return printStackTrace(e, null, printStackTrace);
	}
	
	/**
	 * Converts the stack trace to a String. Also include information to add to the trace.
	 * 
	 * @param e The exception to print.
	 * @param info More information to add to the exception stack trace.
	 * @param printStackTrace Indicates if the stack trace has to be printed.
	 * @return The stack trace. Return <code>null</code> if the exception is <code>null</code> (no exception to print).
	 */
	public static String printStackTrace(Throwable e, String info, boolean printStackTrace) {
		// A null throwable gives null and prints nothing.
		if (e != null) {
			if (printStackTrace) {
				e.printStackTrace();
			}
			
			// Get the stack trace
			final StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			// The first line of this trace already contains the exception message.
			String stackTrace = sw.toString();
			
			// Add the exception message
			String message = e.getMessage();
			if (message != null) {
				message = "Exception message: " + message + "\r\n\r\n";
				// Prepended, and info below is prepended after it, so the result reads info,
				// message, then trace, e.g. "Additional information: x", blank line, "Exception
				// message: y", blank line, then the trace.
				stackTrace = message + stackTrace;
			}
			
			// Add the additional information
			if (info != null) {
				info = "Additional information: " + info + "\r\n\r\n";
				stackTrace = info + stackTrace;
			}
			return stackTrace;
		} else {
			return null;
		}
	}
}
