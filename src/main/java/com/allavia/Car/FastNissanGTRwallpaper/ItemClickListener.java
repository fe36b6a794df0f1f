package com.allavia.Car.FastNissanGTRwallpaper;

/**
 * Receives the adapter position of a tapped item.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
