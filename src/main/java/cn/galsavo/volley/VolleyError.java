/*
 * Network failure exception carrying either a message or a cause.
 */
package cn.galsavo.volley;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
