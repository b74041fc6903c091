/*
 * Contract of the push module, looked up through ARouter; callers use it to set up push, refresh
 * the push id and store messages.
 */
package com.quavafen.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Push service (ARouter "/push/provider/PushProviderService").
 */
public interface IPushService extends IProvider {
    void updatePushID();

    void saveMessageInfo(String info);

    void addDefaultMessageToDB();

    void initPushConfig(Context context);
}
