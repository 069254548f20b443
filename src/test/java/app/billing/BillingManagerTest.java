/*
 * Checks that BillingManager reports premium only once the premium SKU counts as bought. After
 * connecting, one empty update arrives, and a first purchase reports one status but leaves
 * isPremium false. After b_2.setBoughtForTest names the SKU, a second purchase makes it true.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.g;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    @After public void nothingBought() {
        b_2.setBoughtForTest();
    }

    @Test public void staysUnpaidUntilThePremiumSkuIsBought() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<List<g>> updates = new ArrayList<>();
        BillingManager billing = BillingManager.getInstance().startConnection(activity, updates::add);
        // Idling the main looper runs the callbacks posted to it, so the listeners have filled the
        // lists before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates.size());
        assertTrue(updates.get(0).isEmpty());

        List<List<g>> statuses = new ArrayList<>();
        billing.purchase(activity, "premium_upgrade", statuses::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, statuses.size());
        assertFalse(billing.isPremium());

        b_2.setBoughtForTest("premium_upgrade");
        billing.purchase(activity, "premium_upgrade", statuses::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isPremium());
    }
}
