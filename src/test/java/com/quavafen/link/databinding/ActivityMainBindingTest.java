/*
 * Inflates activity_main through data binding and checks that the generated fields point at the
 * right views. It then drives the no-data overlay through a MainViewHolder's observable flags.
 */
package com.quavafen.link.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import org.robolectric.RuntimeEnvironment;

import com.quavafen.link.R;
import com.quavafen.link.main.viewholder.MainViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainBindingTest {

    @Test
    public void inflatedLayoutIsMappedAndViewmodelDrivesNoDataView() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityMainBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.activity_main, null, false);

        assertSame(binding.getRoot(), binding.mainView);
        // The root carries its binding, so DataBindingUtil finds the same binding again from the
        // view.
        assertSame(binding, DataBindingUtil.getBinding(binding.mainView));
        assertSame(binding.mainView.findViewById(R.id.view_pager), binding.viewPager);
        assertSame(binding.mainTabFt, binding.tabs.getParent());
        assertSame(binding.mainTabFt, binding.mainTabBg.getParent());
        assertEquals(R.id.pop_content, binding.popContent.getId());
        assertSame(binding.mainView, binding.noDataLayout.getParent());

        MainViewHolder viewmodel = new MainViewHolder();
        viewmodel.dataLoading.set(true);
        binding.setViewmodel(viewmodel);
        // Bound values are otherwise applied on a later frame; executePendingBindings applies them
        // now so the checks see them.
        binding.executePendingBindings();
        // This same TextView is read again below, so the later text check shows that the binding
        // rewrote it.
        TextView text = (TextView) binding.noDataLayout.getChildAt(0);
        assertEquals(View.VISIBLE, binding.noDataLayout.getVisibility());
        assertEquals("加载中...", text.getText().toString());

        // With neither flag set the overlay hides.
        viewmodel.dataLoading.set(false);
        binding.executePendingBindings();
        assertEquals(View.GONE, binding.noDataLayout.getVisibility());

        // loadingError shows the overlay again, now with the failure message ("load failed, please
        // try later") instead of "loading...".
        viewmodel.loadingError.set(true);
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.noDataLayout.getVisibility());
        assertEquals("加载失败，请稍后重试", text.getText().toString());
    }
}
