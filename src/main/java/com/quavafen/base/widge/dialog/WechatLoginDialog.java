/*
 * The dialog's whole view is one button built in code. A click calls the listener set through
 * setClickLoginListener, if there is one, and then dismisses the dialog.
 */
package com.quavafen.base.widge.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to sign in with WeChat; the button hands over to the listener and closes.
 */
public class WechatLoginDialog extends DialogFragment {

    /**
     * A plain field that is not saved with the fragment's state, so a dialog the system recreates
     * has no listener until it is set again, and a click then only closes it.
     */
    private ClickLoginListener clickLoginListener;

    public void setClickLoginListener(ClickLoginListener listener) {
        this.clickLoginListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Button login = new Button(inflater.getContext());
        login.setText("微信登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLoginListener != null) {
                    // This reports only that the button was tapped; the actual sign-in is left to
                    // the listener.
                    clickLoginListener.onSuccess();
                }
                dismiss();
            }
        });
        return login;
    }

    public interface ClickLoginListener {
        void onSuccess();
    }
}
