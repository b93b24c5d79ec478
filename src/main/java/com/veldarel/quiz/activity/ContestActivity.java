/*
 * Lists contests from one server reply, live ones first, then upcoming, then past. onCreate posts
 * the request when online. The reply's three sections are flattened into contests, each tagged
 * with a type taken from its section key. The inner ContestAdapter uses that tag to pick the date
 * label and to decide whether Play shows. Play hands the contest to QuizPlayActivity marked as
 * coming from a contest.
 */
package com.veldarel.quiz.activity;

import android.content.Intent;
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
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;
import com.veldarel.quiz.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live, upcoming and past contests; a live one is played as on the home screen.
 */
public class ContestActivity extends AppCompatActivity {
    /**
     * Filled from the reply in section order and never cleared; the request is only made from
     * onCreate.
     */
    ArrayList<Model> contests = new ArrayList<>();
    RecyclerView recycleview;
    TextView nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Contests");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nodata = findViewById(R.id.nodata);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(new ContestAdapter());
        // Offline, nothing is requested, so the list stays empty and the empty-state text is never
        // set.
        if (AppController.isConnected(this)) {
            GetContests();
        }
    }

    private void GetContests() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Sections are read in this order, so all live contests come before upcoming
                    // ones, and those before past ones.
                    String[] keys = {Constant.LIVE_CONTEST, Constant.UPCOMING_CONTEST, Constant.PAST_CONTEST};
                    for (String key : keys) {
                        // Each section is its own object with an error flag; a section reporting
                        // an error is skipped while the others still load, but a missing section
                        // throws and stops the parse.
                        JSONObject list = jsonObject.getJSONObject(key);
                        if (!list.getBoolean("error")) {
                            JSONArray data = list.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject c = data.getJSONObject(i);
                                // The type is the section key with "_contest" removed; the adapter
                                // checks it for "upcoming" and "live" and treats anything else as
                                // past.
                                contests.add(new Model(c.getString(Constant.ID), c.getString(Constant.NAME),
                                        c.getString(Constant.STARTDATE), c.getString(Constant.ENDDATE),
                                        c.getString(Constant.DESCRIPTION), c.getString(Constant.IMAGE),
                                        c.getString(Constant.ENTRY), c.getString(Constant.TOPUSERS),
                                        c.getString(Constant.POINTS), c.getString(Constant.DATECREATED),
                                        c.getString(Constant.PARTICIPANTS), key.replace("_contest", "")));
                            }
                        }
                    }
                    // The empty-state text is set only after parsing and shown only when no
                    // section gave a contest.
                    nodata.setText("No contests yet");
                    nodata.setVisibility(contests.isEmpty() ? View.VISIBLE : View.GONE);
                    recycleview.getAdapter().notifyDataSetChanged();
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
                params.put(Constant.GETCONTEST, Constant.GETDATAKEY);
                // A fresh session manager is created here just to read the user id sent with the
                // request.
                params.put(Constant.USERID, new UserSessionManager(ContestActivity.this).getData("id"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public class ContestAdapter extends RecyclerView.Adapter<ContestAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtname, txtdesc, txt, txtdt, txtpoints, txtentry, txtparticipatns, btnplay;

            public ViewHolder(View view) {
                super(view);
                // This list hides the layout's detail area and arrow and shows the description
                // instead.
                view.findViewById(R.id.lytdetail).setVisibility(View.GONE);
                view.findViewById(R.id.btnarrow).setVisibility(View.GONE);
                txtname = view.findViewById(R.id.txttitle);
                txtdesc = view.findViewById(R.id.txtdesc);
                txtdesc.setVisibility(View.VISIBLE);
                txt = view.findViewById(R.id.txt);
                txtdt = view.findViewById(R.id.txtdt);
                txtpoints = view.findViewById(R.id.txtpoints);
                txtentry = view.findViewById(R.id.txtentry);
                txtparticipatns = view.findViewById(R.id.txtparticipatns);
                btnplay = view.findViewById(R.id.btnplay);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_contest, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows are bound straight from contests, so list positions follow the section order
            // above.
            final Model model = contests.get(position);
            holder.txtname.setText(model.getName());
            holder.txtdesc.setText(model.getDescription());
            // Points and entry are server strings shown with " coins" appended, without number
            // formatting.
            holder.txtpoints.setText(model.getPoints() + " coins");
            holder.txtentry.setText(model.getEntry() + " coins");
            holder.txtparticipatns.setText(model.getParticipants());
            // Example: an upcoming contest shows "Starts On" with its start date, a live one "Ends
            // On" with its end date, and a past one "Ended On" with its end date.
            boolean upcoming = model.getType().equals("upcoming");
            holder.txt.setText(upcoming ? "Starts On" : model.getType().equals("live") ? "Ends On" : "Ended On");
            holder.txtdt.setText(upcoming ? model.getStart_date() : model.getEnd_date());
            // Only live contests can be played; the listener is set on every row, but the button
            // is hidden on the others.
            holder.btnplay.setVisibility(model.getType().equals("live") ? View.VISIBLE : View.GONE);
            holder.btnplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QuizPlayActivity gets the id, the entry fee under "entrypoint", the name as
                    // title and "contest" as "from".
                    Intent intent = new Intent(ContestActivity.this, QuizPlayActivity.class);
                    intent.putExtra("id", model.getId());
                    intent.putExtra("entrypoint", model.getEntry());
                    intent.putExtra("title", model.getName());
                    intent.putExtra("from", "contest");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return contests.size();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
