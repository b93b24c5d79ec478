/*
 * Shows the leaderboard for the quiz type whose id arrives as the "qid" extra. getData posts one
 * request and rebuilds the screen from the JSON reply. The first three entries fill fixed podium
 * views that are looked up by resource name. Later entries go into a RecyclerView through the
 * inner LeaderBoardAdapter, and the signed-in user gets a separate card when ranked beyond eighth.
 * The podium, the list and the user card all come from the same response array.
 */
package com.veldarel.quiz.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.CircleImageView;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;
import com.veldarel.quiz.model.LeaderBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardActivity extends AppCompatActivity {

    RecyclerView recycleview;
    ProgressBar progressbar;
    Toolbar toolbar;
    TextView txtno, txtname, txtscore, nodata;
    ArrayList<LeaderBoard> lstleaderboard;
    /**
     * Volley image loader from the app singleton; both the podium images and the adapter rows use
     * it.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    UserSessionManager session;
    String qid;
    RelativeLayout lyt_rank1, lyt_rank2, lyt_rank3;
    LinearLayout lyttop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Sent to the server as the type id in getParams; null if the extra is absent.
        qid = getIntent().getStringExtra("qid");

        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls with its enclosing layout rather than
        // on its own.
        recycleview.setNestedScrollingEnabled(false);

        txtno = findViewById(R.id.txtno);
        txtname = findViewById(R.id.txtname);
        txtscore = findViewById(R.id.txtscore);
        lstleaderboard = new ArrayList<>();
        progressbar = findViewById(R.id.progressbar);
        lytuser = findViewById(R.id.lytuser);
        nodata = findViewById(R.id.nodata);
        session = new UserSessionManager(LeaderboardActivity.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Leaderboard");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        lyttop = findViewById(R.id.lyttop);
        lyt_rank1 = findViewById(R.id.lyt_rank1);
        lyt_rank2 = findViewById(R.id.lyt_rank2);
        lyt_rank3 = findViewById(R.id.lyt_rank3);

        getData();

    }

    /**
     * Overwritten for each entry while parsing, so after the loop it holds the last entry's rank,
     * not necessarily the user's.
     */
    int myrank;
    CardView lytuser;

    /**
     * Does nothing when AppController reports no connection; the progress bar and views stay as
     * they are.
     */
    public void getData() {
        if (AppController.isConnected(this)) {

            progressbar.setVisibility(View.VISIBLE);
            StringRequest strRequest = new StringRequest(Request.Method.POST, Constant.Base_Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            System.out.println("====profile  " + response);
                            try {
                                progressbar.setVisibility(View.GONE);

                                // The list and podium are reset before parsing so a repeated call
                                // does not stack old entries on new ones.
                                lstleaderboard.clear();

                                lyttop.setVisibility(View.VISIBLE);
                                for (int i = 1; i <= 3; i++) {
                                    RelativeLayout layout = findViewById(getResources().getIdentifier("lyt_rank" + i, "id",
                                            getPackageName()));
                                    // INVISIBLE rather than GONE keeps the podium's space, so with
                                    // fewer than three entries the shown ones keep their
                                    // positions.
                                    layout.setVisibility(View.INVISIBLE);
                                }
                                JSONObject object = new JSONObject(response);

                                // The server signals success with the string "false" in "error";
                                // anything else takes the no-data branch.
                                if (object.getString("error").equals("false")) {

                                    JSONArray array = object.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);

                                        // The rank arrives as a string and is parsed to compare it
                                        // below.
                                        myrank = Integer.parseInt(obj.getString("rank"));

                                        // The personal card is filled only when the entry's
                                        // user_id matches the session id and the rank exceeds 8.
                                        // Rank 12 shows it, rank 7 does not; with no match the
                                        // card keeps its layout visibility.
                                        if (session.getData("id").equalsIgnoreCase(obj.getString("user_id")) && myrank > 3 + 5) {
                                            lytuser.setVisibility(View.VISIBLE);
                                            txtscore.setText(obj.getString("score"));
                                            txtname.setText(obj.getString("name"));
                                            txtno.setText(myrank + "");
                                        }

                                        // Placement is by array position, not by rank value:
                                        // indexes 0 to 2 fill podium slots 1 to 3 and index 3
                                        // onward goes to the list, so the server's ordering
                                        // decides the podium.
                                        if (i + 1 > 3) {
                                            LeaderBoard lead = new LeaderBoard(obj.getString("rank"), obj.getString("name"), obj.getString("score"), obj.getString("user_id"), obj.getString("profile"));
                                            lstleaderboard.add(lead);
                                        } else {
                                            // j is the one-based slot used to build resource names
                                            // such as "lyt_rank2", "txtname2", "txtscore2" and
                                            // "img2"; those ids must exist in the layout or
                                            // findViewById returns null.
                                            int j = 1 + i;
                                            RelativeLayout layout = findViewById(getResources().getIdentifier("lyt_rank" + j, "id",
                                                    getPackageName()));
                                            layout.setVisibility(View.VISIBLE);

                                            TextView txtname = findViewById(getResources().getIdentifier("txtname" + j, "id",
                                                    getPackageName()));
                                            TextView txtscore = findViewById(getResources().getIdentifier("txtscore" + j, "id",
                                                    getPackageName()));
                                            CircleImageView img = findViewById(getResources().getIdentifier("img" + j, "id",
                                                    getPackageName()));

                                            txtname.setText(obj.getString("name"));
                                            txtscore.setText(obj.getString("score"));
                                            // The default drawable shows until the URL loads, and
                                            // stays if it fails.
                                            img.setDefaultImageResId(R.drawable.ic_default_profile);
                                            img.setImageUrl(obj.getString("profile"), imageLoader);
                                        }
                                    }
                                    // A new adapter is attached on every successful response
                                    // rather than refreshing the old one.
                                    LeaderBoardAdapter adapter = new LeaderBoardAdapter(LeaderboardActivity.this, lstleaderboard);
                                    recycleview.setAdapter(adapter);
                                } else {
                                    // The server's message replaces the whole leaderboard, and the
                                    // top section is hidden.
                                    progressbar.setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                    nodata.setText(object.getString("message"));
                                    lyttop.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only hides the progress bar; no message or retry is shown.
                    progressbar.setVisibility(View.GONE);

                }
            }) {
                // Form fields: access key, the leaderboard action key and the quiz type id.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                    params.put(Constant.GETLEADERBOARD, Constant.GETDATAKEY);
                    params.put(Constant.TYPE_ID, qid);
                    return params;
                }
            };

            // The queue's whole cache is cleared before queueing.
            AppController.getInstance().getRequestQueue().getCache().clear();
            AppController.getInstance().addToRequestQueue(strRequest);
        }
    }

    /**
     * Inner class so rows can use the activity's shared imageLoader; it shows ranks from the
     * fourth entry onward.
     */
    public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.ItemRowHolder> {

        private ArrayList<LeaderBoard> dataList;
        private Context mContext;

        public LeaderBoardAdapter(Context context, ArrayList<LeaderBoard> dataList) {
            this.dataList = dataList;
            this.mContext = context;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_leaderboard, parent, false);
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, int position) {
            final LeaderBoard obj = dataList.get(position);

            holder.txtscore.setText(obj.getScore());
            holder.txtname.setText(obj.getName());
            // Rank, name and score are stored as strings in LeaderBoard and set as text unchanged.
            holder.txtno.setText(obj.getRank());
            holder.profileimg.setDefaultImageResId(R.drawable.ic_default_profile);
            holder.profileimg.setImageUrl(obj.getProfile(), imageLoader);

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return (null != dataList ? dataList.size() : 0);
        }


        /**
         * Looks up the row's views once when the row is created, so binding only sets values.
         */
        public class ItemRowHolder extends RecyclerView.ViewHolder {
            public TextView txtno, txtname, txtscore;
            CircleImageView profileimg;

            public ItemRowHolder(View itemView) {
                super(itemView);

                profileimg = itemView.findViewById(R.id.profileimg);
                txtno = itemView.findViewById(R.id.txtno);
                txtscore = itemView.findViewById(R.id.txtscore);
                txtname = itemView.findViewById(R.id.txtname);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the action bar the up press was handled by closing this screen.
        finish();
        return true;
    }

}
