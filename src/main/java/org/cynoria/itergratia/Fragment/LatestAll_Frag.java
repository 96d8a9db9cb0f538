/*
 * Fills a vertical list of latest posts one page at a time from getAllLatestNews. FeatureList and
 * page_number are shared between onLoadMore, which adds a null placeholder row and requests the
 * next page, and the callback in GetFeatureList, which parses the reply into FeatureModel items. A
 * reply for page 1 clears and refills the list and attaches a new adapter, while a later reply
 * removes the placeholder and appends to the existing adapter. A pull to refresh goes back to page
 * 1, and while a later page is pending, the null entry at the end of the list marks it.
 */
package org.cynoria.itergratia.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import org.cynoria.itergratia.Adapter.LatestAllAdapter;
import org.cynoria.itergratia.Model.FeatureModel;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of latest posts. page_number starts at 1. The adapter's
 * load-more callback advances it and fetches the next page, which is appended to FeatureList.
 */
public class LatestAll_Frag extends Fragment implements View.OnClickListener,
        LatestAllAdapter.FeatureItemClickListener, LatestAllAdapter.OnLoadMoreListener {

    RecyclerView rv_featurelist;
    ProgressDialog progressBar;
    String parentId;
    LatestAllAdapter featureAllAdapter;
    /**
     * Holds the model items, plus a null placeholder at the end while a later page is loading.
     */
    private List<FeatureModel> FeatureList = new ArrayList<FeatureModel>();
    private SwipeRefreshLayout swipeContainer;
    /**
     * Page number passed to getAllLatestNews.
     */
    private int page_number = 1;
    public static TextView tvToolbarTitle;
    /**
     * Shown in place of the list when page 1 comes back with no items.
     */
    LinearLayout llNoDataFound;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.latest_all_frag, container, false);

        rv_featurelist = rootView.findViewById(R.id.rvFeatureall);
        llNoDataFound = rootView.findViewById(R.id.ll_NoDataFound);

        progressBar = new ProgressDialog(getActivity());
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMessage("Please wait...");
        // The request is enqueued before swipeContainer is assigned. Its callback is posted to the
        // main thread and runs only after this method returns, so the field is set by the time the
        // callback uses it.
        GetFeatureList(page_number);
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                // Reloads page 1, which replaces FeatureList.
                page_number = 1;
                GetFeatureList(page_number);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Spinner for the first page; the callback clears it on any reply or failure.
        swipeContainer.setRefreshing(true);
        return rootView;
    }

    /**
     * Requests page page_no, but the callback branches on the page_number field, not on page_no;
     * the two agree only because every caller passes page_number.
     */
    public void GetFeatureList(int page_no){
        Call<JsonElement> call=BaseURL.getNewsAPI().getAllLatestNews(page_no);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only status 200 is parsed; any other status skips straight to the cleanup after
                // this block.
                if (response.code() == 200) {
                    progressBar.dismiss();
                    swipeContainer.setRefreshing(false);
                    Log.e("FeatureNews", response.body().toString());
                    JSONArray jsonArray;
                    try {
                        if (response.isSuccessful()) {
                            // A body that is not an array, or a missing key further down, throws
                            // JSONException, which is caught at the end of the try; the cleanup
                            // after it still runs.
                            jsonArray = new JSONArray(response.body().toString());

                            // An empty first page shows the no-data view. An empty later page adds
                            // nothing; its placeholder goes below.
                            if (jsonArray.length() > 0) {
                                // Page 1 creates and attaches the adapter. Later pages only append
                                // to it, so featureAllAdapter must exist once page_number passes 1.
                                if (page_number==1) {
                                        // Clearing also removes any placeholder left by a later
                                        // page that was still pending when the refresh began.
                                        FeatureList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject explrObject = jsonArray.getJSONObject(i);
                                            String feature_id = explrObject.getString("id");
                                            JSONObject titleObject = explrObject.getJSONObject("title");
                                            String feature_title = titleObject.getString("rendered");
                                            String date = explrObject.getString("date");
                                            // Both formats use the default time zone and locale,
                                            // so the day is kept and the month name follows the
                                            // device language; a date that does not parse becomes
                                            // null.
                                            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                            DateFormat output = new SimpleDateFormat("MMMM dd yyyy");
                                            Date newDate = new Date();
                                            String finla_feature_date;
                                            try {
                                                newDate = input.parse(date);                 // parse input
                                                System.out.println(date);
                                                finla_feature_date = output.format(newDate);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                finla_feature_date = null;
                                            }
                                            Log.e("date", finla_feature_date);
                                            String featured_image_link = explrObject.getString("featured_image_link");
                                            JSONArray category_arr = explrObject.getJSONArray("category_arr");
                                            String feature_category_name = null,category_id = null;
                                            // Only the last category is kept, and an empty
                                            // category_arr leaves the name and id null.
                                            for (int j = 0; j < category_arr.length(); j++) {
                                                JSONObject dataObject = category_arr.getJSONObject(j);
                                                feature_category_name = String.valueOf(Html.fromHtml(dataObject.getString("name")));
                                                category_id = dataObject.getString("id");
                                            }
                                            FeatureList.add(new FeatureModel(feature_id, feature_title, finla_feature_date, featured_image_link, feature_category_name,category_id));
                                            // The list has just grown, so this branch runs after
                                            // every item: a new adapter and layout manager are
                                            // made and the listeners are set again on each pass,
                                            // and the adapter from the last pass is the one left
                                            // in featureAllAdapter and attached to rv_featurelist.
                                            if (FeatureList.size() > 0) {
                                                    llNoDataFound.setVisibility(View.GONE);
                                                    rv_featurelist.setVisibility(View.VISIBLE);
                                                    featureAllAdapter = new LatestAllAdapter(getActivity(), FeatureList, rv_featurelist);
                                                    rv_featurelist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                                                    rv_featurelist.setItemAnimator(new DefaultItemAnimator());
                                                    // Registers this fragment as the target of the
                                                    // adapter's load-more and item-click callbacks.
                                                    featureAllAdapter.setOnLoadMoreListener(LatestAll_Frag.this);
                                                    featureAllAdapter.setOnNewsItemClickListener(LatestAll_Frag.this);
                                                    rv_featurelist.setAdapter(featureAllAdapter);
                                                } else {
                                                    llNoDataFound.setVisibility(View.VISIBLE);
                                                    rv_featurelist.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            // Removes the placeholder that onLoadMore put at the
                                            // end before any new items go in. For example, with 10
                                            // items plus the null the size is 11, index 10 is
                                            // removed, and notifyItemRemoved(10) reports that same
                                            // position.
                                            FeatureList.remove(FeatureList.size() - 1);
                                            featureAllAdapter.notifyItemRemoved(FeatureList.size());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject explrObject = jsonArray.getJSONObject(i);
                                                String feature_id = explrObject.getString("id");
                                                JSONObject titleObject = explrObject.getJSONObject("title");
                                                String feature_title = titleObject.getString("rendered");
                                                String date = explrObject.getString("date");
                                                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                                DateFormat output = new SimpleDateFormat("MMMM dd yyyy");
                                                Date newDate = new Date();
                                                String finla_feature_date;
                                                try {
                                                    newDate = input.parse(date);                 // parse input
                                                    System.out.println(date);
                                                    finla_feature_date = output.format(newDate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                    finla_feature_date = null;
                                                }
                                                Log.e("date", finla_feature_date);
                                                String featured_image_link = explrObject.getString("featured_image_link");
                                                JSONArray category_arr = explrObject.getJSONArray("category_arr");
                                                String feature_category_name = null,category_id = null;
                                                for (int j = 0; j < category_arr.length(); j++) {
                                                    JSONObject dataObject = category_arr.getJSONObject(j);
                                                    feature_category_name = String.valueOf(Html.fromHtml(dataObject.getString("name")));
                                                    category_id = dataObject.getString("id");
                                                }
                                                FeatureList.add(new FeatureModel(feature_id, feature_title, finla_feature_date, featured_image_link, feature_category_name,category_id));
                                                // Both adapter calls run once for each appended
                                                // item, not once for each page.
                                                featureAllAdapter.notifyDataSetChanged();
                                                featureAllAdapter.setLoaded();
                                            }
                                            Log.e("FeatureList.size", "" + FeatureList.size());
                                        }
                                    } else if (page_number==1) {
                                        llNoDataFound.setVisibility(View.VISIBLE);
                                        rv_featurelist.setVisibility(View.GONE);
                                    }
                                }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every response, non-200 included, so no reply leaves the dialog or
                // spinner showing. A later page that brought nothing, past the last one or on an
                // error, leaves its placeholder, which goes here; that page is asked for again at
                // the next scroll to the end.
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
                // remove(null) takes out the first null and returns true only if one was there.
                // For example, if onLoadMore raised page_number from 3 to 4 and page 4 came back
                // empty, the null goes, the adapter is told about position FeatureList.size(), and
                // page_number returns to 3.
                if (FeatureList.remove(null)) {
                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                    featureAllAdapter.setLoaded();
                    page_number--;
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // If no later page is pending there is no null in the list, so a failed page-1
                // request only clears the dialog and the spinner.
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
                // The placeholder of a later page goes too, and that page is asked for again.
                if (FeatureList.remove(null)) {
                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                    featureAllAdapter.setLoaded();
                    page_number--;
                }
            }
        });
    }

    @Override
    public void FeatureItemClickListener(FeatureModel details, int position) {
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onLoadMore() {
        // Appends the null placeholder and notifies the whole adapter, then raises page_number
        // before the request. The callback then sees a value above 1 and takes the append path;
        // from page 1, the first load-more asks for page 2.
        FeatureList.add(null);
        featureAllAdapter.notifyDataSetChanged();
        page_number++;
        GetFeatureList(page_number);
    }
}
