/*
 * Returns the JVM's http.agent system property, or null when it is unset.
 */
package unnamed;

public final class UserAgentProvider {
    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }
}
