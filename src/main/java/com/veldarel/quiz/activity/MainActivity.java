/*
 * Drives the quiz app's home screen. It fills the drawer header and coin counter from the stored
 * session and sends the push token to the server when the token has changed. When online, it posts
 * requests for user info, live and upcoming contests and global rank. Each request is a Volley
 * POST to one base URL; its form parameters carry an access key, an action key and the session's
 * user id, and the reply updates views on the main thread. Static helpers used by other screens
 * read the static session assigned in onCreate, so this activity must be created before they run.
 */
package com.veldarel.quiz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.CircleImageView;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.JsonRequest;
import com.veldarel.quiz.helper.StaticUtils;
import com.veldarel.quiz.helper.UserSessionManager;
import com.veldarel.quiz.model.Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references found in onCreate, plus two static fields, session and mainActivity,
 * that the static helpers read. Each onCreate reassigns both, so they point at the most recently
 * created instance.
 */
public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    ActionBarDrawerToggle toggle;
    /**
     * Every static helper reads the user id and flags through this field. It stays null until
     * onCreate first runs, so addPoint, UpdateToken or OpenShareApp called before then throw a
     * NullPointerException.
     */
    static UserSessionManager session;
    /**
     * Public and static so other code can reach the drawer header's avatar view. It refers to the
     * view of the latest created instance.
     */
    public static CircleImageView profileimage;
    TextView txtname,txtper;
    ProgressBar progresslevel;
    RecyclerView recycleview;
    List<Model> historyList = new ArrayList<>();
    TextView txtcoin,txtamt,txtgrank;
    LinearLayout lytcontest;
    /**
     * Taken from the app-wide controller when the activity is constructed, so that singleton must
     * already exist. The same loader feeds the avatar and every contest image.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Set to this in each onCreate. The drawer menu passes it to the share, rate and settings
     * helpers.
     */
    static Activity mainActivity;
    Button btnlogout,btnsetting;
    /**
     * Becomes true on the first back press and is reset two seconds later. A second press inside
     * that window lets the activity close.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Order matters here. The session must exist before any view is filled or any request is
     * built, because both read from it. The drawer must be found before the toggle and the menu
     * listener use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppController.transparentStatusAndNavigation(this);

        AdView adView = findViewById(R.id.bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Requests a banner ad with a default request for the layout's ad view.
        adView.loadAd(adRequest);

        mainActivity = this;
        session = new UserSessionManager(MainActivity.this);
        btnlogout = findViewById(R.id.btnlogout);
        btnlogout.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_logout,0);
        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the drawer and shows the toast before logging out. If the SDK logout
                // throws, the catch skips logoutUser, so the local session is not cleared.
                drawer.closeDrawers();
                Toast.makeText(MainActivity.this, "Logout Successfully..!!", Toast.LENGTH_SHORT).show();
                try {
                    // Signs out of the Facebook login SDK first, then clears local session data.
                    LoginManager.getInstance().logOut();
                    session.logoutUser();
                }catch (Exception e){

                }
            }
        });
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));

        txtgrank = findViewById(R.id.txtgrank);

        navigationView = findViewById(R.id.nav_view);

        drawer = findViewById(R.id.drawer_layout);

        // Links the toolbar's navigation icon to the drawer's open and close state. syncState
        // draws the icon that matches the current state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        toggle.syncState();
        // The light status bar flag, which asks for dark status bar icons, exists only from API 23
        // (M). Older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        lytcontest = findViewById(R.id.lytcontest);
        txtcoin = findViewById(R.id.txtcoin);
        txtamt = findViewById(R.id.txtamt);
        recycleview = findViewById(R.id.recycleview);
        // Contests scroll sideways in one row, in list order: live entries first, then upcoming
        // ones.
        recycleview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        // The header is filled from cached session values so it shows at once. getUserinfo later
        // overwrites the name when the server replies.
        String imageurl = session.getData("image");
        View headerview = navigationView.getHeaderView(0);
        txtname = headerview.findViewById(R.id.header_name);
        TextView txtemail = headerview.findViewById(R.id.header_email);
        profileimage = headerview.findViewById(R.id.imageView);
        // The default drawable shows while the URL loads or when the URL is empty.
        profileimage.setDefaultImageResId(R.drawable.ic_default_profile);
        profileimage.setImageUrl(imageurl,imageLoader);
        txtname.setText(session.getData("name"));
        txtemail.setText(session.getData("email"));
        // Shows the cached point count until getUserinfo replaces it with the server value.
        txtcoin.setText(session.getData("points"));
        // Fetches the instance id token asynchronously. Only on success is it compared with the
        // token saved after the last successful update, so an unchanged token sends no request.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();
                        if (!token.equals(AppController.getInstance().readToken())){
                            UpdateToken(token);
                        }
                    }
                });
        // The three requests are sent only when connected. Offline, the screen keeps the cached
        // session values and the contest row keeps its layout state.
        if (AppController.isConnected(MainActivity.this)){
            StaticUtils.GetPaymentConfig();
            getUserinfo();
            getContest();
        }
        setupnavigationDrawer();
    }

    /**
     * Static so setTopImg and the drawer can open settings from whichever activity is passed in.
     */
    private static void OpenSettings(Activity activity){
        activity.startActivity(new Intent(activity,SettingActivity.class));
    }
    /**
     * Both branches send the same plain-text chooser holding the share text and the store page for
     * this package. Only the branch taken while the checkshare flag is not "true" records the flag
     * afterwards. The flag therefore marks that a share chooser has been opened at least once.
     */
    private static void OpenShareApp(Activity activity){
        if (session.getData(Constant.checkshare).equalsIgnoreCase("true")){
            Intent sendIntent = new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, Constant.sharetext +"\n"+"https://play.google.com/store/apps/details?id=" + activity.getPackageName())
                    .setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent,"Share via"));
        }else {
            Intent sendIntent = new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, Constant.sharetext +"\n"+"https://play.google.com/store/apps/details?id=" + activity.getPackageName())
                    .setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent,"Share via"));
            session.setData(Constant.checkshare,"true");
        }
    }
    /**
     * Each item closes the drawer first and then opens its screen. Returning true marks every item
     * as handled, including any item the switch does not match.
     */
    private void setupnavigationDrawer() {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        drawer.closeDrawers();
                        switch (item.getItemId()) {

                            case R.id.menu_notification:
                                startActivity(new Intent(MainActivity.this,NotificationActivity.class));
                                break;

                            case R.id.menu_monthlyleaderboard:
                                startActivity(new Intent(MainActivity.this,MonthlyLeaderboard.class));
                                break;

                            case R.id.menu_wallet:
                                startActivity(new Intent(MainActivity.this,WalletActivity.class));
                                break;

                            case R.id.menu_chat:
                                startActivity(new Intent(MainActivity.this,ChatGroupActivity.class));
                                break;

                            case R.id.menu_share:
                                OpenShareApp(mainActivity);
                                break;

                            case R.id.menu_invite:
                                startActivity(new Intent(MainActivity.this, InviteFriendActivity.class));
                                break;

                            // Nothing happens offline. Online, the three requests run concurrently
                            // on the queue, so their replies may arrive in any order.
                            case R.id.menu_dailycheckedin:
                                if (AppController.isConnected(MainActivity.this)){
                                    DailyCheckedin();
                                    getUserinfo();
                                    GetGlobalRank();
                                }
                                break;

                            // Opens the dialog that offers coins for liking each social page.
                            case R.id.menu_socialstatus:
                                SocialCheckedinDialog(MainActivity.this);
                                break;

                            case R.id.menu_rate:
                                OnRateApp(mainActivity);
                                break;

                            case R.id.menu_feedback:
                                startActivity(new Intent(MainActivity.this,FeedbackActivity.class));
                                break;

                            case R.id.setting:
                                OpenSettings(mainActivity);
                                break;

                            // The four information screens all open AboutActivity. They differ
                            // only in the title and apikey extras.
                            case R.id.menu_aboutus:
                                Intent aboutus = new Intent(MainActivity.this, AboutActivity.class);
                                aboutus.putExtra("title","About Us");
                                aboutus.putExtra("apikey",Constant.ABOUTUS);
                                startActivity(aboutus);
                                break;

                            case R.id.menu_termscondi:
                               Intent terms = new Intent(MainActivity.this, AboutActivity.class);
                               terms.putExtra("title","Terms & Conditions");
                               terms.putExtra("apikey",Constant.TERMSCONDITION);
                               startActivity(terms);
                               break;

                            case R.id.menu_privacypolicy:
                                Intent policy = new Intent(MainActivity.this, AboutActivity.class);
                                policy.putExtra("title","Privacy Policy");
                                policy.putExtra("apikey",Constant.PRIVACYPOLICY);
                                startActivity(policy);
                                break;

                            case R.id.menu_instructions:
                                Intent instructions = new Intent(MainActivity.this, AboutActivity.class);
                                instructions.putExtra("title","Instructions");
                                instructions.putExtra("apikey",Constant.INSTRUCTIONS);
                                startActivity(instructions);
                                break;

                        }

                        return true;

                    }

                });
    }

    /**
     * Posts a point award for the session's user, with point as the amount and keyid as the award
     * type. Neither the reply nor a network error changes any view.
     */
    public static void addPoint(final String point,final String keyid){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    if (error.equals("false")){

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
                params.put(Constant.ADDPOINT,Constant.GETDATAKEY);
                params.put(Constant.USERID,session.getData("id"));
                params.put(Constant.POINTS,point);
                params.put(Constant.TYPE,keyid);
                return params;
            }
        };


        // Empties the queue's whole shared response cache, not only entries for this request,
        // before queuing the POST.
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Claims the like reward for page_name, and only when connected. The server first records the
     * social action. Only a reply with error "false" triggers addPoint, which credits LikePoint
     * coins with type page_name plus " Like". The server's message is toasted in both cases.
     */
    public static void LikePageCoin(final String page_name, final Activity activity){

        if (AppController.isConnected(activity)){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("error").equalsIgnoreCase("false")){
                            addPoint("" + Constant.LikePoint,page_name + " Like");
                        }
                        Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                    params.put(Constant.SET_SOCIAL, Constant.GETDATAKEY);
                    params.put(Constant.USERID,session.getData("id"));
                    params.put(Constant.SOCIAL_NETWORK,page_name);

                    return params;
                }
            };


            AppController.getInstance().getRequestQueue().getCache().clear();
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Fetches both contest lists in one request. The reply holds a live object and an upcoming
     * object, each with its own error flag and data array.
     */
    private void getContest() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key throws here, before historyList is cleared, so the previous
                    // list stays on screen.
                    JSONObject livearray = jsonObject.getJSONObject(Constant.LIVE_CONTEST);
                    JSONObject upcomingarray = jsonObject.getJSONObject(Constant.UPCOMING_CONTEST);
                    Model item;
                    // Clearing before refilling stops repeated refreshes from onResume or the
                    // refresh menu from duplicating entries.
                    historyList.clear();

                    // An error flag of true skips only that list. Each entry is tagged "live" or
                    // "upcoming" so the adapter knows which dates to show. A missing field in any
                    // entry throws, and the views below are then not updated.
                    if (!livearray.getBoolean("error")){
                        JSONArray jsonArray1 = livearray.getJSONArray("data");
                        for (int i=0;i<jsonArray1.length();i++){
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            item = new Model(jsonObject1.getString(Constant.ID),
                                    jsonObject1.getString(Constant.NAME),
                                    jsonObject1.getString(Constant.STARTDATE),
                                    jsonObject1.getString(Constant.ENDDATE),
                                    jsonObject1.getString(Constant.DESCRIPTION),
                                    jsonObject1.getString(Constant.IMAGE),
                                    jsonObject1.getString(Constant.ENTRY),
                                    jsonObject1.getString(Constant.TOPUSERS),
                                    jsonObject1.getString(Constant.POINTS),
                                    jsonObject1.getString(Constant.DATECREATED),
                                    jsonObject1.getString(Constant.PARTICIPANTS),"live");
                            historyList.add(item);
                        }
                    }
                    if (!upcomingarray.getBoolean("error")){
                        JSONArray jsonArray2 = upcomingarray.getJSONArray("data");
                        for (int i=0;i<jsonArray2.length();i++){
                            JSONObject jsonObject1 = jsonArray2.getJSONObject(i);
                            item = new Model(jsonObject1.getString(Constant.ID),
                                    jsonObject1.getString(Constant.NAME),
                                    jsonObject1.getString(Constant.STARTDATE),
                                    jsonObject1.getString(Constant.ENDDATE),
                                    jsonObject1.getString(Constant.DESCRIPTION),
                                    jsonObject1.getString(Constant.IMAGE),
                                    jsonObject1.getString(Constant.ENTRY),
                                    jsonObject1.getString(Constant.TOPUSERS),
                                    jsonObject1.getString(Constant.POINTS),
                                    jsonObject1.getString(Constant.DATECREATED),
                                    jsonObject1.getString(Constant.PARTICIPANTS),"upcoming");
                            historyList.add(item);
                        }
                    }
                    // The section shows only when at least one contest came back. With both lists
                    // empty or flagged as errors, it is hidden again. Each refresh sets a new
                    // adapter that wraps the same historyList.
                    lytcontest.setVisibility(View.VISIBLE);
                    if (historyList.size()!=0){
                        recycleview.setVisibility(View.VISIBLE);
                        QuizListAdapter adapter = new QuizListAdapter(historyList);
                        recycleview.setAdapter(adapter);
                    }else {
                        lytcontest.setVisibility(View.GONE);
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
                params.put(Constant.ACCESS_KEY,Constant.ACCESS_KEY_Value);
                params.put(Constant.GETCONTEST, Constant.GETDATAKEY);
                params.put(Constant.USERID,session.getData("id"));
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Binds each Model in the list to an lyt_contest card. It is an inner class so its click
     * handlers can start activities and use imageLoader.
     */
    public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.ViewHolder>{

        public List<Model> historyList;

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView txtname,txtpoints,txtdateheader,btnplay,txt,txtendDate,txtdt,txtparticipatns,txtdesc,txtentry;
            RelativeLayout lythead,lytdetail,lytmain;
            NetworkImageView imgquiz;
            LinearLayout lytparticipants;
            ImageView btnarrow;

            public ViewHolder(View view) {
                super(view);
                lythead = view.findViewById(R.id.lythead);
                lytdetail = view.findViewById(R.id.lytdetail);
                // The detail block starts hidden on every newly created card.
                lytdetail.setVisibility(View.GONE);
                txtdt = view.findViewById(R.id.txtdt);
                txt = view.findViewById(R.id.txt);
                lytmain = view.findViewById(R.id.lytmain);
                btnarrow = view.findViewById(R.id.btnarrow);
                btnplay = view.findViewById(R.id.btnplay);
                txtpoints = view.findViewById(R.id.txtpoints);
                txtname = view.findViewById(R.id.txttitle);
                txtdesc = view.findViewById(R.id.txtdesc);
                txtendDate = view.findViewById(R.id.txtendDate);
                txtentry = view.findViewById(R.id.txtentry);
                imgquiz = view.findViewById(R.id.imgquiz);
                txtdateheader = view.findViewById(R.id.txtdateheader);
                txtparticipatns = view.findViewById(R.id.txtparticipatns);
                lytparticipants = view.findViewById(R.id.lytparticipats);
            }
        }


        /**
         * Keeps the caller's list itself rather than a copy. getContest's later clear and refill
         * therefore change what this adapter reports.
         */
        public QuizListAdapter(List<Model> historyList) {
            this.historyList = historyList;
        }

        @Override
        public QuizListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_contest, parent, false);
            return new QuizListAdapter.ViewHolder(itemView);
        }


        /**
         * position indexes historyList directly, so the list must not shrink between getItemCount
         * and binding.
         */
        @Override
        public void onBindViewHolder(QuizListAdapter.ViewHolder holder, int position) {
            final Model model = historyList.get(position);
            holder.txtname.setText(model.getName());
            holder.txtdesc.setText(model.getDescription());
            holder.txtpoints.setText(model.getPoints() + " coins");
            holder.txtentry.setText(model.getEntry() + " coins");
            holder.txtparticipatns.setText(model.getParticipants());
            holder.imgquiz.setDefaultImageResId(R.drawable.ic_launcher);
            holder.imgquiz.setErrorImageResId(R.drawable.ic_launcher);
            // An empty image URL keeps the launcher icon set as the default. The same icon is
            // shown when loading fails.
            if (!model.getImage().equalsIgnoreCase("")){
                holder.imgquiz.setImageUrl(model.getImage(),imageLoader);
            }
            String type  = model.getType();
            // Upcoming cards show the start date under "Starts On" and also fill the end-date
            // field. Live cards show only the end date, under "Ends On".
            if (type.equalsIgnoreCase("upcoming")){
                holder.txtdt.setText(model.getStart_date());
                holder.txt.setText("Starts On");
                holder.txtendDate.setText(model.getEnd_date());
            }else if (type.equalsIgnoreCase("live")){
                holder.txt.setText("Ends On");
                holder.txtdt.setText(model.getEnd_date());
            }

            // Starts play for this contest. It passes the contest id, entry cost and name, with
            // from set to "contest".
            holder.btnplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this,QuizPlayActivity.class);
                    intent.putExtra("id",model.getId());
                    intent.putExtra("entrypoint",model.getEntry());
                    intent.putExtra("title",model.getName());
                    intent.putExtra("from","contest");
                    startActivity(intent);
                }
            });

            // Tapping the card toggles the description and swaps the arrow: the collapse icon
            // while the description shows, the expand icon while it is hidden. The description's
            // current visibility is the only state kept.
            holder.lytmain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.txtdesc.getVisibility() == View.VISIBLE){
                        holder.btnarrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_expand));
                        holder.txtdesc.setVisibility(View.GONE);
                    }else {
                        holder.btnarrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_collapse));
                        holder.txtdesc.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }
    }

    /**
     * Wires a five-tab bar used by other screens. It sets each tab's top icon and routes taps to
     * feedback, rating, sharing and settings.
     */
    public static void setTopImg(TextView rate, TextView text, TextView share, TextView like, TextView setting, final Activity activity){
        rate.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.drawable.ic_2),null,null);
        text.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.drawable.ic_1),null,null);
        share.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.drawable.ic_4),null,null);
        like.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.drawable.ic_3),null,null);
        setting.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.drawable.ic_5),null,null);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity,FeedbackActivity.class));
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnRateApp(activity);
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This tab finishes the calling activity, unless that activity is MainActivity,
                // where the tap does nothing.
                if (!(activity instanceof MainActivity)){
                    activity.finish();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenShareApp(activity);
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenSettings(activity);
            }
        });
    }
    /**
     * Opens the store app through the market scheme. If no app handles that intent, startActivity
     * throws ActivityNotFoundException and the store web page opens instead.
     */
    public static void OnRateApp(Activity activity){
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Restyles tabs tx1 to tx5, found by resource name. The selected index gets the shared
     * bgdrawable background and primary text color; the others lose their background and shader
     * and turn gray. An index outside 1 to 5 leaves every tab unselected.
     */
    public static void changeBackground(int selected, Activity activity, Drawable d) {
        for (int i=1; i<=5; i++) {
            TextView tabs = activity.findViewById(activity.getResources().getIdentifier("tx" + i, "id", activity.getPackageName()));
            Drawable img2;
            if (selected==i) {
                String idname = "ic_" + i;
                img2 = activity.getResources().getDrawable(activity.getResources().getIdentifier(idname + i, "drawable", activity.getPackageName()));
            }else {
                img2 = activity.getResources().getDrawable(activity.getResources().getIdentifier("ic_" + i, "drawable", activity.getPackageName()));
            }
            if (selected==i){
                tabs.setBackground(bgdrawable);
                tabs.setCompoundDrawablesWithIntrinsicBounds(null,img2,null,null);
                tabs.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            }else {
                tabs.setBackground(null);
                // Removing the shader undoes a gradient set by RainbowTextView, which would
                // otherwise hide the gray text color.
                tabs.getPaint().setShader(null);
                tabs.setTextColor(ContextCompat.getColor(activity, R.color.home_gray));
                tabs.setCompoundDrawablesWithIntrinsicBounds(null,img2,null,null);
            }
        }
    }

    /**
     * Has the public void (View) signature that an android:onClick attribute in a layout can bind
     * to; the click methods below share it.
     */
    public void OnRankClick(View v){
        startActivity(new Intent(this, MonthlyLeaderboard.class));
    }

    public void OnAmountClick(View v){
        startActivity(new Intent(this,PaymentActivity.class));
    }

    public void OnTotalCoinClick(View v){
        startActivity(new Intent(this,WalletActivity.class));
    }

    /**
     * Registers a new push token with the server. Only a reply with error "false" saves the token,
     * both in the app controller and as the session's "fcm" value. A failed update therefore
     * leaves the old saved token, and the next onCreate comparison sends the request again.
     */
    public static void UpdateToken(final String token){
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, Constant.Base_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("error").equals("false")){
                        AppController.getInstance().saveToken(token);
                        session.setData("fcm",token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constant.ACCESS_KEY,Constant.ACCESS_KEY_Value);
                params.put(Constant.UPDATE_FCM,Constant.GETDATAKEY);
                params.put(Constant.FCM,token);
                params.put(Constant.USERID,session.getData("id"));
                return params;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    public void OnSpinClick(View v){
        startActivity(new Intent(this,SpinActivity.class));
    }

    /**
     * The quiz modes all open the same list screen, told apart by the type and title extras.
     */
    public void OnQuizClick(View v){
        Intent intent = new Intent(this,QuizListActivity.class);
        intent.putExtra("type",Constant.NORMAL_QUIZ);
        intent.putExtra("title","Quiz");
        startActivity(intent);
    }

    public void OnViewContestClick(View v){
        startActivity(new Intent(this,ContestActivity.class));
    }

    public void OnTrueFalseClick(View v){
        Intent intent = new Intent(this,QuizListActivity.class);
        intent.putExtra("type",Constant.TRUE_FALSE);
        intent.putExtra("title","True / False");
        startActivity(intent);
    }
    public void OnClickImgClick(View v){
        Intent intent = new Intent(this,QuizListActivity.class);
        intent.putExtra("type",Constant.IMAGE_QUIZ);
        intent.putExtra("title","Guess Quiz");
        startActivity(intent);
    }

    public void OnProfileClick(View v){
        drawer.closeDrawers();
        startActivity(new Intent(this,ProfileActivity.class));
    }

    /**
     * Highlights tab 1 of the four home tabs before opening notifications. The leaderboard, invite
     * and chat handlers below do the same with indices 2 to 4.
     */
    public void OnNotificationClick(View v){
        deepChangeTextColor(1);
        startActivity(new Intent(this,NotificationActivity.class));
    }

    public void OnLeaderboardClick(View v){
        deepChangeTextColor(2);
        startActivity(new Intent(this,MonthlyLeaderboard.class));
    }

    public void OnInviteEarnClick(View v){
        deepChangeTextColor(3);
        startActivity(new Intent(this,InviteFriendActivity.class));
    }

    public void OnChatClick(View v){
        deepChangeTextColor(4);
        startActivity(new Intent(this,ChatGroupActivity.class));
    }

    /**
     * Builds the like-for-coins dialog from lyt_lykpage, with a transparent window background so
     * only the layout's own shape shows. Each of the four icons opens its page link, claims the
     * reward for that platform and dismisses the dialog. If opening the link throws, the claim and
     * dismissal are skipped and the dialog stays open.
     */
    public static void SocialCheckedinDialog(final Activity activity){
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.lyt_lykpage,null);
        ImageView imgfb,imginsta,imgtwitter,imgyoutube;
        imgfb = view.findViewById(R.id.imgfb);
        imginsta = view.findViewById(R.id.imginsta);
        imgtwitter = view.findViewById(R.id.imgtwitter);
        imgyoutube = view.findViewById(R.id.imgyoutube);
        TextView textView = view.findViewById(R.id.text);
        // The amount comes from Constant.LikePoint, the same value LikePageCoin credits through
        // addPoint.
        textView.setText("Like our page and get " + Constant.LikePoint + " coins for each platform..!");
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        imgfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.FB_LINK));
                    activity.startActivity(browserIntent);
                    LikePageCoin(Constant.fblike,activity);
                    dialog.dismiss();
                }catch (Exception e){

                }
            }
        });

        imginsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.INSTA_LINK));
                    activity.startActivity(browserIntent);
                    LikePageCoin(Constant.instalike,activity);
                    dialog.dismiss();
                }catch (Exception e){

                }
            }
        });

        imgtwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.TWITTER_LINK));
                    activity.startActivity(browserIntent);
                    LikePageCoin(Constant.twlike,activity);
                    dialog.dismiss();
                }catch (Exception e){

                }
            }
        });

        imgyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.YOUTUBE_LINK));
                    activity.startActivity(browserIntent);
                    LikePageCoin(Constant.ytlike,activity);
                    dialog.dismiss();
                }catch (Exception e){

                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the server for the daily check-in reward of DAILYCHECKIN_POINT points with type
     * DAILY_TYPE. The server's message is toasted whatever the outcome; a network error changes
     * nothing on screen.
     */
    private void DailyCheckedin(){

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, Constant.Base_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    Toast.makeText(MainActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }catch (Exception e){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                param.put(Constant.DAILYCHECKIN,Constant.GETDATAKEY);
                param.put(Constant.USERID,session.getData("id"));
                param.put(Constant.POINTS,"" + Constant.DAILYCHECKIN_POINT);
                param.put(Constant.TYPE,Constant.DAILY_TYPE);
                return param;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Shows the user's global rank, or "0" when the server reports an error. A malformed reply
     * leaves the previous text. Nothing is sent offline.
     */
    public void GetGlobalRank(){

        if (AppController.isConnected(MainActivity.this)){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("error").equals("false")){
                            txtgrank.setText(jsonObject.getString("rank"));
                        }else {
                            txtgrank.setText("0");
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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                    params.put(Constant.GETGLOBALRANK,Constant.GETDATAKEY);
                    params.put(Constant.USERID,session.getData("id"));

                    return params;
                }

            };

            AppController.getInstance().getRequestQueue().getCache().clear();
            AppController.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Paints the text with a vertical gradient from accent to primary, one text size tall and
     * repeated. For example, a 48 px text size gives a band that restarts every 48 px down the
     * text.
     */
    public static void RainbowTextView(final TextView textView,Activity activity){
        int[] colors = {activity.getResources().getColor(R.color.colorAccent),
                activity.getResources().getColor(R.color.colorPrimary),
        };
        // The gradient runs from y = 0 to y = text size at x = 0, so it changes only vertically.
        LinearGradient linearGradient = new LinearGradient(0,
                0,
                0,
                textView.getTextSize(),
                colors,
                null,
                Shader.TileMode.REPEAT);
        textView.getPaint().setShader(linearGradient);
    }

    /**
     * Highlights one of four home tabs, found by name as txt1 to txt4, img1 to img4 and lyt1 to
     * lyt4. The selected icon tint, layout background and label get the primary color; the rest
     * get txt_color. Every name must resolve to a view in the current layout, or the null lookup
     * makes this call throw.
     */
    public void deepChangeTextColor(int selected){
        for (int i=1; i<=4; i++) {
            int imgid = getResources().getIdentifier("img" + i, "id", getPackageName());
            int lytid = getResources().getIdentifier("lyt" + i, "id", getPackageName());
            TextView tabs = findViewById(getResources().getIdentifier("txt" + i, "id", getPackageName()));
            ImageView imageView = findViewById(imgid);
            RelativeLayout relativeLayout = findViewById(lytid);
            if (selected==i){
                imageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Compound drawables are cleared on all four labels, whichever tab is selected.
                tabs.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tabs.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            }else {
                imageView.setColorFilter(getResources().getColor(R.color.txt_color));
                relativeLayout.setBackgroundColor(getResources().getColor(R.color.txt_color));
                tabs.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tabs.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_color));
            }
        }

    }

    /**
     * Refreshes user info, contests and rank, if connected, each time the screen comes back to the
     * foreground, including right after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppController.isConnected(MainActivity.this)){
            getUserinfo();
            getContest();
            GetGlobalRank();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * The toolbar's settings item uses the same OpenSettings as the drawer. The refresh item
     * repeats the onResume requests, and only when connected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            OpenSettings(MainActivity.this);
            return true;
        } else if (item.getItemId() == R.id.refresh) {
            if (AppController.isConnected(MainActivity.this)){
                getUserinfo();
                getContest();
                GetGlobalRank();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the user record. On a reply with error "false", it updates the coin label, stores
     * the full record in the session, then refreshes the drawer name and the money value. Any
     * other error value shows "0" coins.
     */
    private void getUserinfo(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        txtcoin.setText(jsonObject1.getString(Constant.POINTS));
                        session.setData("points",jsonObject1.getString(Constant.POINTS));
                        // Overwrites the stored session with all thirteen server fields, so later
                        // session reads, such as the header name below, see the fresh values.
                        session.createUserLoginSession(jsonObject1.getString(Constant.USERNAME),
                                jsonObject1.getString(Constant.REFER),
                                jsonObject1.getString(Constant.ID)
                                ,jsonObject1.getString(Constant.NAME)
                                ,jsonObject1.getString(Constant.EMAIL)
                                ,jsonObject1.getString(Constant.FCM)
                                ,jsonObject1.getString(Constant.POINTS)
                                ,jsonObject1.getString(Constant.IPADDR)
                                ,jsonObject1.getString(Constant.STATUS)
                                ,jsonObject1.getString(Constant.REFER_STATUS)
                                ,jsonObject1.getString(Constant.DATEREGI)
                                ,jsonObject1.getString(Constant.PROFILE),
                                jsonObject1.getString(Constant.GLOBALSCORE));

                        txtname.setText(session.getData("name"));
                        // The money value is the stored points divided by PAYMENT_DIVIDER as a
                        // double. For example, 250 points with a divider of 100 shows the currency
                        // then 2.5. The stored points must be a whole number because
                        // Integer.parseInt reads them.
                        txtamt.setText(Constant.currency + " " + (Integer.parseInt(session.getData("points")) / (double) Constant.PAYMENT_DIVIDER));
                    }else {
                        txtcoin.setText("0");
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
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.GETUSERBYID,Constant.GETDATAKEY);
                params.put(Constant.USERID,session.getData("id"));

                return params;
            }

        };
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * The first press only sets the flag and shows a toast; a second press within 2000 ms closes
     * the activity. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500
     * ms only toast twice.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The Handler is built on the main thread, so the flag reset also runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }


    /**
     * A rectangle gradient drawable with three variants: three colors, three colors with a stroke,
     * or one fill color with a border.
     */
    public static class SomeDrawable extends GradientDrawable {
        public SomeDrawable(int color1,int color2,int color3,float cornerRadius) {
            super(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color1,color2,color3});
            setShape(GradientDrawable.RECTANGLE);
            // Replaces the BOTTOM_TOP orientation passed to super, so the gradient runs diagonally
            // from bottom-left to top-right.
            setOrientation(GradientDrawable.Orientation.BL_TR);
            setCornerRadius(cornerRadius);
        }
        public SomeDrawable(int color1,int color2,int color3,int strokewidth ,int strocolor,float cornerRadius) {
            super(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color1,color2,color3});
            setStroke(strokewidth,strocolor);
            setShape(GradientDrawable.RECTANGLE);
            setOrientation(GradientDrawable.Orientation.BL_TR);
            setCornerRadius(cornerRadius);
        }
        /**
         * All three stops use color1, which gives a solid fill with a 1 px border in strocolor.
         */
        public SomeDrawable(int color1,int strocolor,float cornerRadius) {
            super(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color1,color1,color1});
            setShape(GradientDrawable.RECTANGLE);
            setStroke(1,strocolor);
            setCornerRadius(cornerRadius);
        }
    }

    /**
     * One drawable instance shared by every tab that changeBackground selects. It has a uniform
     * fill, a zero-width stroke and a corner radius of 15.
     */
    static SomeDrawable bgdrawable = new SomeDrawable(Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5"),0, Color.parseColor("#F5F5F5"),15);
}
