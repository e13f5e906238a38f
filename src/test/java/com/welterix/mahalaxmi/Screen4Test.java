/*
 * Robolectric tests press Screen4's Next button against the local Servers and check what reached
 * the backend, the SMS gateway and the screen. pressNext opens the activity with the earlier
 * screens' extras, and await idles the main looper until a lookup stops returning null. The
 * servers keep their records across tests, so each test uses its own uid and number and compares
 * counts rather than totals.
 */
package com.welterix.mahalaxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import example.Servers;
import java.io.IOException;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Screen4Test {
    private static Servers servers;

    @BeforeClass
    public static void startServers() throws IOException {
        // Started once per class, because only one socket can bind port 443 at a time.
        servers = Servers.start();
    }

    /** Opens Screen4 as the earlier screens do, types the description and presses Next. */
    private static Screen4 pressNext(String uid, String contact, String description) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen4.class)
                .putExtra("uid", uid).putExtra("name", "Asha").putExtra("contact", contact)
                .putExtra("address", "Main road").putExtra("city", "सोलापूर").putExtra("screen1", "yes")
                .putExtra("screen2", "no").putExtra("quantity", "2");
        // setup() runs create, start and resume, so the views exist before any text is typed.
        Screen4 screen = Robolectric.buildActivity(Screen4.class, intent).setup().get();
        screen.content.setText(description);
        screen.next.performClick();
        return screen;
    }

    /** Idles the main looper, where Volley delivers its answers, until there is a result. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // The twenty-second deadline is wall-clock time, since the responses come from network
        // threads.
        long end = System.currentTimeMillis() + 20_000;
        for (T value = result.get(); ; value = result.get()) {
            if (value != null) {
                return value;
            }
            // Fails the test instead of looping forever once the deadline passes with no result.
            assertTrue("no result in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static Map<String, String> smsTo(String mobile) {
        // The gateway receives the contact with a +91 prefix, so 9800000001 is looked up as
        // +919800000001; the null returned until that SMS arrives keeps await waiting.
        return servers.sms.stream().filter(sms -> mobile.equals(sms.get("mobile"))).findFirst().orElse(null);
    }

    @Test
    public void registersTheEntryAndSendsTheCitysDetails() throws InterruptedException {
        Screen4 screen = pressNext("u1", "9800000001", "Green saree");

        Map<String, String> sms = await(() -> smsTo("+919800000001"));
        assertTrue(sms.get("message").startsWith("माझी महालक्ष्मी स्पर्धेत भाग घेतल्याबद्दल धन्यवाद.\n"));
        assertTrue(sms.get("message").contains("\nठिकाण : हुतात्मा स्मृती मंदिर, सिद्धेश्वर  पेठ, सोलापूर"));
        assertEquals("Asha", servers.users.get("u1").get("name"));
        assertEquals("सोलापूर", servers.users.get("u1").get("pincode"));
        Map<String, String> entry = servers.entries.stream()
                .filter(e -> "u1".equals(e.get("user_id"))).findFirst().get();
        assertEquals("Green saree", entry.get("description"));
        assertEquals("yes", entry.get("old_participant"));
        assertEquals("You are registered", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // reported once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Screen5.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("uid"));
    }

    @Test
    public void refusesAUidRegisteredBefore() throws InterruptedException {
        Screen4 first = pressNext("u2", "9800000002", "Red saree");
        await(() -> smsTo("+919800000002"));
        // Drains the first start so that the final null check only sees an activity started later.
        shadowOf(first).getNextStartedActivity();
        // Sizes taken here let the refused press be checked for adding no entry and no SMS.
        int entries = servers.entries.size();
        int sms = servers.sms.size();

        Screen4 second = pressNext("u2", "9800000002", "Blue saree");
        // Toasts are counted per test, so the second toast is the answer to the second press.
        await(() -> ShadowToast.shownToastCount() == 2 ? ShadowToast.getTextOfLatestToast() : null);
        assertEquals("User already registered", ShadowToast.getTextOfLatestToast());
        // The dialog has to be dismissed on the refusal path as well as on success.
        assertFalse(second.progressDialog.isShowing());
        assertEquals(entries, servers.entries.size());
        assertEquals(sms, servers.sms.size());
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
