/*
 * Builds the speaker's EQ command texts by appending an action to EQ_PREFIX; for example,
 * setBass(7) gives "MCU+PAS+EQ:setbass:7" and queryEq gives "MCU+PAS+EQ:get".
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.command;

/** The speaker's EQ commands. It answers each with its EQ state: "MCU+PAS+EQ:bass:N" / "MCU+PAS+EQ:treble:N" lines. */
public class EqCommandBuilder {
    public static final String EQ_PREFIX = "MCU+PAS+EQ:";

    public static String setBass(int value) {
        return EQ_PREFIX + "setbass:" + value;
    }

    public static String setTreble(int value) {
        return EQ_PREFIX + "settreble:" + value;
    }

    public static String queryEq() {
        return EQ_PREFIX + "get";
    }
}
