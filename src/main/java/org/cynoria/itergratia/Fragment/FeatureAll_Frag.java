/*
 * Shows the latest news as a paged, single-column list that grows as the user scrolls. The field
 * page_number holds the page last asked for. onCreateView and pull-to-refresh request page 1,
 * which clears and rebuilds the list. onLoadMore is called by the adapter this fragment is
 * registered with; it appends a null placeholder, raises page_number and requests the next page,
 * which is appended after the placeholder is taken out. Each reply is parsed from a JSON array
 * into FeatureModel rows, each with a reformatted date and one category. After any reply or
 * failure, a placeholder still in the list is removed and page_number is stepped back, so the same
 * page can be requested again.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;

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

public class FeatureAll_Frag  extends Fragment implements View.OnClickListener, FeatureAllAdapter.FeatureItemClickListener, FeatureAllAdapter.OnLoadMoreListener {
    ProgressDialog progressBar;
    RecyclerView rv_featurelist;
    FeatureAllAdapter featureAllAdapter;
    /**
     * Holds the rows given to the adapter; a null entry marks the loading footer of a pending
     * later page.
     */
    private List<FeatureModel> FeatureList = new ArrayList<>();
    private SwipeRefreshLayout swipeContainer;
    /**
     * The page last requested. A value of 1 makes the next reply replace the list, and anything
     * higher makes it append. It is raised before a later request and lowered when that request
     * leaves its placeholder behind.
     */
    private int page_number = 1;

    public TextView tvToolbarTitle;
    LinearLayout llNoDataFound;
    String parentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.feature_all_frag, container, false);

       tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle);
        rv_featurelist = view.findViewById(R.id.rvFeatureall);
        llNoDataFound = view.findViewById(R.id.ll_NoDataFound);
        progressBar = new ProgressDialog(getActivity());
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMessage("Please wait...");


        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                // Page 1 again, which replaces the list
                page_number = 1;
                GetFeatureList(page_number);
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Setting the spinner from code does not fire the refresh listener, so page 1 is requested
        // directly.
        swipeContainer.setRefreshing(true);
        GetFeatureList(page_number);

        return view;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The page argument only goes into the request. Which branch handles the reply is decided by
     * the field page_number, so both callers set the field before calling.
     */
    public void GetFeatureList(int page) {


        Call<JsonElement> call = BaseURL.getNewsAPI().getAllLatestNews(page);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if (response.code() == 200) {
                    progressBar.dismiss();
                    swipeContainer.setRefreshing(false);
                    Log.e("FeatureNews", response.body().toString());


                    try {

                        // This is already true after the 200 check, since any 2xx code counts as
                        // successful.
                        if (response.isSuccessful()) {

                            JSONArray ja_data = new JSONArray(response.body().toString());
                            // An empty array on page 1 shows the no-data panel. On a later page it
                            // keeps the rows already shown and leaves the placeholder for the
                            // cleanup after the branch.
                            if (ja_data.length() > 0) {
                                // This tests the field, not the page argument. Because onLoadMore
                                // increments page_number before the request, page 2 and later
                                // always take the append branch.
                                if (page_number == 1) {
                                    // Clearing first also drops any placeholder left by a pending
                                    // load-more request, so a refresh starts from an empty list.
                                    FeatureList.clear();

                                    for (int i = 0; i < ja_data.length(); i++) {
                                        JSONObject NewsObject = ja_data.getJSONObject(i);
                                        String id = NewsObject.getString("id");
                                        JSONObject titleObject = NewsObject.getJSONObject("title");
                                        String title = titleObject.getString("rendered");
                                        String date = NewsObject.getString("date");
                                        // Both formats use the device's default locale and time
                                        // zone. The input carries no zone, so it is read as local
                                        // time, and the output spells out the month, then gives
                                        // the day and the year. If parsing fails, newdate stays
                                        // null and the row gets no date.
                                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        SimpleDateFormat spf1 = new SimpleDateFormat("MMMM dd yyyy");
                                        Date newDate = new Date();
                                        String newdate = null;
                                        try {
                                            newDate = spf.parse(date);
                                            System.out.println(date);
                                            newdate = spf1.format(newDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("date", newdate);


                                        // Like the keys above, a missing key makes getString throw
                                        // JSONException, which ends parsing for the rest of this
                                        // page.
                                        String featured_image_link = NewsObject.getString("featured_image_link");


                                        // the last category in the array wins
                                        JSONArray category_arr = NewsObject.getJSONArray("category_arr");
                                        // With an empty category_arr, both values stay null in the
                                        // model.
                                        String cat_title = null;
                                        String cat_id = null;
                                        for (int j = 0; j < category_arr.length(); j++) {
                                            JSONObject jo_catgory = category_arr.getJSONObject(j);
                                            // Html.fromHtml decodes entities and drops tags, so a
                                            // name like "Arts &amp; Culture" becomes "Arts &
                                            // Culture".
                                            cat_title = String.valueOf(Html.fromHtml(jo_catgory.getString("name")));
                                            cat_id = jo_catgory.getString("id");
                                        }
                                        FeatureModel model = new FeatureModel(
                                                id,
                                                title,
                                                newdate,
                                                featured_image_link,
                                                cat_title,
                                                cat_id);
                                        FeatureList.add(model);

                                        // This block runs after every added row, so the adapter
                                        // and layout manager are built again for each row. The one
                                        // built after the last row is the one left showing the
                                        // whole page.
                                        if (FeatureList.size() > 0) {
                                            llNoDataFound.setVisibility(View.GONE);
                                            rv_featurelist.setVisibility(View.VISIBLE);


                                            featureAllAdapter = new FeatureAllAdapter(getActivity(), FeatureList, rv_featurelist);


                                            rv_featurelist.setLayoutManager(new GridLayoutManager(getActivity(), 1));


                                            // Each new adapter gets this fragment as its load-more
                                            // and item-click listener, so paging keeps working
                                            // after a refresh rebuilds the adapter.
                                            featureAllAdapter.setOnLoadMoreListener(FeatureAll_Frag.this);
                                            featureAllAdapter.setOnNewsItemClickListener(FeatureAll_Frag.this);
                                            rv_featurelist.setAdapter(featureAllAdapter);
                                        } else {
                                            llNoDataFound.setVisibility(View.VISIBLE);
                                            rv_featurelist.setVisibility(View.GONE);
                                        }
                                    }
                                } else {

                                    // drop the loading placeholder added by onLoadMore
                                    FeatureList.remove(FeatureList.size() - 1);
                                    // After the removal, the size equals the placeholder's old
                                    // index. For example, with 10 rows and the footer at index 10,
                                    // the list drops to 10 entries and position 10 is reported as
                                    // removed.
                                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                                    for (int i = 0; i < ja_data.length(); i++) {
                                        JSONObject NewsObject = ja_data.getJSONObject(i);
                                        String id = NewsObject.getString("id");
                                        JSONObject titleObject = NewsObject.getJSONObject("title");
                                        String title = titleObject.getString("rendered");
                                        String date = NewsObject.getString("date");
                                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                        SimpleDateFormat spf1 = new SimpleDateFormat("MMMM dd yyyy");
                                        Date newDate = new Date();
                                        String newdate = null;
                                        try {
                                            newDate = spf.parse(date);
                                            System.out.println(date);
                                            newdate = spf1.format(newDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("date", newdate);


                                        String featured_image_link = NewsObject.getString("featured_image_link");


                                        JSONArray category_arr = NewsObject.getJSONArray("category_arr");
                                        String cat_title = null;
                                        String cat_id = null;
                                        for (int j = 0; j < category_arr.length(); j++) {
                                            JSONObject jo_catgory = category_arr.getJSONObject(j);
                                            cat_title = String.valueOf(Html.fromHtml(jo_catgory.getString("name")));
                                            cat_id = jo_catgory.getString("id");
                                        }
                                        FeatureModel model = new FeatureModel(
                                                id,
                                                title,
                                                newdate,
                                                featured_image_link,
                                                cat_title,
                                                cat_id);
                                        FeatureList.add(model);
                                        // The adapter is notified and setLoaded is called once for
                                        // each appended row, not once per page.
                                        featureAllAdapter.notifyDataSetChanged();
                                        featureAllAdapter.setLoaded();
                                    }
                                    Log.e("FeatureList.size", FeatureList.size() + "");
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

                // This runs for every response, including codes other than 200, so the dialog and
                // the spinner never stay up after a reply. A later page that brought nothing, past
                // the last one or on an error, leaves its placeholder, which goes here; that page
                // is asked for again at the next scroll to the end.
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
                // remove(null) takes out the first null and returns true only while a placeholder
                // is still listed. Example: page_number is 3 and page 3 comes back as [], so the
                // footer is removed and page_number falls to 2; the next scroll to the end raises
                // it to 3 again. If a JSON error occurs in the append branch after the placeholder
                // was already removed, this returns false and page_number keeps the page that
                // failed.
                if (FeatureList.remove(null)) {
                    featureAllAdapter.notifyItemRemoved(FeatureList.size());
                    featureAllAdapter.setLoaded();
                    page_number--;
                }


            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Runs on network errors or on a body that cannot be converted; the rows already
                // shown are kept.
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
    public void FeatureItemClickListener(FeatureModel newsitem, int position) {
    }

    @Override
    public void onLoadMore() {

        // isLoading is read directly from the adapter. When it is set, this call does nothing, so
        // no second placeholder is added and no second request is sent.
        if (!featureAllAdapter.isLoading) {
            // a null entry shows the loading footer until the next page arrives
            FeatureList.add(null);
            // Redrawing now shows the footer row for the null entry before the request goes out.
            featureAllAdapter.notifyDataSetChanged();
            // The pre-increment makes the request and page_number carry the same next page, so
            // the response takes the append branch.
            GetFeatureList(++page_number);
        }
    }
}
