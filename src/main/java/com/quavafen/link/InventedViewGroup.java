/*
 * Runs a timed matching game on a 5-column, 30-cell grid that shows one level's left and right
 * terms. The player links a pair by tapping two cells whose texts both appear inside one answer
 * string. start() stores the subject and host activity, styles the board through setupBoard(),
 * which loads the level from a subject-named JSON asset, and starts a countdown that ticks once a
 * second. The child views are looked up in onFinishInflate, so start() and setCity() need an
 * inflated layout. Each match raises the progress bar and stars, draws a connector for one second,
 * then swaps the two cells and checks whether the level is done. Finishing or running out of time
 * opens a dialog whose retry or next-level choice calls resetLevel().
 */
package com.quavafen.link;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.hjq.permissions.XXPermissions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavafen.base.utils.AssetsUtils;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.link.widget.InventedDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventedViewGroup extends LinearLayout{
    private TextView  timeView;
    private ImageView star1View,star2View,star3View;
    private TextView tipsView;
    private ProgressBar progressBar;
    private GridView gridView;
    private TextView cityView;

    /**
     * Built once by the first setupBoard(); later boards reuse it and only replace its 30-item
     * list.
     */
    private BaseAdapter adapter = null;
    /**
     * Grid cell view of the first pick, or null when nothing is picked; after a match it is
     * cleared only once the one-second connector delay ends.
     */
    private View selectedView;
    private AlphaAnimation blinkAnimation;
    /**
     * Pairs matched in the current level, from 0 up to the number of left items; resetLevel() puts
     * it back to 0.
     */
    private int matchCount = 0;
    private Handler timerHandler;
    private boolean timerRunning;
    /**
     * Seconds left; each running tick lowers it by one and resetLevel() sets it back to 90.
     */
    private int countdown = 90;
    private Paint strokePaint;
    /**
     * False during the one-second window after a match, so no new pick starts while the connector
     * is shown and the cells are not yet swapped.
     */
    private boolean clickable = true;
    /**
     * Current level number, read from the stored per-subject key in setupBoard() and raised by the
     * next-level choice.
     */
    private int level = 1;
    /**
     * Rank shown after the city name; each completed level lowers it by one and stores it.
     */
    private int cityRank;

    private String cityName;
    private int tipsDrawable;
    private int itemBgRes;
    private int itemSelectorRes;
    private int starRes;
    private int countdownRes;

    private int progressBgRes;
    private Activity activity;

    private String subject;


    private void initViews(){
        timeView = findViewById(R.id.time);
        star1View = findViewById(R.id.star1);
        star2View = findViewById(R.id.star2);
        star3View = findViewById(R.id.star3);
        tipsView = findViewById(R.id.tips);
        tipsView.setVisibility(INVISIBLE);
        progressBar = findViewById(R.id.star_progress);
        cityView = findViewById(R.id.city_id);
    }

    public InventedViewGroup(@NonNull Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public InventedViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public InventedViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Texts for one level: leftItems[i] and rightItems[i] fill the left and right cells of grid
     * row i+1, and answers holds the strings that a picked pair must both appear in. They stay
     * null until loadLevelData() finds the level.
     */
    private ArrayList<String> leftItems = null;
    private ArrayList<String> rightItems = null;
    private ArrayList<String> answers = null;


    /**
     * Must run after inflation, because setupBoard() uses the views bound in onFinishInflate().
     * The first tick is posted 2 seconds out and each later one 1 second after the previous.
     */
    public void start(String name, String subject, Activity activity) {
        this.subject = subject;
        this.activity = activity;
        setupBoard();
        // Fades the tips view in over one second; the listener shows it for the length of the
        // animation and hides it again at the end.
        blinkAnimation = new AlphaAnimation(0f, 1f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tipsView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipsView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Message 10000 is one countdown tick. The handler always re-posts itself, even while
        // timerRunning is false, so pausing only freezes the count and the loop keeps going
        // until the board leaves the window.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Counting happens only while timerRunning. At 0 the time-up dialog opens only if
                // some pairs remain, e.g. matchCount 2 with 3 left items.
                if (msg.what == 10000 && timerRunning) {
                    countdown--;
                    timeView.setText(countdown + "s");
                    if (countdown <= 0) {
                        if(matchCount<leftItems.size())
                            showTimeUpDialog();
                    }
                }
                timerHandler.sendEmptyMessageDelayed(10000, 1000);
            }
        };
        timerHandler.sendEmptyMessageDelayed(10000, 2000);
    }

    /**
     * Shows the city with the rank read from preferences; a null city leaves the label as it was.
     */
    public void setCity(String city){
        this.cityName = city;
        if (cityName!=null){
            cityRank = PreferenceUtils.getCityRanking(getContext());
            cityView.setText(cityName+"第"+cityRank+"名");
        }
    }

    /**
     * Child views exist only once inflation is done, so the view fields are bound here. Without
     * the coarse location permission the city label is hidden, though setCity() still sets its
     * text.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        cityRank = PreferenceUtils.getCityRanking(getContext());
        if (!XXPermissions.isGranted(getContext(), "android.permission.ACCESS_COARSE_LOCATION")) {
            cityView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Ties the countdown to this view's own visibility: VISIBLE resumes it, while INVISIBLE or
     * GONE freezes it. Visibility changes on a parent do not pass through here.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            timerRunning = true;
        } else {
            timerRunning = false;
        }
    }

    /**
     * Applies the subject's drawables and line color, loads the stored level and fills the grid.
     * Any subject other than the four listed keeps the default line color and leaves the six
     * resource fields as they were.
     */
    private void setupBoard() {
        String  lineColor = "#3A6116";
        switch (subject){
            case "成语":
                countdownRes = R.drawable.time_chengyu_countdown;
                starRes = R.drawable.star_chengyu;
                tipsDrawable = R.drawable.invented_chengyu_tips;
                itemBgRes = R.drawable.item_chengyu_bg;
                itemSelectorRes = R.drawable.item_chengyu_selector;
                progressBgRes = R.drawable.progressbar_chengyu_bg;
                lineColor = "#BB733A";
                break;

            case "拼音":
                countdownRes = R.drawable.time_hanzi_countdown;
                starRes = R.drawable.star_hanzi;
                tipsDrawable = R.drawable.invented_hanzi_tips;
                itemBgRes = R.drawable.item_hanzi_bg;
                itemSelectorRes = R.drawable.item_hanzi_selector;
                progressBgRes = R.drawable.progressbar_hanzi_bg;
                lineColor = "#C47A7A";
                break;

            case "数学":
                countdownRes = R.drawable.time_shuxue_countdown;
                starRes = R.drawable.star_shuxue;
                tipsDrawable = R.drawable.invented_shuxue_tips;
                itemBgRes = R.drawable.item_shuxue_bg;
                itemSelectorRes = R.drawable.item_shuxue_selector;
                progressBgRes = R.drawable.progressbar_shuxue_bg;
                lineColor = "#245981";
                break;

            case "英语":
                countdownRes = R.drawable.time_yingyu_countdown;
                starRes = R.drawable.star_yingyu;
                tipsDrawable = R.drawable.invented_yingyu_tips;
                itemBgRes = R.drawable.item_yingyu_bg;
                itemSelectorRes = R.drawable.item_yingyu_selector;
                progressBgRes = R.drawable.progressbar_yingyu_bg;
                lineColor = "#3A6116";
                break;

            default:
                break;
        }

        // Stroke-only paint, 3 px wide, that onDraw uses for the connector between matched cells.
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor(lineColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);

        timeView.setBackgroundResource(countdownRes);
        star1View.setImageResource(starRes);
        star2View.setImageResource(starRes);
        star3View.setImageResource(starRes);
        progressBar.setProgressDrawable(getResources().getDrawable(progressBgRes));
       //第几关就按照关卡数初始化
         level = com.quavafen.base.net.bearhttp.PreferenceUtils.getInventedKey(subject);
        // The level comes from the per-subject stored key, so a reopened board resumes at the
        // level that resetLevel() last saved.
        loadLevelData(level);
        gridView = findViewById(R.id.grid_content);
        // With 5 columns, 30 cells make 6 rows; null marks an empty cell.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            data.add(null);
        }

        // Pair i goes to row i+1, columns 1 and 3, which are positions (i+1)*5+1 and (i+1)*5+3.
        // For i = 0 that is cells 6 and 8, and for i = 4 cells 26 and 28, so row 0 stays empty and
        // at most five pairs fit.
        if(leftItems!=null && leftItems.size()>0){  //加载该关卡数据
            for (int i = 0; i < leftItems.size(); i++) {
                data.set((i + 1) * 5 + 1, leftItems.get(i));
                data.set((i + 1) * 5 + 3, rightItems.get(i));
            }
        }

        if (adapter == null) {

            adapter = new BaseListAdapter<String>(data, R.layout.invented_item_view) {
                @Override
                public void convert(ViewHolder holder, String value) {
                    // The cell text is kept as a tag on the item view for the click handler to
                    // read back; a null tag marks an empty cell that ignores clicks. Selection is
                    // cleared on every bind so a reused view keeps no old highlight.
                    View item = holder.getConvertView();
                    item.setTag(R.string.inventend_item_1, value);
                    item.setBackgroundResource(itemBgRes);
                    holder.setImageResource(R.id.item_content,itemSelectorRes);
                    holder.findView(R.id.item_content).setSelected(false);

                    if (value == null) {
                        holder.setVisibility(R.id.item_content, View.INVISIBLE);
                    } else {
                        holder.setVisibility(R.id.item_content, View.VISIBLE);
                    }
                    holder.setText(R.id.item_name, value);

                }
            };
        } else {
            setData(data);
        }
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Empty cells and clicks during the post-match pause do nothing, though they are
                // still passed to the tracking helper.
                Object textTag = view.getTag(R.string.inventend_item_1);
                if (textTag == null) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                if(!clickable){
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                // Records this cell's position so a later click can compare against it and swap
                // with it.
                view.setTag(R.string.inventend_item_2, position);
                String value = textTag.toString();
                // First pick: highlight the cell and wait for a second one.
                if (selectedView == null) {
                    selectedView = view;
                    if(view!=null){
                        View contentView = view.findViewById(R.id.item_content);
                        contentView.setSelected(true);
                    }
                } else {
                    int selectedPosition = Integer.parseInt(selectedView.getTag(R.string.inventend_item_2).toString());
                    // Tapping the already picked cell again changes nothing.
                    if (position == selectedPosition) {
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                        return;
                    }
                    // A pair matches when one answer string contains both cell texts, in either
                    // order; the first such answer is taken and the handler returns.
                    for(int j=0;j<answers.size();j++){
                        String answer = answers.get(j);
                        if(answer.contains(value)&&answer.contains(selectedView.getTag(R.string.inventend_item_1).toString())){
                            clickable=false;
                            matchCount++;
                            tipsView.clearAnimation();
                            tipsView.startAnimation(blinkAnimation);
                            // Matches 1 to 3 set the bar to 33, 66 and 99 and light the star with
                            // that number.
                            progressBar.setProgress(matchCount*33);
                            switch (matchCount){
                                case 1:
                                    star1View.setSelected(true);
                                    break;
                                case 2:
                                    star2View.setSelected(true);
                                    break;
                                case 3:
                                    star3View.setSelected(true);
                                    break;
                            }
                            View item = view.findViewById(R.id.item_content);
                            item.setSelected(true);
                            int position1 = Integer.parseInt(selectedView.getTag(R.string.inventend_item_2).toString());
                            int position2 = Integer.parseInt(view.getTag(R.string.inventend_item_2).toString());
                            // Positions become row and column in the 5-column grid, e.g. position
                            // 8 is row 1, column 3.
                            int row1 = position1 / 5;
                            int column1 = position1 % 5;
                            int row2 = position2 / 5;
                            int column2 = position2 % 5;
                            int itemViewWidth = view.getWidth();
                            int itemViewHeight = view.getHeight();
                            // Connector points in grid coordinates run from the first cell's
                            // center across to the middle column, then to the second cell's row,
                            // then across to the second cell's center. The first child's position
                            // serves as the grid's content origin. With 100 px cells, 10 px
                            // horizontal spacing and the first child at 0, a start at position 6
                            // (row 1, column 1) gives x = 1.5*100 + 10*1 = 160, and the first turn
                            // is at x = 2.5*100 + 10*1 = 260.
                            ArrayList<JsonObject> points = new ArrayList<>();
                            JsonObject startPoint = new JsonObject();
                            startPoint.addProperty("x", (column1 + .5) * itemViewWidth + gridView.getHorizontalSpacing() * column1+gridView.getChildAt(0).getX());
                            startPoint.addProperty("y", (row1 + .5) * itemViewHeight+gridView.getVerticalSpacing() * row1+gridView.getChildAt(0).getY());
                            JsonObject firstTurn = new JsonObject();
                            firstTurn.addProperty("x", 2.5 * itemViewWidth + gridView.getHorizontalSpacing() * column1+gridView.getChildAt(0).getX());
                            firstTurn.addProperty("y", (row1 + .5) * itemViewHeight+gridView.getVerticalSpacing() * row1+gridView.getChildAt(0).getY());
                            JsonObject secondTurn = new JsonObject();
                            secondTurn.addProperty("x", 2.5 * itemViewWidth + gridView.getHorizontalSpacing() * column1+gridView.getChildAt(0).getX());
                            secondTurn.addProperty("y", (row2 + .5) * itemViewHeight+gridView.getVerticalSpacing() * row2+gridView.getChildAt(0).getY());
                            JsonObject endPoint = new JsonObject();
                            endPoint.addProperty("x", (column2 + .5) * itemViewWidth + column2 * gridView.getHorizontalSpacing()+gridView.getChildAt(0).getX());
                            endPoint.addProperty("y", (row2 + .5) * itemViewHeight + row2 * gridView.getVerticalSpacing()+gridView.getChildAt(0).getY());
                            points.add(startPoint);
                            points.add(firstTurn);
                            points.add(secondTurn);
                            points.add(endPoint);
                            // onDraw reads linePoints, and postInvalidate schedules the redraw
                            // that shows them.
                            linePoints = points;
                            postInvalidate();

                            // After one second the adapter swaps the two cells, the line is
                            // cleared and clicks are allowed again. Completion is checked only
                            // then, so the last connector is seen before any dialog opens.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((BaseListAdapter) adapter).swap(Integer.parseInt(selectedView.getTag(R.string.inventend_item_2).toString()), position);
                                    selectedView = null;
                                    linePoints.clear();
                                    invalidate();
                                    clickable = true;
                                    checkLevelComplete();
                                }
                            },1000);
                            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                            return;
                        }
                    }
                    // No answer links the two cells, so the highlight moves to the newer cell,
                    // which becomes the pick.
                    selectedView.findViewById(R.id.item_content).setSelected(false);
                    view.findViewById(R.id.item_content).setSelected(true);
                    selectedView = view;
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    /**
     * Replaces the adapter's list; does nothing before the adapter exists.
     */
    public void setData(ArrayList<String> data) {
        if (adapter != null) {
            ((BaseListAdapter) adapter).replaceAll(data);
        }
    }

    /**
     * 加载json中当前关卡对应的数据
     * @param level
     */
    private void loadLevelData( int level ){
        // The asset is named by the subject string; its root holds a data array of level objects
        // with Level, Left, Right and Answer. Level is parsed from its string form, so a number or
        // numeric text both work. The lists are replaced only when the level is found, and a later
        // entry with the same Level overwrites an earlier one. A JSON error is logged and the
        // lists keep their previous contents.
        String jsonString = AssetsUtils.getString(subject,getContext());
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray   = (JSONArray) jsonObject.get("data");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject levelJson = (JSONObject) jsonArray.get(i);
                int jsonlevel = Integer.parseInt(levelJson.get("Level").toString());
                if(level == jsonlevel){
                    JSONArray left = (JSONArray) levelJson.get("Left");
                    JSONArray right = (JSONArray) levelJson.get("Right");
                    JSONArray answerArray = (JSONArray) levelJson.get("Answer");
                    leftItems = new ArrayList<>();
                    for(int j=0;j<left.length();j++){
                        leftItems.add(left.get(j).toString());
                    }
                    rightItems =  new ArrayList<>();
                    for(int j=0;j<right.length();j++){
                        rightItems.add(right.get(j).toString());
                    }
                    answers = new ArrayList<>();
                    for(int j=0;j<answerArray.length();j++){
                        answers.add(answerArray.get(j).toString());
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the countdown and offers retry or the next level. Without an activity from start(),
     * no dialog opens and the timer is left as it is.
     */
    private void showTimeUpDialog(){
        if(activity == null){
            return;
        }
        timerRunning = false;   //关闭倒计时
        InventedDialog inventedDialog = new InventedDialog(getContext(),false);
        inventedDialog.setResultListener(new InventedDialog.ResultListener() {
            @Override
            public void onRetry() {
                // Both choices restart counting after resetLevel() has set the time back to 90.
                resetLevel(level);
                timerRunning = true;
            }

            @Override
            public void onNextLevel() {
                level++;
                resetLevel(level); //关卡加一
                timerRunning = true;
            }
        });
        inventedDialog.show();
    }

    private void checkLevelComplete(){
        // A level is done once every left item has been matched. The rank then drops by one, e.g.
        // 12 becomes 11, and is stored before the success dialog opens.
        if (matchCount==leftItems.size()){
            cityRank--;
            if (cityName!=null){
                cityView.setText(cityName+"第"+cityRank+"名");
            }
            PreferenceUtils.setCityRanking(getContext(),cityRank);
            timerRunning = false;   //关闭倒计时
            InventedDialog inventedDialog = new InventedDialog(getContext(),true);
            inventedDialog.setResultListener(new InventedDialog.ResultListener() {
                @Override
                public void onRetry() {
                    resetLevel(level);
                    timerRunning = true;
                }

                @Override
                public void onNextLevel() {
                    level++;
                    resetLevel(level); //关卡加一
                    timerRunning = true;
                }
            });
            inventedDialog.show();
        }
    }
    /**
     * Stores the level first so the next setupBoard() loads it. It then resets time, selection,
     * progress and stars, and rebuilds the 30-cell grid the same way setupBoard() does. If the
     * level is not in the asset, the previous level's lists are shown again.
     */
    private void resetLevel(int resetlevel){
        com.quavafen.base.net.bearhttp.PreferenceUtils.setInventedKey(subject,resetlevel);
        countdown = 90;     //重新倒计时
        selectedView = null;
        matchCount = 0;
        progressBar.setProgress(0);
        timeView.setText("90s");
        star1View.setSelected(false);
        star2View.setSelected(false);
        star3View.setSelected(false);
        loadLevelData(resetlevel);
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            data.add(null);
        }

        if(leftItems!=null && leftItems.size()>0){  //加载该关卡数据
            for (int i = 0; i < leftItems.size(); i++) {
                data.set((i + 1) * 5 + 1, leftItems.get(i));
                data.set((i + 1) * 5 + 3, rightItems.get(i));
            }
        }
        ((BaseListAdapter) adapter).replaceAll(data);
    }

    /**
     * Each tick posts the next one, so removing the pending tick here ends the loop.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timerHandler != null) {
            timerHandler.removeMessages(10000);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Four connector points in grid coordinates; a match sets them and the delayed swap clears
     * them.
     */
    private ArrayList<JsonObject> linePoints = null;
    @Override
    protected void onDraw(Canvas canvas) {
        // Points are shifted by the grid's position in this layout. Children draw after onDraw, so
        // the cells cover the line and it shows in the gaps between them.
        if (linePoints!=null && linePoints.size()>0){
            float dx = gridView.getX();
            float dy = gridView.getY();
            Path path =  new Path();
            for (int i=0;i<linePoints.size();i++){
                if (i == 0){
                    path.moveTo(linePoints.get(i).get("x").getAsFloat()+dx,linePoints.get(i).get("y").getAsFloat()+dy);
                }else {
                    path.lineTo(linePoints.get(i).get("x").getAsFloat()+dx,linePoints.get(i).get("y").getAsFloat()+dy);
                }
            }
            canvas.drawPath(path,strokePaint);
            Log.d("CJY",subject+","+strokePaint.getColor());
        }
        super.onDraw(canvas);
    }
}
