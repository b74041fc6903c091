package unnamed;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

/**
 * toast 只显示一次，等当前 toast 完全消失后才允许再显示新的 toast
 */
public class ToastHelper implements View.OnAttachStateChangeListener {

    /**
     * One Toast is reused for every message; its view's attach state tells whether it is on
     * screen.
     */
    private final Toast toast;
    private final TextView messageView;
    private boolean shown;

    private static ToastHelper instance;

    private ToastHelper() {
        toast = Toast.makeText(SceneAdSdk.getApplication(), "", Toast.LENGTH_SHORT);
        // Text toasts have no view from Android 11 on, so the toast gets its own message view
        // for the listener to watch. The text goes on that view: Toast.setText throws on a toast
        // with a view from Android 11 on.
        messageView = new TextView(SceneAdSdk.getApplication());
        messageView.setId(android.R.id.message);
        messageView.setBackgroundColor(0xCC000000);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setPadding(32, 16, 32, 16);
        toast.setView(messageView);
        messageView.addOnAttachStateChangeListener(this);
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Messages arriving while a toast is visible are dropped, not queued.
     */
    public synchronized void show(String msg) {
        if (!shown) {
            shown = true;
            messageView.setText(msg);
            toast.show();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        LogUtils.logi("yzh", "Toast onViewAttachedToWindow");
        // Set again on attach in case the toast was shown without going through show.
        shown = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        LogUtils.logi("yzh", "Toast onViewDetachedFromWindow");
        // Detach is the only place the flag clears, allowing the next message to display.
        shown = false;
    }
}
