/*
 * The app's Player talks to this over HTTP; every read and command goes through methods locked on
 * the object, so the server thread and the test's setters see one consistent state.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stands in for the networked speaker: an HTTP server on 127.0.0.1 (free port) holding one
 * speaker's state. The app's Player POSTs one command per request to /command (text body) and
 * gets the reply as text (200; 400 "ERR ..." for a command it can't do):
 * <pre>
 * getStatus              JSON {uuid,name,ssid,status,curpos,totlen,url,title,artist,albumArtURI,bass,treble,isFollowing}
 *                        (status STOPPED|PLAYING|PAUSED_PLAYBACK, times in seconds, totlen 0 = live stream)
 * playUrl:URL TITLE      plays that stream (live, from 0)                    -> OK
 *                        (for a TuneIn stream .../play/ID?access_token=T, isFollowing is what the
 *                        program's profile .../profiles/ID?access_token=T says)
 * play | pause | stop    start/resume, pause, stop (position back to 0)       -> OK
 * next                   the queue holds one stream: stops                    -> OK
 * seek:SECONDS           jumps within a track of known length                 -> OK
 * MCU+PAS+EQ:setbass:N | MCU+PAS+EQ:settreble:N  (N clamped to 0..10)        -> that band, e.g. MCU+PAS+EQ:bass:N
 * MCU+PAS+EQ:get         -> MCU+PAS+EQ:bass:B \n MCU+PAS+EQ:treble:T
 * </pre>
 * The position advances with time while playing; a track of known length stops at its end.
 * Tests change the speaker from its own side with setName, setTrackInfo and setEq.
 */
public class SpeakerStub {
    private final String uuid = UUID.randomUUID().toString();
    private final String ssid = "Speaker_" + uuid.substring(0, 4).toUpperCase();
    private String name;
    private String status = "STOPPED";
    private String url = "";
    private String title = "";
    private String artist = "";
    private String albumArtURI = "";
    private boolean following;
    private long length;
    private long positionMs;
    private long playingSince;
    private int bass = 5;
    private int treble = 5;
    private HttpServer server;

    public SpeakerStub(String name) {
        this.name = name;
    }

    public SpeakerStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/command", this::serve);
        server.start();
        return this;
    }

    /** host:port, as the app's speaker.addresses setting takes it. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String uuid() {
        return uuid;
    }

    /** Renamed from the speaker's own side. */
    public synchronized void setName(String name) {
        this.name = name;
    }

    /** What the speaker learned from the stream it plays: artist, cover, length in seconds (0 = live). */
    public synchronized void setTrackInfo(String artist, String albumArtURI, long lengthSeconds) {
        this.artist = artist;
        this.albumArtURI = albumArtURI;
        this.length = lengthSeconds;
    }

    /** Turned on the speaker's own knobs. */
    public synchronized void setEq(int bass, int treble) {
        this.bass = bass;
        this.treble = treble;
    }

    public synchronized String status() {
        position();
        return status;
    }

    public synchronized long position() {
        long ms = positionMs + (status.equals("PLAYING") ? System.currentTimeMillis() - playingSince : 0);
        if (length > 0 && ms >= length * 1000) {
            status = "STOPPED";
            positionMs = 0;
            return 0;
        }
        return ms / 1000;
    }

    public synchronized String url() {
        return url;
    }

    public synchronized String title() {
        return title;
    }

    public synchronized int bass() {
        return bass;
    }

    public synchronized int treble() {
        return treble;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        int code = 200;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            reply = handle(body.toString(StandardCharsets.UTF_8.name()).trim());
        } catch (IllegalArgumentException e) {
            code = 400;
            reply = "ERR " + e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String handle(String cmd) {
        long pos = position();
        if (cmd.equals("getStatus")) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", uuid);
            o.addProperty("name", name);
            o.addProperty("ssid", ssid);
            o.addProperty("status", status);
            o.addProperty("curpos", pos);
            o.addProperty("totlen", length);
            o.addProperty("url", url);
            o.addProperty("title", title);
            o.addProperty("artist", artist);
            o.addProperty("albumArtURI", albumArtURI);
            o.addProperty("bass", bass);
            o.addProperty("treble", treble);
            o.addProperty("isFollowing", following);
            return o.toString();
        } else if (cmd.startsWith("playUrl:")) {
            String rest = cmd.substring("playUrl:".length());
            int space = rest.indexOf(' ');
            url = space < 0 ? rest : rest.substring(0, space);
            title = space < 0 ? "" : rest.substring(space + 1);
            setTrackInfo("", "", 0);
            following = tuneInFollows(url);
            moveTo("PLAYING", 0);
        } else if (cmd.equals("play")) {
            if (url.isEmpty()) {
                throw new IllegalArgumentException("nothing to play");
            }
            moveTo("PLAYING", status.equals("STOPPED") ? 0 : pos * 1000);
        } else if (cmd.equals("pause")) {
            if (status.equals("PLAYING")) {
                moveTo("PAUSED_PLAYBACK", positionMs + System.currentTimeMillis() - playingSince);
            }
        } else if (cmd.equals("stop") || cmd.equals("next")) {
            moveTo("STOPPED", 0);
        } else if (cmd.startsWith("seek:")) {
            if (length == 0) {
                throw new IllegalArgumentException("live stream");
            }
            long to = Math.max(0, Math.min(length, Long.parseLong(cmd.substring(5).trim())));
            moveTo(status, to * 1000);
        } else if (cmd.startsWith("MCU+PAS+EQ:setbass:")) {
            bass = eqValue(cmd);
            return "MCU+PAS+EQ:bass:" + bass;
        } else if (cmd.startsWith("MCU+PAS+EQ:settreble:")) {
            treble = eqValue(cmd);
            return "MCU+PAS+EQ:treble:" + treble;
        } else if (cmd.equals("MCU+PAS+EQ:get")) {
            return "MCU+PAS+EQ:bass:" + bass + "\nMCU+PAS+EQ:treble:" + treble;
        } else {
            throw new IllegalArgumentException("unknown command " + cmd);
        }
        return "OK";
    }

    private void moveTo(String newStatus, long newPositionMs) {
        status = newStatus;
        positionMs = newPositionMs;
        playingSince = System.currentTimeMillis();
    }

    /** Asks TuneIn, with the stream's access token, whether the account follows the station. */
    private static boolean tuneInFollows(String url) {
        if (!url.matches(".*/play/[^/?#]+(\\?.*)?")) {
            return false;
        }
        try (InputStream in = new URL(url.replaceFirst("/play/", "/profiles/")).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("Item").getAsJsonObject("Actions").getAsJsonObject("Follow").get("IsFollowing").getAsBoolean();
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static int eqValue(String cmd) {
        return Math.max(0, Math.min(10, Integer.parseInt(cmd.substring(cmd.lastIndexOf(':') + 1).trim())));
    }
}
