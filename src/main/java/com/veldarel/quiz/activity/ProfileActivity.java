/*
 * Fills its fields from UserSessionManager, then offers two edits that both go through Update:
 * saving the typed name, and uploading a photo picked with an ACTION_GET_CONTENT request. The
 * picked photo is read completely into memory and sent as one Base64 string. On success, Update
 * writes the new name, or the server's new image path, back into the session so later screens read
 * it. A new image is also pushed to this screen and to MainActivity's static profile view when
 * that view is set. The server's message is shown whether or not it accepted the change.
 */
package com.veldarel.quiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.CircleImageView;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's name, email, coins and photo; the name is saved with update_profile and a photo chosen with
 * the system's picker is sent with upload_profile_image.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult to recognise the picker's result.
     */
    static final int PICK_IMAGE = 1;
    UserSessionManager session;
    CircleImageView imgprofile;
    EditText edtname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        session = new UserSessionManager(this);

        imgprofile = findViewById(R.id.imgprofile);
        imgprofile.setDefaultImageResId(R.drawable.ic_default_profile);
        // Shows the image URL stored in the session. The default drawable is assigned on the line
        // before, so it is in place before the URL is given.
        imgprofile.setImageUrl(session.getData("image"), AppController.getInstance().getImageLoader());
        edtname = findViewById(R.id.edtname);
        edtname.setText(session.getData("name"));
        ((TextView) findViewById(R.id.txtemail)).setText(session.getData("email"));
        ((TextView) findViewById(R.id.txtcoin)).setText(session.getData("points") + " coins");

        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edtname.getText().toString().trim();
                // Only the trimmed name is checked and sent; with no connection nothing is sent.
                if (name.isEmpty()) {
                    edtname.setError("Please enter your name");
                } else if (AppController.isConnected(ProfileActivity.this)) {
                    Update(Constant.PROFILEUPDATE, Constant.PROFILEUPDATEVAL, Constant.NAME, name);
                }
            }
        });
        findViewById(R.id.btnphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at the end of the stream, so the
                // whole photo ends up in memory.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // NO_WRAP keeps the Base64 text on one line for the form field. The encoded string
                // is about four thirds the size of the file, so a 3 MB photo becomes about 4 MB of
                // text.
                Update(Constant.UPLOAD_IMAGE, Constant.UPLOAD_IMAGE_VAL, Constant.IMAGE, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                // try-with-resources closes the stream on both paths; a read failure only shows a
                // toast and sends nothing.
                Toast.makeText(this, "Could not read the photo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Posts the action with one value; the session, and the home screen's photo, follow the answer. */
    private void Update(final String action, final String actionValue, final String key, final String value) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")) {
                        // action tells the two callers apart. A name change stores the value this
                        // screen sent, while a photo stores the path the server returns in
                        // "file_path".
                        if (action.equals(Constant.PROFILEUPDATE)) {
                            session.setData("name", value);
                        } else {
                            String image = jsonObject.getString("file_path");
                            session.setData("image", image);
                            imgprofile.setImageUrl(image, AppController.getInstance().getImageLoader());
                            // MainActivity.profileimage is static and is checked for null before
                            // use.
                            if (MainActivity.profileimage != null) {
                                MainActivity.profileimage.setImageUrl(image, AppController.getInstance().getImageLoader());
                            }
                        }
                    }
                    // Shown on both success and refusal, so the server's message is the user's
                    // only feedback.
                    Toast.makeText(ProfileActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                // The action key carries actionValue and key carries value, so one request shape
                // serves both the name change and the photo upload.
                params.put(action, actionValue);
                params.put(Constant.USERID, session.getData("id"));
                params.put(key, value);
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
