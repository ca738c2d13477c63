/*
 * Holds a single response message, which toString prints as Result(message=...).
 */
package app.network;

public class ApiResult {

    private String message;

    public ApiResult(String message) {
        this.setMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Result(" +
                "message=" + getMessage() +
                ")";
    }

}
