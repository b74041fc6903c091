package com.quavafen.base.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The signed-in user's account (ARouter "/account/provider/AccountService").
 */
public interface IAccountService extends IProvider {
    /** WeChat union id, empty when WeChat is not bound. */
    String getUnionid();
}
