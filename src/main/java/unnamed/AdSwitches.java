/*
 * Ad placement flags; UpdateChecker sets each one true only when its JSON value is 1.
 */
package unnamed;

public final class AdSwitches {
    public boolean backHomeEnabled;
    public boolean bannerEnabled;
    public boolean appEnterEnabled;
    public boolean appExitEnabled;
}
