/*
 * Wraps four account endpoints on the commerce host, each sent as a POST through the request
 * builder inherited from BaseNetModel. Every method resolves its path with getNewUrl, attaches a
 * body and hands the caller's success and error listeners straight to the request, so results
 * reach callers only through those listeners. Login and user-info requests carry a null JSON body.
 * Binding sends a JSON object of four profile fields. Field updates send a JSON array built from a
 * map.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetModel;
import com.obraren.sceneadsdk.base.net.NetUrls;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户相关API
 *
 */
public class AccountApi extends BaseNetModel {

    /**
     * 登录接口
     */
    private static final String loginPath = "/api/account/login";
    /**
     * 绑定微信
     */
    private static final String bindWeixinPath = "/api/account/bindWeixin";
    /**
     * 获取用户信息
     */
    private static final String getUserInfoPath = "/api/account/getUserInfo";
    /**
     * 更新用户的字段值
     */
    private static final String updateFieldsPath = "/api/account/updateFields";


    protected AccountApi(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        // Middle segment of every URL built by getNewUrl; changing it moves all four endpoints at
        // once.
        return "commerce_account_service";
    }

    @Override
    protected String getNewUrl(String path) {
        // For example loginPath resolves to buildUrl(commerce host, "commerce_account_service",
        // "/api/account/login"); NetUrls does the joining itself.
        return NetUrls.buildUrl(NetUrls.getCommerceHost(), getFunName(), path);
    }


    /**
     * 登录接口
     * <p>
     * 默认的路径是：
     * <p>
     * /api/account/login
     *
     * @param listener      成功的回调
     * @param errorListener 错误回调
     */
    public void login(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // No body is sent, and the response or error goes only to the two listeners given here.
        requestBuilder()
                .url(getNewUrl(loginPath))
                .json(null)
                .success(listener)
                .fail(errorListener)
                .method(Request.Method.POST)
                .build().request();
    }

    /**
     * 绑定微信接口
     * <p>
     * 默认的路径是：
     * <p>
     * /api/account/bindWeixin
     *
     */
    public void bindWeixin(String headImgUrl, String nickName, String openId, String unionId, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        // A null argument leaves its key out of the body, because org.json's put removes a mapping
        // when the value is null; any put failure is only printed, and the request is still sent.
        JSONObject body = new JSONObject();
        try {
            body.put("headImgUrl", headImgUrl);
            body.put("nickName", nickName);
            body.put("openId", openId);
            body.put("unionId", unionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestBuilder()
                .url(getNewUrl(bindWeixinPath))
                .json(body)
                .success(listener)
                .fail(errorListener)
                .method(Request.Method.POST)
                .build().request();
    }


    /**
     * Same shape as login: a POST with no body to getUserInfoPath, with the result delivered only
     * to the listeners.
     */
    public void getUserInfo(Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        requestBuilder()
                .url(getNewUrl(getUserInfoPath))
                .json(null)
                .success(listener)
                .fail(errorListener)
                .method(Request.Method.POST)
                .build().request();
    }


    /**
     * 更新用户的字段值
     * <p>
     * map ：{ key : 字段名， value : 修改的值 }
     *
     * @param listener      成功的回调
     * @param errorListener 错误回调
     */
    public void updateFields(Map<String, String> map, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // Each map entry becomes its own object with keys "key" and "val", e.g. {nickName=abc}
        // gives [{"key":"nickName","val":"abc"}]; an empty map still sends an empty array, and a
        // null map throws before any request.
        JSONArray body = new JSONArray();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            JSONObject object = new JSONObject();
            try {
                object.put("key", entry.getKey());
                object.put("val", entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            body.put(object);
        }
        // Uses jsonArray rather than json because the body is an array; entries follow the map's
        // iteration order.
        requestBuilder()
                .url(getNewUrl(updateFieldsPath))
                .jsonArray(body)
                .success(listener)
                .fail(errorListener)
                .method(Request.Method.POST)
                .build().request();
    }

}
