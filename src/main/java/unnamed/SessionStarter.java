/*
 * Begins a session on the manager reached through the event manager: a fresh random UUID becomes
 * the session id, the wall-clock time in milliseconds becomes the start time, and the stored value
 * under l_e_u_t becomes the event manager's session time.
 */
package unnamed;

import java.util.UUID;

/**
 * Message 8: starts a session; the time of the last events upload is where the batch policy
 * counts from.
 */
public final class SessionStarter {
    public void start(EventManager em) {
        em.manager.mSessionID = UUID.randomUUID().toString();
        em.manager.mStartTime = System.currentTimeMillis();
        EventManager.setSessionTime(Prefs.getLong("l_e_u_t"));
    }
}
