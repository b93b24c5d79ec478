/*
 * Loads a chat room's messages from the chat endpoint with Volley and exposes them through one
 * LiveData list. The constructor creates the LiveData and queues the first page at once, and
 * LoadMoreData queues later pages from a given offset. Each successful response is parsed into
 * Message objects, each carrying a User, and the page replaces the LiveData value instead of
 * adding to it, so observers get one page at a time. Both requests read Constant.chatroomid when
 * Volley builds their parameters.
 */
package com.veldarel.quiz.helper;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.adapter.ChatRoomThreadAdapter;
import com.veldarel.quiz.model.Message;
import com.veldarel.quiz.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideoViewModel extends AndroidViewModel {
    private static final String TAG = "HomeVideoViewModel";
    /**
     * Holds the latest page of messages only; each successful load overwrites it.
     */
    private MutableLiveData<ArrayList<Message>> AllList;

    public HomeVideoViewModel(Application application) {
        super(application);
        // The field has no initializer, so on construction this branch creates the LiveData and
        // starts the first request.
        if (AllList == null) {
            AllList = new MutableLiveData<>();
            LoadFirstData();
        }

    }

    /**
     * Asks for the first page: DESC order, starting 0, limit 10 from ChatLoadLimit. The LiveData
     * stays empty until the response arrives.
     */
    private void LoadFirstData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Chat_Base_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException if "error" is absent; the catch
                            // swallows it and the LiveData keeps its old value. Any value other
                            // than "false" also skips the update.
                            if (jsonObject.getString("error").equals("false")) {

                                ArrayList<Message> list = new ArrayList<>();

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    // If any of these six fields is missing, getString throws, the
                                    // loop stops and the whole page is dropped, not just that
                                    // item.
                                    String message_id = jsonObject1.getString("message_id");
                                    String message = jsonObject1.getString("message");
                                    String date_created = jsonObject1.getString("date_created");
                                    String user_id = jsonObject1.getString("user_id");
                                    String name = jsonObject1.getString("name");
                                    String email = jsonObject1.getString("email");
                                    User user = new User(user_id, name, email);
                                    Message message1 = new Message();
                                    message1.setId(message_id);
                                    message1.setMessage(message);
                                    message1.setCreatedAt(date_created);
                                    message1.setUser(user);
                                    list.add(message1);
                                }
                                // setValue has to run on the main thread, and Volley delivers
                                // responses there by default, so observers are notified at once.
                                AllList.setValue(list);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and server errors are ignored, so the LiveData keeps its previous page and
            // observers get no signal.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to chat url
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.LOADALLMSG, Constant.GETDATAKEY);
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.CHAT_ROOM_ID, Constant.chatroomid);
                params.put(Constant.ORDER, "DESC");
                params.put("starting", "0");
                params.put("limit", Constant.ChatLoadLimit);

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns the MutableLiveData itself, so callers can observe it and can also set its value.
     */
    public MutableLiveData<ArrayList<Message>> getAllList() {
        return AllList;
    }

    /**
     * Sends the given offset as "starting" with the same limit; for example, LoadMoreData(10)
     * sends starting=10 and limit=10, and the result replaces the current list.
     */
    public void LoadMoreData(int starting) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Chat_Base_Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("error").equals("false")) {

                                ArrayList<Message> list = new ArrayList<>();

                                JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                    String message_id = jsonObject1.getString("message_id");
                                    String message = jsonObject1.getString("message");
                                    String date_created = jsonObject1.getString("date_created");

                                    String user_id = jsonObject1.getString("user_id");
                                    String name = jsonObject1.getString("name");
                                    String email = jsonObject1.getString("email");

                                    User user = new User(user_id, name, email);
                                    Message message1 = new Message();
                                    message1.setId(message_id);
                                    message1.setMessage(message);
                                    message1.setCreatedAt(date_created);
                                    message1.setUser(user);
                                    list.add(message1);
                                }
                                // The adapter's loaded flag is reset to false before the new page
                                // is published. The catch below resets it too, so a parse failure
                                // also clears it, but a network error does not.
                                ChatRoomThreadAdapter.setLoaded(false);
                                AllList.setValue(list);
                            }
                        } catch (JSONException e) {
                            ChatRoomThreadAdapter.setLoaded(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to chat url
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constant.LOADALLMSG, Constant.GETDATAKEY);
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.CHAT_ROOM_ID, Constant.chatroomid);
                params.put(Constant.ORDER, "DESC");
                // The int offset is converted to text because Volley's parameter map holds only
                // strings.
                params.put("starting", String.valueOf(starting));
                params.put("limit", Constant.ChatLoadLimit);
                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
