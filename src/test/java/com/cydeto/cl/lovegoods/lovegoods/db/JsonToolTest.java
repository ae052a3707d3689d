/*
 * Parses one reply holding scalars, a nested object and a mixed array, then casts the pieces the
 * way callers do: objects come back as HashMaps, arrays as Lists, and strings stay strings. An
 * empty reply must throw JSONException rather than yield an empty map.
 */
package com.cydeto.cl.lovegoods.lovegoods.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** JsonTool.parseJson: the shape the screens cast the reply to. */
@RunWith(RobolectricTestRunner.class)
public class JsonToolTest {

    @Test
    @SuppressWarnings("unchecked")
    public void nestedObjectsAreHashMapsArraysListsScalarsKept() throws Exception {
        HashMap<String, Object> map = JsonTool.parseJson("{\"status\":\"1\",\"code\":1,\"send\":\"\","
                + "\"list\":{\"uid\":\"9\",\"imgsrc\":\"Uploads/a.jpg\",\"quality\":{\"introduce\":\"九成新\"}},"
                + "\"label\":[\"无划痕\",{\"id\":\"3\"},[1,2]]}");

        // status compared as the string "1"; a number stays a number and prints without ".0"
        assertEquals("1", String.valueOf(map.get("status")));
        // code is the JSON number 1; String.valueOf must give "1", so it cannot come back as a
        // Double printing "1.0".
        assertEquals("1", String.valueOf(map.get("code")));
        assertEquals("", map.get("send"));

        // These unchecked casts match what callers do; a ClassCastException here means the nested
        // type changed.
        HashMap<String, Object> list = (HashMap<String, Object>) map.get("list");
        assertEquals("Uploads/a.jpg", list.get("imgsrc"));
        HashMap<String, String> quality = (HashMap<String, String>) list.get("quality");
        assertEquals("九成新", quality.get("introduce"));

        // Array elements keep their order and kind: a string, an object as a HashMap, and an inner
        // array as a List of two.
        List<Object> label = (List<Object>) map.get("label");
        assertEquals("无划痕", label.get(0));
        assertEquals("3", ((HashMap<String, Object>) label.get(1)).get("id"));
        assertTrue(label.get(2) instanceof List);
        assertEquals(2, ((List<Object>) label.get(2)).size());
    }

    @Test(expected = org.json.JSONException.class)
    public void anEmptyReplyIsNotParsed() throws Exception {
        // FileUpload answers "" when the upload fails; the caller's catch then just closes the dialog
        JsonTool.parseJson("");
    }
}
