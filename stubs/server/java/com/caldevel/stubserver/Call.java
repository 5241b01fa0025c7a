// Part of the replacement server (a stand-in for the app's own servers): one request to a method,
// and the two reply envelopes the app reads.
package com.caldevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One call: the "Request" JSON, the uploaded file parts (uploadkyc), and the user its UserID and
 * Password name (null for the methods that need no login).
 */
final class Call {
    /** A part of a multipart request. */
    static final class Part {
        final String name, filename;
        final byte[] bytes;

        Part(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final State state;
    final JsonObject req;
    final Map<String, Part> files;
    final State.User user;

    Call(State state, JsonObject req, Map<String, Part> files, State.User user) {
        this.state = state;
        this.req = req;
        this.files = files;
        this.user = user;
    }

    /** The field as text ("" when absent or null); numbers come as their text, 1 as "1". */
    String str(String key) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** The field as a positive amount, or -1 when it is not one. */
    double amount(String key) {
        try {
            double v = Double.parseDouble(str(key));
            return v > 0 && !Double.isInfinite(v) ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // Envelope A: {"statuscode":"TXN"|"ERR","status":message,"data":[rows]}.
    static JsonObject ok(String status, List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return obj("statuscode", "TXN", "status", status, "data", data);
    }

    static JsonObject ok(String status, JsonObject row) {
        return ok(status, List.of(row));
    }

    static JsonObject ok(String status) {
        return ok(status, List.of());
    }

    static JsonObject err(String status) {
        return obj("statuscode", "ERR", "status", status, "data", new JsonArray());
    }

    // Envelope B (DMT): {"responseCode":"0"|"1"|"201","responseMessage":message,"data":{...}}.
    static JsonObject okB(String message, JsonObject data) {
        return obj("responseCode", "0", "responseMessage", message, "data", data);
    }

    static JsonObject errB(String code, String message) {
        return obj("responseCode", code, "responseMessage", message, "data", new JsonObject());
    }

    /** A JSON object from key, value pairs (values: String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) o.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** The first row whose field has this value (as text), or null. */
    static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) if (get(row, key).equals(value)) return row;
        return null;
    }

    /** A row's text field ("" when absent). */
    static String get(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
