/*
 * Sends a JSON string as a POST through Volley and maps the reply to a bean of type T. Before
 * sending, the string passes through the subclass's encoder and is wrapped under a "code" key. The
 * reply passes through the optional decoder and is parsed with fastjson into the class named by
 * the subclass's type argument. Success and failure both reach the NetCallback through
 * NetCallbackHelper.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.base.net.NetCallback;
import com.obraren.sceneadsdk.base.net.NetCallbackHelper;
import com.obraren.sceneadsdk.base.net.NetRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetRequest<T> {
    protected abstract NetEncoder getEncoder();

    protected abstract NetEncoder getDecoder();

    /**
     * The request is asynchronous: the callback is invoked later from the Volley response or error
     * listener, not before this method returns.
     */
    void requestJson(Context context, String url, String jsonString, final NetCallback<T> callback) {
        AntiAddictionLog.info("anti_addiction", "json : " + jsonString);

        JSONObject jsonObject = buildRequestBody(jsonString);
        NetRequest.requestBuilder(context)
                .url(url)
                .method(Request.Method.POST)
                .json(jsonObject)
                .success(response -> handleResponse(callback, response))
                .fail(error -> handleError(callback, error))
                .build()
                .request();
    }

    private void handleResponse(NetCallback callback, JSONObject response) {
        AntiAddictionLog.info("anti_addiction", "response : " + response);

        if (null != callback) {
            // notifySuccess is called even when parsing yields null, so callbacks must accept a
            // null result.
            T bean = parseBean(response);
            AntiAddictionLog.info("anti_addiction", "response bean: " + (null == bean ? "null" : bean));
            NetCallbackHelper.notifySuccess(callback, bean);
        }
    }

    private static void handleError(NetCallback callback, VolleyError error) {
        AntiAddictionLog.info("anti_addiction", "error : " + error.getMessage());

        if (null != callback) {
            NetCallbackHelper.notifyFail(callback, error.getMessage());
        }
    }

    /**
     * With a null encoder, the raw JSON string is sent unchanged inside the "code" wrapper.
     */
    private JSONObject buildRequestBody(String jsonString) {
        NetEncoder encoder = getEncoder();
        String content = jsonString;
        if (null != encoder) {
            content = encoder.convert(jsonString);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A null decoder still round-trips the object through toString and reparsing. Text the decoder
     * turns into invalid JSON yields null.
     */
    private JSONObject decodeResponse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        String result = jsonObject.toString();
        NetEncoder decoder = getDecoder();
        if (null != decoder) {
            result = decoder.convert(result);
        }
        JSONObject decoded = null;
        try {
            decoded = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    private T parseBean(JSONObject jsonObject) {
        JSONObject response = decodeResponse(jsonObject);
        if (null == response) {
            return null;
        }
        // The bean is parsed from the decoded response.
        return null == getBeanClass() ? null : JSON.parseObject(response.toString(), getBeanClass());
    }

    /**
     * 此方法返回泛型T类型
     */
    @SuppressWarnings({"unchecked"})
    private Class<T> getBeanClass() {
        // Only the direct superclass is examined, and it must be parameterized. For
        // GameAccountLoginApi this is DefaultNetRequest<GameAccountLoginResponse>, giving
        // GameAccountLoginResponse. A bare DefaultNetRequest exposes the type variable T, whose
        // cast to Class throws, is caught, and returns null.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        if (null != type) {
            Type[] types = type.getActualTypeArguments();
            try {
                return (Class<T>) types[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
