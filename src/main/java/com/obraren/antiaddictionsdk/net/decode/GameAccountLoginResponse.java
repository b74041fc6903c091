package com.obraren.antiaddictionsdk.net.decode;

/**
 * Answer of a game account login: the session token, the device id, whether the user is an
 * adult and a minor's daily play limit in hours.
 */
public class GameAccountLoginResponse {

    private String token;
    private String deviceId;
    /**
     * A primitive, so it reads false unless it is set.
     */
    private boolean isAdult;
    /**
     * A double, so fractional hour limits such as 1.5 are kept.
     */
    private double juvenilesPlayGameMaxHour;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(boolean isAdult) {
        this.isAdult = isAdult;
    }

    public double getJuvenilesPlayGameMaxHour() {
        return juvenilesPlayGameMaxHour;
    }

    public void setJuvenilesPlayGameMaxHour(double juvenilesPlayGameMaxHour) {
        this.juvenilesPlayGameMaxHour = juvenilesPlayGameMaxHour;
    }

    /**
     * The token is left out of this text.
     */
    @Override
    public String toString() {
        return "GameAccountLoginResponse{deviceId=" + deviceId + ", isAdult=" + isAdult
                + ", juvenilesPlayGameMaxHour=" + juvenilesPlayGameMaxHour + "}";
    }
}
