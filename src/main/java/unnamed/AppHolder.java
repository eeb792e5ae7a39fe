/*
 * Keeps the Application in one final field so the start-up steps can share it.
 */
package unnamed;

import android.app.Application;

/**
 * Holds the application for the start-up steps that App runs.
 */
public final class AppHolder {
    public final Application application;

    public AppHolder(Application application) {
        this.application = application;
    }
}
