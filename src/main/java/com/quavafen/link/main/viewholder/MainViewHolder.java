package com.quavafen.link.main.viewholder;

import androidx.databinding.ObservableBoolean;

/**
 * State of the main screen that activity_main binds: whether its data is loading or failed to load.
 */
public class MainViewHolder {
    /**
     * Both start false; setting either one updates the bound activity_main.
     */
    public final ObservableBoolean loadingError = new ObservableBoolean();
    public final ObservableBoolean dataLoading = new ObservableBoolean();
}
