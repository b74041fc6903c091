package com.quavafen.base.provider;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;

/**
 * Account service of the signed-in user; the union id is kept once WeChat is bound.
 */
public class AccountServiceImpl implements IAccountService {

    @Override
    public String getUnionid() {
        return PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getString("wx_unionid", "");
    }
}
