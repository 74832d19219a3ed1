/*
 * Tests JsonResponseParser through Envelope, a subclass that just keeps whichever data object or
 * array the parser hands it. Each case checks the result of parseResponse together with the
 * status, message and data left afterwards. Robolectric supplies a working org.json, which the
 * plain Android stubs on the JVM lack.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The {status, msg, data} envelope of the store API: status 200 is success, data is read as an object or an
 * array by expectedDataType; any other status or a body that does not fit gives false.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonResponseParserTest {

    /** Keeps the data element it is handed. */
    static final class Envelope extends JsonResponseParser {
        JSONObject object;
        JSONArray array;

        Envelope(int expectedDataType) {
            super(expectedDataType);
        }

        @Override
        public void onDataObject(@NonNull JSONObject obj) {
            object = obj;
        }

        @Override
        public void onDataArray(@NonNull JSONArray arr) throws JSONException {
            array = arr;
        }
    }

    @Test
    public void status200HandsOverTheDataByExpectedType() {
        // Type 1 expects an object, 2 an array and 0 no data at all, so a success body without
        // data still passes.
        Envelope obj = new Envelope(1);
        assertTrue(obj.parseResponse("{\"status\":200,\"msg\":\"ok\",\"data\":{\"pid\":42}}"));
        assertEquals(200, obj.status);
        assertEquals("ok", obj.message);
        assertEquals(42, obj.object.optInt("pid"));

        Envelope arr = new Envelope(2);
        assertTrue(arr.parseResponse("{\"status\":200,\"msg\":\"\",\"data\":[{\"a\":1},{\"a\":2}]}"));
        assertEquals(2, arr.array.length());

        Envelope none = new Envelope(0);
        assertTrue(none.parseResponse("{\"status\":200,\"msg\":\"\"}"));
        assertNull(none.object);
    }

    @Test
    public void otherStatusOrMalformedBodyIsAnError() {
        Envelope refused = new Envelope(1);
        // A refused status still fills status and message but hands over no data.
        assertFalse(refused.parseResponse("{\"status\":401,\"msg\":\"not logged in\",\"data\":{}}"));
        assertEquals(401, refused.status);
        assertEquals("not logged in", refused.message);
        assertNull(refused.object);

        Envelope wrongType = new Envelope(1);
        // An array where type 1 expects an object fails even with status 200.
        assertFalse(wrongType.parseResponse("{\"status\":200,\"msg\":\"\",\"data\":[1,2]}"));
        assertNull(wrongType.object);

        Envelope noStatus = new Envelope(1);
        // Without a status the body is refused even when its data fits.
        assertFalse(noStatus.parseResponse("{\"msg\":\"x\",\"data\":{}}"));

        Envelope malformed = new Envelope(1);
        assertFalse(malformed.parseResponse("<html>502 Bad Gateway</html>"));
        // Text that is not JSON fails, and the raw body stays in contString.
        assertEquals("<html>502 Bad Gateway</html>", malformed.contString);

        // A null body fails without throwing.
        assertFalse(new Envelope(1).parseResponse(null));
    }
}
