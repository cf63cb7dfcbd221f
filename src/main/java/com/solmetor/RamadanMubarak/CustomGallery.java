package com.solmetor.RamadanMubarak;

// ============== One image of the gallery grids
public class CustomGallery {
    public String sdcardPath;
    /**
     * Toggled by CustomGalleryAdapter.changeSelection; false for every newly listed image.
     */
    public boolean isSelected;
}
