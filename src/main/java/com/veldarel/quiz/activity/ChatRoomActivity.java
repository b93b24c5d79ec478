/*
 * Shows a room's messages in time order and lets the user post new ones. Pages arrive from
 * HomeVideoViewModel's getAllList LiveData; each is reversed and prepended, so the list stays
 * oldest first. Scrolling to the top asks the view model for another page, passing the count
 * already shown. Sending goes to the server through SendMessage, and the returned message is
 * appended at the bottom directly rather than through the view model.
 */
package com.veldarel.quiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.adapter.ChatRoomThreadAdapter;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.HomeVideoViewModel;
import com.veldarel.quiz.helper.UserSessionManager;
import com.veldarel.quiz.model.Message;
import com.veldarel.quiz.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat room: its messages, oldest at the top, older pages loaded when scrolled to the top, and a field
 * to send one.
 */
public class ChatRoomActivity extends AppCompatActivity {
    /**
     * Handed to the adapter and kept oldest first: index 0 is the oldest loaded message and the
     * last index is the newest.
     */
    ArrayList<Message> messages = new ArrayList<>();
    HomeVideoViewModel viewModel;
    UserSessionManager session;
    RecyclerView recycleview;
    EditText edtmessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserSessionManager(this);
        edtmessage = findViewById(R.id.edtmessage);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(new ChatRoomThreadAdapter(messages, session.getData("id")));
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only when the list cannot scroll further up, already holds at least one
                // message and the adapter's static loading flag is not set.
                if (!recyclerView.canScrollVertically(-1) && !messages.isEmpty() && !ChatRoomThreadAdapter.isLoading()) {
                    // The flag is set before asking for more, and the offset passed is
                    // messages.size(), the number of messages already loaded.
                    ChatRoomThreadAdapter.setLoaded(true);
                    viewModel.LoadMoreData(messages.size());
                }
            }
        });

        // Constant.chatroomid is static shared state; it is set here before the view model is
        // obtained and the first page is observed.
        Constant.chatroomid = getIntent().getStringExtra("chat_room_id");
        // The loading flag is static, so it is reset on each entry to a room.
        ChatRoomThreadAdapter.setLoaded(false);
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(HomeVideoViewModel.class);
        viewModel.getAllList().observe(this, new Observer<ArrayList<Message>>() {
            @Override
            public void onChanged(ArrayList<Message> page) {
                // each page comes newest first and is older than the messages shown
                boolean first = messages.isEmpty();
                // Example: with [m11, m12] shown and a page [m10, m9, m8] arriving, reversal gives
                // [m8, m9, m10], which is inserted at index 0 to form [m8 … m12].
                Collections.reverse(page);
                messages.addAll(0, page);
                recycleview.getAdapter().notifyDataSetChanged();
                // Only the first page scrolls to the last index, the newest message.
                if (first) {
                    recycleview.scrollToPosition(messages.size() - 1);
                }
            }
        });

        findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = edtmessage.getText().toString().trim();
                // Blank or whitespace-only text and offline taps send nothing, and the field keeps
                // its text until the server confirms.
                if (!message.isEmpty() && AppController.isConnected(ChatRoomActivity.this)) {
                    SendMessage(message);
                }
            }
        });
    }

    private void SendMessage(final String message) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Chat_Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On success the server's copy of the message, with its id, time and sender,
                    // is appended as the newest row and the field is cleared; on error the text
                    // stays for another try.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Message sent = new Message();
                        sent.setId(data.getString("message_id"));
                        sent.setMessage(data.getString("message"));
                        sent.setCreatedAt(data.getString("date_created"));
                        sent.setUser(new User(data.getString("user_id"), data.getString("name"), data.getString("email")));
                        messages.add(sent);
                        // notifyItemInserted suffices because only the last position is new.
                        recycleview.getAdapter().notifyItemInserted(messages.size() - 1);
                        recycleview.scrollToPosition(messages.size() - 1);
                        edtmessage.setText("");
                    } else {
                        Toast.makeText(ChatRoomActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                params.put(Constant.SEND_MSG_TOROOM, Constant.GETDATAKEY);
                // The room id comes from the intent extra, not from Constant.chatroomid.
                params.put(Constant.CHAT_ROOM_ID, getIntent().getStringExtra("chat_room_id"));
                params.put(Constant.USERID, session.getData("id"));
                params.put(Constant.MESSAGE, message);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    public void OnInfoClick(View view) {
        Intent info = new Intent(this, GroupInfoActivity.class);
        // Every extra of this screen (room id, name, image, description, entry, date, member
        // count) is copied, plus the user id.
        info.putExtras(getIntent());
        info.putExtra("userid", session.getData("id"));
        startActivity(info);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
