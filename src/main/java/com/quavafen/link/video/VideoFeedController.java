/*
 * Drives a vertical feed of videos and ad slots. A single VideoView is moved into whichever page
 * becomes current, while AdWorkers are loaded ahead of time and attached to ad entries. Entries
 * arrive as JSON through handleEvent("add_video"), are merged by level in updateVideoItem and
 * copied into the VideoAdapter, and the first one is played once. A page change schedules
 * playVideoAt, which detaches the player, then starts the video or shows the ad and announces the
 * level. onDestroy releases the cache, unregisters from EventBus and stops the repeating ad check.
 */
package com.quavafen.link.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.quavafen.base.net.bearhttp.LaunchraChuanShanJiaController;
import com.quavafen.base.net.bearhttp.PreferenceUtils;
import com.quavafen.base.net.bearhttp.Statistics;
import com.quavafen.base.utils.AES_CBC;
import com.quavafen.link.R;
import com.quavafen.web.JsFormatter;
import com.obraren.sceneadsdk.adcore.ad.listener.SimpleAdListener;
import com.obraren.sceneadsdk.adcore.core.AdWorker;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PreloadManager;
import unnamed.GlobalMessageDispatcher;
import unnamed.BusEvent;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * description ：视频播放流程控制
 */
public class VideoFeedController {

    private Activity activity;
    /**
     * The one player shared by every page. playVideoAt detaches it from the old page, releases it
     * and inserts it into the new page's container.
     */
    private VideoView player;
    private VideoplayController controller;
    private VerticalViewPager pager;
    private VideoAdapter adapter;

    //视频预加载
    private PreloadManager videoCache;

    /**
     * Guards the automatic playVideoAt(0), so it runs once per controller even if the list later
     * empties and refills.
     */
    private boolean firstVideoLoaded = false;

    /**
     * 视频播放器准备完成
     */
    private boolean playerReady = false;
    /**
     * 待应用的播放状态
     */
    private String pendingPlayback = null;

    /**
     * The master list in feed order. Only updateVideoItem changes it, and the indexes in
     * playVideoAt and the error handler refer to it.
     */
    private ArrayList<VideoBean> videoList;

    /**
     * Holds AdWorkers whose onAdLoaded has fired, waiting to be attached to ad entries.
     * scheduleAdPreload asks for another ad only while this list is empty.
     */
    private ArrayList<AdWorker> preloadedAds;

    /**
     * url替换规则
     */
    private HashMap<String, String> urlReplacements = new HashMap<>();


    /**
     * A shallow copy of videoList handed to the adapter. The list objects are separate, but the
     * beans are shared, so url or worker changes made on a bean are visible through both lists.
     */
    private ArrayList<VideoBean> videoBeans;

    /**
     * 当前播放视频&广告的index
     */
    private int currentIndex;

    /**
     * 最近展示广告的index
     */
    private int adPosition;

    /**
     * 是否允许预加载广告
     */
    private boolean canLoadAd = true;

    /**
     * Built on the first call to getOrCreateAdWorker and returned on every later call.
     */
    private AdWorker cachedAdWorker;

    private Handler handler;

    /**
     * 广告加载失败时的延迟倍率
     */
    private int retryMultiplier = 1;
    /**
     * Set by the first ad slot that arrives, so the repeating ad check is started only once.
     */
    private boolean adPreloadStarted = false;

    /**
     * Order matters here. initViewPager looks up R.id.vvp in the activity, so the activity's
     * content view must already be set. The Handler created last is bound to the Looper of the
     * thread that builds this controller.
     */
    public VideoFeedController(Activity ctx) {
        activity = ctx;

        videoCache = PreloadManager.getInstance(activity);

        videoList = new ArrayList<>();

        preloadedAds = new ArrayList<>();

        initPlayer();
        initViewPager();

        EventBus.getDefault().register(activity);

        initHandler();
    }

