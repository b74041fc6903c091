/*
 * Sends an S2S bid request and hands back the parsed answer. requestBid puts the token, scene ad
 * id and position id into a JSON body and posts it to the core service's bid endpoint. On success
 * it parses the response data into a BidResponse for the callback; on failure it passes the error
 * on as a string.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetUrls;
import com.obraren.sceneadsdk.base.net.RequestCallback;

import org.json.JSONObject;

/**
 * S2S 竞价请求：把广告平台给的 token 连同广告位、代码位交给竞价服务，取回出价
 */
public class BidRequestController {
    /**
     * An eagerly created singleton; the class keeps no fields of its own, so there is nothing to
     * share between callers.
     */
    private static final BidRequestController INSTANCE = new BidRequestController();

    public static BidRequestController getInstance() {
        return INSTANCE;
    }

    public void requestBid(String token, String sceneAdId, String positionId, RequestCallback<BidResponse> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
            body.put("sceneAdId", sceneAdId);
            // A failed put is swallowed, so the request still goes out with whichever fields were
            // set.
            body.put("positionId", positionId);
        } catch (Exception ignore) {
        }
        // The callback gets either onSuccess with the parsed object or onFail with
        // String.valueOf(error), which yields "null" for a null error.
        NetRequest.requestBuilder(SceneAdSdk.getApplication())
                .url(NetUrls.buildUrl(NetUrls.getCoreHost(), "scenead_core_service", "/api/ad/s2s/bid"))
                .json(body)
                .success(data -> callback.onSuccess(JSON.parseObject(data.toString(), BidResponse.class)))
                .fail(error -> callback.onFail(String.valueOf(error)))
                .build().request();
    }
}
