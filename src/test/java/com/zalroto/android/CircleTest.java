package com.zalroto.android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalroto.android.activity.AddTopicActivity;
import com.zalroto.android.activity.ExpertListActivity;
import com.zalroto.android.activity.LoginActivity;
import com.zalroto.android.activity.TopicDetailActivity;
import com.zalroto.android.activity.TopicListActivity;
import com.zalroto.android.activity.UserCenterActivity;
import com.zalroto.android.activity.UserExpertActivity;
import com.zalroto.android.bean.CircleExpertBean;
import com.zalroto.android.bean.CircleRecommendUser;
import com.zalroto.android.bean.SectionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.zalroto.android.TestApp.click;
import static com.zalroto.android.TestApp.settle;
import static com.zalroto.android.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community circle (issue 17): sections, topics, replies, experts, user pages, search. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private static SectionBean section(int id, String name) {
        SectionBean s = new SectionBean();
        s.setId(id);
        s.setName(name);
        return s;
    }

    private static TopicListActivity openSection(int id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("ety", section(id, name));
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        settle();
        return list;
    }

    /** Every visible text under the view, joined. */
    private static String shown(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String started(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void sectionListsItsTopicsWithTheirLatestReplies() {
        TopicListActivity list = openSection(1, "求职交流");
        String rows = shown(list.findViewById(R.id.recyclerview));
        assertTrue(rows, rows.contains("普工试用期一般多久"));
        assertTrue(rows, rows.contains("仓库管理员要考什么证"));
        assertTrue(rows, rows.contains("王工：一般一到三个月"));
        assertTrue(rows.indexOf("仓库管理员") < rows.indexOf("普工试用期"));
    }
}
