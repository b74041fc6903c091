/*
 * Sends the coin-account requests of the core service: reading the balance with GET, adding coins
 * with POST and subtracting with PUT. Each method builds its URL with the inherited getUrl, fills
 * a JSON body and hands the caller's listeners to the request; AccountManager supplies those
 * listeners and parses the results. An exception while building or sending is logged under the
 * class's simple name and is not rethrown.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obraren.sceneadsdk.base.net.BaseNetModel;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONObject;

/**
 * 金币钱包接口实现类
 *
 */
public class CoinApi extends BaseNetModel {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String tag = getClass().getSimpleName();

    public CoinApi(Context context) {
        super(context);
    }

    @Override
    protected String getFunName() {
        return "scenead_core_service";
    }

    public void getCoinInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // An empty JSON object is attached even though the method is GET.
        String url = getUrl("/api/userCoin");
        try {
            JSONObject body = new JSONObject();
            requestBuilder()
                    .url(url)
                    .json(body)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.GET)
                    .build().request();

        } catch (Exception e) {
            LogUtils.loge(tag, e);
            e.printStackTrace();
        }

    }

    /**
     * 用户账变接口
     *
     * @param businessType 业务类型
     * @param coinCount    金币数量，大于0时才上传
     * @param reason       改变原因
     */

    public void addNewCoin(int businessType, int coinCount, String reason, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = getUrl("/api/userCoin/addNew");
        try {
            JSONObject body = new JSONObject();
            body.put("businessType", businessType);
            // With coinCount 0, as claimFirstSignIn sends, the body holds only businessType and
            // reason; negative counts are also left out.
            if (coinCount > 0) {
                body.put("coinCount", coinCount);
            }
            body.put("reason", reason);

            requestBuilder()
                    .url(url)
                    .json(body)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.POST)
                    .build().request();

        } catch (Exception e) {
            LogUtils.loge(tag, e);
            e.printStackTrace();
        }
    }

    public void subtractCoin(int businessType, int coinCount, String reason, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String url = getUrl("/api/userCoin/subtract");
        try {
            JSONObject body = new JSONObject();
            body.put("businessType", businessType);
            // Unlike addNewCoin, coinCount is always sent, including zero or negative values.
            body.put("coinCount", coinCount);
            body.put("reason", reason);

            // Sent with PUT, while adding coins uses POST.
            requestBuilder()
                    .url(url)
                    .json(body)
                    .success(listener)
                    .fail(errorListener)
                    .method(Request.Method.PUT)
                    .build().request();
        } catch (Exception e) {
            LogUtils.loge(tag, e);
            e.printStackTrace();
        }
    }

}
