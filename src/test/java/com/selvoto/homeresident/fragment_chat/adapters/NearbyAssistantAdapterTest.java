/*
 * Checks under Robolectric that NearbyAssistantAdapter binds a helper bean's name, age,
 * good-comment count and lv stars into a row. It also checks that the same values are rebound when
 * getView gets that row back as its convertView.
 */
package com.selvoto.homeresident.fragment_chat.adapters;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.R;
import com.selvoto.homeresident.fragment_chat.bean.NearbyAssistantBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** One of the assistant list adapters kept in the build: a row shows the helper and lv stars, also when reused. */
@RunWith(RobolectricTestRunner.class)
public class NearbyAssistantAdapterTest extends AppTestBase {

    /**
     * Only name and lv vary between helpers. Age 46 and goodCmt 12 are fixed, so the age text and
     * the good text can be asserted exactly.
     */
    private static NearbyAssistantBean.ServsBean helper(String name, int lv) {
        NearbyAssistantBean.ServsBean bean = new NearbyAssistantBean.ServsBean();
        bean.setRealName(name);
        bean.setHeadpic("images/servicer/101.png");
        bean.setAge(46);
        bean.setGoodCmt(12);
        bean.setLv(lv);
        return bean;
    }

    /**
     * Counts how many of the five star views iv_0 to iv_4 are VISIBLE. With lv 3 the count should
     * be 3; with lv 5 it should be all five.
     */
    private static int stars(View row) {
        int shown = 0;
        for (int id : new int[]{R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) shown++;
        }
        return shown;
    }

    @Test
    public void rowsShowTheHelperAndItsStarsAlsoWhenReused() {
        ArrayList<NearbyAssistantBean.ServsBean> list = new ArrayList<>();
        list.add(helper("王秀英", 3));
        list.add(helper("李春花", 5));
        NearbyAssistantAdapter adapter = new NearbyAssistantAdapter(RuntimeEnvironment.getApplication(), R.layout.item_assistant, list);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter build a fresh item_assistant row.
        View row = adapter.getView(0, null, parent);
        assertEquals("王秀英", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("46岁", ((TextView) row.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("好(12)", ((TextView) row.findViewById(R.id.tv_good)).getText().toString());
        assertEquals(3, stars(row));
        // assertSame proves the row was reused rather than rebuilt. The second helper's name and
        // star count must then replace the first's in the same views.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("李春花", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(5, stars(row));
    }
}
