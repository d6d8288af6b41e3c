/*
 * An empty AppCompatActivity subclass that adds no behavior of its own.
 */
package com.fenvavan.opponentelixircalc;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
