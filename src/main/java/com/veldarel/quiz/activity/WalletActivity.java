package com.veldarel.quiz.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.veldarel.quiz.R;

public class WalletActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
    }
}
