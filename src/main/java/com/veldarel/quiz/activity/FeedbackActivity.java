/*
 * Reuses the generic text layout as a feedback form. It sets a prompt, shows the edit field and
 * send button, and on a tap checks the text before SendFeedback posts it with the user id. The
 * server's message is toasted on both success and failure, and the field is cleared only on
 * success.
 */
package com.veldarel.quiz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message field whose text is sent to the server with insert_feedback.
 */
public class FeedbackActivity extends AppCompatActivity {
    EditText edtfeedback;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserSessionManager(this);

        ((TextView) findViewById(R.id.txtcontent)).setText("Tell us what you think of the app");
        edtfeedback = findViewById(R.id.edttext);
        // The activity_text layout also serves AboutActivity and InviteFriendActivity; this screen
        // puts a prompt in txtcontent and makes the edit field and button visible.
        edtfeedback.setVisibility(View.VISIBLE);
        Button btnsend = findViewById(R.id.btnsend);
        btnsend.setText("Send");
        btnsend.setVisibility(View.VISIBLE);
        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = edtfeedback.getText().toString().trim();
                // Text that is empty after trimming puts an error on the field and sends nothing;
                // when offline a non-empty message is also not sent, and no notice is shown.
                if (message.isEmpty()) {
                    edtfeedback.setError("Please write your feedback");
                } else if (AppController.isConnected(FeedbackActivity.this)) {
                    SendFeedback(message);
                }
            }
        });
    }

    private void SendFeedback(final String message) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Clearing only on success keeps the text for a retry after an error reply.
                    if (jsonObject.getString("error").equals("false")) {
                        edtfeedback.setText("");
                    }
                    // The toast shows the server's "message" for either outcome; a reply without
                    // it throws and shows nothing.
                    Toast.makeText(FeedbackActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.INSERTFEEDBACK, Constant.GETDATAKEY);
                // The feedback is tied to the session's user id, and the message sent is the
                // trimmed text.
                params.put(Constant.USERID, session.getData("id"));
                params.put(Constant.MESSAGE, message);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
