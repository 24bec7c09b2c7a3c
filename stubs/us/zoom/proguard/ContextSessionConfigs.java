// Stands in for the meeting SDK's context-session settings (us.zoom.proguard.ContextSessionConfigs; not
// served): only the default ones are asked for.
package us.zoom.proguard;

public final class ContextSessionConfigs {

    private ContextSessionConfigs() {
    }

    public static ContextSessionConfigs createDefault() {
        return new ContextSessionConfigs();
    }
}
