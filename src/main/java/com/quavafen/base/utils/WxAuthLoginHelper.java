package com.quavafen.base.utils;

import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import unnamed.BusEvent;

/**
 * WeChat sign-in: WeChat is asked for a code, which it hands to the app's WXEntryActivity; the
 * game server turns the code into the user's WeChat info. The union id and the user info are kept,
 * and a {@link #LOGIN_ACTION} BusEvent with the user info tells the open pages.
 */
public class WxAuthLoginHelper {

    public static final String LOGIN_ACTION = "wechat_login";

    public void gotoWeiXin() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile as well as their identity.
        req.scope = "snsapi_userinfo";
        WXAPIFactory.createWXAPI(ContextUtil.get().getContext(), AppInfoConst.WX_APPID).sendReq(req);
    }

    /**
     * WeChat's answer: signs in on the game server with its code (none when the user refused).
     */
    public static void login(String code) {
        // WeChat returns no code when the user refuses or cancels.
        if (code == null || code.isEmpty()) {
            ToastUtils.showSingleToast(ContextUtil.get().getContext(), "微信授权失败");
            return;
        }
        LaunchraChuanShanJiaController.getInstance().loginByWechatId(code, new LaunchraChuanShanJiaController.LaunchraChuanShanJiaListener() {
            @Override
            public void onFailed(String msg) {
                ToastUtils.showSingleToast(ContextUtil.get().getContext(), "微信登录失败");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject userInfo = jsonObject.optJSONObject("data");
                // With no "data" object the sign-in ends silently: nothing is stored and no event
                // is posted.
                if (userInfo == null) {
                    return;
                }
                // Both values are stored before the event, so pages that get it can read the saved
                // info. This PreferenceUtils is the one in net.bearhttp, not utils.
                ARouterUtils.newAccountService().setUnionid(userInfo.optString("unionId"));
                PreferenceUtils.setGameUserInfo(userInfo.toString());
                EventBus.getDefault().post(new BusEvent(LOGIN_ACTION, userInfo.toString()));
            }
        });
    }
}