    private void initHandler() {
        // Message 10086 runs scheduleAdPreload, which posts itself again, so the ad check repeats
        // until onDestroy.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 10086:
                        scheduleAdPreload();
                        break;
                }
            }
        };
    }

    /**
     * Sets up the looping, center-cropped player and its state listener. It also starts an
     * asynchronous request for the url replacement rules, which the add_video handler applies to
     * the entries it receives after the rules have loaded.
     */
    private void initPlayer() {
        player = new VideoView(activity);
        player.setLooping(true);
        player.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        controller = new VideoplayController(activity);
        player.setVideoController(controller);

        player.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // Any state numbered above STATE_PREPARED counts as ready. A play or pause request
                // that arrived earlier is applied now, and only once, because pendingPlayback is
                // cleared before it is applied.
                if (playState > VideoView.STATE_PREPARED) {
                    playerReady = true;
                    if (pendingPlayback != null) {
                        String playback = pendingPlayback;
                        pendingPlayback = null;
                        applyPlayback(playback);
                    }
                } else {
                    playerReady = false;
                }
                //播放出错时还原替换过的地址重新播放
                if (playState == VideoView.STATE_ERROR) {
                    VideoBean bean = videoList.get(currentIndex);
                    String url = bean.getUrl();

                    Iterator<String> iterator = urlReplacements.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (url.contains(urlReplacements.get(key))) {
                            url = url.replace(urlReplacements.get(key), key);
                            bean.setUrl(url);
                            playVideoAt(currentIndex);
                            reportVideoError(url);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {

            }
        });

        // The data.value field of the "SWITCH_NAME" parameter is an AES-CBC encrypted JSON array
        // of {pre, value} objects. It is decrypted and loaded into urlReplacements. A missing
        // field, or a decrypt or parse failure before clear(), leaves the existing rules in place.
        LaunchraChuanShanJiaController.getInstance().getGameParams("5", "SWITCH_NAME", new LaunchraChuanShanJiaController.NewLaunchraChuanShanJiaListener() {
            @Override
            public void onSuccess(JSONObject response) {
                //获取加密串，并解密
                if (!response.has("data"))
                    return;
                JSONObject dataObj = response.optJSONObject("data");
                if (!dataObj.has("value"))
                    return;
                String encryptValue = dataObj.optString("value");
                try {
                    JSONArray rules = JSONArray.parseArray(AES_CBC.getInstance().decrypt(encryptValue, "utf-8", AES_CBC.AES_KEY, AES_CBC.AES_KEY));
                    urlReplacements.clear();
                    for (int i = 0, size = rules.size(); i < size; i++) {
                        com.alibaba.fastjson.JSONObject rule = rules.getJSONObject(i);
                        String key = rule.getString("pre");
                        String value = rule.getString("value");
                        urlReplacements.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
            }

            @Override
            public void onIllegal(JSONObject response) {
            }
        });
    }

    /**
     * Reports a "video_error" event with the restored url through Statistics.submitQuick. A JSON
     * failure is only printed.
     */
    private void reportVideoError(String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            Statistics.getInstance().submitQuick("video_error", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewPager() {
        pager = activity.findViewById(R.id.vvp);
        pager.setIsCanScroll(true);
        // Up to five pages on each side of the current page stay attached. playVideoAt can only
        // act on a page that is attached as one of the pager's children.
        pager.setOffscreenPageLimit(5);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new VideoAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private int lastPosition;

            private boolean isReverseScroll;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The direction is only recomputed when the scrolled position differs from the
                // page recorded at the start of the drag.
                if (position == lastPosition) {
                    return;
                }

                // isReverseScroll is true when the page index is below the last one, which is the
                // value given to pause and resume preloading.
                isReverseScroll = position < lastPosition;
            }

            @Override
            public void onPageSelected(final int position) {
                // Selecting the current page again does nothing. Otherwise setIsCanScroll(false)
                // holds for the 500 ms before playVideoAt and the 300 ms after it, so one switch
                // spans about 800 ms.
                if (position == currentIndex) {
                    return;
                }
                pager.setIsCanScroll(false);
                pager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVideoAt(position);
                        pager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pager.setIsCanScroll(true);
                            }
                        }, 300);
                    }
                }, 500);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The item at the start of a drag is the reference for the direction check in
                // onPageScrolled. The idle state resumes preloading around currentIndex, and every
                // other state (dragging or settling) pauses it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    lastPosition = pager.getCurrentItem();
                }

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //停止滑动时恢复预加载
                    videoCache.resumePreload(currentIndex, isReverseScroll);
                } else {
                    //滑动中暂停预加载
                    videoCache.pausePreload(currentIndex, isReverseScroll);
                }
            }
        });
    }

    /**
     * Boolean.valueOf returns true only for "true", ignoring case, so any other string, including
     * null, pauses. start and pause are only called when they would change the state.
     */
    private void applyPlayback(String data) {
        if (Boolean.valueOf(data)) {
            if (!player.isPlaying()) player.start();
        } else {
            if (player.isPlaying()) player.pause();
        }
    }

    /**
     * Sends a fraction between 0 and 1 through GlobalMessageDispatcher under the id JsFormatter
     * returns for "CurrentVideoPercent". The next two senders do the same with a level under their
     * own names.
     */
    private void sendVideoPercent(float percent){
        Message message = new Message();
        message.what= JsFormatter.getMessageId("CurrentVideoPercent");
        message.obj = percent;
        GlobalMessageDispatcher.getInstance().dispatch(message.what,message);
    }

    private void sendNextQuestion(int level){
        Message message = new Message();
        message.what= JsFormatter.getMessageId("GotoNextQuestion");
        message.obj = level;
        GlobalMessageDispatcher.getInstance().dispatch(message.what,message);
    }
    private void sendAdShowLevel(int level){
        Message message = new Message();
        message.what= JsFormatter.getMessageId("adShowLevel");
        message.obj = level;
        GlobalMessageDispatcher.getInstance().dispatch(message.what,message);
    }

    /**
     * Actions are matched by name. A null event, a null action or an unknown action does nothing.
     */
    public void handleEvent(BusEvent event){
        if(event==null||event.getAction()==null){
            return;
        }
        switch (event.getAction()){
            case "switch_video_status":
                // The request is applied at once if the player is past preparation. Otherwise it
                // is kept, a newer request replaces an older one, and the state listener applies
                // it later.
                if (playerReady) {
                    pendingPlayback = null;
                    applyPlayback(event.getData());
                } else {
                    pendingPlayback = event.getData();
                }
                break;
            case "next_video":
                pager.nextPage();
                break;
            case "current_video_percent":
                if(player!=null){
                    long position = player.getCurrentPosition();
                    long totalDuration = player.getDuration();
                    // A duration of zero or less sends nothing. For example, position 15000 with
                    // duration 60000 sends 0.25.
                    if(totalDuration>0){
                        float percent = 1f*position/totalDuration;
                        sendVideoPercent(percent);
                    }
                }
                break;
            // The data is a JSON array of {type, level, videoUrl}. The incoming type is ignored:
            // an empty videoUrl makes the entry an ad slot, and any other url makes it a video.
            case "add_video":
                int oldVideoCount = videoList.size();
                String jsonString = event.getData();
                try{
                    org.json.JSONArray array = new org.json.JSONArray(jsonString);
                    int size = array.length();
                    ArrayList<VideoBean> newVideoList = new ArrayList<>();
                    for(int i=0;i<size;i++){
                        // An element that is not a JSONObject fails this cast with a
                        // ClassCastException, which the JSONException catch below does not handle.
                        JSONObject data = (JSONObject) array.get(i);
                        int type= data.optInt("type");
                        int level=data.optInt("level");
                        String videoUrl = data.optString("videoUrl");


                        if(TextUtils.isEmpty(videoUrl)){
                            //没有视频地址时作为广告位，首次出现时开始预加载广告
                            type=VideoType.TYPE_AD;
                            if(!adPreloadStarted){
                                adPreloadStarted=true;
                                scheduleAdPreload();
                            }
                        }else{
                            type=VideoType.TYPE_VIDEO;

                            // Only the first key found in the url is replaced, in the map's
                            // iteration order. For example, the rule "cdn1"->"cdn2" turns
                            // "x/cdn1/v" into "x/cdn2/v".
                            if(urlReplacements!=null && urlReplacements.size()>0){
                                Iterator<String> iterator = urlReplacements.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    if (videoUrl.contains(key)) {
                                        videoUrl = videoUrl.replace(key, urlReplacements.get(key));
                                        break;
                                    }
                                }
                            }
                        }

                        //添加进视频流(有则更新，无则添加)
                        updateVideoItem(type,level,videoUrl);
                    }

                    // The adapter receives a fresh copy after each batch. A JSONException partway
                    // through keeps the entries already merged into videoList but skips this
                    // refresh.
                    videoBeans = (ArrayList<VideoBean>) videoList.clone();
                    adapter.addBeans(videoBeans);
                }catch (JSONException ex){

                }
                // Autoplay happens only when this batch took the list from empty to non-empty and
                // it has not happened before. playVideoAt(0) acts only if page 0 is already
                // attached to the pager.
                if(oldVideoCount==0 && videoList.size()>0){//第一次加载，播放第一个视频
                    if(!firstVideoLoaded)
                    {
                        playVideoAt(0);
                        firstVideoLoaded= true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays the attached page whose holder position equals index. If no attached child has that
     * position, nothing changes, currentIndex included.
     */
    public void playVideoAt(int index) {
        int childCount = pager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View itemView = pager.getChildAt(i);
            VideoAdapter.VideoHolder holder = (VideoAdapter.VideoHolder) itemView.getTag();
            if (holder.position == index) {
                VideoBean bean = videoList.get(index);

                //渠道65只通知跳题，不播放
                int channel = PreferenceUtils.getOriginalChannel();
                // currentIndex still advances here, so later percent and error handling refer to
                // this entry even though the player is not moved or started.
                if(channel==65)
                {
                    sendNextQuestion(bean.getLevel());
                    currentIndex = index;
                    playerReady=false;
                    return;
                }

                // The shared player and this entry's ad container are detached from their old
                // parents first, because a view with a parent cannot be added to another
                // container.
                removeFromParent(player);
                player.release();

                AdWorker worker = bean.getAdWorker();
                if (worker != null) {
                    ViewGroup parent = worker.getAdWorkerParams().getBannerContainer();
                    removeFromParent(parent);
                }

                //清空其他View，保持容器只含一个播放器
                if (!(holder.container.getChildAt(0) instanceof VideoPlayView)) {
                    holder.container.removeViewAt(0);
                }

                if (bean.getType() == VideoType.TYPE_VIDEO) {
                    //添加播放器url
                    String url = videoCache.getPlayUrl(bean.getUrl());

                    player.setUrl(url);
                    // playView is registered with the controller as a control component. This is
                    // how VideoPlayView receives the ControlWrapper that its tap handling needs.
                    controller.addControlComponent(holder.playView, true);
                    holder.container.addView(player, 0);
                    player.start();
                    sendNextQuestion(bean.getLevel());//视频播放后通知页面跳转到下一题
                } else if (bean.getType() == VideoType.TYPE_AD) {
                    //展示广告
                    sendNextQuestion(bean.getLevel());//通知页面跳转到下一题
                    // An ad entry without a worker still becomes the current ad slot: its level is
                    // announced and adPosition is set, but nothing is shown. After an ad is shown,
                    // canLoadAd allows the next preload.
                    if (worker != null) {
                        ViewGroup parent = worker.getAdWorkerParams().getBannerContainer();
                        holder.container.addView(parent, 0);
                        parent.setVisibility(View.VISIBLE);
                        worker.show(activity);
                        sendAdShowLevel(bean.getLevel());
                        canLoadAd = true;
                    }
                    // The ad-failure callbacks compare adPosition with currentIndex to decide
                    // whether to skip to the next page.
                    adPosition = index;
                }
                currentIndex = index;
                // Cleared on every switch, so play and pause requests wait until the new source
                // passes preparation.
                playerReady = false;
                break;
            }
        }
    }

    /**
     * Merges one entry by level: the first bean with the same level is updated in place, otherwise
     * a bean is appended. Ad entries need a preloaded worker, so ad slots are not added while
     * preloadedAds is empty. For example, take levels [1,2,3] where the bean for level 2 has no
     * worker and no ads are preloaded. An ad for level 2 removes that bean, leaving [1,3]. The
     * method is synchronized on the controller.
     */
    public synchronized void updateVideoItem(int type,int level,String url){
        boolean updated = false;

        for(int i=0,size=videoList.size();i<size;i++){
            VideoBean bean = videoList.get(i);
            if(bean.getLevel()!=level)
                continue;
            bean.setType(type);
            bean.setUrl(url);

            //处理广告数据
            if (type == VideoType.TYPE_AD){
                if (preloadedAds.size() > 0 && bean.getAdWorker() == null) {//广告空缺，插入已预加载的广告
                    bean.setAdWorker(preloadedAds.remove(0));
                } else if(preloadedAds.size() < 1 && bean.getAdWorker() == null){//没有预加载的广告，空缺的广告需要移除
                    videoList.remove(i);
                }
            }

            updated = true;
            break;
        }

        //不存在（添加item）
        if(!updated){
            if(type==VideoType.TYPE_AD){
                if (preloadedAds.size() > 0) {
                    AdWorker adWorker = preloadedAds.remove(0);
                    VideoBean bean = new VideoBean();
                    bean.setType(type);
                    bean.setLevel(level);
                    bean.setUrl(url);
                    bean.setAdWorker(adWorker);
                    videoList.add(bean);
                }
            }else{
                VideoBean bean = new VideoBean();
                bean.setType(type);
                bean.setLevel(level);
                bean.setUrl(url);
                videoList.add(bean);
            }
        }
    }

    /**
     * Accepts null, and leaves alone a view with no parent or with a parent that is not a
     * ViewGroup.
     */
    public static void removeFromParent(View targetView) {
        if (targetView == null) return;
        ViewParent parent = targetView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(targetView);
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued message, which ends the
     * self-rescheduling ad check.
     */
    public void onDestroy() {
        videoCache.release();
        EventBus.getDefault().unregister(activity);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 有了预加载，这里的代码就基本用不到了
     */
    private AdWorker getOrCreateAdWorker() {
        // Builds one AdWorker with a full-size LinearLayout banner container on the first call and
        // reuses it afterwards. The ad shows itself as soon as it loads. A load failure while the
        // ad slot is current shows a toast and moves to the next page.
        if (cachedAdWorker == null) {
            LinearLayout container = new LinearLayout(this.activity);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            AdWorkerParams params = new AdWorkerParams();
            params.setBannerContainer(container);
            SceneAdRequest request = new SceneAdRequest("20004");
            final AdWorker worker = new AdWorker(this.activity, request, params);
            worker.setAdListener(new SimpleAdListener() {
                @Override
                public void onAdFailed(String msg) {
                    if (adPosition == currentIndex) {
                        Toast.makeText(activity, "视频加载失败，来回答下一题吧~", Toast.LENGTH_SHORT).show();
                        pager.nextPage();
                    }
                }

                @Override
                public void onAdLoaded() {
                    worker.show(activity);
                }

                @Override
                public void onAdShowed() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdShowFailed(ErrorInfo errorInfo) {

                }

                @Override
                public void onVideoFinish() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onStimulateSuccess() {

                }
            });
            cachedAdWorker = worker;
        }

        return cachedAdWorker;
    }

    /**
     * 开始预加载广告
     */
    private void scheduleAdPreload(){
        // The next check is queued before deciding whether to load, so the loop keeps running
        // either way. The delay is 2000 ms times retryMultiplier; after two failures the
        // multiplier is 3, so the next check comes 6000 ms later.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(10086,2000 * retryMultiplier);//按倍率延迟后再次检查
        }
        // A load starts only when no request is outstanding and no loaded ad is waiting, so a new
        // ad is requested only after the waiting one has been taken.
        if(canLoadAd && preloadedAds.size() < 1){
            preloadAd();
        }
    }
    /**
     * 加载广告，失败增大延迟倍率，成功重置倍率。
     */
    private void preloadAd(){
        // Each call builds a fresh worker with its own full-size container, which playVideoAt
        // later inserts into a page. The worker joins preloadedAds only from onAdLoaded.
        LinearLayout container = new LinearLayout(this.activity);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        SceneAdRequest request = new SceneAdRequest("20004");
        final AdWorker worker = new AdWorker(this.activity, request, params);
        worker.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                // A successful load resets the backoff. canLoadAd stays false until the ad is
                // shown, either here or in playVideoAt, so no second request goes out in the
                // meantime.
                preloadedAds.add(worker);
                retryMultiplier = 1;
            }

            @Override
            public void onAdFailed(String msg) {
                // A failure allows the next check to load again and lengthens its delay by one
                // more 2000 ms step.
                canLoadAd = true;
                retryMultiplier += 1;
            }

            @Override
            public void onAdShowed() {
                canLoadAd = true;
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShowFailed(ErrorInfo errorInfo) {
                // When showing fails with any code other than 503, the pager is idle and the
                // current page is the ad slot, a toast is shown and the pager advances. Otherwise
                // the failure is ignored.
                if (errorInfo.getCode() != 503 && pager.getScrollState() == ViewPager.SCROLL_STATE_IDLE && adPosition == currentIndex) {
                    Toast.makeText(activity, "视频加载失败，来回答下一题吧~", Toast.LENGTH_SHORT).show();
                    pager.nextPage();
                }
            }

            @Override
            public void onVideoFinish() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onStimulateSuccess() {

            }
        });
        canLoadAd = false;//加载失败或广告展示后才允许再次加载
        worker.load();
    }
}
