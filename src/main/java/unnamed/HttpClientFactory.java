/*
 * create builds a new holder on every call and keeps the given context in a package-visible field;
 * nothing is cached.
 */
package unnamed;

import android.content.Context;

/**
 * What a download's requests share: the app's context.
 */
public final class HttpClientFactory {
    final Context context;

    private HttpClientFactory(Context context) {
        this.context = context;
    }

    public static HttpClientFactory create(Context context) {
        return new HttpClientFactory(context);
    }
}
