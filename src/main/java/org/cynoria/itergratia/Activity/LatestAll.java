/*
 * Shows the latest articles in a two-column grid, fetched a page at a time from the news API and
 * extended as the user scrolls to the end. onCreate and the pull-to-refresh listener request page
 * 1. onLoadMore raises page_number, appends a null placeholder to FeatureList and requests that
 * page. The response callback turns each JSON article into a FeatureModel: when page_number is 1
 * it rebuilds the list and adapter, and otherwise it swaps the placeholder for the new items.
 * FeatureList, page_number and the adapter are shared by all these calls, and a placeholder still
 * present after a response or failure is removed with page_number stepped back.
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

public class LatestAll extends AppCompatActivity implements View.OnClickListener, FeatureAllAdapter.FeatureItemClickListener, FeatureAllAdapter.OnLoadMoreListener {

    /**
     * Holds every article shown plus, while a later page is loading, one trailing null. The
     * adapter is built over this same list object, so changes made here reach the grid once the
     * adapter is notified.
     */
    private List<FeatureModel> FeatureList = new ArrayList<>();
    RecyclerView rv_featurelist;
    FeatureAllAdapter featureAllAdapter;
    ProgressDialog progressBar;
    LinearLayout llNoDataFound;
    Toolbar toolbar;
    ImageView iv_back;
    public TextView tvToolbarTitle;
    ImageButton shareall;
    String parentId;
    /**
     * Number of the last page requested. It is 1 after a refresh and rises by one in onLoadMore,
     * and a later-page request that brings nothing or fails lowers it again.
     */
    private int page_number = 1;
    private SwipeRefreshLayout swipeContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.latest_all);
        InitTitle();
        progressBar = new ProgressDialog(this);
        progressBar.setCanceledOnTouchOutside(true);
        progressBar.setMessage("Please wait...");
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh requests page 1 again, which replaces the list.
                swipeContainer.setRefreshing(true);
                page_number = 1;
                GetFeatureList(page_number);
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The spinner is on before the first request, and each callback turns it off.
        swipeContainer.setRefreshing(true);
        GetFeatureList(page_number);
    }

    private void InitTitle() {
        toolbar = findViewById(R.id.toolbar);
        shareall = findViewById(R.id.shareAll);
        shareall.setVisibility(View.GONE);
        iv_back = findViewById(R.id.ivBackBtn);
        iv_back.setOnClickListener(this);

        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Latest Articles");

        rv_featurelist = findViewById(R.id.rvFeatureall);
        llNoDataFound = findViewById(R.id.ll_NoDataFound);
    }

    /**
     * Requests one page of latest articles. The argument is the page number sent to the API, while
     * the choice between building and appending uses the page_number field.
     */
    public void GetFeatureList(int page) {
        // The request runs asynchronously, and its callbacks run later and read page_number as it
        // stands then.
        Call<JsonElement> call = BaseURL.getNewsAPI().getAllLatestNews(page);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Only HTTP 200 bodies are parsed. Any other status skips straight to the cleanup
                // after this block, which still drops a pending placeholder.
                if (response.code() == 200) {
                    progressBar.dismiss();
                    swipeContainer.setRefreshing(false);
                    Log.e("FeatureNews", response.body().toString());
                    try {
                        if (response.isSuccessful()) {
                            // The body must be a JSON array of article objects. Anything else, or
                            // an article missing one of the keys read below, throws JSONException,
                            // which stops parsing and is caught below.
                            JSONArray jsonArray = new JSONArray(response.body().toString());
                            if (jsonArray.length() > 0) {
                                // Page 1 replaces the list, and any other page is appended after
                                // dropping the placeholder.
                                if (LatestAll.this.page_number == 1) {
                                    FeatureList.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String id = jsonObject.getString("id");
                                        JSONObject titlejsonObject = jsonObject.getJSONObject("title");
                                        String title = titlejsonObject.getString("rendered");
                                        String date = jsonObject.getString("date");

                                        // The pattern reads date and time without a zone, and
                                        // parse stops after the seconds, so any trailing text is
                                        // ignored. The result is rewritten as full month name,
                                        // two-digit day and four-digit year in the default locale.
                                        // A string that does not match sets date to null.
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

                                        String featured_image_link = jsonObject.getString("featured_image_link");

                                        JSONArray categoryArr = jsonObject.getJSONArray("category_arr");
                                        String categoryName = null, categoryId = null;
                                        // Only the last entry of category_arr survives the loop.
                                        // With two categories the model gets the second one's name
                                        // and id, and an empty array leaves both null.
                                        for (int j = 0; j < categoryArr.length(); j++) {
                                            JSONObject catObj = categoryArr.getJSONObject(j);
                                            // Html.fromHtml turns markup and entities in the name
                                            // into plain text.
                                            categoryName = String.valueOf(Html.fromHtml(catObj.getString("name")));
                                            categoryId = catObj.getString("id");
                                        }
                                        FeatureList.add(new FeatureModel(id, title, date, featured_image_link, categoryName, categoryId));
                                        // Each pass rebinds the grid with a fresh adapter over
                                        // FeatureList, a two-column GridLayoutManager and this
                                        // activity as load-more and item-click listener, so after
                                        // the loop the view shows every parsed item.
                                        if (FeatureList.size() > 0) {
                                            llNoDataFound.setVisibility(View.GONE);
                                            rv_featurelist.setVisibility(View.VISIBLE);
                                            featureAllAdapter = new FeatureAllAdapter(LatestAll.this, FeatureList, rv_featurelist);
                                            rv_featurelist.setLayoutManager(new GridLayoutManager(LatestAll.this, 2));
                                            featureAllAdapter.setOnLoadMoreListener(LatestAll.this);
                                            featureAllAdapter.setOnNewsItemClickListener(LatestAll.this);
                                            rv_featurelist.setAdapter(featureAllAdapter);
                                        } else {
                                            llNoDataFound.setVisibility(View.VISIBLE);
                                            rv_featurelist.setVisibility(View.GONE);
                                        }
                                    }

                                } else {
                                    // The last entry is the null added by onLoadMore. With ten
                                    // articles plus the placeholder, index 10 is removed, and the
                                    // new size, 10, is the position reported as removed.
                                    FeatureList.remove(FeatureList.size() - 1);
                                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String id = jsonObject.getString("id");
                                        JSONObject titlejsonObject = jsonObject.getJSONObject("title");
                                        String title = titlejsonObject.getString("rendered");
                                        String date = jsonObject.getString("date");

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

                                        String featured_image_link = jsonObject.getString("featured_image_link");

                                        JSONArray categoryArr = jsonObject.getJSONArray("category_arr");
                                        String categoryName = null, categoryId = null;
                                        for (int j = 0; j < categoryArr.length(); j++) {
                                            JSONObject catObj = categoryArr.getJSONObject(j);
                                            categoryName = String.valueOf(Html.fromHtml(catObj.getString("name")));
                                            categoryId = catObj.getString("id");
                                        }

                                        // New items follow the existing ones, and the adapter is
                                        // notified and told the load finished after each one.
                                        FeatureList.add(new FeatureModel(id, title, date, featured_image_link, categoryName, categoryId));
                                        featureAllAdapter.notifyDataSetChanged();
                                        featureAllAdapter.setLoaded();
                                    }
                                    Log.e("FeatureList.size", FeatureList.size() + "");
                                }
                            } else if (LatestAll.this.page_number == 1) {
                                llNoDataFound.setVisibility(View.VISIBLE);
                                rv_featurelist.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.dismiss();
                    }
                }
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
                // A later page that brought nothing, past the last one or on an error, leaves its
                // placeholder, which goes here; that page is asked for again at the next scroll to
                // the end.
                if (FeatureList.remove(null)) {
                    // Because the placeholder was the last entry, the size after removal equals
                    // its old position.
                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                    featureAllAdapter.setLoaded();
                    LatestAll.this.page_number--;
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
                // The placeholder of a later page goes too, and that page is asked for again.
                if (FeatureList.remove(null)) {
                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                    featureAllAdapter.setLoaded();
                    LatestAll.this.page_number--;
                }
            }
        });
    }

    /**
     * Taps on grid items are accepted and ignored on this screen.
     */
    @Override
    public void FeatureItemClickListener(FeatureModel model, int pos) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is registered with this listener.
        switch (v.getId()) {
            case R.id.ivBackBtn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The adapter's isLoading flag blocks a second placeholder and request while a page is
        // still pending.
        if (!featureAllAdapter.isLoading) {
            // The null entry marks the page in flight, and both callbacks of GetFeatureList remove
            // it if it is still there.
            FeatureList.add(null);
            featureAllAdapter.notifyDataSetChanged();
            // page_number is advanced before the request, so successive calls ask for page 2,
            // then 3, and so on.
            Log.e("error page", Integer.toString(++page_number));
            GetFeatureList(page_number);
        }
    }

}
