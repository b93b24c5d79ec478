/*
 * Shows the user's refer code from the session together with the REFER_POINTS reward. The share
 * button sends Constant.sharetext, the code and the app's store page through the system chooser.
 * No network request is made.
 */
package com.veldarel.quiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;

/**
 * The user's own refer code and what a friend's sign-up with it pays, and a share of the code.
 */
public class InviteFriendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Invite Friends");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The code is read once and captured by the share listener, so the displayed and shared
        // text use the same value.
        final String code = new UserSessionManager(this).getData("refer");
        TextView txtcontent = findViewById(R.id.txtcontent);
        txtcontent.setText("Your refer code : " + code + "\nGet " + Constant.REFER_POINTS
                + " coins when a friend signs up with your code..!");
        Button btnshare = findViewById(R.id.btnsend);
        btnshare.setText("Share code");
        btnshare.setVisibility(View.VISIBLE);
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store address is built from getPackageName(), so it follows the installed
                // package; ACTION_SEND with text/plain lets any text-sharing app handle it.
                Intent sendIntent = new Intent()
                        .setAction(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_TEXT, Constant.sharetext + "\nUse my refer code " + code
                                + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName())
                        .setType("text/plain");
                // Wrapping in a chooser shows the app list every time, even when a default app is
                // set.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
