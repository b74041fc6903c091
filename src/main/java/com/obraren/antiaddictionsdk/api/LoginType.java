/*
 * Plain int codes for login state, none 0, tourist 1 and account 2, as returned by getLoginType.
 */
package com.obraren.antiaddictionsdk.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    /**
     * 未登录
     */
    int none = 0;
    /**
     * 游客
     */
    int tourist = 1;
    /**
     * 登录账号
     */
    int login = 2;
}
