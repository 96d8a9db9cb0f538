/*
 * Posts a comment from the name, email and text the visitor typed, on the article whose id
 * NewsDetails keeps in GetnewsId. A request goes out on each tap of the send button, and no field
 * is checked here, so the server decides what to accept. Its JSON reply carries a message key
 * whether it succeeds or not, and that message is shown as a toast. Only a successful status
 * closes the screen.
 */
package org.cynoria.itergratia.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import org.json.JSONObject;
import org.cynoria.itergratia.R;
import org.cynoria.itergratia.Webservice.BaseURL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a visitor's comment on the article that NewsDetails shows and shows the server's answer;
 * the screen closes once the comment is taken.
 */
public class WriteComment extends AppCompatActivity {

    EditText et_name, et_email, et_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.writecomment);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(R.string.write_comment);
        findViewById(R.id.shareAll).setVisibility(View.GONE);
        findViewById(R.id.ivBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_comment = findViewById(R.id.et_comment);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendComment();
            }
        });
    }

    public void SendComment() {
        // A visitor has no account, so the user id is 0.
        Call<JsonElement> call = BaseURL.getNewsAPI().addComment(NewsDetails.GetnewsId,
                et_name.getText().toString(), et_email.getText().toString(),
                et_comment.getText().toString(), "0");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // A refusal arrives in the error body, so both branches give the same JSON
                    // shape. A reply without a message key throws, and then no toast is shown.
                    String reply = response.isSuccessful() ? response.body().toString() : response.errorBody().string();
                    Toast.makeText(WriteComment.this, new JSONObject(reply).getString("message"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept outside the try, so a successful post closes the screen even when its
                // message cannot be read.
                if (response.isSuccessful()) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure keeps the screen open with the typed text, so the visitor can
                // send again.
                Toast.makeText(WriteComment.this, "" + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
