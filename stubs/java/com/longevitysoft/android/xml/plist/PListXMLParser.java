package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.InputStream;
import java.util.Map;

/**
 * Stand-in for the plist library's parser: hands the parsing to dd-plist and gives its handler
 * the plist as arrays, dicts and scalar values. A plist that can't be read throws
 * IllegalStateException.
 */
public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    public void parse(InputStream in) {
        try {
            handler.setPlist(new PListXMLHandler.PList(convert(PropertyListParser.parse(in))));
        } catch (Exception e) {
            throw new IllegalStateException("plist can't be read", e);
        }
    }

    private static PListObject convert(NSObject object) {
        if (object instanceof NSArray) {
            Array array = new Array();
            for (NSObject item : ((NSArray) object).getArray()) {
                array.add(convert(item));
            }
            return array;
        }
        if (object instanceof NSDictionary) {
            Dict dict = new Dict();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
                dict.putConfig(entry.getKey(), convert(entry.getValue()));
            }
            return dict;
        }
        // Every non-container value becomes a String holding its text, so an integer 3 gives "3".
        // The real library has separate integer, real, boolean and date types.
        com.longevitysoft.android.xml.plist.domain.String value = new com.longevitysoft.android.xml.plist.domain.String();
        value.setValue(object.toJavaObject().toString());
        return value;
    }
}
