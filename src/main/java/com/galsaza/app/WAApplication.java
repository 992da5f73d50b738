/*
 * Sets up app-wide state when the process starts. It publishes itself through static fields and
 * reads the speaker list from a system property. It then hands that list to DeviceServiceManager
 * and makes the first speaker current. Pages reach the current speaker's PlayerService through
 * getPlayerService. The device list switches speakers through setCurrentDevice, which also moves
 * status polling to the new speaker.
 */
package com.galsaza.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.widget.Toast;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.PlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The app. Its speakers are read at start from the system property "speaker.addresses"
 * (comma-separated host:port); the first one is current and selected.
 */
public class WAApplication extends Application {
    public static final String SPEAKER_ADDRESSES = "speaker.addresses";

    /**
     * Both app and instance point at the same object once onCreate has run; before that they are
     * null.
     */
    public static WAApplication app;
    public static WAApplication instance;
    public static Resources resources;

    public int screenWidth;
    public final List<DeviceItem> devices = new ArrayList<>();
    /** The speaker the now-playing page shows. */
    public DeviceItem currentDevice;
    /** The speaker the settings pages (equalizer) work on. */
    public DeviceItem selectedDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        app = instance = this;
        resources = getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // An unset property gives a single empty entry, which the length check skips; for example
        // "a:1, ,b:2" yields the two devices a:1 and b:2, with surrounding spaces trimmed.
        for (String address : System.getProperty(SPEAKER_ADDRESSES, "").split(",")) {
            if (address.trim().length() > 0) {
                devices.add(new DeviceItem(address.trim()));
            }
        }
        // The services must exist before setCurrentDevice below, because pollDevice only schedules
        // a service that setDevices has already created.
        DeviceServiceManager.getInstance().setDevices(devices);
        // With no speakers configured, currentDevice and selectedDevice stay null and
        // getPlayerService returns null.
        if (!devices.isEmpty()) {
            setCurrentDevice(devices.get(0));
        }
    }

    @Override
    public void onTerminate() {
        DeviceServiceManager.getInstance().shutdown();
        super.onTerminate();
    }

    /** Makes the device current and selected (the device list does this). */
    public void setCurrentDevice(DeviceItem device) {
        currentDevice = device;
        selectedDevice = device;
        // Polling follows the current device, so switching speakers stops the old speaker's
        // one-second refresh.
        DeviceServiceManager.getInstance().pollDevice(device);
    }

    public PlayerService getPlayerService() {
        // Null when there is no current device or when no service carries its uuid; apply may
        // rewrite a device's uuid, and the lookup uses the value it has at call time.
        return currentDevice == null ? null : DeviceServiceManager.getInstance().getService(currentDevice.uuid);
    }

    public PlayerService getPlayController() {
        return getPlayerService();
    }

    public void showToast(Activity activity, boolean shortTime, String text) {
        // Falls back to the application context when no activity is given, so code outside a page
        // can still show a toast.
        Toast.makeText(activity != null ? activity : this, text, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
