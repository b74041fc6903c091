package com.quavafen.base.widge;

/**
 * Binding adapters that layouts name in their data-binding expressions.
 */
public class BindingAdapter {

    /**
     * Shows the no-data view while loading or after a loading error; loading wins over error.
     */
    @androidx.databinding.BindingAdapter({"dataLoading", "loadingError"})
    public static void setViewState(NoDataView view, boolean dataLoading, boolean loadingError) {
        view.setState(dataLoading, loadingError);
    }
}
