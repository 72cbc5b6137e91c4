package tv.perception.common.exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a fatal error at runtime.</br>
 * This Exception is chainable and can contains a list of sub errors those are inherited of the class {@link PerceptionExceptionItem}
 */
public abstract class PerceptionRuntimeException extends RuntimeException
{

    /////////////////////////////////////////////////////////////////////
    //  Serial
    /////////////////////////////////////////////////////////////////////

    private static final long serialVersionUID = 1L;

    /////////////////////////////////////////////////////////////////////
    //  Member variables
    /////////////////////////

    private String friendlyCauseDescription;
    /**
     * Stays null with the description-only constructor; unlike PerceptionException there is no
     * setter, so it is fixed after construction.
     */
    private PerceptionExceptionClient client;
    /**
     * Every constructor creates a fresh list and no setter replaces it, so it is never null.
     */
    private List<PerceptionExceptionItem> items;

    /////////////////////////////////////////////////////////////////////
    //  Constructors
    /////////////////////////

    /**
     * Create a new PerceptionRuntimeException with a description.
     * @param friendlyCauseDescription
     */
    public PerceptionRuntimeException(String friendlyCauseDescription)
    {
        // Unchecked. Only constructor without a client; client stays null.
        super(friendlyCauseDescription);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
    }

    /**
     * Create a new PerceptionRuntimeException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     * @param cause :the Inherited Exception
     * @param enableSuppression
     * @param writableStackTrace
     */
    public PerceptionRuntimeException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        // With enableSuppression false, addSuppressed has no effect; with writableStackTrace
        // false, the stack trace stays empty.
        super(friendlyCauseDescription, cause, enableSuppression, writableStackTrace);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.client = client;
        this.items = new ArrayList<PerceptionExceptionItem>();
        // The item is stored even when null, leaving one null entry in the list.
        items.add(item);
    }

    /**
     * Create a new PerceptionRuntimeException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param cause :the Inherited Exception
     * @param enableSuppression
     * @param writableStackTrace
     */
    public PerceptionRuntimeException(String friendlyCauseDescription, PerceptionExceptionClient client, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        // No item; the list starts empty and fills through addItem or addItems.
        super(friendlyCauseDescription, cause, enableSuppression, writableStackTrace);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
        this.client = client;

    }

    /**
     * Create a new PerceptionRuntimeException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     * @param cause :the Inherited Exception
     */
    public PerceptionRuntimeException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item, Throwable cause)
    {
        // Suppression and stack trace stay enabled in the constructors without the two flags.
        super(friendlyCauseDescription, cause);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<>();
        this.items.add(item);
        this.client = client;
    }

    /**
     * Create a new PerceptionRuntimeException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param <I>
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param cause :the Inherited Exception
     */
    public <I extends PerceptionExceptionItem> PerceptionRuntimeException(String friendlyCauseDescription, PerceptionExceptionClient client, Throwable cause)
    {
        // Cause but no item, so the list starts empty.
        super(friendlyCauseDescription, cause);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
        this.client = client;

    }

    /**
     * Create a new PerceptionRuntimeException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     */
    public PerceptionRuntimeException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item)
    {
        // No cause is set here, so initCause can still be called once later.
        super(friendlyCauseDescription);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
        items.add(item);
        this.client = client;
    }

    /**
     * Create a new PerceptionRuntimeException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     */
    public PerceptionRuntimeException(String friendlyCauseDescription, PerceptionExceptionClient client)
    {
        // Neither item nor cause; the client may be null.
        super(friendlyCauseDescription);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.client = client;
        this.items = new ArrayList<PerceptionExceptionItem>();

    }

    /////////////////////////////////////////////////////////////////////
    //  Setter functions
    /////////////////////////

    /**
     * add a sub item error Inherited class
     * 
     * @param item the item child having the sub-error
     */
    public void addItem(PerceptionExceptionItem item)
    {
        // Appends as is; duplicates and null entries are kept.
        this.items.add(item);
    }

    /**
     * add a sub item error Inherited class
     * 
     * @param items the item children having the sub-errors
     */
    public void addItems(List<PerceptionExceptionItem> items)
    {
        // Appends in the given list's order; a null list throws NullPointerException.
        this.items.addAll(items);
    }

    /////////////////////////////////////////////////////////////////////
    //  Getter functions
    /////////////////////////

    public String getFriendlyCauseDescription()
    {
        // Holds the description passed at construction, which is also the message.
        return friendlyCauseDescription;
    }

    public List<PerceptionExceptionItem> getItems()
    {
        // The live list, not a copy: callers can add or remove items through it.
        return items;
    }

    public PerceptionExceptionClient getClient()
    {
        return client;
    }

}
