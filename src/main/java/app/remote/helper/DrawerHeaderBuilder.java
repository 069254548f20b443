/*
 * Builds the drawer's account header, picking its background at random from a fixed set of
 * drawable resources on each call.
 */
package app.remote.helper;

import app.tv.remote.Drawables;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;

import android.app.Activity;

import java.util.Random;

public class DrawerHeaderBuilder
{
    public AccountHeader buildDrawerHeader(Activity activity)
    {
        AccountHeaderBuilder b = new AccountHeaderBuilder();
        b.withActivity(activity);
        b.withHeaderBackground(randomHeaderId());

        return b.build();
    }


    private int randomHeaderId()
    {
        final int[] arr = new int[]{
                Drawables.drawer_header_1,
                Drawables.drawer_header_2,
                Drawables.drawer_header_3,
                Drawables.drawer_header_4,
                Drawables.drawer_header_5,
                Drawables.drawer_header_6,
                Drawables.drawer_header_10,
                Drawables.drawer_header_13,
                Drawables.drawer_header_16,
                Drawables.drawer_header_19,
                Drawables.drawer_header_21
        };

        Random r = new Random();
        // nextInt(arr.length) yields 0 through 10 for the eleven entries, so every index is valid;
        // for example, 6 selects drawer_header_10. A fresh Random is made on each call, and
        // consecutive headers can repeat.
        int randomIdx = r.nextInt(arr.length);

        return arr[randomIdx];
    }
}
