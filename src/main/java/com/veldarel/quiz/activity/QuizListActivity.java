/*
 * Reads "type" and "title" from the starting intent, posts the get-quiz action for that type, and
 * fills two parallel lists. ids holds each quiz's id, and quizzes holds the row that ItemAdapter
 * shows. A tapped row's position indexes both lists to start QuizPlayActivity with that quiz's id
 * and name. The progress bar shows during the request and is hidden on both the answer and a
 * network error.
 */
package com.veldarel.quiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The quizzes of one type (the "type" extra); a tap plays one, with the list's "title" as its "from".
 */
public class QuizListActivity extends AppCompatActivity {
    ArrayList<String[]> quizzes = new ArrayList<>();
    /**
     * Appended in the same loop iteration as quizzes; the click handler relies on position i
     * meaning the same quiz in both lists.
     */
    ArrayList<String> ids = new ArrayList<>();
    String type, title;
    ProgressBar progressbar;
    TextView nodata;
    RecyclerView recycleview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // type is sent to the server as is; title names the toolbar and becomes the next screen's
        // "from".
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressbar = findViewById(R.id.progressbar);
        nodata = findViewById(R.id.nodata);
        recycleview = findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(new ItemAdapter(quizzes, new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(QuizListActivity.this, QuizPlayActivity.class);
                // Index 1 of a row is the quiz name, following the row layout built in GetQuizzes.
                intent.putExtra("id", ids.get(position));
                intent.putExtra("title", quizzes.get(position)[1]);
                intent.putExtra("from", title);
                startActivity(intent);
            }
        }));
        if (AppController.isConnected(this)) {
            GetQuizzes();
        }
    }

    private void GetQuizzes() {
        progressbar.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressbar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject quiz = data.getJSONObject(i);
                            ids.add(quiz.getString(Constant.ID));
                            // The row holds image, name, the question count with " questions"
                            // appended (for example "12 questions"), and an empty fourth slot.
                            quizzes.add(new String[]{quiz.getString(Constant.IMAGE), quiz.getString(Constant.NAME),
                                    quiz.getString("no_of_que") + " questions", ""});
                        }
                        recycleview.getAdapter().notifyDataSetChanged();
                    } else {
                        // A refused request shows the server's message, and the list stays empty.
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
                // A network failure only hides the progress bar; no message is shown.
                progressbar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.GETQUIZ, Constant.GETDATAKEY);
                // Sent exactly as it came in the intent extra.
                params.put(Constant.TYPE, type);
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
