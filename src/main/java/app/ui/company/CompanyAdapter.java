/*
 * Binds company names to RecyclerView rows, each with an icon picked by position, and filters them
 * for search. The visible list is a static field replaced by each constructor. The first filter
 * call snapshots it into a second static list, which the constructor resets to null, so each new
 * adapter takes a fresh snapshot. A row whose text equals the localized blank-company label gets
 * its own icon and black text. Row clicks go to the listener set through setClickListener, with
 * the adapter position.
 */
package app.ui.company;

import app.remote.main.Drawables;
import app.main.Colors;
import app.main.Ids;
import app.main.LayoutRes;
import app.main.Strings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyViewHolder> {

    /**
     * Full list captured on the first filter call; null means no snapshot has been taken yet.
     */
    private static List<String> allCompanies;
    private final Context context;
    private int[] icons;
    private CompanyClickListener clickListener = null;
    /**
     * Localized blank-entry label, read once at construction and compared against row text by
     * equality.
     */
    private String blankLabel;

    /**
     * The fragment passes its own list here, so the fragment's updates and this adapter's
     * filtering edit the same object.
     */
    static List<String> companies;

    CompanyAdapter(Context context, List<String> companies) {
        CompanyAdapter.companies = companies;
        allCompanies = null;
        this.context = context;
        blankLabel = this.context.getResources().getString(Strings.blank_company);

        loadIcons();
    }

    /**
     * Positions inside the 22-icon table use their own slot, so position 5 gets icon 6. Later
     * positions pick randomly, with nextInt(21) giving indexes 0 to 20, so such a row can show a
     * different icon on each rebind.
     */
    private int getIconRes(int position) {
        return position >= icons.length
                ? icons[new Random().nextInt(icons.length - 1)]
                : icons[position];
    }

    /**
     * The cache lives in a static field; a new adapter (another category) empties it.
     */
    private boolean isCacheEmpty() {
        return allCompanies == null;
    }

    /**
     * Copies element by element so that the later clear of companies leaves the snapshot intact.
     */
    private void copyAllCompanies() {
        allCompanies = new ArrayList<>();
        for (String company : companies) {
            allCompanies.add(company);
        }
    }

    private void loadIcons() {
        icons = new int[]{
                Drawables.company_select_icon_1, Drawables.company_select_icon_2, Drawables.company_select_icon_3,
                Drawables.company_select_icon_4, Drawables.company_select_icon_5, Drawables.company_select_icon_6,
                Drawables.company_select_icon_7, Drawables.company_select_icon_8, Drawables.company_select_icon_9,
                Drawables.company_select_icon_10, Drawables.company_select_icon_11, Drawables.company_select_icon_12,
                Drawables.company_select_icon_13, Drawables.company_select_icon_14, Drawables.company_select_icon_15,
                Drawables.company_select_icon_16, Drawables.company_select_icon_17, Drawables.company_select_icon_18,
                Drawables.company_select_icon_19, Drawables.company_select_icon_20, Drawables.company_select_icon_21,
                Drawables.company_select_icon_22
        };
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder viewHolder, int position) {
        viewHolder.container.setBackground(ContextCompat.getDrawable(context, Drawables.ripple));
        // The tag holds the company name, which ConfirmSelectionRunnable reads to decide the
        // selection.
        viewHolder.itemView.setTag(companies.get(position));

        final String company = companies.get(position);
        viewHolder.nameView.setText(company);

        // The blank row returns early, after its own binding has set the icon and color.
        if (company.equals(blankLabel)) {
            bindBlank(viewHolder);
            return;
        }

        // A recycled blank row keeps its color, so a normal row takes the layout's again.
        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, Colors.text_primary));
        // icons are picked by list position
        int icRes = getIconRes(position);
        System.out.println("got the res: " + icRes);
        viewHolder.icon.setImageResource(icRes);
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(LayoutRes.company_list_item, viewGroup, false);
        return new CompanyViewHolder(view);
    }

    private void bindBlank(CompanyViewHolder viewHolder) {
        viewHolder.icon.setImageResource(Drawables.blank_company);
        viewHolder.nameView.setTextColor(Color.BLACK);
        viewHolder.nameView.setText(context.getResources().getString(Strings.blank_company));
    }

    void setClickListener(CompanyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // filters against the full list cached on first use; the blank entry always stays last
    void filter(String text) {
        // The snapshot has to exist before the clear below, or the full list would be lost.
        if (isCacheEmpty()) copyAllCompanies();
        companies.clear();
        // Empty text restores the snapshot as it was, already ending with the blank entry the
        // fragment appended. Other text matches case-insensitive substrings, drops the blank entry
        // from the matches and appends it once. For example, "so" over [Sony, Samsung, blank]
        // gives [Sony, blank], and no matches gives [blank].
        if (text.isEmpty()) {
            companies.addAll(allCompanies);
        } else {
            text = text.toLowerCase();
            for (String item : allCompanies) {
                if (item.toLowerCase().contains(text)) {
                    if (!item.equals(blankLabel)) companies.add(item);
                }
            }
            companies.add(blankLabel);
        }

        notifyDataSetChanged();
    }

    /**
     * Each holder registers itself as the click listener on its whole row.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        VarelaTextView nameView;
        private final ImageView icon;
        RelativeLayout container;


        CompanyViewHolder(View itemView) {
            super(itemView);

            container = (RelativeLayout) itemView.findViewById(Ids.papa_layout);
            icon = (ImageView) itemView.findViewById(Ids.company_list_item_img);
            nameView = (VarelaTextView) itemView.findViewById(Ids.company_list_item_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
