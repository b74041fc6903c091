/*
 * Mutable holder of the coin balance, reached through UserInfoBean.getUserCoin.
 */
package com.obraren.sceneadsdk.base.common.account;

/**
 * The user's coin wallet.
 */
public class CoinBean {

    private int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
