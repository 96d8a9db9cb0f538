/*
 * Drives NewsDetails and the two comment screens against the site that AgainstSite starts for each
 * test. The tests check what a reader sees and which activity each button starts. open sends the
 * same id and category extras the adapters send and waits for a loaded screen. The comment screens
 * are built from the very intent the article started.
 */
package org.cynoria.itergratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.cynoria.itergratia.Activity.NewsDetails;
import org.cynoria.itergratia.Activity.ViewComment;
import org.cynoria.itergratia.Activity.WriteComment;
import org.cynoria.itergratia.Webservice.BaseURL;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AgainstSite {

    static NewsDetails open(String newsId, String categoryId) throws InterruptedException {
        Intent intent = new Intent().putExtra("NewsID", newsId).putExtra("CATEGORY_IDS", categoryId);
        NewsDetails article = Robolectric.buildActivity(NewsDetails.class, intent).setup().get();
        RecyclerView related = article.findViewById(R.id.ry_related);
        // Waits for both the share text and at least one related row, so no test reads a
        // half-filled screen.
        waitFor(() -> article.sharecontent.length() > 0 && count(related) > 0);
        return article;
    }

    static String text(NewsDetails article, int id) {
        return ((TextView) article.findViewById(id)).getText().toString();
    }

    /** The text that the share button sends. */
    static String shared(NewsDetails article) {
        // The share button starts a chooser that wraps the real send intent, so the text is read
        // from its EXTRA_INTENT.
        article.findViewById(R.id.shareAll).performClick();
        Intent chooser = started(article);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void anArticleShowsItsPartsAndRelatedPostsThatOpen() throws Exception {
        NewsDetails article = open("12", "4");
        assertEquals("Why the town\u2019s broadband upgrade matters", text(article, R.id.txt_Title));
        assertEquals("December 10 2026", text(article, R.id.txt_PubDate));
        assertEquals("Technology", text(article, R.id.txt_Cat));
        // The page's HTML is read from Robolectric's record of the last loadDataWithBaseURL call;
        // the viewport tag checked next is the one WebHelp.docToBetterHTML adds.
        String html = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<meta name=\"viewport\""));
        assertTrue(html.contains("<p>The town council confirmed this week"));
        // Glide loads the main image asynchronously, so this waits until the fetched bitmap has
        // faded in over the placeholder.
        waitFor(() -> showsFetchedImage((ImageView) article.findViewById(R.id.iv_main)));

        RecyclerView related = article.findViewById(R.id.ry_related);
        assertEquals("Related Articles", text(article, R.id.txt_related));
        assertEquals("1. Why the town\u2019s broadband upgrade matters", rows(related).get(0));
        assertEquals("3. Start-up builds solar benches", rows(related).get(2));
        // rows binds throwaway holders; a real holder to click exists only after the list has laid
        // out.
        waitFor(() -> related.findViewHolderForAdapterPosition(1) != null);
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The third related row opens post 8 with category 4, the category of the article on
        // screen.
        ListsTest.assertArticle(started(article), "8", "4");
    }

    @Test
    public void sharingCutsLongTextAndAddsThePrompt() throws Exception {
        String longText = shared(open("12", "4"));
        assertTrue(longText.startsWith("The town council confirmed this week"));
        // The part before the ellipsis and the prompt is what was kept: a long text is cut to
        // exactly 2500 characters.
        String kept = longText.substring(0, longText.indexOf(" ......\n\n\nUntuk melanjutkan baca"));
        assertEquals(2500, kept.length());
        assertFalse(longText.contains("max-width"));

        // A short article is shared whole, with no ellipsis and no prompt.
        assertEquals("After the vote, the harbour plan moves on to the detailed design. "
                + "Residents can see the drawings at the town hall until the end of January.", shared(open("14", "1")));
    }

    @Test
    public void eachNetworkButtonOpensItsShareAddress() throws Exception {
        NewsDetails article = open("14", "1");
        // The expected addresses are built from BaseURL.url, which AgainstSite points at the
        // running site, rather than fixed.
        String link = BaseURL.url + "?p=14";
        String image = BaseURL.url + "wp-content/uploads/2026/12/blue.png";
        int[] buttons = {R.id.iv_fb, R.id.iv_twitter, R.id.iv_pin, R.id.iv_linked, R.id.iv_google};
        String[] addresses = {
                "https://www.facebook.com/sharer/sharer.php?u=" + link,
                "https://twitter.com/intent/tweet?via=exampleuser&text=&url=" + link,
                "https://pinterest.com/pin/create/button/?url=" + link + "&media=" + image,
                "http://www.linkedin.com/shareArticle?mini=true&url=" + link,
                "https://plus.google.com/share?url=" + link};
        // started returns the next started intent, so each click must start exactly one
        // ACTION_VIEW, checked in button order.
        for (int i = 0; i < buttons.length; i++) {
            article.findViewById(buttons[i]).performClick();
            Intent view = started(article);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }
    }

    @Test
    public void aWrittenCommentIsListedAndAnEmptyFieldIsRefused() throws Exception {
        NewsDetails article = open("12", "4");
        article.findViewById(R.id.txt_view).performClick();
        ViewComment before = Robolectric.buildActivity(ViewComment.class, started(article)).setup().get();
        // Before any comment is posted the list is empty, so the empty notice must show.
        waitFor(() -> before.findViewById(R.id.txt_empty).getVisibility() == View.VISIBLE);

        article.findViewById(R.id.txt_add).performClick();
        WriteComment write = Robolectric.buildActivity(WriteComment.class, started(article)).setup().get();
        ((EditText) write.findViewById(R.id.et_name)).setText("Ana");
        ((EditText) write.findViewById(R.id.et_comment)).setText("Fast at last & not before time.");
        // Email is left blank: the site refuses, its message becomes the toast, and the screen
        // stays open.
        write.findViewById(R.id.btn_send).performClick();
        waitFor(() -> "Please fill in your name, email and comment.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());

        ((EditText) write.findViewById(R.id.et_email)).setText("ana@example.org");
        write.findViewById(R.id.btn_send).performClick();
        waitFor(write::isFinishing);
        assertEquals("Thank you, your comment has been posted.", ShadowToast.getTextOfLatestToast());

        article.findViewById(R.id.txt_view).performClick();
        ViewComment after = Robolectric.buildActivity(ViewComment.class, started(article)).setup().get();
        ListView comments = after.findViewById(R.id.list_comment);
        // A fresh ViewComment fetches again, so the new comment must appear as the only row.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        String comment = (String) comments.getAdapter().getItem(0);
        // Only the start of the date is checked, since the test does not fix it; the text must
        // come back as it was typed.
        assertTrue(comment, comment.startsWith("Ana, 20") && comment.endsWith("\nFast at last & not before time."));
        assertEquals(View.GONE, after.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void html2textGivesTheTextOfHtml() {
        // Tags are dropped, entities are decoded, and runs of whitespace, including the newline
        // between paragraphs, fold to one space.
        assertEquals("Rock & roll is here", NewsDetails.html2text("<p>Rock &amp; <b>roll</b></p>\n<p>is  here</p>"));
    }
}
