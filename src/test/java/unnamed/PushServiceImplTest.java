/*
 * Checks PushServiceImpl against Robolectric's shared preferences. updatePushID copies the client
 * id and push type into the "push" preferences only when both are stored. saveMessageInfo appends
 * only messages it can parse into a JSON array under "messages".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceImplTest {

    private Context context;
    private PushServiceImpl service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // ContextUtil must hold the application context before the service is initialised.
        ContextUtil.get().initContext(context);
        service = new PushServiceImpl();
        service.init(context);
    }

    private SharedPreferences push() {
        return context.getSharedPreferences("push", Context.MODE_PRIVATE);
    }

    @Test
    public void updatePushIdForwardsOnlyWhenIdAndTypeAreBothStored() {
        PreferencesManager prefs = PreferencesManager.getDefaultSharedPreference(context);
        prefs.putString("push_key_clientid_getui", "cid-1");
        prefs.commit();
        service.updatePushID();
        // A client id with no stored type writes nothing.
        assertFalse(push().contains("push_id"));

        prefs.putString("push_key_clientid_getui", "");
        prefs.commit();
        // The type is written straight into the "default_preferences" file, where the service is
        // expected to read it beside the client id.
        context.getSharedPreferences("default_preferences", Context.MODE_PRIVATE).edit()
                .putInt("push_key_type_getui", 2).commit();
        service.updatePushID();
        // A stored type with an empty client id still writes nothing.
        assertFalse(push().contains("push_id"));

        prefs.putString("push_key_clientid_getui", "cid-1");
        prefs.commit();
        service.updatePushID();
        assertEquals("cid-1", push().getString("push_id", null));
        // Once both are present, the id and type are copied unchanged: "cid-1" and 2.
        assertEquals(2, push().getInt("push_id_type", -1));
    }

    @Test
    public void saveMessageInfoStoresOnlyParsedMessages() throws Exception {
        service.saveMessageInfo("");
        service.saveMessageInfo("{not json");
        service.saveMessageInfo("{\"msgId\":\"9\"}");
        // An empty string, malformed JSON and an object carrying only msgId all leave "messages"
        // unset.
        assertFalse(push().contains("messages"));

        service.saveMessageInfo("{\"msgId\":\"7\",\"title\":\"Hi\",\"content\":\"Level up\",\"action\":\"/main\"}");
        JSONArray messages = new JSONArray(push().getString("messages", "[]"));
        assertEquals(1, messages.length());
        assertEquals("Hi", messages.getJSONObject(0).getString("title"));
        assertEquals("Level up", messages.getJSONObject(0).getString("content"));
        // A full message is stored as a one-element array that keeps title, content and msgId as
        // given.
        assertEquals("7", messages.getJSONObject(0).getString("msgId"));
    }
}
