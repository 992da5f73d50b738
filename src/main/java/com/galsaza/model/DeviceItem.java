/*
 * Identity, Wi-Fi name, EQ levels and playback state of one speaker; PlayerService.apply
 * overwrites uuid, Name and ssidName whenever the speaker reports different values.
 */
package com.galsaza.model;

/** One speaker. Until it first answers, it is known by its address (as uuid and name). */
public class DeviceItem {
    public final String address;
    public String uuid;
    public String Name;
    public String ssidName = "";
    /**
     * Volatile because apply writes these on the main thread while playUrl may read them on
     * another thread.
     */
    public volatile int bassValue;
    public volatile int trebleVlue;
    public final DeviceInfoExt devInfoExt = new DeviceInfoExt();

    public DeviceItem(String address) {
        this.address = address;
        uuid = address;
        Name = address;
    }
}
