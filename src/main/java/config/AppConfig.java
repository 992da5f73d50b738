/*
 * Compile-time constant switches that choose which pages the app uses for TuneIn plays and for the
 * device list.
 */
package config;

public class AppConfig {
    /** TuneIn plays are shown on TuneInPlayControlFragment. */
    public static final boolean tuneInPlayViewEnabled = true;
    /** The device list opens as its own page (FragGlobalActivity). */
    public static final boolean showGlobalDeviceList = true;
}
