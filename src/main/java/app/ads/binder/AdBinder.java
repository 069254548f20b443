/*
 * Builds a drawer row in code instead of inflating a layout. getViewHolder creates a full-width
 * UnifiedNativeAdView as the row's view, and bindView hands that view whatever ad bind last
 * stored.
 */
package app.ads.binder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mikepenz.materialdrawer.model.AbstractDrawerItem;

import java.util.List;

/**
 * The drawer row that holds a native ad: bind gives it the ad, and its row is the ad's slot.
 */
public class AdBinder extends AbstractDrawerItem<AdBinder, AdBinder.ViewHolder>
{
    private UnifiedNativeAd ad;

    public AdBinder()
    {
        // Keeps the drawer from marking the ad row as selected when it is tapped.
        withSelectable(false);
    }

    public void bind(UnifiedNativeAd ad)
    {
        this.ad = ad;
    }

    @Override
    public int getType()
    {
        // Every AdBinder reports the class's hash code as its view type, so all ad rows share one
        // type and their holders are recycled among ad rows.
        return AdBinder.class.hashCode();
    }

    @Override
    public int getLayoutRes()
    {
        // There is no layout resource; the view comes from getViewHolder(ViewGroup).
        return 0;
    }

    @Override
    public ViewHolder getViewHolder(ViewGroup parent)
    {
        UnifiedNativeAdView slot = new UnifiedNativeAdView(parent.getContext());
        slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cast picks the View overload below, which wraps the slot in a ViewHolder.
        return getViewHolder((View) slot);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads)
    {
        super.bindView(holder, payloads);
        ((UnifiedNativeAdView) holder.itemView).setNativeAd(ad);
    }

    @Override
    public ViewHolder getViewHolder(View v)
    {
        return new ViewHolder(v);
    }

    /**
     * The row's view holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        ViewHolder(View view)
        {
            super(view);
        }
    }
}
