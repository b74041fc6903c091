/*
 * Keeps anti-addiction state in one named key-value store: the tourist start stamp, start count
 * and total play time; the logged-in user's name, token, device id, adult flag and minutes limit;
 * and a minor's daily play time. The class is a lazily created singleton, so every caller reads
 * and writes the same store. The minor's daily total is held as one "day_total" string, so it
 * restarts when the day of year changes.
 */
package unnamed;

import android.text.TextUtils;

import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import java.util.Calendar;

/**
 * 防沉迷模块用到的一些本地持久数据的存取
 */
public class AntiAddictionStore {

    private static AntiAddictionStore instance;

    private KeyValueStore storage = new KeyValueStore(SceneAdSdk.getApplication(), Keys.storeName);

    public static AntiAddictionStore getInstance() {
        if (instance == null) {
            instance = new AntiAddictionStore();
        }
        return instance;
    }

    private AntiAddictionStore() {

    }


    public boolean isTouristStarted() {
        // Counts as started only for a positive stamp, while hasTouristStartTime below also
        // accepts negative values.
        return storage.getLong(Keys.touristStartTimestampKey) > 0;
    }

    public void clearTouristData() {
        storage.putLong(Keys.touristStartTimestampKey, 0L);
        storage.putInt(Keys.touristStartTimesKey, 0);
        storage.putLong(Keys.touristGameTimeKey, 0L);
    }

    /**
     * Each call overwrites the start stamp with the current time and raises the start count by
     * one, e.g. 2 becomes 3.
     */
    public void recordTouristStart() {
        storage.putLong(Keys.touristStartTimestampKey, System.currentTimeMillis());
        int touristStartTimes = getTouristStartTimes();
        touristStartTimes++;
        storage.putInt(Keys.touristStartTimesKey, touristStartTimes);
    }

    public boolean hasTouristStartTime() {
        long time = storage.getLong(Keys.touristStartTimestampKey);
        return time != 0;
    }

    public int getTouristStartTimes() {
        return storage.getInt(Keys.touristStartTimesKey);
    }

    /**
     * 当前登录的用户是否已经设置未成年限制功能
     */
    public boolean isMinorLimitEnabled() {
        // resetMinorLimit and clearLoginUser write -1, so after either call this reports false; a
        // limit of 0 also reports false.
        return storage.getInt(Keys.minorLimitKey) > 0;
    }

    public int getMinorLimit() {
        return storage.getInt(Keys.minorLimitKey);
    }

    public void setMinorLimit(int minorLimit) {
        storage.putInt(Keys.minorLimitKey, minorLimit);
    }

    public long addTouristGameTime(int time) {
        long addedTotal = storage.getLong(Keys.touristGameTimeKey);
        addedTotal += time;
        storage.putLong(Keys.touristGameTimeKey, addedTotal);
        return addedTotal;
    }

    /**
     * 保存未成年人本日的累计游戏时间
     * @param time 新添加的时间
     */
    public long addMinorGameTime(int time) {
        // Days are compared by day of year from the device clock.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        String record = storage.getString(Keys.minorGameTimeKey);
        if (TextUtils.isEmpty(record)) {
            // First record: e.g. day 120 with 10000 ms is stored as "120_10000" and 10000 is
            // returned.
            record = today + "_" + time;
            storage.putString(Keys.minorGameTimeKey, record);
            return time;
        } else {
            String[] fields = record.split("_");

            int recordDay = today;
            long total = time;
            // If either field fails to parse, the stack trace is printed and today and the new
            // time stay as the starting values.
            try {
                recordDay = Integer.parseInt(fields[0]);
                total = Long.parseLong(fields[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // E.g. stored "120_30000", today 120 and time 10000 give "120_40000" and return 40000;
            // on day 121 they give "121_10000".
            if (today == recordDay) {
                total += time;
            } else {
                // 新的一天重新累计
                total = time;
            }
            record = today + "_" + total;
            storage.putString(Keys.minorGameTimeKey, record);
            return total;
        }
    }

    public boolean hasLoginToken() {
        String token = storage.getString(Keys.loginTokenKey);
        return !TextUtils.isEmpty(token);
    }

    /**
     * 保存登录用户的状态
     * @param minorLimit 未成年用户的使用时长限制
     */
    public void saveLoginUser(String username, String token, String devicesId, int minorLimit, boolean isAdult) {
        storage.putString(Keys.loginUserNameKey, username);
        storage.putString(Keys.loginTokenKey, token);
        storage.putString(Keys.devicesIdKey, devicesId);
        storage.putInt(Keys.minorLimitKey, minorLimit);
        storage.putBoolean(Keys.userAdultKey, isAdult);
    }

    public String getLoginUserName() {
        return storage.getString(Keys.loginUserNameKey);
    }

    public String getLoginToken() {
        return storage.getString(Keys.loginTokenKey);
    }

    public String getLoginDevicesId() {
        return storage.getString(Keys.devicesIdKey);
    }

    public void clearLoginUser() {
        storage.putString(Keys.loginTokenKey, "");
        // Writing -1 makes isMinorLimitEnabled false, and removing the adult key makes isUserAdult
        // false. The tourist stamp is zeroed, but its count and play time are kept.
        storage.putInt(Keys.minorLimitKey, -1);
        storage.putString(Keys.loginUserNameKey, "");
        storage.putString(Keys.devicesIdKey, "");
        storage.putLong(Keys.touristStartTimestampKey, 0L);
        storage.remove(Keys.userAdultKey);
    }

    /**
     * 重置未成年人防沉迷时间限制
     */
    public void resetMinorLimit() {
        storage.putInt(Keys.minorLimitKey, -1);
    }

    /**
     * 获取用户是否成年
     */
    public boolean isUserAdult() {
        // A missing key reads as not adult, so a user whose flag was never saved or was cleared
        // counts as a minor wherever this result is negated.
        return storage.contains(Keys.userAdultKey) && storage.getBoolean(Keys.userAdultKey);
    }

    /**
     * Names of the backing store and of each key; changing a string leaves the values already
     * saved under the old name unread.
     */
    private static final class Keys {
        private static final String storeName = "scene_adk_anti_addiction";
        private static final String touristStartTimestampKey = "key_tourist_start_timestamp";
        private static final String touristStartTimesKey = "key_tourist_start_times";
        private static final String touristGameTimeKey = "key_tourist_total_game_time";
        private static final String minorGameTimeKey = "key_minor_total_game_time";

        /** 当前已登录用户的 user token */
        private static final String loginTokenKey = "key_login_user_token";
        /** 用户昵称 */
        private static final String loginUserNameKey = "key_login_user_name";
        /** 是否成年用户 */
        public static final String userAdultKey = "key_is_user_adult";
        /** 使用时长上限 */
        private static final String minorLimitKey = "key_login_user_minor_limit";
        /** 缓存的 devices id */
        private static final String devicesIdKey = "key_login_user_devices_id";
    }
}
