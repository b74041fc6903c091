package com.obraren.sceneadsdk.base.common.account;

/**
 * User info from the coin service: the wallet and, after a first sign-in, the coins awarded and
 * when.
 */
public class UserInfoBean {

    private CoinBean userCoin;
    /**
     * Both award fields stay 0 and null unless set, as when there was no first sign-in award.
     */
    private int awardCoin;
    private String awarDtime;

    public CoinBean getUserCoin() {
        return userCoin;
    }

    public void setUserCoin(CoinBean userCoin) {
        this.userCoin = userCoin;
    }

    public int getAwardCoin() {
        return awardCoin;
    }

    public void setAwardCoin(int awardCoin) {
        this.awardCoin = awardCoin;
    }

    public String getAwarDtime() {
        return awarDtime;
    }

    public void setAwarDtime(String awarDtime) {
        this.awarDtime = awarDtime;
    }
}
