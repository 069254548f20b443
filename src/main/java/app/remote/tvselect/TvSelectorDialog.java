/*
 * Shows a dialog of TV names as radio buttons and reports the chosen name to a listener when OK is
 * tapped. buildAsync() returns a job whose doAsync() sizes the window, wires the OK button and
 * builds the list. Its finish callback then checks the button matching the stored current TV and
 * shows the dialog. The list holds the session's TV names sorted, with the default remote name
 * first and the no-TV entry last. dismiss() clears the list and the radio group, so showing the
 * dialog again needs another buildAsync() run.
 */
package app.remote.tvselect;

import app.main.Colors;
import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;
import app.remote.RemoteSession;
import app.remote.prefs.PrefsStore;
import app.tvremote.UiUtils;
import dialog.BaseDialog;
import app.tvremote.main.nav.remote.ActualRemoteFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.arasthel.asyncjob.AsyncJob;
import com.welvazo.generalremotelib.tools.views.StyledRadioButton;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import java.util.Collections;
import java.util.List;

public class TvSelectorDialog extends BaseDialog {

    private final Handler handler;
    private final Activity activity;
    private final OnTvSelectedListener listener;
    private final RemoteSession remoteManager;

    /**
     * Set during populateRadios() to the radio whose text equals the stored current TV, and
     * checked only after the whole list is built.
     */
    private RadioButton selectedButton;
    private RadioGroup radioGroup;
    private List<String> items;

    public TvSelectorDialog(Activity context, OnTvSelectedListener listener, final RemoteSession remoteManager) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.dialog_tv_selector);
        this.activity = context;
        this.listener = listener;
        this.remoteManager = remoteManager;
        handler = new Handler(Looper.getMainLooper());
    }

    private View.OnClickListener createOkListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the index falls back to 0, the default name. Example: with
                // items [default, A, B, no TV] and B checked, indexOfChild gives 2 and "B" is
                // reported. This relies on the radios being added in item order.
                int result = radioGroup.getCheckedRadioButtonId() == -1 ? 0 :
                        radioGroup.indexOfChild(findViewById(radioGroup.getCheckedRadioButtonId()));
                String selectedTV = items.get(result);
                listener.onSelected(selectedTV);
                // Choosing the no-TV entry is still reported to the listener, but it shows no
                // toast.
                if (!selectedTV.equals(activity.getString(Strings.no_tv_item))) {
                    UiUtils.showToast(activity, selectedTV);
                }
                dismiss();
            }
        };
    }

    public interface OnTvSelectedListener {
        void onSelected(String selectedTv);
    }

    /**
     * API 17 is the first level with layout-direction support, which applyLtr() and the END
     * alignment rule need.
     */
    private boolean supportsRtl() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    private List<String> buildItems() {
        // The list from getTvNames is sorted and extended in place, so it has to be mutable.
        List<String> items = remoteManager.getTvNames();
        Collections.sort(items);
        // Example: TV names [B, A] become [default name, A, B, no-TV text].
        items.add(0, ActualRemoteFragment.getDefaultName());
        items.add(activity.getResources().getString(Strings.no_tv_item));
        return items;
    }

    private void sizeWindow() {
        // Uses 90% of the screen width and 75% of its height; a 1080x1920 screen gives a 972x1440
        // window.
        int width = (int) (0.9 * activity.getResources().getDisplayMetrics().widthPixels);
        int height = (int) (0.75 * activity.getResources().getDisplayMetrics().heightPixels);
        if (getWindow() != null) {
            getWindow().setLayout(width, height);
        }
    }

    private void layoutOkButton() {
        VarelaTextView okTv = (VarelaTextView) findViewById(Ids.ok_tv);
        okTv.setOnClickListener(createOkListener());
        // From API 17 the OK button is pinned to the bottom end corner, which is the left side in
        // right-to-left layouts.
        if (supportsRtl()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            okTv.setLayoutParams(lp);
        }
    }

    private void populateRadios() {
        items = buildItems();
        radioGroup = (RadioGroup) findViewById(Ids.radio_group);
        for (int i = 0; i < items.size(); i++) {
            final StyledRadioButton radio = createRadio(items.get(i));
            // The first and last entries are the two added by buildItems(), so they get the coral
            // bold style.
            if (i == 0 || i == items.size() - 1) {
                radio.setTextColor(ContextCompat.getColor(activity, Colors.coral));
                radio.setTypeface(null, Typeface.BOLD);
            } else {
                radio.setTextColor(ContextCompat.getColor(activity, Colors.tv_list_item));
                radio.setTypeface(null, Typeface.NORMAL);
            }
            // If the stored TV matches more than one item, the last match wins.
            if (PrefsStore.getInstance().getCurrentTV() != null) {
                String currentTV = PrefsStore.getInstance().getCurrentTV();
                if (currentTV.equals(items.get(i))) {
                    selectedButton = radio;
                }
            }
            addRadioLater(radioGroup, radio);
        }
    }

    @Override
    public void dismiss() {
        // Without a window, dismiss() returns early and the built fields are kept.
        if(getWindow() == null){
            return;
        }
        selectedButton = null;
        // Clears the built state so the next buildAsync() starts with an empty group.
        radioGroup.removeAllViews();
        radioGroup = null;
        items = null;
        super.dismissDialog(this);
    }

    /**
     * Posting to the main looper defers addView(), so the radios join the group in order from
     * main-thread tasks instead of directly inside doAsync().
     */
    private void addRadioLater(final RadioGroup radioGroup, final RadioButton radio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                radioGroup.addView(radio);
            }
        });
    }

    @TargetApi(17)
    private void applyLtr(StyledRadioButton radio) {
        // Forces left-to-right on each radio so the button and its text keep their order in
        // right-to-left locales.
        radio.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public AsyncJob.AsyncJobBuilder<Boolean> buildAsync() {
        AsyncJob.AsyncJobBuilder<Boolean> renderer = new AsyncJob.AsyncJobBuilder<>();
        renderer.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
            @Override
            public Boolean doAsync() {
                sizeWindow();
                layoutOkButton();
                populateRadios();
                return true;
            }
        });
        renderer.doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // selectedButton stays null when no stored TV matches, so nothing is checked and
                // OK falls back to index 0.
                if (selectedButton != null) {
                    selectedButton.setChecked(true);
                }
                show();
            }
        });
        return renderer;
    }

    private StyledRadioButton createRadio(String text) {
        StyledRadioButton radio = new StyledRadioButton(activity);
        radio.setText(text);
        styleRadio(radio);
        if (supportsRtl()) {
            applyLtr(radio);
        }
        return radio;
    }

    private void styleRadio(StyledRadioButton radio) {
        // Converts 13 dp to pixels with rounding; at density 2.0 it gives 26 px, used as both top
        // and bottom padding.
        int bottomPadding = (int) (13 * activity.getResources().getDisplayMetrics().density + 0.5f);
        radio.setPadding(0, bottomPadding, 0, bottomPadding);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radio.setLayoutParams(lp);
    }
}
