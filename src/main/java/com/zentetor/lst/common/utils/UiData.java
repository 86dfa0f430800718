/*
 * Collects view updates keyed by view id (text, visibility, background and network image) and
 * applies them together in apply(), finding each view either in a list item view or in an
 * activity. The updates run in groups: all texts first, then visibilities, backgrounds and images,
 * each group in the order it was added.
 */
package com.zentetor.lst.common.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dorravik.control.NetworkImageView.NetworkImageView;

import java.util.ArrayList;

public class UiData {
    Activity uiActivity;
    View uiItem;

    public UiData(Activity activity) {
        uiActivity = activity;
    }

    public UiData(View listItem) {
        uiItem = listItem;
    }

    private ArrayList<IntStringPair> textViewContents = new ArrayList<IntStringPair>();
    private ArrayList<IntIntPair> itemVisibility = new ArrayList<IntIntPair>();
    private ArrayList<IntIntPair> itemBackground = new ArrayList<IntIntPair>();
    private ArrayList<IntStringPair> imageViewImage = new ArrayList<IntStringPair>();

    public void addTextViewContent(int res_id, String content) {
        textViewContents.add(new IntStringPair(res_id, content));
    }

    public void addItemVisibility(int res_id, int value) {
        itemVisibility.add(new IntIntPair(res_id, value));
    }

    public void addItemBackground(int res_id, int value) {
        itemBackground.add(new IntIntPair(res_id, value));
    }

    public void addImageViewImage(int res_id, String imageUrl) {
        // A null or empty URL is not stored, so that view keeps whatever image it already shows.
        if (imageUrl != null && !imageUrl.isEmpty())
            imageViewImage.add(new IntStringPair(res_id, imageUrl));
    }

    /**
     * Every stored id must exist in the target and have the type it is cast to; the lists are
     * never cleared, so a second call replays every update.
     */
    public void apply() {
        for (IntStringPair p : textViewContents) {
            ((TextView) findViewById(p.intValue)).setText(p.strValue);
        }

        for (IntIntPair p : itemVisibility) {
            findViewById(p.intValue).setVisibility(p.intValue1);
        }

        for (IntIntPair p : itemBackground) {
            findViewById(p.intValue).setBackgroundResource(p.intValue1);
        }

        for (IntStringPair p : imageViewImage) {
            ((NetworkImageView) findViewById(p.intValue)).setImageUrl(p.strValue);
        }
    }

    private <T extends View> T findViewById(int id) {
        // The list item is used when it is set; each constructor sets only one target, so the
        // other stays null.
        return uiItem != null ? (T) uiItem.findViewById(id) : (T) uiActivity.findViewById(id);
    }
}
