package com.quavafen.base.provider;

/**
 * The signed-in user's account.
 */
public interface IAccountService {
    /** WeChat union id, empty when WeChat is not bound. */
    String getUnionid();

    /** Kept on WeChat sign-in. */
    void setUnionid(String unionid);
}
