// Stand-in for org.json.XML, which Android's org.json lacks (the app's AEPS code calls
// XML.toJSONObject(String) on PID_DATA and Aadhaar QR XML). Written for this project; it builds
// Android's own org.json.JSONObject, so the org.json:json jar (whose JSONObject differs) is not needed.
// Rules, as org.json's XML: an element becomes a key; its attributes and child elements become keys of
// its object; repeated children become a JSONArray; text of an element with attributes or children goes
// under "content", and an element holding only text becomes that text. Unlike org.json, every value
// stays a string (no number or boolean guessing), which Android's getString/getInt read either way.
package org.json;

public class XML {

    private XML() {
    }

    /** Converts XML text to a JSONObject; malformed XML throws JSONException. */
    public static JSONObject toJSONObject(String string) throws JSONException {
        if (string == null)
            throw new JSONException("Null XML");
        JSONObject root = new JSONObject();
        Parser parser = new Parser(string);
        parser.parseContent(root, null);
        return root;
    }

    private static final class Parser {
        private final String s;
        private int pos;

        Parser(String s) {
            this.s = s;
        }

        /**
         * Parses children and text into target until the end tag of endName (or the end of input when
         * endName is null); returns the text found.
         */
        String parseContent(JSONObject target, String endName) throws JSONException {
            StringBuilder text = new StringBuilder();
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c != '<') {
                    int next = s.indexOf('<', pos);
                    if (next < 0)
                        next = s.length();
                    text.append(unescape(s.substring(pos, next)));
                    pos = next;
                } else if (s.startsWith("<?", pos)) {
                    pos = skipPast("?>");
                } else if (s.startsWith("<!--", pos)) {
                    pos = skipPast("-->");
                } else if (s.startsWith("<![CDATA[", pos)) {
                    int end = s.indexOf("]]>", pos);
                    if (end < 0)
                        throw new JSONException("Unclosed CDATA at " + pos);
                    text.append(s, pos + 9, end);
                    pos = end + 3;
                } else if (s.startsWith("<!", pos)) {
                    pos = skipPast(">");
                } else if (s.startsWith("</", pos)) {
                    int end = s.indexOf('>', pos);
                    if (end < 0)
                        throw new JSONException("Unclosed end tag at " + pos);
                    String name = s.substring(pos + 2, end).trim();
                    if (endName == null || !endName.equals(name))
                        throw new JSONException("Mismatched close tag " + name + " at " + pos);
                    pos = end + 1;
                    return text.toString();
                } else {
                    parseElement(target);
                }
            }
            if (endName != null)
                throw new JSONException("Unclosed tag " + endName);
            String rest = text.toString().trim();
            if (!rest.isEmpty())
                accumulate(target, "content", rest);
            return text.toString();
        }

        private void parseElement(JSONObject parent) throws JSONException {
            pos++; // '<'
            String name = readName();
            JSONObject element = new JSONObject();
            while (true) {
                skipSpace();
                if (pos >= s.length())
                    throw new JSONException("Unclosed tag " + name);
                char c = s.charAt(pos);
                if (c == '/') {
                    if (!s.startsWith("/>", pos))
                        throw new JSONException("Misshaped tag " + name + " at " + pos);
                    pos += 2;
                    accumulate(parent, name, element.length() == 0 ? "" : element);
                    return;
                }
                if (c == '>') {
                    pos++;
                    break;
                }
                String attr = readName();
                skipSpace();
                if (pos >= s.length() || s.charAt(pos) != '=')
                    throw new JSONException("Missing '=' after " + attr + " at " + pos);
                pos++;
                skipSpace();
                if (pos >= s.length() || (s.charAt(pos) != '"' && s.charAt(pos) != '\''))
                    throw new JSONException("Unquoted value of " + attr + " at " + pos);
                char quote = s.charAt(pos);
                int end = s.indexOf(quote, pos + 1);
                if (end < 0)
                    throw new JSONException("Unclosed value of " + attr);
                accumulate(element, attr, unescape(s.substring(pos + 1, end)));
                pos = end + 1;
            }
            JSONObject children = new JSONObject();
            String text = parseContent(children, name).trim();
            java.util.Iterator<String> keys = children.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                element.put(key, children.get(key));
            }
            if (element.length() == 0) {
                accumulate(parent, name, text);
            } else {
                if (!text.isEmpty())
                    accumulate(element, "content", text);
                accumulate(parent, name, element);
            }
        }

        private String readName() throws JSONException {
            int start = pos;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=')
                    break;
                pos++;
            }
            if (pos == start)
                throw new JSONException("Missing name at " + pos);
            return s.substring(start, pos);
        }

        private void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
                pos++;
        }

        private int skipPast(String end) throws JSONException {
            int i = s.indexOf(end, pos);
            if (i < 0)
                throw new JSONException("Unclosed markup at " + pos);
            return i + end.length();
        }
    }

    private static void accumulate(JSONObject target, String key, Object value) throws JSONException {
        Object old = target.opt(key);
        if (old == null) {
            target.put(key, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            JSONArray array = new JSONArray();
            array.put(old);
            array.put(value);
            target.put(key, array);
        }
    }

    private static int codePoint(String entity) throws JSONException {
        try {
            if (entity.startsWith("#x") || entity.startsWith("#X"))
                return Integer.parseInt(entity.substring(2), 16);
            return Integer.parseInt(entity.substring(1));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Bad character reference &" + entity + ";");
        }
    }

    private static String unescape(String text) throws JSONException {
        if (text.indexOf('&') < 0)
            return text;
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c != '&') {
                out.append(c);
                i++;
                continue;
            }
            int semi = text.indexOf(';', i);
            if (semi < 0)
                throw new JSONException("Unterminated entity in " + text);
            String entity = text.substring(i + 1, semi);
            if (entity.equals("amp"))
                out.append('&');
            else if (entity.equals("lt"))
                out.append('<');
            else if (entity.equals("gt"))
                out.append('>');
            else if (entity.equals("quot"))
                out.append('"');
            else if (entity.equals("apos"))
                out.append('\'');
            else if (entity.startsWith("#"))
                out.appendCodePoint(codePoint(entity));
            else
                out.append('&').append(entity).append(';');
            i = semi + 1;
        }
        return out.toString();
    }
}
