// Stand-in for org.json.XML, which Android's org.json lacks (the app's AEPS code calls
// XML.toJSONObject(String) on PID_DATA and Aadhaar QR XML). Written for this project; it reads the XML
// with Android's own pull parser and builds Android's own org.json.JSONObject, so the org.json:json jar
// (whose JSONObject differs) is not needed. Rules, as org.json's XML: an element becomes a key; its
// attributes and child elements become keys of its object; repeated children become a JSONArray; text
// of an element with attributes or children goes under "content", and an element holding only text
// becomes that text. Unlike org.json, every value stays a string (no number or boolean guessing), which
// Android's getString/getInt read either way.
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XML {

    private XML() {
    }

    /** Converts XML text to a JSONObject; malformed XML throws JSONException. */
    public static JSONObject toJSONObject(String string) throws JSONException {
        if (string == null)
            throw new JSONException("Null XML");
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(string));
            JSONObject root = new JSONObject();
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG)
                    accumulate(root, parser.getName(), element(parser));
            }
            return root;
        } catch (XmlPullParserException | IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** Reads the element the parser is on, up to its end tag. */
    private static Object element(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++)
            object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG)
                accumulate(object, parser.getName(), element(parser));
            else if (event == XmlPullParser.TEXT)
                text.append(parser.getText());
        }
        // Text split by child elements is joined into one string here; org.json keeps each piece,
        // giving an array under "content".
        String content = text.toString().trim();
        if (object.length() == 0)
            return content;
        // put replaces an attribute or child named "content", where org.json would gather both
        // values into an array.
        if (!content.isEmpty())
            object.put("content", content);
        return object;
    }

    private static void accumulate(JSONObject target, String key, Object value) throws JSONException {
        Object old = target.opt(key);
        if (old == null)
            target.put(key, value);
        else if (old instanceof JSONArray)
            ((JSONArray) old).put(value);
        else
            target.put(key, new JSONArray().put(old).put(value));
    }
}
