package sites.google.com.insta.photovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    static Pages start(int total, int current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pages.class)
                .putExtra("totalpage", total).putExtra("currpageNo", current);
        return Robolectric.buildActivity(Pages.class, intent).setup().get();
    }

    @Test
    public void opensPageNOfM() {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("PAGESTORE", 0).edit().putString("PageUrl1", "https://example.org/one").commit();
        Pages pages = start(3, 2);
        LockableViewPager pager = pages.findViewById(R.id.pages_pager);
        assertEquals(3, pager.getChildCount());
        assertEquals(1, pager.getCurrentItem());
        WebView web = pager.getChildAt(1).findViewById(R.id.pg_web);
        assertEquals(1, web.getTag());
        assertEquals("https://example.org/one", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
    }
}
