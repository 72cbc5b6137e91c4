package tv.perception.common.api.exceptions;

/**
 * A configuration parameter is invalid.
 *
 */
public class ParameterException extends Exception
{

    private static final long serialVersionUID = 6948174684917534091L;

    /** The field name. */
    private String fieldName;

    /** Indicates if the parameter is missing. */
    private boolean missing;

    /**
     * Create a new {@link ParameterException}.
     * 
     * @param fieldName the field name.
     * @param missing indicates if the field name was mandatory and missing.
     */
    public ParameterException(String fieldName, boolean missing)
    {
        // No message is passed to Exception, so getMessage() returns null; the field name and the
        // missing flag are the only details carried.
        this.fieldName = fieldName;
        this.missing = missing;
    }
    
    /*****************************************
    *
    *   getters
    *
    ****************************************/

    /**
     * @return the fieldName
     */
    public String getFieldName() {return fieldName;}

    /**
     * @return the missing
     */
    public boolean isMissing() {return missing;}

}
