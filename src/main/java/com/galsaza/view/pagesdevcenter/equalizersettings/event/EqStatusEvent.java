/*
 * Immutable value carrying one reported EQ level together with the uuid of the speaker that sent
 * it, so a receiver can ignore reports from speakers other than the one it shows.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.event;

/** One EQ value a speaker reported, e.g. key "MCU+PAS+EQ:bass:" and value 7. */
public class EqStatusEvent {
    private final String uuid;
    private final String commandKey;
    private final int value;

    public EqStatusEvent(String uuid, String commandKey, int value) {
        this.uuid = uuid;
        this.commandKey = commandKey;
        this.value = value;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public int getValue() {
        return value;
    }
}
