/*
 * Drives an air-conditioner remote's on-screen display. It inflates one of three layouts sized to
 * a given rectangle, binds its image views, and shows the remote's degree, mode and fan speed with
 * icons loaded through Picasso. Two asynchronous steps must both finish before the first refresh:
 * loading the spinning-fan icon, which creates the rotation animation, and the first layout pass
 * of the degree container, which creates the degree text. checkReady joins the two through the
 * ready and animationReady flags, then refreshes every element and calls the listener. setModes
 * must run before that refresh, and destroy clears the views and both flags.
 */
package a.d.a.q.d.acdisplay;

import app.main.Animations;
import app.main.Colors;
import app.main.Ids;
import app.main.LayoutRes;
import app.tvremote.UiUtils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.welvazo.generalremotelib.tools.views.DisplayTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ACRemoteDisplay {

    private final Context context;
    private final ACRemoteObj remote;
    private final int remoteIdx;

    private final HashMap<String, Integer> modeIcons;
    private final int[] fanSpeedIcons;
    private final DisplayListener listener;

    private final View rootView;
    /**
     * Set once the degree text exists and has gone through the message queue; checkReady pairs it
     * with animationReady.
     */
    private boolean ready;
    private boolean animationReady;
    /**
     * Rotation duration in ms, used by startRotation when it builds the animation.
     */
    private long spinDuration = 1250;

    private DisplayTextView degreeText;
    private Animation spinAnimation;
    private ImageView degreeView, fanView, signalView, spinningFanView, modeSlot1View, modeSlot2View, modeSlot3View;
    private String modeKey;
    private String[] modes;
    private final int fanIconRes;
    /**
     * Number of fan power steps the remote uses, as given to setModes; updateFanSpeed scales
     * fanPower against it.
     */
    private int fanSpeedCount;

    /**
     * Resolves this remote's icon sets up front; no view is touched until addDisplay.
     */
    public ACRemoteDisplay(View rootView, ACRemoteObj remote, Context context, DisplayListener listener) {
        remoteIdx = remote.getRemoteIdx();
        this.context = context;
        this.remote = remote;
        modeIcons = IconResolver.getModeIcons(context, remoteIdx);
        fanSpeedIcons = IconResolver.getFanSpeedIcons(context);
        fanIconRes = IconResolver.getSpinIcon(remoteIdx, context);
        this.rootView = rootView;
        this.listener = listener;
    }


    /**
     * Runs only from the Picasso success callback for the spin icon, so the animation exists only
     * after that icon has loaded; fill-after keeps the last rotation frame when the animation
     * ends.
     */
    private void startRotation() {
        spinAnimation = AnimationUtils.loadAnimation(context, Animations.rotate);
        spinAnimation.setFillAfter(true);
        spinAnimation.setDuration(spinDuration);
        animationReady = true;
        checkReady();
    }

    /**
     * Called only from checkReady, when the views and the animation both exist; showMode ends on
     * the "th" icon for mode A and on the modeKey icon otherwise.
     */
    private void refreshUi() {
        updateDegree();
        showMode(null);
        updateMode();
        updateFanSpeed();
    }

    private void onLayoutReady() {
        // Posting defers the flag to a later message, after the degree text has been added,
        // instead of setting it inside the layout callback.
        degreeText.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                checkReady();
            }
        });
    }

    private void checkReady() {
        // Either async step may finish first; whichever sets the second flag triggers the refresh
        // and the listener.
        if (animationReady && ready){
            refreshUi();
            listener.onDisplayReady();
        }
    }

    /**
     * Resetting both flags means a single late callback cannot start a refresh on the cleared
     * views; public update methods called after this would meet null views.
     */
    public void destroy(){
        Log.d("devtag", "onDestroy: called!");
        ready = false;
        animationReady = false;

        if(spinAnimation != null){
            spinAnimation.cancel();
        }
        degreeText = null;
        degreeView = null;
        fanView = null;
        signalView = null;
        spinningFanView = null;
        modeSlot1View = null;
        modeSlot2View = null;
        modeSlot3View = null;
        spinAnimation = null;

    }


    public void updateDegree(){
        degreeText.setText(remote.getDegree()+"");

        degreeView.setVisibility(View.VISIBLE);
    }

    /**
     * With 5 icons and fanSpeedCount 4: power 4 keeps 5 (last icon, 900 ms); power 3 is one below
     * max and gives 4; power 2 gives ceil(2/4*5)=3; power 1 gives ceil(1.25)=2. The result is both
     * the icon index and the speed step passed to getFanDuration.
     */
    public void updateFanSpeed(){
        int fanPower = remote.getFanPower();
        int listSize = fanSpeedIcons.length;
        int max = fanSpeedCount;
        // Scale the fan power onto the available fan icons
        if (fanPower != max) {
            // One step below max always takes the second-to-last icon, whatever the ratio would
            // give.
            if ((fanPower + 1) == max) {
                listSize--;
            } else {
                int jump = (int) Math.ceil((double) fanPower / max * listSize);
                // Capping a jump equal to listSize at listSize - 1 keeps the last icon for power
                // equal to max.
                listSize = (jump == listSize) ? jump - 1 : jump;
            }
        }

        // listSize is used as a 1-based index here; a fanPower of 0 or below gives jump 0 and
        // takes the first icon.
        listSize = Math.max(listSize, 1);
        Picasso.get()
                .load(fanSpeedIcons[listSize -1])
                .into(fanView);

        // Before the animation exists, the duration is kept in spinDuration, which startRotation
        // applies.
        if(spinAnimation != null){
            spinAnimation.setDuration(getFanDuration(listSize));
        } else {
            spinDuration = getFanDuration(listSize);
        }
    }

    /**
     * modes must be set through setModes. The mode name must be a key of modeIcons: a missing key
     * returns null, and unboxing that into modeRes throws.
     */
    public void updateMode(){
        int mode = remote.getModeIdx();
        String modeName = modes[mode];
        showMode(modeName);

        int modeRes = modeIcons.get(modeName);

        // getModeSlot also hides the other two slots, so only this mode's icon shows.
        ImageView modeSlot = getModeSlot(mode);

        Picasso.get()
                .load(modeRes)
                .into(modeSlot);
    }

    /**
     * Used for a mode with no degree to show; updateDegree undoes both changes.
     */
    public void clearDegree(){
        degreeText.setText("--");
        degreeView.setVisibility(View.GONE);
    }

    /**
     * The container is the rectangle grown by 2% in each dimension and shifted back by half of
     * that, so it stays centred: a 200x100 rect at (50,40) gives a 204x102 container with margins
     * 48 and 39.
     */
    public void addDisplay(Rect rect) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int widthSpace = (int) (rect.width() * 0.02f);
        int newWidth = rect.width() + widthSpace;

        int heightSpace = (int) (rect.height() * 0.02f);
        int newHeight = rect.height() + heightSpace;

        View layout;
        // A ratio under 0.65 picks the layout. 200x100 has height/width 0.5, so it is wide;
        // 100x200 is tall; 100x90 falls through to square.
        if (isTall(rect.width(), rect.height())) {
            layout = inflater.inflate(LayoutRes. ac_display_layout_vertical, null);
        } else if (isWide(rect.width(), rect.height())) {
            layout = inflater.inflate(LayoutRes.ac_display_layout_horizontal, null);
        } else {
            layout = inflater.inflate(LayoutRes.ac_display_layout_square, null);
        }

        bindViews(layout);

        FrameLayout frameLayout = rootView.findViewById(Ids. ac_layout_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);

        params.setMargins(rect.left - (widthSpace / 2), rect.top - (heightSpace / 2), 0, 0);
        frameLayout.setLayoutParams(params);
        frameLayout.addView(layout);
        frameLayout.requestLayout();

    }

    private ImageView getModeSlot(int mode){
        // Maps a mode index onto one of three slots; modes 3 and 4 reuse slots 1 and 2, and so on.
        // A negative value hides all slots and returns null.
        switch (mode % 3){
            case 0:
                modeSlot1View.setVisibility(View.VISIBLE);
                modeSlot2View.setVisibility(View.INVISIBLE);
                modeSlot3View.setVisibility(View.INVISIBLE);
                return modeSlot1View;
            case 1:
                modeSlot2View.setVisibility(View.VISIBLE);
                modeSlot1View.setVisibility(View.INVISIBLE);
                modeSlot3View.setVisibility(View.INVISIBLE);
                return modeSlot2View;
            case 2:
                modeSlot3View.setVisibility(View.VISIBLE);
                modeSlot1View.setVisibility(View.INVISIBLE);
                modeSlot2View.setVisibility(View.INVISIBLE);
                return modeSlot3View;
        }

        modeSlot1View.setVisibility(View.INVISIBLE);
        modeSlot2View.setVisibility(View.INVISIBLE);
        modeSlot3View.setVisibility(View.INVISIBLE);
        return null;
    }


    public void showSignal() {
        signalView.setVisibility(View.VISIBLE);
        signalView.invalidate();
        // Shows the signal icon for 200 ms; the Handler runs on the looper of the calling thread.
        // The view is kept here, since destroy may have cleared signalView when the hide runs.
        final ImageView view = signalView;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.invalidate();
            }
        }, 200);

    }


    /**
     * Looks the views up in the new layout and starts both readiness steps: the spin icon load,
     * whose success starts the rotation, and the wait for the degree container's layout.
     */
    private void bindViews(View layout) {
        FrameLayout container = layout.findViewById(Ids.ac_degree_container);
        degreeView = layout.findViewById(Ids. degrees_iv);
        modeSlot1View = layout.findViewById(Ids. mode_slot1_iv);
        modeSlot2View = layout.findViewById(Ids. mode_slot2_iv);
        modeSlot3View = layout.findViewById(Ids. mode_slot3_iv);
        fanView = layout.findViewById(Ids. fan_iv);
        signalView = layout.findViewById(Ids. signal_iv);
        spinningFanView = layout.findViewById(Ids. spinning_fan_iv);

        Picasso.get()
                .load(fanIconRes)
                .into(spinningFanView, new Callback() {
                    @Override
                    public void onSuccess() {
                        startRotation();
                    }

                    // An error leaves animationReady false, so checkReady does not refresh the
                    // display.
                    @Override
                    public void onError(Exception e) {

                    }
                });

        waitForLayout(container);
    }

    /**
     * Uses the animation built by startRotation, which carries the duration last set by
     * updateFanSpeed.
     */
    private void setSpinning(boolean spin){
        if(spin){
            spinningFanView.startAnimation(spinAnimation);
        } else {
            spinningFanView.clearAnimation();
        }
    }

    /**
     * Removing the listener first makes the body run on the first layout pass only, when the
     * container has a measured size; API levels before 16 have only the older remove method name.
     */
    private void waitForLayout(final FrameLayout container) {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int width = container.getMeasuredWidth();
                int height = container.getMeasuredHeight();

                degreeText = new DisplayTextView(context);
                degreeText.setVisibility(View.INVISIBLE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                degreeText.setGravity(Gravity.CENTER);
                degreeText.setTextColor(ContextCompat.getColor(context, Colors.ac_degree_text_color));
                degreeText.setLayoutParams(params);

                // The text size is half the container width converted from px to sp, and the icon
                // behind it gets a quarter of the height as bottom padding.
                degreeText.setTextSize(UiUtils.pxToSp(context, width / 2));
                degreeView.setPadding(0, 0, 0, height / 4);
                container.addView(degreeText);
                onLayoutReady();
            }
        });
    }

    /**
     * Mode "A" shows the icon for the "th" key; any other value, null included, shows the icon for
     * the modeKey given to setModes.
     */
    void showMode(String modeStr) {
        int icon;
        if ("A".equals(modeStr)){
            icon = IconResolver.getModeIcon(context, "th");
        } else {
            icon = IconResolver.getModeIcon(context, modeKey);
        }
        Picasso.get()
                .load(icon)
                .into(degreeView);
    }

    /**
     * Must run before the display becomes ready, because refreshUi indexes modes with the remote's
     * mode index and scales fan power against fanSpeedCount.
     */
    public void setModes(String[] modes, String modeKey, int fanSpeedCount) {
        this.modes = modes;
        this.modeKey = modeKey;
        this.fanSpeedCount = fanSpeedCount;
    }

    /**
     * Starts or clears the rotation together with visibility; it needs spinAnimation and the
     * degree text, which exist once onDisplayReady has been called.
     */
    public void setVisible(boolean isVisible) {
        setSpinning(isVisible);

        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        degreeText.setVisibility(visibility);
        degreeView.setVisibility(visibility);
        fanView.setVisibility(visibility);
    }

    /**
     * Takes the 1-based icon index from updateFanSpeed; higher steps spin faster, down to 800 ms
     * at step 6, and any other value uses the 1250 ms default.
     */
    private long getFanDuration(int fanSpeed) {
        switch (fanSpeed){
            case 1:
                return 1600;
            case 2:
                return 1500;
            case 3:
                return 1200;
            case 4:
                return 1100;
            case 5:
                return 900;
            case 6:
                return 800;
            default:
                return 1250;
        }
    }

    private boolean isWide(int width, int height) {
        float ratio = (float) height / width;
        return ratio < 0.65f;
    }

    private boolean isTall(int width, int height) {
        float ratio = (float) width / height;
        return ratio < 0.65f;
    }

    public interface DisplayListener {
        void onDisplayReady();
    }
}
