/*
 * Lists the user's own chat rooms followed by rooms they can join, and either opens a room or asks
 * to join it. onResume calls Post with no room. Its reply refills two parallel lists, rows for the
 * adapter and rooms for the raw JSON, and records in memberRooms how many leading entries are the
 * user's own. A tap compares its position with memberRooms to choose OpenRoom or JoinDialog.
 * Confirming a join calls Post again with that room; on success Post subscribes to the room's
 * topic and opens the room.
 */
package com.veldarel.quiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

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
import com.veldarel.quiz.helper.FcmIntentService;
import com.veldarel.quiz.helper.UserSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat rooms: the user's own open; another asks to be joined for its entry fee first.
 */
public class ChatGroupActivity extends AppCompatActivity {
    /**
     * One String[] per row in display order: image, name, a text with description, entry, members
     * and (for non-member rooms) a join hint, then the creation date.
     */
    ArrayList<String[]> rows = new ArrayList<>();
    /**
     * Kept in the same order as rows, so a tapped position indexes the room's JSON directly.
     */
    ArrayList<JSONObject> rooms = new ArrayList<>();
    /**
     * Count of leading entries in rooms that the user already belongs to; positions below it are
     * member rooms.
     */
    int memberRooms;
    UserSessionManager session;
    RecyclerView recycleview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Chat Groups");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserSessionManager(this);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(new ItemAdapter(rows, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Example: with 2 member rooms and 3 others, positions 0 and 1 open their rooms
                // and positions 2 to 4 show the join dialog.
                if (position < memberRooms) {
                    OpenRoom(rooms.get(position));
                } else {
                    JoinDialog(rooms.get(position));
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume refreshes the list each time the screen comes back, so a room
        // joined meanwhile moves into the member section.
        if (AppController.isConnected(this)) {
            Post(Constant.GETCHATROOMS, null);
        }
    }

    private void OpenRoom(JSONObject room) {
        // The room's fields travel as string extras; ChatRoomActivity reads chat_room_id and name
        // and copies all of them on to its info screen.
        Intent intent = new Intent(this, ChatRoomActivity.class);
        intent.putExtra("chat_room_id", room.optString(Constant.ID));
        intent.putExtra("name", room.optString(Constant.NAME));
        intent.putExtra("image", room.optString(Constant.IMAGE));
        intent.putExtra("desc", room.optString(Constant.DESCRIPTION));
        intent.putExtra("entry", room.optString(Constant.ENTRY));
        intent.putExtra("datecreated", room.optString(Constant.DATECREATED));
        intent.putExtra("member", room.optString(Constant.MEMBER));
        startActivity(intent);
    }

    private void JoinDialog(final JSONObject room) {
        // Only a confirmed Join sends a request; Cancel just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(room.optString(Constant.NAME))
                .setMessage("Join this group for " + room.optString(Constant.ENTRY) + " coins ?")
                .setPositiveButton("Join", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Post(Constant.ADD_MEMBER_TOROOM, room);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** get_chat_rooms when room is null, else add_member_to_room for that room. */
    private void Post(final String action, final JSONObject room) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Chat_Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any error value other than "false" shows the server's message and leaves
                    // both the list and the room untouched.
                    if (!jsonObject.getString("error").equals("false")) {
                        Toast.makeText(ChatGroupActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (room != null) {
                        // FcmIntentService is started with SUBSCRIBE and the room id as TOPIC
                        // before the room is opened.
                        startService(new Intent(ChatGroupActivity.this, FcmIntentService.class)
                                .putExtra(FcmIntentService.KEY, FcmIntentService.SUBSCRIBE)
                                .putExtra(FcmIntentService.TOPIC, room.getString(Constant.ID)));
                        // put returns the same JSONObject, so the member count is raised in place
                        // and passed on: a room read with member 5 opens showing 6.
                        OpenRoom(room.put(Constant.MEMBER, String.valueOf(room.getInt(Constant.MEMBER) + 1)));
                    } else {
                        // Both lists are cleared before refilling, so repeated onResume calls do
                        // not duplicate rooms.
                        rows.clear();
                        rooms.clear();
                        JSONArray member = jsonObject.getJSONArray(Constant.MEMBER_CHAT_ROOMS), others = jsonObject.getJSONArray(Constant.CHAT_ROOMS);
                        memberRooms = member.length();
                        // One loop walks the member array and then the others: with 2 member
                        // rooms, i = 3 reads index 1 of others.
                        for (int i = 0; i < member.length() + others.length(); i++) {
                            JSONObject r = i < memberRooms ? member.getJSONObject(i) : others.getJSONObject(i - memberRooms);
                            rooms.add(r);
                            rows.add(new String[]{r.getString(Constant.IMAGE), r.getString(Constant.NAME), r.getString(Constant.DESCRIPTION)
                                    + "\nEntry : " + r.getString(Constant.ENTRY) + " coins, Members : " + r.getString(Constant.MEMBER)
                                    + (i < memberRooms ? "" : "\nTap to join"), r.getString(Constant.DATECREATED)});
                        }
                        recycleview.getAdapter().notifyDataSetChanged();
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
                params.put(action, Constant.GETDATAKEY);
                // The session's user id goes with both actions; the room id is added only for a
                // join.
                params.put(Constant.USERID, session.getData("id"));
                if (room != null) {
                    params.put(Constant.CHAT_ROOM_ID, room.optString(Constant.ID));
                }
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
