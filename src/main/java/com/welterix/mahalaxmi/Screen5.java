/*
 * Empty activity that Screen4 opens after a successful registration.
 */
package com.welterix.mahalaxmi;

import android.support.v7.app.AppCompatActivity;

public class Screen5 extends AppCompatActivity {
}
