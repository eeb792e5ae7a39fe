/*
 * Parsed update file: versions, localized title and summary, an optional promo and ad switches.
 */
package unnamed;

public final class UpdateInfo {
    public int version;
    public int forceVersion;
    public String title;
    public String summary;
    public PromoInfo promo;
    public AdSwitches adSwitches;
}
