package tv.perception.common.exceptions;

/**
 * An invalid or missing configuration parameter.
 * This error must be part of a perception chain.
 */
public class ArgumentException extends PerceptionRuntimeException
{

    /****************************************************************************
     * 
     * serial
     * 
     ****************************************************************************/

    private static final long serialVersionUID = -8360700343640348354L;

    /**
     * Create a new ArgumentException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     * @param cause :the Inherited Exception
     * @param enableSuppression
     * @param writableStackTrace
     */
    public ArgumentException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        // Unchecked, through PerceptionRuntimeException. The item becomes the first entry of the
        // item list, even when null; writableStackTrace false leaves the stack trace empty.
        super(friendlyCauseDescription, client, item, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Create a new ArgumentException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param cause :the Inherited Exception
     */
    public ArgumentException(String friendlyCauseDescription, PerceptionExceptionClient client, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        // Starts with an empty item list; items are added afterwards with addItem or addItems.
        super(friendlyCauseDescription, client, cause, enableSuppression, writableStackTrace);

    }

    /**
     * Create a new ArgumentException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     * @param cause :the Inherited Exception
     */
    public ArgumentException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item, Throwable cause)
    {
        // Suppression and stack trace stay enabled; the item is stored as the first list entry.
        super(friendlyCauseDescription, client, item, cause);
    }

    /**
     * Create a new ArgumentException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param <I>
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param cause :the Inherited Exception
     */
    public <I extends PerceptionExceptionItem> ArgumentException(String friendlyCauseDescription, PerceptionExceptionClient client, Throwable cause)
    {
        // Cause but no item, so the list starts empty.
        super(friendlyCauseDescription, client, cause);

    }

    /**
     * Create a new ArgumentException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     */
    public ArgumentException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item)
    {
        // No cause is set here, so initCause can still be called once later.
        super(friendlyCauseDescription, client, item);

    }

    /**
     * Create a new ArgumentException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     */
    public ArgumentException(String friendlyCauseDescription, PerceptionExceptionClient client)
    {
        // Neither item nor cause; the list starts empty and the client is stored as given,
        // possibly null.
        super(friendlyCauseDescription, client);

    }
}
