/*
 * Shows feature articles from the news API as a two-column grid, with pull-to-refresh and
 * page-by-page loading as the user scrolls. onCreate and the refresh listener ask for page 1,
 * which clears FeatureList and fills it again. onLoadMore appends a null placeholder row, raises
 * page_number and asks for the next page. The Retrofit callback parses the JSON array into
 * FeatureModel rows, swaps the placeholder for them and stops the refresh spinner. When a later
 * page brought nothing, it drops the placeholder and lowers page_number so the same page is asked
 * for again. FeatureList, page_number and the null placeholder are the state these steps share.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import org.cynoria.itergratia.Adapter.FeatureAllAdapter;
import org.cynoria.itergratia.Model.FeatureModel;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeatureAll extends AppCompatActivity implements View.OnClickListener, FeatureAllAdapter.FeatureItemClickListener, FeatureAllAdapter.OnLoadMoreListener {
    ImageButton shareall;
    ImageView iv_back;
    public TextView tvToolbarTitle;
    Toolbar toolbar;
    LinearLayout llNoDataFound;

    RecyclerView rv_featurelist;
    /**
     * Rows shown by the adapter, which wraps this same list object, so changes here show up after
     * a notify call. A null entry is the loading row of a later page still in flight.
     */
    private List<FeatureModel> FeatureList = new ArrayList<>();
    /**
     * Built anew by every page-1 reply that holds posts, a refresh included. It stays null until
     * the first such reply.
     */
    FeatureAllAdapter featureAllAdapter;

    /**
     * Progress dialog set up here; a touch outside it closes it.
     */
    ProgressDialog progressBar;
    /**
     * Newest page asked for. Refresh resets it to 1 and onLoadMore raises it. It is lowered again
     * when a later page's placeholder is still in the list at the end of a callback.
     */
    private int page_number = 1;
    /**
     * Its spinner is switched on before each page-1 request and switched off by both callbacks.
     */
    private SwipeRefreshLayout swipeContainer;
    String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_all);
        InitTitle();
        progressBar = new ProgressDialog(this);
        progressBar.setCanceledOnTouchOutside(true);
        progressBar.setMessage("Please wait...");
        swipeContainer = findViewById(R.id.swipeContainer);

        // Pull-to-refresh requests page 1 again, which replaces the list.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                swipeContainer.setRefreshing(true);
                // The field is reset before the call because the reply picks its branch from
                // page_number, not from the page argument.
                page_number = 1;
                GetFeatureList(page_number);

            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner is switched on by hand for the first load, since no pull gesture started it.
        swipeContainer.setRefreshing(true);
        GetFeatureList(page_number);
    }

    /**
     * Looks up the views, hides the share button, wires the back arrow and sets a fixed title.
     */
    private void InitTitle() {
        toolbar = findViewById(R.id.toolbar);
        shareall = findViewById(R.id.shareAll);
        shareall.setVisibility(View.GONE);
        iv_back = findViewById(R.id.ivBackBtn);
        iv_back.setOnClickListener(this);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Feature Articles");
        rv_featurelist = findViewById(R.id.rvFeatureall);
        llNoDataFound = findViewById(R.id.ll_NoDataFound);
    }

    /**
     * Requests the given page of feature articles. No category is sent. The request is started
     * regardless of any earlier call still in flight.
     */
    public void GetFeatureList(int page) {
        // Only the page number is sent. The reply is a Gson JsonElement, read again with org.json
        // from its text form.
        Call<JsonElement> call = BaseURL.getNewsAPI().getAllLatestNews(page);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only a 200 reply is parsed. Other codes go straight to the cleanup after this
                // block.
                if (response.code() == 200) {
                    progressBar.dismiss();
                    swipeContainer.setRefreshing(false);
                    Log.e("FeatureNews", response.body().toString());
                    try {
                        if (response.isSuccessful()) {
                            // The text must be a top-level JSON array. Anything else throws
                            // JSONException, which is caught below, and only the cleanup runs.
                            JSONArray array = new JSONArray(response.body().toString());
                            if (array.length() > 0) {

                                // First page replaces the list and sets up the adapter; later pages replace the loading placeholder
                                if (page_number == 1) {
                                    // Old rows are cleared only once the new page is known to hold
                                    // posts. An empty page-1 reply leaves them in the list, hidden
                                    // behind the no-data view.
                                    FeatureList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String feature_ID = object.getString("id");
                                        JSONObject feature_title = object.getJSONObject("title");
                                        String feature_Title = feature_title.getString("rendered");
                                        String date = object.getString("date");
                                        // Patterns are built anew for each post and use the
                                        // default locale. The input is read from the start as
                                        // year-month-day, a literal T, then hours, minutes and
                                        // seconds. The output is the full month name, a two-digit
                                        // day and a four-digit year.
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

                                        // A missing key throws JSONException and ends parsing of
                                        // the page. Posts already added stay in the list.
                                        String featuremedia = object.getString("featured_image_link");
                                        JSONArray category_arr = object.getJSONArray("category_arr");
                                        String featureCategoryName = null, featureCategoryID = null;

                                        // Each pass overwrites both values, so only the last
                                        // category of the post is kept; an empty array leaves both
                                        // null. Html.fromHtml decodes HTML entities in the name.
                                        for (int j = 0; j < category_arr.length(); j++) {
                                            JSONObject category_object = category_arr.getJSONObject(j);

                                            featureCategoryName = String.valueOf(Html.fromHtml(category_object.getString("name")));
                                            featureCategoryID = category_object.getString("id");
                                        }
                                        FeatureList.add(new FeatureModel(feature_ID, feature_Title, date, featuremedia, featureCategoryName, featureCategoryID));
                                        // A new adapter and two-column grid manager are attached
                                        // after every post. The one made after the last post stays
                                        // on the list and carries both listeners.
                                        if (FeatureList.size() > 0) {
                                            llNoDataFound.setVisibility(View.GONE);
                                            rv_featurelist.setVisibility(View.VISIBLE);
                                            featureAllAdapter = new FeatureAllAdapter(FeatureAll.this, FeatureList, rv_featurelist);
                                            rv_featurelist.setLayoutManager(new
                                                    GridLayoutManager(FeatureAll.this, 2));
                                            featureAllAdapter.setOnLoadMoreListener(FeatureAll.this);
                                            featureAllAdapter.setOnNewsItemClickListener(FeatureAll.this);
                                            rv_featurelist.setAdapter(featureAllAdapter);
                                        } else {
                                            llNoDataFound.setVisibility(View.VISIBLE);
                                            rv_featurelist.setVisibility(View.GONE);
                                        }

                                    }
                                } else {
                                    // Drops the null placeholder from onLoadMore. For example,
                                    // with twenty posts and the placeholder at index 20, the size
                                    // falls to 20 and position 20 is reported as removed.
                                    FeatureList.remove(FeatureList.size() - 1);
                                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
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

                                            featureCategoryName = String.valueOf(Html.fromHtml(category_object.getString("name")));
                                            featureCategoryID = category_object.getString("id");
                                        }
                                        FeatureList.add(new FeatureModel(feature_ID, feature_Title, date, featuremedia, featureCategoryName, featureCategoryID));
                                        // The notify and setLoaded calls run once for each post
                                        // added, so by the end of the loop the adapter holds the
                                        // whole page.
                                        featureAllAdapter.notifyDataSetChanged();
                                        featureAllAdapter.setLoaded();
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
                // Runs for every response, including non-200 codes and JSON errors, so the spinner
                // always stops once a reply arrives. A later page that brought nothing, past the
                // last one or on an error, leaves its loading placeholder, which goes here; that
                // page is asked for again at the next scroll to the end.
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
                // remove(null) removes the first null entry and reports whether there was one.
                // After a later page that parsed, the placeholder is already gone, so page_number
                // keeps its value.
                if (FeatureList.remove(null)) {
                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                    featureAllAdapter.setLoaded();
                    page_number--;
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failed call stops both indicators and drops the loading placeholder of a later
                // page, which is asked for again at the next scroll to the end.
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
                if (FeatureList.remove(null)) {
                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                    featureAllAdapter.setLoaded();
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


    @Override
    public void onLoadMore() {
        // The adapter's isLoading flag keeps a second placeholder and request from starting while
        // one page is loading.
        if (!featureAllAdapter.isLoading) {
            // The placeholder is added before the request, so the reply finds it as the last row.
            FeatureList.add(null);
            featureAllAdapter.notifyDataSetChanged();
            // Pre-increment: the page requested equals the new page_number value, e.g. 2 becomes 3.
            GetFeatureList(++page_number);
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
