/*
 * Shows one text page fetched from the server. onCreate takes the toolbar title from the "title"
 * extra and, when online, GetContent posts the "apikey" extra as the action. The reply's "data" or
 * "message" field then fills the single text view.
 */
package com.veldarel.quiz.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of the server's pages (about us, terms, privacy policy, instructions): the "apikey" extra names
 * the action posted, the "title" extra is the screen's title.
 */
public class AboutActivity extends AppCompatActivity {
    TextView txtcontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtcontent = findViewById(R.id.txtcontent);
        // Without a connection no request is made and nothing replaces the text view's content.
        if (AppController.isConnected(this)) {
            GetContent(getIntent().getStringExtra("apikey"));
        }
    }

    private void GetContent(final String apikey) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The error flag is compared as text: "false" selects "data" and any other
                    // value selects "message", so a server refusal is shown in place of the page.
                    txtcontent.setText(jsonObject.getString(jsonObject.getString("error").equals("false") ? "data" : "message"));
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
                // The intent's "apikey" value becomes the parameter name, with GETDATAKEY as its
                // value, so the caller chooses which page the server returns.
                params.put(apikey, Constant.GETDATAKEY);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whatever started it.
        finish();
        return true;
    }
}
