/*
 * Shows a chat group's details (name, header image, description, member count, entry fee, creation
 * time) passed in through the launching intent. It also offers a confirmed request that removes
 * the current user from the room. onCreate reads the extras, fills the views and attaches a
 * listener that swaps the collapsing toolbar title and the floating image as the app bar scrolls.
 * FabDeleteClick opens a dialog whose Delete button calls DeleteChatGroup. DeleteChatGroup posts
 * to the chat server and closes the screen on success. getTimeStamp formats the creation time
 * against the current day of month held in `today`.
 */
package com.veldarel.quiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.JsonRequest;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends AppCompatActivity
{

    Toolbar toolbar;
    TextView txtrate, txthome, txttitle, txtsetting, txtinfo, txtshare;
    ImageView chatimage, imgfab;
    TextView t_title, t_subtitle, txtmember, txtentry, txtdesc;
    /**
     * All but `today` come from intent extras in onCreate; `today` holds the current day of month
     * as text and getTimeStamp pads it to two digits in place.
     */
    String name, image, desc, entry, member, datecreated, id, userid, today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);

        // getStringExtra gives null for an absent extra, so a missing value shows as empty text or
        // as "null" inside the concatenated labels below.
        userid = getIntent().getStringExtra("userid");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");
        id = getIntent().getStringExtra("chat_room_id");
        desc = getIntent().getStringExtra("desc");
        entry = getIntent().getStringExtra("entry");
        datecreated = getIntent().getStringExtra("datecreated");
        member = getIntent().getStringExtra("member");

        chatimage = findViewById(R.id.chatimage);
        // If the image URL fails to load, the launcher icon is drawn instead.
        Picasso.with(GroupInfoActivity.this).load(image).error(getResources().getDrawable(R.drawable.ic_launcher)).into(chatimage);

        // This must run before getTimeStamp is called for the subtitle, since that method
        // dereferences `today`.
        today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtrate = findViewById(R.id.tx2);
        txthome = findViewById(R.id.tx1);
        txtshare = findViewById(R.id.tx4);
        txtinfo = findViewById(R.id.tx3);
        txtsetting = findViewById(R.id.tx5);

        MainActivity.setTopImg(txtrate, txthome, txtshare, txtinfo, txtsetting, GroupInfoActivity.this);

        t_title = findViewById(R.id.t_title);
        t_subtitle = findViewById(R.id.t_subtitle);
        t_title.setText(name);
        t_subtitle.setText("Created At : " + getTimeStamp(datecreated));
        txtmember = findViewById(R.id.txtmember);
        txtdesc = findViewById(R.id.txtdesc);
        txtentry = findViewById(R.id.txtentry);
        imgfab = findViewById(R.id.imgfab);

        txtdesc.setText(desc);
        txtmember.setText("Total Members : " + member);
        txtentry.setText("Entry Fee : " + entry + " points");

        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.home_gray));

        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // isShow records whether the expanded state was already applied, so the else branch
            // runs once per expand rather than on every scroll step.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset callback, and reused
                // afterwards.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range; with a range of 300, an
                // offset of -300 sums to 0, meaning fully collapsed: the group name becomes the
                // title and the floating image is hidden.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(name);
                    isShow = true;
                    imgfab.setVisibility(View.GONE);
                } else if (isShow) {
                    // A single space rather than an empty string is set as the title while
                    // expanded, so the big header image shows without a title over it.
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                    imgfab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Nothing is sent until the user confirms; Cancel only dismisses the dialog.
     */
    public void FabDeleteClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GroupInfoActivity.this);
        builder.setTitle("Delete Chat Group");
        builder.setMessage("Are you sure you want to delete this chat room ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the room id taken from the "chat_room_id" extra.
                DeleteChatGroup(id);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sends a form POST with the access key, the remove-member action key, the room id and the
     * current user id. Only a response whose "error" field is the string "false" closes the
     * activity.
     */
    private void DeleteChatGroup(final String id) {
        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, Constant.Chat_Base_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("error").equals("false")) {
                        GroupInfoActivity.this.finish();
                    }else{
                        // On a server-side refusal the screen stays open and the server's
                        // "message" text is shown.
                        Toast.makeText(GroupInfoActivity.this,response.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e){
                    // A response missing "error" or "message" is only logged, so the user sees no
                    // feedback.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only show a retry toast; the screen stays open.
                Toast.makeText(GroupInfoActivity.this, "Request not sent, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.REMOVE_MEMBER_FROMROOM, Constant.GETDATAKEY);
                params.put(Constant.CHAT_ROOM_ID, id);
                params.put(Constant.USERID, userid);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

    //get time for post
    public String getTimeStamp(String date) {

        // Parses "yyyy-MM-dd HH:mm:ss" and returns only a time such as "hh:mm a" when the parsed
        // day of month equals today's, otherwise a day, month and time.
        String dateformat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);

        String timeStamp = "";
        // Calendar gives single digits for early days, while format "dd" yields two; day 5 becomes
        // "05" so it can match a parsed "05".
        today = today.length() < 2 ? "0" + today : today;
        try
        {
            Date datestamp = sdf.parse(date);
            SimpleDateFormat dateformat1 = new SimpleDateFormat("dd");
            String checkday = dateformat1.format(datestamp);
            SimpleDateFormat timeformat;

            // Only the day-of-month numbers are compared, with month and year ignored, so any date
            // whose day equals today's takes the short time-only form.
            if (checkday.equals(today))
            {
                timeformat = new SimpleDateFormat("hh:mm a");
            }
            else
            {
                timeformat = new SimpleDateFormat("dd LLL, hh:mm a");
            }

            timeStamp = timeformat.format(datestamp);
        } catch (ParseException e) {
            // On a parse failure the empty string is returned, leaving the subtitle as "Created At
            // : ".
            e.printStackTrace();
        }
        return timeStamp;
    }
}
