/*
 * A plain data holder with public mutable fields and no logic.
 */
package unnamed;

/**
 * Another theme shown in the theme list.
 */
public final class AppInfo {
    public String title;
    public String summary;
    public String thumbUrl;
    public String logoUrl;
    public long downloadCount;
}
