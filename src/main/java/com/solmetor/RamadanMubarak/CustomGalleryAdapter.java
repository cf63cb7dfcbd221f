/*
 * Backs a GridView with a list of CustomGallery items. Each cell shows a thumbnail that the
 * supplied ImageLoader draws from the item's path, plus an overlay that marks ticked items. The
 * list belongs to this adapter: addAll swaps its content, changeSelection flips one item's flag,
 * and getSelected collects the flagged items in list order. Every change calls
 * notifyDataSetChanged so the grid redraws.
 */
package com.solmetor.RamadanMubarak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CustomGalleryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ArrayList<CustomGallery> data = new ArrayList<>();
    /**
     * Stays false unless setMultiplePick(true) is called; only then does getView show the overlay
     * for selected items.
     */
    private boolean isActionMultiplePick;

    public CustomGalleryAdapter(Context context, ImageLoader imageLoader) {
        inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        isActionMultiplePick = isMultiplePick;
    }

    // Replaces the list, so the grid holds one result at a time, as imagePaths does.
    public void addAll(ArrayList<CustomGallery> files) {
        data.clear();
        data.addAll(files);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    // ============== Selection for the multi-pick screen
    public void changeSelection(int position) {
        // A position outside the list throws IndexOutOfBoundsException. Tapping the same position
        // twice restores the original flag.
        data.get(position).isSelected = !data.get(position).isSelected;
        notifyDataSetChanged();
    }

    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> selected = new ArrayList<>();
        for (CustomGallery item : data) {
            if (item.isSelected) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever addAll replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells skip inflation. Both the image and the overlay visibility are set on
        // every call, so a reused cell keeps nothing of its earlier item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, parent, false);
        }
        CustomGallery item = data.get(position);
        imageLoader.displayImage("file://" + item.sdcardPath, (ImageView) convertView.findViewById(R.id.imgQueue));
        convertView.findViewById(R.id.imgQueueMultiSelected)
                .setVisibility(isActionMultiplePick && item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
