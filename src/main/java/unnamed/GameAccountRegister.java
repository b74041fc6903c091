/*
 * Sends a game account registration. The username, password, real name and identity number are set
 * on a request object, serialized to JSON with fastjson and posted to the register URL through the
 * inherited requestJson, which reports the outcome to the given callback.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.obraren.antiaddictionsdk.net.decode.GameAccountRegisterRequest;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.NetCallback;

/**
 * 游戏账号注册请求
 */

public class GameAccountRegister extends DefaultNetRequest<Object> {

    public void register(String username, String password, String realName, String identifyNumber, NetCallback<Object> callback) {
        GameAccountRegisterRequest request = new GameAccountRegisterRequest();
        request.setIdcard(identifyNumber);
        request.setPassword(password);
        request.setRealname(realName);
        request.setUserName(username);
        String json = JSON.toJSONString(request);
        requestJson(SceneAdSdk.getApplication(), AccountApiUrls.REGISTER_URL, json, callback);
    }
}
