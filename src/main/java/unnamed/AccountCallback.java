/*
 * Callback for a coin change, receiving either the updated user info bean or a failure message.
 */
package unnamed;

import com.obraren.sceneadsdk.base.common.account.UserInfoBean;

public interface AccountCallback {
    /**
     * 钱包改变成功
     * @param userInfoBean bean
     */
    void onSuccess(UserInfoBean userInfoBean);
    /**
     * 改变失败
     */
    void onFail(String error);
}
