/*
 * Checks the edge cases of Security.verifyPurchase: an empty public key or an empty signature
 * gives false, while a non-empty key that cannot be read as a key throws IOException.
 */
package com.bririvel.buzzvpn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.bririvel.buzzvpn.Utils.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void missingDataIsNoPurchaseAndAnUnreadableKeyThrows() throws IOException {
        assertFalse(Security.verifyPurchase("", "{}", "c2lnbmF0dXJl"));
        assertFalse(Security.verifyPurchase("a2V5", "{}", ""));
        assertThrows(IOException.class, () -> Security.verifyPurchase("bm90IGEga2V5", "{}", "c2lnbmF0dXJl"));
    }
}
