/*
 * Supplies the grid cells for a list of category keys, building a new cell on each getView call
 * with an icon, a localized label and the key stored as the cell's tag. Icons come from the
 * session stream named after the key plus ".png" when one opens, and otherwise from a bundled
 * drawable chosen by a fixed key table. The key list sits in a static field that the owning
 * fragment also clears, so every instance shows the last list passed to a constructor. When fewer
 * than four categories exist, each cell is stretched to share the grid height, which setGridSize
 * must supply before cells are built.
 */
package app.ui.category;

import app.remote.RemoteSession;
import app.core.images.loading.BitmapLoader;
import app.core.images.loading.ImageLoader;
import app.core.io.StreamUtils;
import app.remote.main.Drawables;
import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welvazo.generalremotelib.tools.views.VarelaTextView;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.List;

class CategoryAdapter extends BaseAdapter {


    /**
     * Source of per-category icon streams, consulted before the bundled drawables.
     */
    private final RemoteSession iconProvider;
    /**
     * Static and shared: each constructor replaces it for all instances, and the fragment empties
     * it when its view is destroyed; getCount reads its size, so it must be set before the grid
     * asks for cells.
     */
    static List<String> categories;
    private Activity activity;
    /**
     * Grid height and vertical spacing in pixels, zero until setGridSize runs; read only when
     * there are fewer than four items.
     */
    private int itemHeight;
    private int gridSpacing;

    CategoryAdapter(Activity activity, List<String> categories, RemoteSession iconProvider) {
        this.activity = activity;
        this.iconProvider = iconProvider;
        CategoryAdapter.categories = categories;
    }

    void setGridSize(int gridHeight, int gridSpacing) {
        this.itemHeight = gridHeight;
        this.gridSpacing = gridSpacing;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is not reused, so every call inflates a fresh cell and looks up its three child
     * views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rowView;
        CategoryViewHolder holder = new CategoryViewHolder();
        rowView = inflater.inflate(LayoutRes.category_list_item, null);

        holder.icon = (ImageView) rowView.findViewById(Ids.category_item_iv);
        holder.label = (VarelaTextView) rowView.findViewById(Ids.category_item_tv);
        holder.container = (LinearLayout) rowView.findViewById(Ids.papa_ll);

        holder.container.setBackground(ContextCompat.getDrawable(activity, Drawables.ripple));
        // The same key names both sources: "tv" asks the session for "tv.png" and otherwise falls
        // back to the bundled drawable for "tv".
        final String iconName = categories.get(position) + ".png";

        // prefer an icon shipped with the remote data, fall back to the bundled drawable
        final InputStream iconStream = iconProvider.openStream(iconName);
        // A null stream means the session has no icon of that name; otherwise the whole stream is
        // read into bytes and decoded to a bitmap.
        if (iconStream != null) {
            ImageLoader.load(BitmapLoader.decode(StreamUtils.read(iconStream))).into(holder.icon);
        } else {
            Picasso.get().load(getCategoryIcon(categories.get(position))).into(holder.icon);
        }
        holder.label.setText(getCategoryName(categories.get(position)));


        // Only small sets are stretched; with four or more items the layout's own row height
        // applies.
        if (getCount() < 4) {
            setItemHeight(rowView);
        }
        rowView.invalidate();
        rowView.setBackgroundResource(Drawables.shadow_shape);
        // The raw key travels as the tag so the fragment's click listener can read it back without
        // an item lookup.
        rowView.setTag(categories.get(position));
        return rowView;
    }

    /**
     * Splits the grid height evenly, then removes each row's share of the gaps. With height 900,
     * spacing 30 and 3 items: 900 / 3 = 300, 30 - 30 / 3 = 20, so each row is 280 and three rows
     * plus two gaps make 840 + 60 = 900.
     */
    private void setItemHeight(View rowView) {
        int itemHeight = this.itemHeight / getCount();
        int spacing = gridSpacing - (gridSpacing / getCount());
        itemHeight -= spacing;

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                itemHeight);
        rowView.setLayoutParams(params);
    }

    /**
     * Keys without a case here, including "media_center" and "misc", are shown as the raw key.
     */
    private String getCategoryName(String category) {
        Resources r = activity.getResources();
        switch (category) {
            case "ac":
                return r.getString(Strings.ac_category_name);
            case "cable":
                return r.getString(Strings.cable_category_name);
            case "tv":
                return r.getString(Strings.tv_category_name);
            case "sound_bar":
                return r.getString(Strings.sound_bar_category_name);
            case "projector":
                return r.getString(Strings.projector_category_name);
            case "dvr":
                return r.getString(Strings.dvr_category_name);
            case "led":
                return r.getString(Strings.led_category_name);
            case "tv_box":
                return r.getString(Strings.tv_box_category_name);
            case "game":
                return r.getString(Strings.game_category_name);
            case "audio_receiver":
                return r.getString(Strings.audio_receiver_category_name);
            case "car":
                return r.getString(Strings.car_radio_category_name);
            case "camera":
                return r.getString(Strings.camera_category_name);
            default:
                return category;
        }
    }

    /**
     * Any key not listed falls back to the cable drawable, so every category gets an icon.
     */
    private int getCategoryIcon(String category_name) {
        switch (category_name) {
            case "ac":
                return Drawables.category_ac;
            case "cable":
                return Drawables.category_cable;
            case "tv":
                return Drawables.category_tv;
            case "sound_bar":
                return Drawables.category_sound_bar;
            case "projector":
                return Drawables.category_projector;
            case "dvr":
                return Drawables.category_dvr;
            case "led":
                return Drawables.category_led;
            case "tv_box":
                return Drawables.category_tv_box;
            case "game":
                return Drawables.category_game;
            case "audio_receiver":
                return Drawables.category_audio_receiver;
            case "car":
                return Drawables.category_car_radio;
            case "camera":
                return Drawables.category_camera;
            case "media_center":
                return Drawables.category_media_center;
            case "misc":
                return Drawables.category_misc;
            default:
                return Drawables.category_cable;
        }
    }

    private static class CategoryViewHolder {
        ImageView icon;
        LinearLayout container;
        VarelaTextView label;
    }
}
