/*
 * Mutable holder for the promoted app's package, texts, image URLs and link; every field starts
 * null.
 */
package unnamed;

/**
 * The app promoted by the update file's "r" object.
 */
public final class PromoInfo {
    public String packageName;
    public String title;
    public String summary;
    public String iconUrl;
    public String bannerUrl;
    public String url;
    public String buttonText;
}
