package androidx.databinding;

import android.view.View;

import com.quavafen.link.R;
import com.quavafen.link.databinding.ActivityDeveloperBindingImpl;
import com.quavafen.link.databinding.ActivityMainBindingImpl;

/**
 * Stand-in for the data-binding compiler's generated DataBinderMapperImpl (that compiler runs only
 * inside the Android Gradle plugin): maps the app's binding layouts to their Impl classes by the
 * layout's root tag; DataBindingUtil loads it by this name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_main && "layout/activity_main_0".equals(view.getTag())) {
            return new ActivityMainBindingImpl(component, view);
        }
        if (layoutId == R.layout.activity_developer && "layout/activity_developer_0".equals(view.getTag())) {
            return new ActivityDeveloperBindingImpl(component, view);
        }
        // A wrong or missing tag gives null here; the generated mapper throws instead.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_main_0".equals(tag)) {
            return R.layout.activity_main;
        }
        if ("layout/activity_developer_0".equals(tag)) {
            return R.layout.activity_developer;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
