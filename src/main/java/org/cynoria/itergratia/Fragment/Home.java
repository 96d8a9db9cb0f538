/*
 * Builds the home screen: a paging carousel of feature posts above a vertical list of latest
 * posts, each filled by its own asynchronous Retrofit call. onCreateView wires the views and
 * starts both calls, and a pull to refresh starts them again. Each callback parses the JSON array
 * of posts into model objects, reformats their dates, sorts them with the matching static
 * comparator and binds a new adapter. The two callbacks share the processDone flags, so the swipe
 * spinner stops after both have answered with HTTP 200, while a non-200 reply or a failure from
 * either stops it at once. getJSON is a separate blocking helper that returns a URL's body as
 * text.
 */
package org.cynoria.itergratia.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.cynoria.itergratia.Activity.FeatureAll;
import org.cynoria.itergratia.Activity.LatestAll;
import org.cynoria.itergratia.Adapter.LatestNewAdapter;
import org.cynoria.itergratia.Adapter.ViewPagerAdapter;
import org.cynoria.itergratia.Model.FeatureModel;
import org.cynoria.itergratia.Model.LatestModel;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes no arguments; its state is the view fields found in onCreateView and the two lists that
 * each reply rebuilds.
 */
public class Home extends Fragment {

    RecyclerView recycler_latest;
    LatestNewAdapter latestAdapter;
    /**
     * Built in onCreateView so that touches outside cannot cancel it; each call dismisses it on a
     * 200 reply or a failure, but Get_Feature does not dismiss it on other statuses.
     */
    ProgressDialog progressBar;
    ProgressBar pb_feature, pb_latest;
    TextView txt_viewall_feature, txt_latest_all;
    ViewPager pager;
    /**
     * Replaced by a new list on every 200 reply from the feature call, so items never pile up
     * across refreshes.
     */
    private List<FeatureModel> FeatureList;
    /**
     * Replaced by a new list on every 200 reply from the latest call, for the same reason.
     */
    private List<LatestModel> LatestList;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Each flag goes to 1 when its call gets HTTP 200, and the spinner stops only once both are 1.
     * A pull to refresh sets them back to 0.
     */
    int processDone1 = 0, processDone2 = 0;

    /**
     * Reverses the natural order: it compares o2's getMyDate to o1's, so when o1's value is the
     * smaller one the result is positive and o2 sorts first.
     */
    public static Comparator<LatestModel> LatestModelComparedByDate = new Comparator<LatestModel>() {
        @Override
        public int compare(LatestModel o1, LatestModel o2) {
            return o2.getMyDate().compareTo(
                    o1.getMyDate());
        }
    };

