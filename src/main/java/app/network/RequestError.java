/*
 * Holds an error message, which toString prints as MbError(errorMessage=...).
 */
package app.network;

public class RequestError {

    private String message;

    public RequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }



    @Override public String toString() {
        return "MbError(errorMessage=" + this.getMessage() + ")";
    }
}
