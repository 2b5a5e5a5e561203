/*
 * Backs a country picker list. Each row shows a country name and a flag that Glide loads from
 * imageUrlPrefix, the ISO code and ".png". The constructor copies every country into allCountries.
 * countries stays the caller's list and holds the rows now shown. filter and resetList clear
 * countries, refill it from that copy and call notifyDataSetChanged, so the caller's list changes
 * with them.
 */
package com.solnenor.hala.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnenor.hala.R;
import com.solnenor.hala.network.response.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the country list, with filtering by name or dial code.
 */
public class CountryListAdapter extends BaseAdapter {

    private Context mContext;
    private  List<Country.ResultEntity> countries = null;
    private final String imageUrlPrefix;
    private LayoutInflater inflater;
    /**
     * A fixed copy taken at construction. Each filter and reset rebuilds the shown list from it.
     */
    private ArrayList<Country.ResultEntity> allCountries;

    public CountryListAdapter(Context context, List<Country.ResultEntity> countries, String imageUrlPrefix) {
        this.mContext = context;
        this.countries = countries;
        this.imageUrlPrefix = imageUrlPrefix;
        inflater = LayoutInflater.from(mContext);
        allCountries = new ArrayList<>();
        allCountries.addAll(countries);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    public Country.ResultEntity getCountry(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever filter changes the list.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
         // A null view means a new row: inflate item_country and keep the looked-up views in its
         // tag. A recycled row takes its holder back from the tag, which avoids repeated
         // findViewById calls.
         if (view == null) {
             holder = new ViewHolder();
             view = inflater.inflate(R.layout.item_country, viewGroup, false);
             holder.flagView = view.findViewById(R.id.img_country);
             holder.nameView = view.findViewById(R.id.tv_country);
             view.setTag(holder);

         } else {


             holder = (ViewHolder) view.getTag();



        }
        Country.ResultEntity country = countries.get(i);
        holder.nameView.setText(country.getName());
        // The prefix, ISO code and ".png" are joined with nothing between them, so the prefix must
        // carry any separator it needs. RESULT caches the transformed image on disk.
        Glide.with(mContext)
                .load(imageUrlPrefix + country.getIsoCode() + ".png")
                .crossFade()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(holder.flagView);

         return view;
    }

    public void filter(String charText) {
        // The query is lower-cased with the device locale, the same way as the names and dial
        // codes it is compared with, so case does not matter.
        charText = charText.toLowerCase(Locale.getDefault());
        countries.clear();
        if (charText.length() == 0) {
            countries.addAll(allCountries);
        } else if (TextUtils.isDigitsOnly(charText)) {
            for (Country.ResultEntity country : allCountries) {
                if (country.getDialCode().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                    countries.add(country);
                }
            }
        }else{
            // Any other text keeps names that contain the query anywhere: "and" matches both
            // Iceland and Thailand.
            for (Country.ResultEntity country : allCountries) {
                if (country.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    countries.add(country);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void resetList() {
        countries.clear();
        // Gives the same result as filter with an empty query.
        countries.addAll(allCountries);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView flagView;
        TextView nameView;
    }

}
