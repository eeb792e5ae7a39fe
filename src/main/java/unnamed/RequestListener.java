/*
 * Carries one public Handler field, which stays null until some caller assigns it.
 */
package unnamed;

import android.os.Handler;

/**
 * Told about a request's progress on its handler, when it has one.
 */
public class RequestListener {
    public Handler handler;
}
