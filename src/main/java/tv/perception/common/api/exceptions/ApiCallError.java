package tv.perception.common.api.exceptions;

import tv.perception.common.api.ErrorCode;

/**
 * An error that occurred from the call of a service/api.
 */
public class ApiCallError extends ApiEngineException
{

    private static final long serialVersionUID = 2749095291399739527L;
    
    /*****************************************
    *
    *  constructors
    *
    *****************************************/

    /**
     * Create a new {@link ApiCallError}.
     * 
     * @param message the error message
     * @param errorCode the unique error code
     */
    public ApiCallError(final String message, final ErrorCode errorCode) {
        // No cause and no extra information are attached; the error code is held by
        // ApiEngineException and sendToSentry starts true.
        super(message, null, errorCode);
    }

    /*****************************************
    *
    *  getters
    *
    *****************************************/

    private String title;
    
    public String getTitle()
    {
        return title;
    }

}
