/*
 * Shows the user's coin balance and its money value in a header, then lists the user's payment
 * requests fetched from the server. The balance comes from the session's "points" value divided by
 * Constant.PAYMENT_DIVIDER. GetPaymentRequests posts a form to Constant.Base_Url and turns each
 * returned request into a four-string row in the shared requests list, then tells the adapter to
 * redraw. A server-side error message goes into the nodata view instead.
 */
package com.veldarel.quiz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.veldarel.quiz.helper.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's coins and their worth, and the payment requests made with them.
 */
public class WalletActivity extends AppCompatActivity {
    /**
     * The same list instance is handed to ItemAdapter, which reads it at bind time, so rows added
     * here appear once the adapter is notified.
     */
    ArrayList<String[]> requests = new ArrayList<>();
    UserSessionManager session;
    RecyclerView recycleview;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserSessionManager(this);

        TextView txtheader = findViewById(R.id.txtheader);
        // The session's points must hold a whole number, since they are parsed as an int; the
        // division is done in double, so 250 points with a divider of 100 shows 2.5.
        txtheader.setText("Coins : " + session.getData("points") + "    Amount : " + Constant.currency + " "
                + (Integer.parseInt(session.getData("points")) / (double) Constant.PAYMENT_DIVIDER));
        txtheader.setVisibility(View.VISIBLE);
        nodata = findViewById(R.id.nodata);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        // No click listener is given, so ItemAdapter ignores taps on these rows.
        recycleview.setAdapter(new ItemAdapter(requests, null));
        // When there is no active network no request is sent and the list stays empty.
        if (AppController.isConnected(this)) {
            GetPaymentRequests();
        }
    }

    /**
     * Volley runs onResponse on the main thread, so the callback can touch the list and views
     * directly.
     */
    private void GetPaymentRequests() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's error flag is compared as the string "false", not as a JSON
                    // boolean.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject request = data.getJSONObject(i);
                            // Row layout for ItemAdapter: an empty image url so the image is
                            // hidden, the request type with currency and amount as title, then
                            // address, points used and status, and the date; any status other than
                            // "0" reads as "Paid".
                            requests.add(new String[]{"", request.getString(Constant.REQUEST_TYPE) + " : " + Constant.currency + " "
                                    + request.getString(Constant.REQUEST_AMT), request.getString(Constant.PAYMENT_ADDR)
                                    + "\nPoints used : " + request.getString(Constant.POINTS_USED) + "\nStatus : "
                                    + (request.getString(Constant.STATUS).equals("0") ? "Pending" : "Paid"),
                                    request.getString(Constant.DATE)});
                        }
                        // One notify after the loop redraws all rows added in this response.
                        recycleview.getAdapter().notifyDataSetChanged();
                    } else {
                        nodata.setText(jsonObject.getString("message"));
                        nodata.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the adapter is not notified on this
                    // path.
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
                params.put(Constant.GET_PAYMENT_REQUEST, Constant.GETDATAKEY);
                params.put(Constant.USERID, session.getData("id"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The toolbar's up arrow closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
