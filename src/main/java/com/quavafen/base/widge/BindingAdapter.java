package com.quavafen.base.widge;

/**
 * Binding helpers used by the generated data-binding classes.
 */
public class BindingAdapter {

    /**
     * Data binding applies this only when a view sets both attributes.
     */
    @androidx.databinding.BindingAdapter({"dataLoading", "loadingError"})
    public static void setViewState(NoDataView view, boolean dataLoading, boolean loadingError) {
        view.setState(dataLoading, loadingError);
    }
}
