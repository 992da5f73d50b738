/*
 * sendCommand queues a task on one daemon thread. The task runs exchange, which makes one HTTP
 * POST per command, then postEqEvents over the reply, then the optional listener, and finally
 * completes the Future with the reply. A failed exchange is logged and gives null without any
 * parsing. After close, no further command can run.
 */
package com.zentalia.device.player;

import com.galsaza.action.log.printer.LogUtil;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.equalizersettings.command.EqCommandBuilder;
import com.galsaza.view.pagesdevcenter.equalizersettings.event.EqStatusEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Talks to one speaker: each command is POSTed as text to http://address/command and the reply is
 * the response text. Commands run one at a time, in order, on the player's own thread, so callers
 * on the main thread never wait. EQ lines in a reply are posted as EqStatusEvents.
 */
public class Player {
    private static final String TAG = "Player";

    public interface ReplyListener {
        /** On the player's thread; reply is null when the speaker could not be reached. */
        void onReply(String reply);
    }

    private final DeviceItem device;
    /**
     * A single thread keeps strict submission order; because it is a daemon, it does not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "player");
        t.setDaemon(true);
        return t;
    });

    public Player(DeviceItem device) {
        this.device = device;
    }

    /** Sends cmd; the future gives the reply, or null when the speaker could not be reached. */
    public Future<String> sendCommand(String cmd) {
        return sendCommand(cmd, null);
    }

    public Future<String> sendCommand(final String cmd, final ReplyListener listener) {
        return executor.submit(() -> {
            String reply = null;
            try {
                reply = exchange(cmd);
                postEqEvents(reply);
            } catch (IOException e) {
                // Only IOException is swallowed here, and that includes a non-200 status; any
                // other exception fails the Future and skips the listener.
                LogUtil.info(TAG, device.address + " " + cmd + ": " + e);
            }
            if (listener != null) {
                listener.onReply(reply);
            }
            return reply;
        });
    }

    public void close() {
        // shutdownNow interrupts the running command and drops the queued ones, whose Futures
        // never complete; later submits are rejected.
        executor.shutdownNow();
    }

    private String exchange(String cmd) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + device.address + "/command").openConnection();
        try {
            // Both limits are 3000 ms, so an unreachable speaker fails a command within seconds
            // instead of blocking the queue.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(cmd.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Codes of 400 and above carry their body in the error stream, which may be null; read
            // turns null into an empty string.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = read(in);
            // Any status other than 200, including other 2xx codes, becomes an IOException that
            // carries the code and the body.
            if (code != 200) {
                throw new IOException("HTTP " + code + " " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream is = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until end of stream and decodes only once at the end, so UTF-8 characters
            // split across reads stay whole.
            for (int n; (n = is.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    /** "MCU+PAS+EQ:bass:7" -> event (uuid, "MCU+PAS+EQ:bass:", 7), and the device keeps the value. */
    private void postEqEvents(String reply) {
        for (String line : reply.split("\n")) {
            line = line.trim();
            // cut is one past the last colon, or 0 when there is none; requiring it to lie beyond
            // the prefix length means the last colon follows the prefix.
            int cut = line.lastIndexOf(':') + 1;
            if (!line.startsWith(EqCommandBuilder.EQ_PREFIX) || cut <= EqCommandBuilder.EQ_PREFIX.length()) {
                continue;
            }
            String key = line.substring(0, cut);
            int value;
            try {
                // A missing or non-numeric value after the last colon skips only that line; a
                // negative value such as -3 parses.
                value = Integer.parseInt(line.substring(cut));
            } catch (NumberFormatException e) {
                continue;
            }
            // Only bass and treble are stored on the device; any other EQ key is still posted.
            if (key.equals(EqCommandBuilder.EQ_PREFIX + "bass:")) {
                device.bassValue = value;
            } else if (key.equals(EqCommandBuilder.EQ_PREFIX + "treble:")) {
                device.trebleVlue = value;
            }
            EventBus.getDefault().post(new EqStatusEvent(device.uuid, key, value));
        }
    }
}
