package com.quavafen.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;

/**
 * Account service of the signed-in user; the union id is kept once WeChat is bound.
 */
@Route(path = "/account/provider/AccountService")
public class AccountServiceImpl implements IAccountService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getUnionid() {
        return PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getString("wx_unionid", "");
    }
}
