/*
 * Checks under Robolectric, against the inherited site, that the launcher's tabs fill their lists
 * and that Home.getJSON gives a body or null. It also checks that every secondary screen shows
 * Back, shows Share only on the article screen, and closes from its back button. screens() builds
 * those six activities, each with the extras it reads, and both screen tests call it for fresh
 * instances.
 */
package org.cynoria.itergratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.net.ServerSocket;
import java.util.List;

import org.cynoria.itergratia.Activity.AllNews;
import org.cynoria.itergratia.Activity.FeatureAll;
import org.cynoria.itergratia.Activity.LatestAll;
import org.cynoria.itergratia.Activity.MainActivity;
import org.cynoria.itergratia.Activity.NewsDetails;
import org.cynoria.itergratia.Activity.ViewComment;
import org.cynoria.itergratia.Activity.WriteComment;
import org.cynoria.itergratia.Fragment.Home;
import org.cynoria.itergratia.Webservice.BaseURL;
import org.junit.Test;
import org.robolectric.Robolectric;

import host.Start;

public class StartTest extends AgainstSite {

    @Test
    public void theLauncherShowsHomeAndSwitchesToTheOtherLists() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.pager);
        RecyclerView latest = main.findViewById(R.id.recycler_latest);
        // The pager and the latest list each show page 1, ten posts. The first pager page is the
        // newest post.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 10 && count(latest) == 10);
        assertEquals("Harbour plan: what happens next", ((TextView) pager.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());

        tap(main.findViewById(R.id.btn_category));
        // Four categories, then ten rows for each of the Feature and Latest tabs. rvFeatureall is
        // looked up on every check, since it is null until its tab shows it.
        waitFor(() -> main.findViewById(R.id.recycler_cat) != null && count(main.findViewById(R.id.recycler_cat)) == 4);
        for (int button : new int[]{R.id.btn_feature, R.id.btn_latest}) {
            tap(main.findViewById(button));
            waitFor(() -> main.findViewById(R.id.rvFeatureall) != null && count(main.findViewById(R.id.rvFeatureall)) == 10);
        }
        tap(main.findViewById(R.id.btn_home));
        waitFor(() -> main.findViewById(R.id.pager) != null);
    }

    @Test
    public void getJSONGivesTheBodyOrNull() throws Exception {
        assertTrue(Home.getJSON(BaseURL.url + "wp-json/wp/v2/posts/14").startsWith("{\"id\":14,"));
        // Post 99 does not exist, so the site answers 404 and getJSON gives null rather than the
        // error body.
        assertNull(Home.getJSON(BaseURL.url + "wp-json/wp/v2/posts/99"));
        int closed;
        // Port 0 binds a free port, and closing the socket at the end of the try leaves nothing
        // listening there. The connection then fails and getJSON gives null.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertNull(Home.getJSON("http://localhost:" + closed + "/"));
    }

    static Activity[] screens() {
        // NewsDetails reads a post id and a category id; AllNews reads a category id and name.
        Intent article = new Intent().putExtra("NewsID", "14").putExtra("CATEGORY_IDS", "1");
        Intent category = new Intent().putExtra("Cat_Id", "1").putExtra("Cat_Name", "News");
        return new Activity[]{
                Robolectric.setupActivity(FeatureAll.class),
                Robolectric.setupActivity(LatestAll.class),
                Robolectric.buildActivity(AllNews.class, category).setup().get(),
                Robolectric.buildActivity(NewsDetails.class, article).setup().get(),
                Robolectric.setupActivity(ViewComment.class),
                Robolectric.setupActivity(WriteComment.class)};
    }

    @Test
    public void theShareWordShowsOnlyWithItsButton() {
        for (Activity screen : screens()) {
            List<String> texts = Start.shownTexts(screen.getWindow().getDecorView());
            boolean shares = screen instanceof NewsDetails;
            // The screen's class name labels any failure. The share button and the word Share must
            // both show on NewsDetails and neither may show elsewhere.
            assertEquals(screen.getClass().getSimpleName(), shares, screen.findViewById(R.id.shareAll).isShown());
            assertEquals(screen.getClass().getSimpleName(), shares, texts.contains("Share"));
            assertTrue(screen.getClass().getSimpleName(), texts.contains("Back"));
        }
    }

    @Test
    public void theBackButtonClosesEachScreen() {
        for (Activity screen : screens()) {
            screen.findViewById(R.id.ivBackBtn).performClick();
            // isFinishing turns true only once finish() has been called on the screen.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
