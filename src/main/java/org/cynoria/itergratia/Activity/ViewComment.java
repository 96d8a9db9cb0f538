/*
 * Fetches the comments of the article whose id NewsDetails keeps in the static GetnewsId and lists
 * them as plain text rows. onCreate binds the views before calling GetComments, because the reply
 * callback writes to list_comment and txt_empty. The reply is a JSON array, and each entry becomes
 * one string: the author, the date, and the comment's text with its HTML removed by
 * NewsDetails.html2text.
 */
package org.cynoria.itergratia.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the comments of the article that NewsDetails shows, each with its author, date and text.
 */
public class ViewComment extends AppCompatActivity {

    ListView list_comment;
    TextView txt_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewcomment);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.comments);
        findViewById(R.id.shareAll).setVisibility(View.GONE);
        findViewById(R.id.ivBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_comment = findViewById(R.id.list_comment);
        txt_empty = findViewById(R.id.txt_empty);
        GetComments();
    }

    public void GetComments() {
        Call<JsonElement> call = BaseURL.getNewsAPI().getAllComment(NewsDetails.GetnewsId);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // Any other status leaves the list and the empty notice as the layout set them.
                if (response.code() == 200) {
                    try {
                        // The Gson tree is turned back into text and parsed again with org.json. A
                        // missing key throws JSONException, which drops the whole list rather than
                        // just that entry.
                        JSONArray jsonArray = new JSONArray(response.body().toString());
                        List<String> comments = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject comment = jsonArray.getJSONObject(i);
                            // The 'T' between the date and the time becomes a space, and the text
                            // goes on a second line, so a row reads author, comma, date, newline,
                            // text.
                            comments.add(comment.getString("author_name") + ", "
                                    + comment.getString("date").replace('T', ' ') + "\n"
                                    + NewsDetails.html2text(comment.getJSONObject("content").getString("rendered")));
                        }
                        list_comment.setAdapter(new ArrayAdapter<>(ViewComment.this, android.R.layout.simple_list_item_1, comments));
                        // An empty array still sets an empty adapter and shows txt_empty; any
                        // entries hide it.
                        txt_empty.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e("GetComments", "" + t.getMessage());
            }
        });
    }
}
