/*
 * Drives the app's list screens under Robolectric against the site in the inherited field site.
 * After scrolls, pulls and clicks it compares the rows shown with ALL_POSTS and checks the intents
 * that the clicks start. The static helpers hold the paging rules that the feature, latest and tab
 * lists share: ten rows first, a loading row that page 2 replaces, nothing more past the last
 * page, and page 1 again after a pull. assertFailedPageComesAtTheNextScroll restarts the site, so
 * it is not static.
 */
package org.cynoria.itergratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.cynoria.itergratia.Activity.AllNews;
import org.cynoria.itergratia.Activity.FeatureAll;
import org.cynoria.itergratia.Activity.LatestAll;
import org.cynoria.itergratia.Activity.MainActivity;
import org.cynoria.itergratia.Activity.NewsDetails;
import org.cynoria.itergratia.Fragment.Home;
import org.cynoria.itergratia.Model.FeatureModel;
import org.cynoria.itergratia.Model.LatestModel;
import org.cynoria.itergratia.Webservice.BaseURL;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ListsTest extends AgainstSite {

    /**
     * Titles newest first, the order the site pages them in: page 1 is the first ten, page 2 the
     * last four.
     */
    static final List<String> ALL_POSTS = Arrays.asList(
            "Harbour plan: what happens next", "Choir & orchestra plan new year concert",
            "Why the town\u2019s broadband upgrade matters", "Storm warning for the coast",
            "Museum shows river photographs", "Youth football league doubles in size",
            "School robotics club heads to nationals", "Winter market returns to the square",
            "Marathon route announced", "Start-up builds solar benches",
            "Rail line to reopen next spring", "New library opens its doors",
            "Local team wins regional final", "City council approves new harbour plan");

    @Test
    public void homeReloadsOnPullAndOpensTheListsAndArticles() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.pager);
        View pbFeature = main.findViewById(R.id.pb_feature), pbLatest = main.findViewById(R.id.pb_latest);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        // The two Home loads, pager and latest list, each have their own progress bar. The rows
        // are read only once both bars and the refresh spinner are gone.
        waitFor(() -> pbFeature.getVisibility() == View.GONE && pbLatest.getVisibility() == View.GONE && !swipe.isRefreshing());
        assertEquals(ALL_POSTS.subList(0, 10), rows(main.findViewById(R.id.recycler_latest)));
        waitFor(() -> showsFetchedImage((ImageView) pager.getChildAt(0).findViewById(R.id.iv_news)));

        pull(swipe);
        // Read straight after the pull, before any reply: the reload shows the feature bar again.
        assertEquals(View.VISIBLE, pbFeature.getVisibility());
        waitFor(() -> pbFeature.getVisibility() == View.GONE && pbLatest.getVisibility() == View.GONE && !swipe.isRefreshing());

        main.findViewById(R.id.txt_viewall_feature).performClick();
        assertEquals(FeatureAll.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.txt_latest_all).performClick();
        assertEquals(LatestAll.class.getName(), started(main).getComponent().getClassName());
        // The pager's first page is the newest post, so its intent carries id 14 and category id 1
        // as strings.
        pager.getChildAt(0).performClick();
        assertArticle(started(main), "14", "1");
    }

    @Test
    public void featureAllPagesThroughTheGridAndOpensAPost() throws Exception {
        FeatureAll screen = Robolectric.setupActivity(FeatureAll.class);
        RecyclerView list = screen.findViewById(R.id.rvFeatureall);
        waitFor(() -> count(list) == 10);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertPagesAppend(list);

        // The reply, a 400 here, stops the spinner and takes the loading row away.
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeContainer);
        // Set by hand so the wait shows that the reply clears it. With 14 posts at 10 a page, page
        // 3 starts at index 20, past the end, and the site answers 400.
        swipe.setRefreshing(true);
        scrollToEnd(list);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(ALL_POSTS, rows(list));
        assertRefreshesToTheFirstPage(list, swipe);
        assertFailedPageComesAtTheNextScroll(list);

        list.scrollToPosition(0);
        // The holder for row 0 is null until that row is laid out at the top again, so the click
        // waits for it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertArticle(started(screen), "14", "1");
    }

    @Test
    public void theOtherPagedListsAppendTheNextPageAndRefresh() throws Exception {
        LatestAll latestAll = Robolectric.setupActivity(LatestAll.class);
        // LatestAll reuses the rvFeatureall id; assertPagesAppend first waits for its ten rows.
        RecyclerView latest = latestAll.findViewById(R.id.rvFeatureall);
        assertPagesAppend(latest);
        assertEndsAfterTheLastPage(latest);
        assertRefreshesToTheFirstPage(latest, latestAll.findViewById(R.id.swipeContainer));
        assertFailedPageComesAtTheNextScroll(latest);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The Feature and Latest tabs show their lists under rvFeatureall as well. It is looked up
        // on each use, as it is null until a tab shows it.
        for (int tab : new int[]{R.id.btn_feature, R.id.btn_latest}) {
            tap(main.findViewById(tab));
            waitFor(() -> main.findViewById(R.id.rvFeatureall) != null && count(main.findViewById(R.id.rvFeatureall)) == 10);
            assertPagesAppend(main.findViewById(R.id.rvFeatureall));
            assertEndsAfterTheLastPage(main.findViewById(R.id.rvFeatureall));
            assertRefreshesToTheFirstPage(main.findViewById(R.id.rvFeatureall), main.findViewById(R.id.swipeContainer));
        }
    }

    @Test
    public void categoriesShowTopLevelOnesAndOpenTheirNews() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(main.findViewById(R.id.btn_category));
        waitFor(() -> main.findViewById(R.id.recycler_cat) != null && count(main.findViewById(R.id.recycler_cat)) > 0);
        RecyclerView categories = main.findViewById(R.id.recycler_cat);
        assertEquals(Arrays.asList("News", "Sport", "Technology", "Arts & Culture"), rows(categories));
        assertRefreshes(main.findViewById(R.id.swipeContainer));
        // Still four after the pull: the reload replaced the rows instead of adding a second set.
        assertEquals(4, count(categories));

        // Position 2 is Technology. AllNews is then built from the very intent the click started,
        // so it reads that category's extras.
        categories.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = started(main);
        assertEquals(AllNews.class.getName(), intent.getComponent().getClassName());
        AllNews allNews = Robolectric.buildActivity(AllNews.class, intent).setup().get();
        RecyclerView list = allNews.findViewById(R.id.rvFeatureall);
        waitFor(() -> count(list) == 3);
        assertEquals("Technology", ((TextView) allNews.findViewById(R.id.tvToolbarTitle)).getText().toString());
        // Its one page; at its end the loading row of a page 2 that the site hasn't got goes again.
        scrollToEnd(list);
        // Page 2 would start at index (2 - 1) × 10 = 10, past the three posts, so the site answers
        // 400 and only these three stay.
        waitFor(() -> !rows(list).contains("loading"));
        assertEquals(Arrays.asList("Why the town\u2019s broadband upgrade matters",
                "School robotics club heads to nationals", "Start-up builds solar benches"), rows(list));
    }

    @Test
    public void datesAreReadAndSortedNewestFirst() {
        Calendar day = Calendar.getInstance();
        // The third argument is the date text; Calendar counts months from zero, so December is
        // 11.
        day.setTime(new FeatureModel("1", "t", "December 10 2026", "", "", "").getMyDate());
        assertEquals(Arrays.asList(2026, Calendar.DECEMBER, 10),
                Arrays.asList(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));

        List<LatestModel> latest = new ArrayList<>();
        for (String date : new String[]{"December 02 2026", "December 14 2026", "November 20 2026", "December 08 2026"}) {
            // Each id is the date text itself, so the sorted ids show the order.
            latest.add(new LatestModel(date, "t", date, "", "", ""));
        }
        // Copied before either sort, so both comparators start from the same order. This compiles
        // only because LatestModel is a FeatureModel.
        List<FeatureModel> feature = new ArrayList<>(latest);
        Collections.sort(latest, Home.LatestModelComparedByDate);
        Collections.sort(feature, Home.FeatureModelComparedByDate);
        for (List<? extends FeatureModel> sorted : Arrays.asList(latest, feature)) {
            List<String> order = new ArrayList<>();
            for (FeatureModel model : sorted) {
                order.add(model.getId());
            }
            // Year and month count, not just the day: 14 December comes before 8 and 2 December,
            // and 20 November comes last.
            assertEquals(Arrays.asList("December 14 2026", "December 08 2026", "December 02 2026", "November 20 2026"), order);
        }
    }

    /** Scrolling to the end brings a loading row, then page 2 in its place: all the posts, once each. */
    static void assertPagesAppend(RecyclerView list) throws InterruptedException {
        waitFor(() -> count(list) == 10);
        scrollToEnd(list);
        // Checked before page 2 arrives; the loading row is read as the text "loading".
        assertTrue(rows(list).contains("loading"));
        // 10 + 4 = 14 rows, not 15: page 2 takes the loading row's place.
        waitFor(() -> count(list) == ALL_POSTS.size());
        assertEquals(ALL_POSTS, rows(list));
    }

    static void assertRefreshes(SwipeRefreshLayout swipe) throws Exception {
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Past the last page the site answers 400: the loading row goes, and no post is lost. */
    static void assertEndsAfterTheLastPage(RecyclerView list) throws InterruptedException {
        scrollToEnd(list);
        waitFor(() -> !rows(list).contains("loading"));
        assertEquals(ALL_POSTS, rows(list));
    }

    /** A pull after paging shows page 1 again, once. */
    static void assertRefreshesToTheFirstPage(RecyclerView list, SwipeRefreshLayout swipe) throws Exception {
        assertRefreshes(swipe);
        // Ten rows, not 14 or 24: the reload replaces the paged list with page 1.
        assertEquals(ALL_POSTS.subList(0, 10), rows(list));
    }

    /** A page that can't be fetched, the site being away, takes its loading row away; once back, the next scroll to the end brings it. */
    void assertFailedPageComesAtTheNextScroll(RecyclerView list) throws Exception {
        site.stop();
        scrollToEnd(list);
        assertTrue(rows(list).contains("loading"));
        // The failed page adds nothing and its loading row goes, leaving page 1.
        waitFor(() -> rows(list).equals(ALL_POSTS.subList(0, 10)));
        // start(0) takes a free port, which need not be the old one, so BaseURL.url must point at
        // the new address.
        BaseURL.url = site.start(0);
        // Back at the top with row 0 laid out, the scroll in assertPagesAppend is a new one and
        // asks for page 2 again.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertPagesAppend(list);
    }

    static void assertArticle(Intent intent, String newsId, String categoryId) {
        assertEquals(NewsDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(newsId, intent.getStringExtra("NewsID"));
        assertEquals(categoryId, intent.getStringExtra("CATEGORY_IDS"));
    }
}
