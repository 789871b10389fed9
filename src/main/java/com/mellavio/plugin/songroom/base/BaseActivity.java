package com.mellavio.plugin.songroom.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The rooms' activities extend this; they use the plain AppCompatActivity API.
 */
public class BaseActivity extends AppCompatActivity {
}
