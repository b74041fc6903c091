package com.quavafen.link.main;

import android.os.Bundle;
import android.view.View;

import com.quavafen.base.base.BaseActivity;
import com.quavafen.base.net.bearhttp.ApiService4Bear;
import com.quavafen.base.net.bearhttp.NetWorkManagerBear;
import com.quavafen.link.InventedViewGroup;
import com.quavafen.link.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * The match-pairs game screen: hosts the board, starts it with a subject and hands it the IP city
 * (whale-game-activity/location/getIpLocation) for its rank label. The board's countdown runs only
 * while the board is visible, that is while this screen is in front.
 */
public class InventedActivity extends BaseActivity {
    /** The subject of the board: 成语, 拼音, 数学 or 英语, the names of the level assets. */
    public static final String EXTRA_SUBJECT = "subject";

    private InventedViewGroup board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invented);
        board = findViewById(R.id.invented_board);
        String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        // Without the extra the board opens on 成语.
        if (subject == null) {
            subject = "成语";
        }
        board.start(subject, subject, this);
        // The city arrives on the main thread after the board has started. An exception in the
        // handler, such as a missing "data" or "city" key, goes to printStackTrace, and the label
        // stays without a city.
        NetWorkManagerBear.getInstance().getRetrofit().create(ApiService4Bear.class).getCity()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> board.setCity(new JSONObject(body.string()).getJSONObject("data").getString("city")),
                        Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        board.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the board on pause stops its countdown; showing it again on resume lets it run.
        board.setVisibility(View.INVISIBLE);
    }
}
