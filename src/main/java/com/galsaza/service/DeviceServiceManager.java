/*
 * Owns one PlayerService per speaker and a single daemon thread that refreshes one speaker's
 * status with a fixed one-second delay. setDevices tears down the previous set, builds a fresh
 * poller and services, and asks each speaker for its status once. pollDevice then moves the
 * repeating refresh to the chosen device. shutdown stops the thread and closes every Player.
 * Changes go through the synchronized methods, while getService reads the list without locking.
 */
package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** One PlayerService per speaker; polls the current speaker's status about once a second. */
public class DeviceServiceManager {
    private static final DeviceServiceManager instance = new DeviceServiceManager();

    /**
     * Copy-on-write, so getService can iterate without the lock while setDevices or shutdown
     * change the list.
     */
    private final List<PlayerService> services = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService poller;
    private ScheduledFuture<?> polling;

    public static DeviceServiceManager getInstance() {
        return instance;
    }

    /** Replaces the speakers; each is asked for its status once. */
    public synchronized void setDevices(List<DeviceItem> devices) {
        // Stops the old poller and closes the old players first, so only one poll thread and one
        // service per speaker exist at a time.
        shutdown();
        poller = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "status-poll");
            // A daemon thread, so polling does not keep the process alive.
            t.setDaemon(true);
            return t;
        });
        for (DeviceItem device : devices) {
            PlayerService service = new PlayerService(device);
            services.add(service);
            // Sent right away rather than on the poller, so every speaker's identity and state are
            // read once even if it is never made current.
            service.refreshStatus();
        }
    }

    public PlayerService getService(String uuid) {
        for (PlayerService service : services) {
            // TextUtils.equals treats two nulls as equal, so a null uuid matches a service whose
            // device uuid is null.
            if (android.text.TextUtils.equals(service.getDevice().uuid, uuid)) {
                return service;
            }
        }
        return null;
    }

    /** From now on only this device's status is polled. */
    public synchronized void pollDevice(DeviceItem device) {
        if (polling != null) {
            // Passing false lets a refresh that is already running finish instead of interrupting
            // it.
            polling.cancel(false);
        }
        for (final PlayerService service : services) {
            // Compared by reference: the device must be the same object that setDevices received,
            // as the app's device list supplies.
            if (service.getDevice() == device) {
                // A fixed delay counts from the end of each run, so runs never overlap; the first
                // refresh comes one second after the switch.
                polling = poller.scheduleWithFixedDelay(service::refreshStatus, 1000, 1000, TimeUnit.MILLISECONDS);
            }
        }
    }

    public synchronized void shutdown() {
        if (poller != null) {
            // shutdownNow drops the scheduled refresh and interrupts a running one; only
            // setDevices builds a new poller.
            poller.shutdownNow();
        }
        polling = null;
        for (PlayerService service : services) {
            // Each Player is closed before the list is cleared, so getService never returns a
            // service whose player is closed.
            service.getPlayer().close();
        }
        services.clear();
    }
}
