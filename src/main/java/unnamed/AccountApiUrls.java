/*
 * Builds the account service endpoints by appending fixed paths to the base host from
 * NetHostUtils, which is read once when the class loads.
 */
package unnamed;

import com.obraren.sceneadsdk.base.net.NetHostUtils;

public class AccountApiUrls {
    private static final String baseUrl = NetHostUtils.getBaseUrl();

    static final String LOGIN_URL = baseUrl + "commerce_common_service/api/game/account/login";
    static final String LOGIN2_URL = baseUrl + "commerce_common_service/api/game/account/login2";
    static final String REGISTER_URL = baseUrl + "commerce_common_service/api/game/account/register";
}
