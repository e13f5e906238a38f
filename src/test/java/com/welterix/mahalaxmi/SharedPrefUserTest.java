/*
 * Checks the SharedPrefUser round trip: logged out at first, every field readable after userLogin,
 * and logged out again after logout.
 */
package com.welterix.mahalaxmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefUserTest {
    @Test
    public void keepsTheLoggedInUserUntilLogout() {
        SharedPrefUser user = SharedPrefUser.getInstance(RuntimeEnvironment.getApplication());
        // Robolectric starts each test with a fresh application, so no user is stored yet.
        assertFalse(user.isLoggedIn());

        user.userLogin("7", "asha", "asha@example.com", "online");
        assertTrue(user.isLoggedIn());
        assertEquals("7", user.getKeyUserId());
        assertEquals("asha", user.getUsername());
        assertEquals("asha@example.com", user.getUserEmail());
        assertEquals("online", user.getKeyUserProfile());

        user.logout();
        assertFalse(user.isLoggedIn());
        // After logout a stored field reads back as null, not as an empty string.
        assertNull(user.getUsername());
    }
}
