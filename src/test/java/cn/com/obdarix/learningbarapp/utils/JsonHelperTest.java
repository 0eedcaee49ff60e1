package cn.com.obdarix.learningbarapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void readsDates() throws Exception {
        JSONObject o = new JSONObject("{\"a\":\"2015-03-04 05:06:07\",\"b\":\"2015-03-04\",\"c\":\"/Date(1425416767000)/\","
                + "\"d\":1425416767000,\"e\":\"1425416767000\",\"f\":\"soon\"}");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("2015-03-04 05:06:07", f.format(JsonHelper.jsonToDate(o, "a")));
        assertEquals("2015-03-04 00:00:00", f.format(JsonHelper.jsonToDate(o, "b")));
        assertEquals(1425416767000L, JsonHelper.jsonToDate(o, "c").getTime());
        assertEquals(1425416767000L, JsonHelper.jsonToLongDate(o, "d").getTime());
        assertEquals(1425416767000L, JsonHelper.jsonToDateLong(o, "e").getTime());
        assertEquals(1425416767000L, JsonHelper.jsonToSpeakDate(o, "d").getTime());
        assertEquals("2015-03-04 05:06:07", f.format(JsonHelper.jsonToSpeakDate(o, "a")));
        assertNull(JsonHelper.jsonToDate(o, "f"));
        assertNull(JsonHelper.jsonToLongDate(o, "missing"));
    }
}
