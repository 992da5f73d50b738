/*
 * Holds one HTTP answer as a status code and its decoded text body; both fields are public and
 * mutable, and toString joins them as in "200 ok".
 */
package com.zentalia.tuneIn.utils.http;

/**
 * One HTTP answer: its status code and its body as text.
 */
public class ResponseItem {

    public int code;
    public String body;

    public ResponseItem(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return code + " " + body;
    }
}
