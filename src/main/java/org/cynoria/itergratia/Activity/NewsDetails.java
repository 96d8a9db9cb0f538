/*
 * Shows one article in full, with title, date, category, featured image and body HTML in a
 * WebView, plus a list of related articles from the same category and buttons that share the
 * article. The article and category ids arrive as intent extras and are kept in static fields.
 * onCreate and onResume each call GetNewsID, which starts GetRelated and then requests the article
 * itself, so both requests run at once and share one progress dialog. The article callback fills
 * the views and stores link, featured_image_link and a plain-text copy of the body. The share
 * handlers read those fields later, and until an article arrives they hold their initial values.
 */
package org.cynoria.itergratia.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonElement;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.cynoria.itergratia.Adapter.RelatedAdapter;
import org.cynoria.itergratia.Model.RelatedModel;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Utility.WebHelp;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsDetails extends AppCompatActivity implements View.OnClickListener {


    ImageView iv_main, iv_back, iv_play;
    /**
     * link and featured_image_link are set by the article response and read later by the share
     * buttons.
     */
    String strTitle, featured_image_link, category, commentcount, link, video_url, name;
    TextView txt_Title, txt_Cat, txt_PubDate, txt_comment, txt_share,
            txt_related, txt_view, txt_add;
    ProgressDialog progressBar;
    /**
     * Being static, these ids outlive this activity instance, and onResume requests them again.
     * GetnewsId is also overwritten with the id from each article response.
     */
    public static String GetCatId, GetnewsId;
    RecyclerView ry_related;
    ImageButton shareall;
    WebView webView;
    NestedScrollView nestedScrollView;
    public TextView tvToolbarTitle;
    private CircleImageView iv_fb, iv_tw, iv_pin, iv_linked, iv_google;

    List<RelatedModel> RelatedList = new ArrayList<>();

    /**
     * Plain text of the article body, sent by the share button. It stays empty until an article
     * has loaded, so an earlier share sends empty text.
     */
    public String sharecontent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetails);
        InitView();
        progressBar = new ProgressDialog(this);
        // A tap outside cannot dismiss the dialog, so it stays up until a callback closes it.
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMessage("Please wait...");

        Bundle extras = getIntent().getExtras();
        // Without extras no request starts here, but onResume still calls GetNewsID with whatever
        // the static ids hold at that moment.
        if (extras != null) {
            GetnewsId = extras.getString("NewsID");
            GetCatId = extras.getString("CATEGORY_IDS");
            Log.e("GetnewsId", "" + GetnewsId);
            Log.e("GetCatId", "" + GetCatId);
            GetNewsID(GetnewsId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a fresh start requests the article and
        // related list twice. Returning from the comment screens reloads both.
        GetNewsID(GetnewsId);
    }

    public void InitView() {

        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Article Details");

        nestedScrollView = findViewById(R.id.scrollview);
        shareall = findViewById(R.id.shareAll);

        iv_back = findViewById(R.id.ivBackBtn);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_main = findViewById(R.id.iv_main);
        iv_play = findViewById(R.id.iv_play);
        txt_Cat = findViewById(R.id.txt_Cat);
        txt_Title = findViewById(R.id.txt_Title);
        txt_PubDate = findViewById(R.id.txt_PubDate);
        txt_comment = findViewById(R.id.txt_comment);
        txt_share = findViewById(R.id.txt_share);
        webView = findViewById(R.id.webView);

        // The settings turn JavaScript on, make the background transparent so the layout behind
        // shows through, set the default text size to 16, skip the cache and load from the
        // network, and fit content to a single column.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Swallows move gestures so the WebView does not scroll on its own
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes only move events. Down, up and other actions return
                // false and still reach the WebView, so taps on its content keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });


        ry_related = findViewById(R.id.ry_related);
        txt_related = findViewById(R.id.txt_related);
        txt_view = findViewById(R.id.txt_view);
        txt_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewsDetails.this, ViewComment.class));
            }
        });
        txt_add = findViewById(R.id.txt_add);
        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewsDetails.this, WriteComment.class));
            }
        });

        iv_fb = findViewById(R.id.iv_fb);
        iv_fb.setOnClickListener(this);

        iv_tw = findViewById(R.id.iv_twitter);
        iv_tw.setOnClickListener(this);

        iv_pin = findViewById(R.id.iv_pin);
        iv_pin.setOnClickListener(this);

        iv_linked = findViewById(R.id.iv_linked);
        iv_linked.setOnClickListener(this);

        iv_google = findViewById(R.id.iv_google);
        iv_google.setOnClickListener(this);

        shareall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setAction(Intent.ACTION_SEND);
                share.setType("text/plain");
                String body = sharecontent;

                String sharesub = sharecontent;
                // Text up to 2500 characters is shared unchanged. For a 3000-character body, only
                // the first 2500 characters are kept, followed by an ellipsis, a closing note, the
                // app name and the store address, and the rest is dropped.
                if (sharecontent.length() > 2500) {

                    sharesub = sharecontent.substring(0, 2500) + " ......\n\n\n"
                            + "Untuk melanjutkan baca, Anda dapat Unduh Aplikasi";

                    body = sharesub + "\n\nExample Fellowship " + "\nSilahkan Unduh di \n"
                            + "https://play.google.com/store/apps/details?id=com.example.fellowship";
                }


                share.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(share, "Share Using"));

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each share case appends the article link, unencoded, to a web share address and
            // opens it with ACTION_VIEW, so a browser or a matching app handles it.
            case R.id.iv_fb:
                String urlfb = "https://www.facebook.com/sharer/sharer.php?u=" + link;
                Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse(urlfb));
                startActivity(fb);
                break;
            case R.id.iv_twitter:
                String via = "&url=" + link;
                String text = "https://twitter.com/intent/tweet?via=exampleuser&text=" + via;
                Intent tw = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                startActivity(tw);
                break;
            case R.id.iv_pin:
                String urlpin = "https://pinterest.com/pin/create/button/?url=" + link;
                // Pinterest also receives the featured image address as its media parameter.
                String media = "&media=" + featured_image_link;
                Intent pinterest = new Intent(Intent.ACTION_VIEW, Uri.parse(urlpin + media));
                startActivity(pinterest);
                break;
            case R.id.iv_linked:
                String urllinkd = "http://www.linkedin.com/shareArticle?mini=true&url=" + link;
                Intent linkedin = new Intent(Intent.ACTION_VIEW, Uri.parse(urllinkd));
                startActivity(linkedin);
                break;
            case R.id.iv_google:
                String urlgoogle = "https://plus.google.com/share?url=" + link;
                Intent google = new Intent(Intent.ACTION_VIEW, Uri.parse(urlgoogle));
                startActivity(google);
                break;
            case R.id.ivBackBtn:
                onBackPressed();
                break;
        }
    }

    public void GetNewsID(String strNewsID) {
        // GetRelated runs alongside this request and shares the one dialog. The first response to
        // arrive dismisses it for both.
        progressBar.show();
        GetRelated(GetCatId);
        Call<JsonElement> call = BaseURL.getNewsAPI().getNewsID(strNewsID);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Only HTTP 200 bodies are parsed, and any other status just closes the dialog
                // below.
                if (response.code() == 200) {
                    progressBar.dismiss();
                    Log.e("GetNews", response.body().toString());
                    try {
                        if (response.isSuccessful()) {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            // An empty JSON object leaves every view as it was.
                            if (jsonObject.length() > 0) {
                                String id = jsonObject.getString("id");
                                // Storing the returned id makes the next onResume reload this same
                                // article.
                                GetnewsId = id;
                                JSONObject titleObjet = jsonObject.getJSONObject("title");
                                // Html.fromHtml turns markup and entities in the title into plain
                                // text.
                                strTitle = String.valueOf(Html.fromHtml(titleObjet.getString("rendered")));


                                txt_Title.setText(strTitle);

                                String date = jsonObject.getString("date");
                                link = jsonObject.getString("link");

                                SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                DateFormat formatterdate = new SimpleDateFormat("MMMM dd yyyy");

                                Date MyDate = null;

                                try {
                                    MyDate = iso8601Format.parse(date);
                                    System.out.println(date);
                                    date = formatterdate.format(MyDate);
                                } catch (ParseException ex) {
                                    ex.printStackTrace();
                                    date = null;
                                }

                                Log.e("date", date);


                                txt_PubDate.setText(date);
                                // The comment count view is always cleared to empty text.
                                commentcount = "";

                                txt_comment.setText(commentcount);

                                JSONObject contentObjet = jsonObject.getJSONObject("content");
                                String htmlString = contentObjet.getString("rendered");
                                // The body HTML is parsed with Jsoup and passed to
                                // WebHelp.docToBetterHTML. That output is both what the WebView
                                // shows and, reduced by html2text, the plain text stored for
                                // sharing.
                                Document oriendoc = Jsoup.parse(htmlString);
                                String copyHtml = WebHelp.docToBetterHTML(oriendoc, NewsDetails.this);
                                sharecontent = html2text(copyHtml);

                                // Using the article link as base URL makes relative links and
                                // images in the body resolve against the article's own address.
                                // The last argument, the history URL, is empty.
                                webView.loadDataWithBaseURL(link, copyHtml, "text/html", "utf-8", "");

                                JSONArray jsonArray = jsonObject.getJSONArray("category_arr");
                                // Only the last category in the array is shown, and an empty array
                                // leaves category as it was.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectcat = jsonArray.getJSONObject(i);
                                    category = String.valueOf(Html.fromHtml(jsonObjectcat.getString("name")));
                                }
                                txt_Cat.setText(category);

                                featured_image_link = jsonObject.getString("featured_image_link");

                                // Glide first shows a half-size thumbnail, uses bg_img while
                                // loading and on error, and caches both the original and the
                                // resized image on disk.
                                Glide.with(NewsDetails.this).load(featured_image_link).thumbnail(0.5f)
                                        .placeholder(R.drawable.bg_img)
                                        .error(R.drawable.bg_img)
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(iv_main);

                                Glide.with(NewsDetails.this).load(featured_image_link).thumbnail(0.5f)
                                        .placeholder(R.drawable.bg_img)
                                        .error(R.drawable.bg_img)
                                        .crossFade()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(iv_main);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                progressBar.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressBar.dismiss();
            }
        });
    }

    public void GetRelated(String strCat) {
        progressBar.show();
        // Fetches the articles of the category given as an extra, for the related list.
        Call<JsonElement> call = BaseURL.getNewsAPI().getNewsByCatID(strCat);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if (response.code() == 200) {
                    progressBar.dismiss();
                    Log.e("GetNews", response.body().toString());
                    try {
                        if (response.isSuccessful()) {
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            // An empty array leaves RelatedList as it was, so the adapter built
                            // below shows the previous items, or none on first load.
                            if (jsonArray.length() > 0) {
                                RelatedList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    String id = jsonObject.getString("id");
                                    JSONObject titleObjet = jsonObject.getJSONObject("title");
                                    String title = titleObjet.getString("rendered");

                                    // The third value is the item's 1-based position as text, for
                                    // example "1" for the first article.
                                    RelatedList.add(new RelatedModel(id, title, String.valueOf(i + 1)));
                                }
                                Log.e("RelatedList size : ", "" + RelatedList.size());
                            }
                            // A new adapter is built and attached on every successful response.
                            RelatedAdapter adapter = new RelatedAdapter(NewsDetails.this, RelatedList);
                            ry_related.setAdapter(adapter);
                            txt_related.setText("Related Articles");
                            Handler handler = new Handler();
                            // Half a second after the list is attached, the scroll view goes back
                            // to the top, so the page opens at the title once the new list has
                            // been laid out.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    nestedScrollView.scrollTo(0, 0);
                                }
                            }, 500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressBar.dismiss();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sidemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The share menu item is consumed here with no action.
        if (item.getItemId() == R.id.share) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Jsoup parses the HTML and returns its combined text with whitespace normalized. For example,
     * "<p>A</p><p>B</p>" becomes "A B".
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

}
