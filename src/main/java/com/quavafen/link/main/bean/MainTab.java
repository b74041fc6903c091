package com.quavafen.link.main.bean;

/**
 * A bottom tab of the main screen, as the statistics of MainTabView read it.
 */
public class MainTab {
    /**
     * The tab's name; this class offers no way to set it.
     */
    private String title;

    public String getTitle() {
        return title;
    }
}
