/*
 * Sends game account logins to LOGIN2_URL through the encoding request base. The reply is parsed
 * into GameAccountLoginResponse because that is this class's type argument.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.obraren.antiaddictionsdk.net.decode.GameAccountLoginRequest;
import com.obraren.antiaddictionsdk.net.decode.GameAccountLoginResponse;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetCallback;

public class GameAccountLoginApi extends DefaultNetRequest<GameAccountLoginResponse> {

    public void login(String account, String password, NetCallback<GameAccountLoginResponse> callback) {
        // A password login sends the account and password, with the token left null.
        GameAccountLoginRequest loginRequest = new GameAccountLoginRequest(account, password, null);
        String jsonString = JSON.toJSONString(loginRequest);
        requestJson(SceneAdSdk.getApplication(), AccountApiUrls.LOGIN2_URL, jsonString, callback);
    }

    public void loginWithSession(String account, String token, NetCallback<GameAccountLoginResponse> callback) {
        // A session login reuses the same endpoint, sending the account and stored token with the
        // password left null.
        GameAccountLoginRequest loginRequest = new GameAccountLoginRequest(account, null, token);
        String jsonString = JSON.toJSONString(loginRequest);
        requestJson(SceneAdSdk.getApplication(), AccountApiUrls.LOGIN2_URL, jsonString, callback);
    }
}
