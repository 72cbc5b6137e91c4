package tv.perception.common.exceptions;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a fatal error at perception.
 * This Exception is chainable and can contains a list of sub errors those are inherited of the class {@link PerceptionExceptionItem}
 */
public abstract class PerceptionException extends Exception
{

    /////////////////////////////////////////////////////////////////////
    //  Serial
    /////////////////////////////////////////////////////////////////////

    private static final long serialVersionUID = 1L;

    /////////////////////////////////////////////////////////////////////
    //  Class members
    /////////////////////////////////////////////////////////////////////
    //  Member variables
    /////////////////////////

    private String friendlyCauseDescription;
    /**
     * Stored as given, so it may be null; setClient can replace it at any time.
     */
    private PerceptionExceptionClient client;
    /**
     * Every constructor creates a fresh list, but setItems can later replace it with any list the
     * caller passes, null included.
     */
    private List<PerceptionExceptionItem> items;

    /////////////////////////////////////////////////////////////////////
    //  Constructors
    /////////////////////////

    /**
     * Create a new PerceptionException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     * @param cause :the Inherited Exception
     * @param enableSuppression
     * @param writableStackTrace
     */
    public PerceptionException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        // With enableSuppression false, addSuppressed has no effect; with writableStackTrace
        // false, the stack trace stays empty.
        super(friendlyCauseDescription, cause, enableSuppression, writableStackTrace);
        // Same text as the message; getFriendlyCauseDescription returns this field, not
        // getMessage().
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.client = client;
        this.items = new ArrayList<PerceptionExceptionItem>();
        // The item is stored even when null, leaving one null entry in the list.
        items.add(item);
    }

    /**
     * Create a new PerceptionException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param cause :the Inherited Exception
     * @param enableSuppression
     * @param writableStackTrace
     */
    public PerceptionException(String friendlyCauseDescription, PerceptionExceptionClient client, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
    {
        // No item here; the list starts empty and fills through addItem or addItems.
        super(friendlyCauseDescription, cause, enableSuppression, writableStackTrace);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
        this.client = client;

    }

    /**
     * Create a new PerceptionException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     * @param cause :the Inherited Exception
     */
    public PerceptionException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item, Throwable cause)
    {
        // Suppression and stack trace stay enabled in the constructors without the two flags.
        super(friendlyCauseDescription, cause);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
        this.items.add(item);
        this.client = client;
    }

    /**
     * Create a new PerceptionException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param <I>
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param cause :the Inherited Exception
     */
    public <I extends PerceptionExceptionItem> PerceptionException(String friendlyCauseDescription, PerceptionExceptionClient client, Throwable cause)
    {
        super(friendlyCauseDescription, cause);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
        this.client = client;

    }

    /**
     * Create a new PerceptionException with PerceptionExceptionItem. This item is the source of the exception having sub items.
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     * @param item :the first item that can think of as being the source that triggered the exception raise
     */
    public PerceptionException(String friendlyCauseDescription, PerceptionExceptionClient client, PerceptionExceptionItem item)
    {
        // No cause is set here, so initCause can still be called once later.
        super(friendlyCauseDescription);
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.items = new ArrayList<PerceptionExceptionItem>();
        items.add(item);
        this.client = client;
    }

    /**
     * Create a new PerceptionException without an PerceptionExceptionItem. The sub PerceptionExceptionItem can be added through the method addItem()
     * 
     * @param friendlyCauseDescription :the description of the exception cause
     * @param client :the client raising this exception must inherit of the PerceptionExceptionClient class
     */
    public PerceptionException(String friendlyCauseDescription, PerceptionExceptionClient client)
    {
        super(friendlyCauseDescription);
        this.items = new ArrayList<PerceptionExceptionItem>();
        this.friendlyCauseDescription = friendlyCauseDescription;
        this.client = client;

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
        // Appends as is; duplicates and null entries are kept. Throws NullPointerException if
        // setItems stored null, or UnsupportedOperationException for an unmodifiable list.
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
        return friendlyCauseDescription;
    }

    public List<PerceptionExceptionItem> getItems()
    {
        // The live list, not a copy: callers' changes affect this exception.
        return items;
    }

    public PerceptionExceptionClient getClient()
    {
        return client;
    }

    public void setClient(PerceptionExceptionClient client)
    {
        // The client is not checked against null.
        this.client = client;
    }

    public void setItems(List<PerceptionExceptionItem> items)
    {
        // The list is stored without a copy, so later addItem calls write into the caller's list.
        this.items = items;
    }
}
