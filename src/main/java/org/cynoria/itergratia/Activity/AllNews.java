/*
 * Shows one category's news as a single-column list that grows a page at a time as the user
 * scrolls. onCreate reads the category id and name from the intent extras and asks for page 1.
 * Each later page starts in onLoadMore, which appends a null placeholder row and raises
 * page_number before calling GetFeatureList. The Retrofit callback parses the JSON array of posts
 * into FeatureModel rows in FeatureList, which the adapter shows, and takes the placeholder out
 * again. When a page brought nothing, it also lowers page_number so the same page is asked for
 * next time. page_number and the null row are the state that the request, the reply and the
 * adapter share.
 */
package org.cynoria.itergratia.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynoria.itergratia.Adapter.AllNewsAdapter;
import org.cynoria.itergratia.Model.FeatureModel;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllNews extends AppCompatActivity implements View.OnClickListener, AllNewsAdapter.FeatureItemClickListener, AllNewsAdapter.OnLoadMoreListener {
    ImageButton shareall;
    ImageView iv_back;
    public TextView tvToolbarTitle;
    Toolbar toolbar;
    LinearLayout llNoDataFound;


    RecyclerView rv_featurelist;
    /**
     * Rows shown by the adapter, which is built over this same list object, so rows added here
     * show up after a notify call. A null entry stands for the loading row of a page still in
     * flight.
     */
    private List<FeatureModel> FeatureList = new ArrayList<>();
    /**
     * Stays null until a page-1 reply with at least one post builds it.
     */
    AllNewsAdapter allNewsAdapter;
    String Cat_ID, Cat_Name;

    /**
     * Blocking dialog used only for the first page; a touch outside it does not close it.
     */
    ProgressDialog progressBar;
    /**
     * Number of the newest page asked for. onLoadMore raises it before the request, and the
     * callbacks lower it again when that page's placeholder is still in the list at the end.
     */
    private int page_number = 1;
    /**
     * Overwritten for every category read on later pages, so it ends up holding the parent of the
     * last category of the last post parsed.
     */
    String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allnews);
        InitTitle();
        progressBar = new ProgressDialog(this);
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMessage("Please wait...");
        // Without extras nothing is requested and the toolbar title is not set.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Cat_ID = extras.getString("Cat_Id");
            Cat_Name = extras.getString("Cat_Name");
            // page_number is still 1 here, so the first response takes the adapter-building branch.
            GetFeatureList(Cat_ID, page_number);
            // String concatenation turns a missing name into the text null.
            tvToolbarTitle.setText("" + Cat_Name);
        }
    }

    /**
     * Looks up the toolbar views and the list. The share button is hidden, and only the back arrow
     * gets a click listener.
     */
    private void InitTitle() {
        toolbar = findViewById(R.id.toolbar);
        shareall = findViewById(R.id.shareAll);
        shareall.setVisibility(View.GONE);
        iv_back = findViewById(R.id.ivBackBtn);
        iv_back.setOnClickListener(this);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        rv_featurelist = findViewById(R.id.rvFeatureall);
        llNoDataFound = findViewById(R.id.ll_NoDataFound);
    }

    /**
     * Requests the given page of category cat. The dialog is shown only while page_number is 1.
     * Retrofit delivers the callbacks on the main thread, so they can touch views directly.
     */
    public void GetFeatureList(String cat, int page) {

        if (page_number == 1) {
            progressBar.show();
        }
        // The category id and page number go to the news API. The body arrives as a Gson
        // JsonElement and is read again below with org.json, from its text form.
        Call<JsonElement> call = BaseURL.getNewsAPI().getAllLatestNews(cat, page);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only a 200 reply is parsed. Any other status code only dismisses the dialog and
                // drops the loading placeholder, below.
                if (response.code() == 200) {
                    progressBar.dismiss();
                    Log.e("FeatureNews", response.body().toString());
                    try {
                        if (response.isSuccessful()) {
                            // The JSON text must be a top-level array. Anything else throws
                            // JSONException, which skips to the catch, so only the cleanup after
                            // this block runs.
                            JSONArray array = new JSONArray(response.body().toString());
                            if (array.length() > 0) {

                                // First page sets up the adapter; later pages replace the loading placeholder
                                if (page_number == 1) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String feature_ID = object.getString("id");
                                        JSONObject feature_title = object.getJSONObject("title");
                                        String feature_Title = feature_title.getString("rendered");
                                        String date = object.getString("date");
                                        // Both patterns are built anew for each post and use the
                                        // device's default locale. The input is read from the
                                        // start as year-month-day, a literal T, then hours,
                                        // minutes and seconds. The output is the full month name,
                                        // a two-digit day and a four-digit year, separated by
                                        // spaces.
                                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        DateFormat targetFormat = new SimpleDateFormat("MMMM dd yyyy");
                                        Date newDate = new Date();
                                        try {
                                            newDate = spf.parse(date);
                                            System.out.println(date);
                                            date = targetFormat.format(newDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            // A date that does not fit the input pattern is stored
                                            // as null in the model.
                                            date = null;
                                        }
                                        Log.e("date", date);

                                        // getString and getJSONArray throw JSONException when a
                                        // key is missing. That ends parsing of the whole page, and
                                        // posts already added stay in the list.
                                        String featuremedia = object.getString("featured_image_link");
                                        JSONArray category_arr = object.getJSONArray("category_arr");
                                        String featureCategoryName = null, featureCategoryID = null;

                                        // Each pass overwrites the name and id, so the post keeps
                                        // only the last entry of category_arr; an empty array
                                        // leaves both null. Html.fromHtml turns HTML entities in
                                        // the name into plain characters.
                                        for (int j = 0; j < category_arr.length(); j++) {
                                            JSONObject category_object = category_arr.getJSONObject(j);

                                            featureCategoryName = String.valueOf(Html.fromHtml(category_object.getString("name")));
                                            featureCategoryID = category_object.getString("id");
                                        }
                                        FeatureList.add(new FeatureModel(feature_ID, feature_Title, date, featuremedia, featureCategoryName, featureCategoryID));
                                        // A new adapter and layout manager are built and attached
                                        // after every post. The one made after the last post stays
                                        // on the list and carries both listeners.
                                        if (FeatureList.size() > 0) {
                                            llNoDataFound.setVisibility(View.GONE);
                                            rv_featurelist.setVisibility(View.VISIBLE);
                                            allNewsAdapter = new AllNewsAdapter(AllNews.this, FeatureList, rv_featurelist);
                                            rv_featurelist.setLayoutManager(new
                                                    GridLayoutManager(AllNews.this, 1));
                                            allNewsAdapter.setOnLoadMoreListener(AllNews.this);
                                            allNewsAdapter.setOnNewsItemClickListener(AllNews.this);
                                            rv_featurelist.setAdapter(allNewsAdapter);
                                        } else {
                                            llNoDataFound.setVisibility(View.VISIBLE);
                                            rv_featurelist.setVisibility(View.GONE);
                                        }

                                    }
                                } else {
                                    // The last row is the null placeholder added by onLoadMore.
                                    // For example, ten posts plus the placeholder give size 11:
                                    // index 10 is removed and position 10 is reported as gone.
                                    FeatureList.remove(FeatureList.size() - 1);
                                    allNewsAdapter.notifyItemRemoved(FeatureList.size());
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String feature_ID = object.getString("id");
                                        JSONObject feature_title = object.getJSONObject("title");
                                        String feature_Title = feature_title.getString("rendered");
                                        String date = object.getString("date");
                                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        DateFormat targetFormat = new SimpleDateFormat("MMMM dd yyyy");
                                        Date newDate = new Date();
                                        try {
                                            newDate = spf.parse(date);
                                            System.out.println(date);
                                            date = targetFormat.format(newDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            date = null;
                                        }
                                        Log.e("date", date);
                                        String featuremedia = object.getString("featured_image_link");
                                        JSONArray category_arr = object.getJSONArray("category_arr");
                                        String featureCategoryName = null, featureCategoryID = null;
                                        for (int j = 0; j < category_arr.length(); j++) {
                                            JSONObject category_object = category_arr.getJSONObject(j);
                                            parentId = category_object.getString("parent");
                                            featureCategoryName = String.valueOf(Html.fromHtml(category_object.getString("name")));
                                            featureCategoryID = category_object.getString("id");
                                        }
                                        FeatureList.add(new FeatureModel(feature_ID, feature_Title, date, featuremedia, featureCategoryName, featureCategoryID));
                                        // The notify and setLoaded calls run once for each post
                                        // added, so after the loop the adapter has seen the whole
                                        // page.
                                        allNewsAdapter.notifyDataSetChanged();
                                        allNewsAdapter.setLoaded();
                                    }

                                    Log.e("FeatureList.size", "" + FeatureList.size());
                                }
                            } else if (page_number == 1) {
                                llNoDataFound.setVisibility(View.VISIBLE);
                                rv_featurelist.setVisibility(View.GONE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A later page that brought nothing, past the last one or on an error, leaves its
                // placeholder, which goes here; that page is asked for again at the next scroll to
                // the end.
                progressBar.dismiss();
                // remove(null) takes out the first null entry and reports whether there was one.
                // After a later page that parsed, the placeholder is already gone, so this block
                // is skipped and page_number keeps its value.
                if (FeatureList.remove(null)) {
                    allNewsAdapter.notifyItemRemoved(FeatureList.size());
                    allNewsAdapter.setLoaded();
                    page_number--;
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed call dismisses the dialog and drops the placeholder of a later page, which
                // is asked for again at the next scroll to the end.
                progressBar.dismiss();
                if (FeatureList.remove(null)) {
                    allNewsAdapter.notifyItemRemoved(FeatureList.size());
                    allNewsAdapter.setLoaded();
                    page_number--;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, in InitTitle.
        switch (v.getId()) {
            case R.id.ivBackBtn:
                onBackPressed();
                break;

        }
    }


    /**
     * Called by the adapter when more rows are wanted, and skipped while the adapter reports
     * isLoading. The null row is added before page_number is raised, and the response branch later
     * removes it.
     */
    @Override
    public void onLoadMore() {
        if (!allNewsAdapter.isLoading) {
            // The placeholder goes in before the request, so the reply finds it as the last row.
            FeatureList.add(null);
            allNewsAdapter.notifyDataSetChanged();
            // Pre-increment, so page_number and the requested page are one value, e.g. 1 becomes
            // 2 before the call.
            GetFeatureList(Cat_ID, ++page_number);
        }
    }


    /**
     * Item clicks arrive here, but nothing is done with them.
     */
    @Override
    public void FeatureItemClickListener(FeatureModel feature, int position) {

    }

    /**
     * Empty override, so changes in pointer capture are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
