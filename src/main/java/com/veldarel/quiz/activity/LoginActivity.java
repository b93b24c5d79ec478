/*
 * Starts by asking the server for configuration. If the session already holds a user id, it goes
 * straight to MainActivity without showing the form. Otherwise the sign-up handler checks the name
 * and email, and Signup posts them to Constant.Base_Url together with an optional friend's code,
 * the push token and a freshly generated refer code. A successful answer fills UserSessionManager
 * with the returned user record and switches to MainActivity, while a refused one shows the
 * server's message. Both requests go through AppController's shared Volley queue, and their
 * answers arrive on the listener callbacks.
 */
package com.veldarel.quiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen: signs a user up, or in again by the same email, and opens the home screen.
 */
public class LoginActivity extends AppCompatActivity {
    EditText edtname, edtemail, edtrefer;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new UserSessionManager(this);
        // Queued before the session check, so the configuration is fetched even when this screen
        // closes at once. Its answer lands in static fields of Constant, not in this activity.
        GetConfiguration();
        // A non-empty stored id is what marks a signed-in user. Calling finish and then returning
        // keeps this screen off the back stack and skips the layout setup below.
        if (!session.getData("id").isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        edtname = findViewById(R.id.edtname);
        edtemail = findViewById(R.id.edtemail);
        edtrefer = findViewById(R.id.edtrefer);
    }

    public void OnSignupClick(View view) {
        final String name = edtname.getText().toString().trim();
        final String email = edtemail.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time. With no connection nothing is sent.
        if (name.isEmpty()) {
            edtname.setError("Please enter your name");
        } else if (email.isEmpty()) {
            edtemail.setError("Please enter your email");
        } else if (AppController.isConnected(this)) {
            // The friend's code is optional and goes out as an empty string when left blank.
            Signup(name, email, edtrefer.getText().toString().trim());
        }
    }

    /**
     * Builds an 8-character code, picking each character independently and uniformly from
     * Constant.ALPHA_NUMERIC_STRING. Repeated characters within a code are possible, and nothing
     * here checks that the code is unique.
     */
    private static String ReferCode() {
        StringBuilder code = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            code.append(Constant.ALPHA_NUMERIC_STRING.charAt(random.nextInt(Constant.ALPHA_NUMERIC_STRING.length())));
        }
        return code.toString();
    }

    private void Signup(final String name, final String email, final String friendCode) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is signalled by the text "false" under "error", compared as a string
                    // rather than as a boolean.
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The argument order must match createUserLoginSession's parameters. The
                        // refer code stored is the one the server returns, not necessarily the one
                        // this request generated.
                        session.createUserLoginSession(data.getString(Constant.USERNAME), data.getString(Constant.REFER),
                                data.getString(Constant.ID), data.getString(Constant.NAME), data.getString(Constant.EMAIL),
                                data.getString(Constant.FCM), data.getString(Constant.POINTS), data.getString(Constant.IPADDR),
                                data.getString(Constant.STATUS), data.getString(Constant.REFER_STATUS),
                                data.getString(Constant.DATEREGI), data.getString(Constant.PROFILE),
                                data.getString(Constant.GLOBALSCORE));
                        // finish removes the login screen, so Back from the home screen does not
                        // return here.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed answer is only logged; the user sees nothing and can tap again.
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
                // Read when Volley builds the request body; a missing token is sent as an empty
                // value.
                String token = AppController.getInstance().readToken();
                Map<String, String> params = new HashMap<>();
                params.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                params.put(Constant.SignupId, Constant.GETDATAKEY);
                params.put(Constant.NAME, name);
                params.put(Constant.EMAIL, email);
                params.put(Constant.FRIEND_REFER_CODE, friendCode);
                params.put(Constant.FCM, token == null ? "" : token);
                // ReferCode runs inside getParams, so a new code is drawn each time the body is
                // built.
                params.put(Constant.REFER, ReferCode());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void GetConfiguration() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Updated only on a successful answer; until then, readers of these static
                        // fields see their earlier values.
                        Constant.sharetext = data.getString(Constant.CONFIG_SHARETEXT);
                        Constant.appversion = data.getString(Constant.CONFIG_APPVERSION);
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
                params.put(Constant.SYS_CONFIGURATION, Constant.GETDATAKEY);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
