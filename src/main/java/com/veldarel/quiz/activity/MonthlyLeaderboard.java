/*
 * Shows a one-page monthly ranking. onCreate wires an empty MonthlyAdapter to the RecyclerView,
 * and then, when connected, GetLeaderboard posts the monthly-leaderboard action and appends each
 * returned entry to the leaderboard list. The adapter reads that same list for its item count and
 * its rows, so a change to the list shows only after notifyDataSetChanged. A refused request shows
 * the server's message in the nodata view instead.
 */
package com.veldarel.quiz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.CircleImageView;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.model.LeaderBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This month's ranking, best first.
 */
public class MonthlyLeaderboard extends AppCompatActivity {
    /**
     * Filled only by GetLeaderboard and read by the inner adapter. Entries keep the server's
     * order, and nothing clears the list, so each call appends.
     */
    ArrayList<LeaderBoard> leaderboard = new ArrayList<>();
    RecyclerView recycleview;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Monthly Leaderboard");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nodata = findViewById(R.id.nodata);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached while the list is still empty, so the screen stays blank until
        // the answer arrives.
        recycleview.setAdapter(new MonthlyAdapter());
        // Offline, no request is sent, and the list stays empty with no message.
        if (AppController.isConnected(this)) {
            GetLeaderboard();
        }
    }

    private void GetLeaderboard() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            // All five fields are read with getString. If an entry lacks one, the
                            // exception ends the loop, and the entries already added stay in the
                            // list without a refresh.
                            leaderboard.add(new LeaderBoard(obj.getString("rank"), obj.getString("name"), obj.getString("score"),
                                    obj.getString("user_id"), obj.getString("profile")));
                        }
                        // One full refresh after the loop rather than one per row.
                        recycleview.getAdapter().notifyDataSetChanged();
                    } else {
                        // The server's message is shown as sent, so the empty-state wording
                        // depends on the server.
                        nodata.setText(jsonObject.getString("message"));
                        nodata.setVisibility(View.VISIBLE);
                    }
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
                params.put(Constant.GET_MONTHLY_LEADERBOARD, Constant.GETDATAKEY);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * A non-static inner class, so it reads the activity's leaderboard list directly.
     */
    public class MonthlyAdapter extends RecyclerView.Adapter<MonthlyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtno, txtname, txtscore;
            CircleImageView profileimg;

            public ViewHolder(View view) {
                super(view);
                txtno = view.findViewById(R.id.txtno);
                txtname = view.findViewById(R.id.txtname);
                txtscore = view.findViewById(R.id.txtscore);
                profileimg = view.findViewById(R.id.profileimg);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_leaderboard, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LeaderBoard obj = leaderboard.get(position);
            // The rank comes from the server rather than from the position, so ties or gaps show
            // exactly as the server sent them.
            holder.txtno.setText(obj.getRank());
            holder.txtname.setText(obj.getName());
            holder.txtscore.setText(obj.getScore());
            // Set on every bind because holders are reused across rows before the URL is applied.
            holder.profileimg.setDefaultImageResId(R.drawable.ic_default_profile);
            holder.profileimg.setImageUrl(obj.getProfile(), AppController.getInstance().getImageLoader());
        }

        @Override
        public int getItemCount() {
            return leaderboard.size();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow just closes this screen; returning true marks the press as
        // handled.
        finish();
        return true;
    }
}
