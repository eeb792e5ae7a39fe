package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * What the event manager recorded per module: "<module>_m_e_s" (encrypted) and "<module>_m_s_p_s"
 * (secondary properties).
 */
public final class ModuleStatus {
    /**
     * Any non-null name counts as uploadable.
     */
    public static boolean isUploadableModule(String module) {
        return module != null;
    }

    public static boolean isEncryptedModule(String module) {
        return isEncrypted(module);
    }

    public static boolean isEncrypted(String module) {
        // Missing keys read as false, so an unknown module is treated as not encrypted.
        return Prefs.getBoolean(module + "_m_e_s", false);
    }

    public static boolean isSecondaryPropertiesEnabled(String module) {
        return Prefs.getBoolean(module + "_m_s_p_s", false);
    }

    /**
     * Rebuilds the module set on each call by scanning every key in the SDK preferences.
     */
    public static Set<String> getActiveModules() {
        Set<String> modules = new HashSet<>();
        for (String key : Prefs.getPreferences().getAll().keySet()) {
            if (key.endsWith("_m_e_s")) {
                // Strips the six-character suffix, so foo_m_e_s gives foo; the eight-character
                // _m_s_p_s is stripped the same way, and the set merges a module seen under both.
                modules.add(key.substring(0, key.length() - 6));
            } else if (key.endsWith("_m_s_p_s")) {
                modules.add(key.substring(0, key.length() - 8));
            }
        }
        return modules;
    }
}