    /**
     * The same reversed ordering for feature items, applied before the carousel is bound.
     */
    public static Comparator<FeatureModel> FeatureModelComparedByDate = new Comparator<FeatureModel>() {
        @Override
        public int compare(FeatureModel o1, FeatureModel o2) {
            return o2.getMyDate().compareTo(
                    o1.getMyDate());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.home, container, false);


        pager = rootView.findViewById(R.id.pager);
        // With clipping off and a right padding of 90 pixels, neighbouring pages are drawn into
        // the padding, so part of the next card shows at the right edge; 5 pixels separate pages.
        pager.setClipToPadding(false);
        pager.setPadding(10, 0, 90, 0);
        pager.setPageMargin(5);
        pb_feature = rootView.findViewById(R.id.pb_feature);
        pb_latest = rootView.findViewById(R.id.pb_latest);
        txt_viewall_feature = rootView.findViewById(R.id.txt_viewall_feature);
        txt_latest_all = rootView.findViewById(R.id.txt_latest_all);
        // Both view-all labels start a separate activity with no extras, this one for latest posts
        // and the one below for feature posts.
        txt_latest_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), LatestAll.class);
                startActivity(i);
            }
        });
        recycler_latest = rootView.findViewById(R.id.recycler_latest);
        progressBar = new ProgressDialog(getActivity());
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMessage("Please wait...");
        txt_viewall_feature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), FeatureAll.class);
                startActivity(i);
            }
        });
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pb_feature.setVisibility(View.VISIBLE);
                pb_latest.setVisibility(View.VISIBLE);
                processDone1 = processDone2 = 0;
                Get_Feature();
                Get_Latest();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Shows the swipe spinner for the first load; it stays until both flags are set, or until
        // either call fails or answers with a status other than 200.
        swipeContainer.setRefreshing(true);
        // The two requests run at the same time and can finish in either order, which is why
        // completion is tracked with two flags that each callback checks.
        Get_Feature();
        Get_Latest();
        return rootView;
    }

    /**
     * Fetches feature posts and rebuilds the pager. A non-200 response sets no flag and stops the
     * spinner, as a failure does. Any exception while parsing is caught and printed, and the
     * pager keeps whatever was bound before it.
     */
    private void Get_Feature() {
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so the views can be changed directly inside them.
        Call<JsonElement> call = BaseURL.getNewsAPI().getFeatureNews();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Only status 200 is handled, so isSuccessful below is always true at that point,
                // since 200 is within its 2xx range.
                if (response.code() == 200) {
                    progressBar.dismiss();
                    FeatureList = new ArrayList<>();
                    // The flag is set before any parsing, so a reply that fails to parse still
                    // counts as done for the spinner.
                    processDone1 = 1;
                    if (processDone1 == 1 && processDone2 == 1) {
                        swipeContainer.setRefreshing(false);
                    }
                    Log.e("FeatureNews", response.body().toString());
                    JSONArray jsonArray;
                    try {
                        if (response.isSuccessful()) {
                            // Gson's JsonElement.toString gives the JSON text, which org.json
                            // parses again; a body that is not an array throws here and is caught
                            // below.
                            jsonArray = new JSONArray(response.body().toString());
                            // An empty array leaves FeatureList empty and leaves the pager and
                            // pb_feature as they were, so the feature spinner keeps showing.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject explrObject = jsonArray.getJSONObject(i);
                                    // A missing key throws JSONException and ends the loop; items
                                    // added before it stay bound, because the pager is rebound
                                    // after each item.
                                    String feature_id = explrObject.getString("id");
                                    JSONObject titleObject = explrObject.getJSONObject("title");
                                    String feature_title = titleObject.getString("rendered");
                                    String date = explrObject.getString("date");
                                    // Both formats use the default time zone and locale, so the
                                    // calendar day carries over unchanged and the month name
                                    // follows the device language; a date that does not parse
                                    // leaves the display date null.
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
                                    String feature_category_name = null, category_id = null;
                                    // Only the last category's name and id are kept, and an empty
                                    // category_arr leaves both null; Html.fromHtml turns entities
                                    // and tags in the name into plain text.
                                    for (int j = 0; j < category_arr.length(); j++) {
                                        JSONObject dataObject = category_arr.getJSONObject(j);
                                        feature_category_name = String.valueOf(Html.fromHtml(dataObject.getString("name")));
                                        category_id = dataObject.getString("id");
                                    }
                                    FeatureList.add(new FeatureModel(feature_id, feature_title, finla_feature_date, featured_image_link, feature_category_name,category_id));
                                    // FeatureList is never null here, so this runs after every
                                    // added item: the list is sorted again and a new
                                    // ViewPagerAdapter is bound on each pass, and the last pass
                                    // shows the whole list in comparator order.
                                    if (FeatureList != null) {
                                        Collections.sort(FeatureList, FeatureModelComparedByDate);
                                        pb_feature.setVisibility(View.GONE);
                                        pager.setAdapter(new ViewPagerAdapter(getActivity(), FeatureList));
                                    }
                                }
                                Log.e("FeatureList.size", "" + FeatureList.size());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-200 reply leaves processDone1 at 0 and stops the swipe spinner, but
                    // pb_feature stays visible.
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                swipeContainer.setRefreshing(false);
                progressBar.dismiss();
            }
        });
    }

    /**
     * Follows the same flow as Get_Feature for the latest list, asking getAllLatestNews for page 1
     * and setting processDone2, but it binds the RecyclerView once, after the loop, and not once
     * per item.
     */
    private void Get_Latest() {
        Call<JsonElement> call = BaseURL.getNewsAPI().getAllLatestNews(1);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.code() == 200) {
                    progressBar.dismiss();
                    LatestList = new ArrayList<>();
                    processDone2 = 1;
                    if (processDone1 == 1 && processDone2 == 1) {
                        swipeContainer.setRefreshing(false);
                    }
                    Log.e("LatestList", response.body().toString());
                    JSONArray jsonArray;
                    try {
                        if (response.isSuccessful()) {
                            jsonArray = new JSONArray(response.body().toString());
                            // An empty array skips binding, so the previous adapter and the
                            // pb_latest spinner stay as they were.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject explrObject = jsonArray.getJSONObject(i);
                                    String latest_id = explrObject.getString("id");
                                    JSONObject titleObject = explrObject.getJSONObject("title");
                                    String latest_title = titleObject.getString("rendered");
                                    String date = explrObject.getString("date");
                                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    DateFormat output = new SimpleDateFormat("MMMM dd yyyy");
                                    Date newDate = new Date();
                                    String finla_latest_date;
                                    try {
                                        newDate = input.parse(date);                 // parse input
                                        System.out.println(date);
                                        finla_latest_date = output.format(newDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        finla_latest_date = null;
                                    }
                                    Log.e("date", finla_latest_date);
                                    String featured_image_link = explrObject.getString("featured_image_link");
                                    JSONArray category_arr = explrObject.getJSONArray("category_arr");
                                    String latest_category_name = null, category_id = null;
                                    for (int j = 0; j < category_arr.length(); j++) {
                                        JSONObject dataObject = category_arr.getJSONObject(j);
                                        latest_category_name = String.valueOf(Html.fromHtml(dataObject.getString("name")));
                                        category_id = dataObject.getString("id");
                                    }
                                    LatestList.add(new LatestModel(latest_id, latest_title, finla_latest_date, featured_image_link, latest_category_name,category_id));
                                }
                                // LatestList was created above, so this runs whenever the array
                                // had items and the loop finished without throwing.
                                if (LatestList != null) {
                                    Collections.sort(LatestList, LatestModelComparedByDate);
                                    latestAdapter = new LatestNewAdapter(getActivity(), LatestList);
                                    LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    // reverseLayout draws adapter position 0 at the bottom, so the
                                    // list sorted by the reversing comparator reads upward on
                                    // screen.
                                    verticalLayoutManager.setReverseLayout(true);
                                    verticalLayoutManager.setStackFromEnd(true);
                                    recycler_latest.setLayoutManager(verticalLayoutManager);
                                    recycler_latest.setItemAnimator(new DefaultItemAnimator());
                                    recycler_latest.setAdapter(latestAdapter);
                                    latestAdapter.notifyDataSetChanged();
                                    pb_latest.setVisibility(View.GONE);
                                }
                                Log.e("LatestList.size", "" + LatestList.size());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    swipeContainer.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                progressBar.dismiss();
                swipeContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Blocking GET that returns the body with each line ending in a newline, or null on a
     * malformed URL or an I/O error. It does network work on the calling thread, so it must run
     * off Android's main thread, which otherwise throws NetworkOnMainThreadException.
     */
    public static String getJSON(String url) {
        HttpURLConnection c = null;
        try {
            URL u = new URL(url);
            c = (HttpURLConnection) u.openConnection();
            c.connect();
            // getInputStream throws an IOException for HTTP statuses of 400 and above, so those
            // also return null; the bytes are decoded with the platform's default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, and a newline is added back after each line,
                // so a body "a\r\nb" comes back as "a\nb\n".
                sb.append(line + "\n");
            }

            br.close();
            return sb.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();

            return null;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        } finally {
            // The finally block runs on the success path too, after the return value is built, so
            // the connection is released in every case.
            if (c != null) {
                try {
                    c.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
