/*
 * Builds a list of ClipInfo records: twelve with path "art", then nine with path "color". Each
 * record pairs a label with one entry of the matching active array, stored as its start index, and
 * one entry of iconsInaction, stored as its end index. iconsInaction is shared by both loops. Its
 * first twelve entries belong to the art records and the next nine to the color records.
 */
package com.solmerel.video.avatar;

import android.content.Context;

import com.solmerel.video.avatar.model.ClipInfo;

import java.util.ArrayList;

public class FilterFactory {

    /**
     * Parallel to artLabels and the first twelve entries of iconsInaction. Index i in each of
     * these describes the same art record, so their orders must match and their lengths must
     * agree.
     */
    private static final int[] artIconsActive = {2131099648, 2131099649, 2131099658, 2131099654, 2131099652, 2131099653, 2131099650,
            2131099655, 2131099656, 2131099659, 2131099657, 2131099683};
    private static final int[] colorIconsActive = {2131099668, 2131099666, 2131099665, 2131099671, 2131099663, 2131099664, 2131099667,
            2131099669, 2131099670};

    /**
     * Returns a new raw ArrayList of ClipInfo on each call. Art records come first, then color
     * records.
     */
    public static ArrayList buildFilterList(Context context) {

        ArrayList filterList = new ArrayList();

        // Only the first and last labels are literals; the rest are looked up through
        // context.getString.
        String artLabels[] = {"normal", context.getString(2131165252), context.getString(2131165303), context.getString(2131165282), context.getString(2131165281), context.getString(2131165278), context.getString(2131165255), context.getString(2131165283),
                context.getString(2131165287), context.getString(2131165306), context.getString(2131165288), "vintage"};

        String colorLabels[] = {context.getString(2131165276), context.getString(2131165266), context.getString(2131165263), context.getString(2131165305), context.getString(2131165257), context.getString(2131165262), context.getString(2131165270),
                context.getString(2131165279), context.getString(2131165285)};

        // Holds 21 entries, art then color back to back (12 + 9). Growing either active array
        // without adding an entry here at the right offset makes the loops throw
        // ArrayIndexOutOfBoundsException.
        int[] iconsInaction = {2130903069, 2130903045, 2130903094, 2130903074, 2130903073, 2130903065, 2130903048, 2130903078,
                2130903083, 2130903096, 2130903084, 2130903057, 2130903064, 2130903055, 2130903054, 2130903095, 2130903049, 2130903050,
                2130903058, 2130903066, 2130903079};

        for (int i = 0; i < artIconsActive.length; i++) {
            ClipInfo clipInfo = new ClipInfo();
            clipInfo.setLabel(artLabels[i]);
            clipInfo.setStartIndex(artIconsActive[i]);
            clipInfo.setEndIndex(iconsInaction[i]);
            clipInfo.setPath("art");

            filterList.add(clipInfo);
        }

        // Color filters take the entries of iconsInaction that follow the art filters
        for (int i = 0; i < colorIconsActive.length; i++) {
            ClipInfo clipInfo = new ClipInfo();
            clipInfo.setLabel(colorLabels[i]);
            clipInfo.setStartIndex(colorIconsActive[i]);
            // Offsets past the art block. For example, the color record at i = 2 reads
            // iconsInaction[12 + 2] = iconsInaction[14].
            clipInfo.setEndIndex(iconsInaction[artIconsActive.length + i]);
            clipInfo.setPath("color");

            filterList.add(clipInfo);
        }


        return filterList;
    }

}
