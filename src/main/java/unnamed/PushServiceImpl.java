/*
 * Push provider registered with ARouter under a route path, so callers reach it through the
 * IPushService interface. init stores the Context that updatePushID later uses to read a saved
 * push client id and type from default preferences and forward them to PushManager.
 * saveMessageInfo parses a JSON message and adds it to PushManager. The remaining two hooks do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.provider.IPushService;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;
import com.quavafen.push.PushManager;
import com.quavafen.push.bean.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This path string is how ARouter finds the class; changing it breaks lookups that use the old
 * path.
 */
@Route(path = "/push/provider/PushProviderService")
public class PushServiceImpl implements IPushService {

    private Context context;

    @Override
    public void updatePushID() {
        String pushId = PreferencesManager.getDefaultSharedPreference(context).getString(
                "push_key_clientid_getui", null);
        int pushIdType = PreferencesManager.getDefaultSharedPreference(context).getInt(
                "push_key_type_getui", -1);

        // The id is forwarded only when both values were saved: the type is not the -1 default and
        // the id is non-empty.
        if (pushIdType != -1 && !TextUtils.isEmpty(pushId)) {
            PushManager.getInstance(context).updatePushId(pushIdType, pushId);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void saveMessageInfo(String info) {
        if(!TextUtils.isEmpty(info)) {
            MessageInfo messageInfo = null;
            try {
                // Malformed JSON is printed and the message is dropped. This call uses
                // ContextUtil's context, not the one given to init.
                messageInfo = MessageInfoParser.parse(new JSONObject(info));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(messageInfo != null) {
                PushManager.getInstance(ContextUtil.get().getContext()).addMessageInfo(messageInfo);
            }
        }
    }

    @Override
    public void addDefaultMessageToDB() {

    }

    @Override
    public void initPushConfig(Context context) {

    }
}
