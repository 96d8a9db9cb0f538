/*
 * Fetches the category list from the web service, keeps only entries whose parent is "0", and
 * shows them in a one-column RecyclerView through a fresh CategoryAdapter. onCreateView wires up
 * the swipe layout and starts the first request. Each pull to refresh calls GetCategoryList again,
 * and the asynchronous callback replaces the whole list. The swipe spinner and the progress dialog
 * are both turned off in every callback path: a good reply, a reply that fails to parse, another
 * status code, or a failed call.
 */
package org.cynoria.itergratia.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynoria.itergratia.Adapter.CategoryAdapter;
import org.cynoria.itergratia.Model.CategoryModel;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the top-level categories from the site in a single-column list. The list is fetched
 * once when the view is created and again on every swipe-to-refresh.
 */
public class Category extends Fragment {
    List<CategoryModel> CategoryList;
    CategoryAdapter categoryAdapter;
    RecyclerView rv_categorylist;
    ProgressDialog progressBar;
    ImageView iv_back;
    private SwipeRefreshLayout swipeContainer;

    public static TextView tvToolbarTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.category, container, false);


        progressBar = new ProgressDialog(getActivity());
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setMessage("Please wait...");
        rv_categorylist = view.findViewById(R.id.recycler_cat);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                GetCategoryList();

            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // Setting the spinner from code does not fire the refresh listener, so the first load is
        // started by hand on the next line.
        swipeContainer.setRefreshing(true);
        GetCategoryList();


        return view;


    }


    /**
     * Sends the request without blocking the caller. Retrofit on Android delivers the callback on
     * the main thread, which is why the views can be touched there. Requests from quick repeated
     * refreshes are not combined, and each reply rebuilds the list on its own.
     */
    public void GetCategoryList() {
        Call<JsonElement> call = BaseURL.getNewsAPI().category();
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {

                if (response.code() == 200) {
                    progressBar.dismiss();

                    Log.e("category", response.body().toString());
                    swipeContainer.setRefreshing(false);
                    try {
                        // The Gson tree is turned back into JSON text and parsed again with
                        // org.json, so the reply must be a top-level array; any other shape throws
                        // JSONException.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        // A new list for each reply means a refresh replaces the shown categories
                        // rather than adding to them.
                        CategoryList = new ArrayList<CategoryModel>();
                        Log.e("jsonArray", "" + jsonArray.length());


                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject jsonCatObject = jsonArray.getJSONObject(j);
                            Log.e("jsonCatObject", jsonCatObject.getString("id"));


                            // only top-level categories
                            if (jsonCatObject.getString("parent").equalsIgnoreCase("0")) {

                                // For example, entries with parent "0", "0" and "7" give two rows.
                                // The parent is compared as text, and a missing key in any entry
                                // throws, which ends the whole parse.
                                CategoryModel model = new CategoryModel(

                                        jsonCatObject.getString("id"),
                                        jsonCatObject.getString("name"),
                                        jsonCatObject.getString("slug"),
                                        jsonCatObject.getString("taxonomy"),
                                        jsonCatObject.getString("parent"));
                                CategoryList.add(model);
                            }
                        }

                        categoryAdapter = new CategoryAdapter(getActivity(), CategoryList);
                        // A span count of one gives a single column; the layout manager and the
                        // adapter are both replaced on every successful load.
                        rv_categorylist.setLayoutManager(new GridLayoutManager(getActivity(), 1));


                        rv_categorylist.setAdapter(categoryAdapter);
                    } catch (JSONException e) {
                        // On a parse error no new adapter is set, so whatever list was shown
                        // before stays on screen.
                        e.printStackTrace();


                        Log.e("JSONException", "" + e.getMessage());

                    }
                }
                // Any other status code stops the spinner and the dialog too.
                swipeContainer.setRefreshing(false);
                progressBar.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Called for network errors or for a body that could not be converted; the shown
                // list is left unchanged.
                swipeContainer.setRefreshing(false);

                progressBar.dismiss();
            }
        });
    }
}
