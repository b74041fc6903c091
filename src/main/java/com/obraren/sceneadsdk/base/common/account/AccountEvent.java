package com.obraren.sceneadsdk.base.common.account;

/**
 * EventBus event of an account change. what: 1/2/3 user info refresh start/done/failed,
 * 11/12/13 add coins start/done/failed, 21/22/23 subtract coins start/done/failed. data is the
 * UserInfoBean on done, the error message on a failed add.
 */
public class AccountEvent {

    private final int what;
    private final Object data;

    /**
     * For events that carry nothing; getData then returns null.
     */
    public AccountEvent(int what) {
        this(what, null);
    }

    /**
     * data is not checked against what; receivers cast it by the code.
     */
    public AccountEvent(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }
}
