package com.welterix.mahalaxmi;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Screen4Test {
    @Test
    public void opens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen4.class)
                .putExtra("uid", "u1").putExtra("name", "Asha").putExtra("contact", "9800000001")
                .putExtra("address", "Main road").putExtra("city", "जालना").putExtra("screen1", "yes")
                .putExtra("screen2", "no").putExtra("quantity", "2");
        Screen4 screen = Robolectric.buildActivity(Screen4.class, intent).setup().get();
        assertNotNull(screen.content);
        assertNotNull(screen.next);
    }
}
