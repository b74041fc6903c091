package com.quavafen.base.provider;

import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.PreferencesManager;

/**
 * Account service of the signed-in user; the union id is kept once WeChat is bound.
 */
public class AccountServiceImpl implements IAccountService {

    private static final String KEY_UNIONID = "wx_unionid";

    @Override
    public String getUnionid() {
        // Returns an empty string, not null, when no union id is stored.
        return PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext()).getString(KEY_UNIONID, "");
    }

    @Override
    public void setUnionid(String unionid) {
        PreferencesManager preferences = PreferencesManager.getDefaultSharedPreference(ContextUtil.get().getContext());
        // Stored in the default preferences, so any new instance sees the same id.
        preferences.putString(KEY_UNIONID, unionid);
        preferences.commit();
    }
}
