/*
 * Loads notifications page by page. onCreate requests offset 0, and the scroll listener asks for
 * the next page whenever the list cannot scroll further down, at an offset equal to the number of
 * rows already held. The flags isLoading and isLastPage are shared between the listener and the
 * callbacks; they keep a single request in flight and stop paging once a short or refused page
 * arrives. Each notification becomes a four-string row of image, title, message and date for
 * ItemAdapter.
 */
package com.veldarel.quiz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.adapter.ItemAdapter;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notifications, a page of Constant.Notification_PAGELIMIT at a time; the next page loads when the
 * list is scrolled to its end.
 */
public class NotificationActivity extends AppCompatActivity {
    RecyclerView recycleview;
    ProgressBar progressbar;
    TextView nodata;
    ArrayList<String[]> notifications = new ArrayList<>();
    /**
     * Built with the notifications list and a null click listener; rows appear by adding to that
     * list and then notifying the adapter.
     */
    ItemAdapter adapter = new ItemAdapter(notifications, null);
    /**
     * isLoading blocks overlapping requests, and isLastPage stops further paging for the rest of
     * this screen's life.
     */
    boolean isLoading = false, isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressbar = findViewById(R.id.progressbar);
        nodata = findViewById(R.id.nodata);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(adapter);
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) returning false means the bottom is reached. The size
                // check leaves the first page to onCreate, so an empty list never pages from
                // scrolling.
                if (!recyclerView.canScrollVertically(1) && !isLoading && !isLastPage && notifications.size() > 0) {
                    // The offset is the count already loaded: after two full pages of 10, the next
                    // request starts at 20.
                    GetNotifications(notifications.size());
                }
            }
        });
        if (AppController.isConnected(this)) {
            GetNotifications(0);
        }
    }

    private void GetNotifications(final int offset) {
        // Set before queuing, so a scroll during the request cannot start a second one.
        isLoading = true;
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                isLoading = false;
                progressbar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject notification = data.getJSONObject(i);
                            notifications.add(new String[]{notification.getString(Constant.IMAGE), notification.getString(Constant.TITLE),
                                    notification.getString(Constant.MESSAGE), notification.getString(Constant.DATESENT)});
                        }
                        // A page shorter than the limit is taken as the last. With a limit of 10,
                        // a page of 7 ends paging, while a full page of 10 allows one more
                        // request, which may come back empty or refused.
                        isLastPage = data.length() < Integer.parseInt(Constant.Notification_PAGELIMIT);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A refused answer also ends paging. The empty-state text appears only if
                        // nothing was ever loaded, so a refusal after earlier pages leaves the
                        // list as it is.
                        isLastPage = true;
                        if (notifications.isEmpty()) {
                            nodata.setText("No notifications yet");
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // isLoading is cleared but isLastPage is not, so the next scroll to the bottom
                // retries the same offset.
                isLoading = false;
                progressbar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.GETNOTIFICATION, Constant.GETDATAKEY);
                params.put(Constant.OFFSET, String.valueOf(offset));
                params.put(Constant.LIMIT, Constant.Notification_PAGELIMIT);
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
