/* Stand-in for com.sparescripts.helper.JSONParserF, an outside helper library that no registry serves:
   parses JSON text with json-simple, then turns every object whose key JSONFactory maps to a
   class into that JSONObjectComponent. Values are converted to the number type of the default the
   component seeded under the same key (e.g. Integer rather than json-simple's Long). */
package com.sparescripts.helper;

import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JSONParserF {

    private final JSONParser parser = new JSONParser();

    public Object parse(String text) throws ParseException {
        return convert(null, parser.parse(text), null);
    }

    @SuppressWarnings("unchecked")
    private Object convert(String key, Object value, Object defaultValue) {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JSONObject target = JSONFactory.getInstance().createComponent(key);
            if (target == null)
                target = new JSONObject();
            for (Object o : source.entrySet()) {
                Map.Entry<Object, Object> e = (Map.Entry<Object, Object>) o;
                String childKey = String.valueOf(e.getKey());
                target.put(childKey, convert(childKey, e.getValue(), target.get(childKey)));
            }
            return target;
        }
        if (value instanceof JSONArray) {
            JSONArray array = new JSONArray();
            for (Object item : (JSONArray) value)
                array.add(convert(null, item, null));
            return array;
        }
        if (value instanceof Number && defaultValue instanceof Number) {
            Number n = (Number) value;
            if (defaultValue instanceof Integer)
                return n.intValue();
            if (defaultValue instanceof Long)
                return n.longValue();
            if (defaultValue instanceof Float)
                return n.floatValue();
            if (defaultValue instanceof Double)
                return n.doubleValue();
        }
        return value;
    }
}
