/*
 * Builds the bubble and its menu once, in the constructor, from the given items. No method changes
 * the item list later, so a new list needs a new view, which is how FloatingManager handles setup.
 * The bubble sits on top and the menu below it in one vertical layout.
 */
package com.dranodex.clsdk.floating;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.clsdk.utils.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The floating bubble; a tap on it opens or closes its menu. A menu item opens its url, or goes
 * to the listener when one is given.
 */
public class FloatingView extends LinearLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    /**
     * Immutable menu entry. position decides its order in the menu, and url is used only when no
     * listener was given.
     */
    public static class MenuItem {
        public final String title;
        /** Icon image in the assets. */
        public final String path;
        public final int position;
        public final String url;

        public MenuItem(String title, String path, int position, String url) {
            this.title = title;
            this.path = path;
            this.position = position;
            this.url = url;
        }
    }

    private final LinearLayout mMenu;

    public FloatingView(Context context, List<MenuItem> items, final OnMenuItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        TextView bubble = new TextView(context);
        bubble.setText(ResourceUtil.getString(context, "cl_single_floating_bubble"));
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between VISIBLE and GONE. GONE takes the menu out of the layout, so the
                // view shrinks back to just the bubble.
                mMenu.setVisibility(mMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(bubble);

        mMenu = new LinearLayout(context);
        mMenu.setOrientation(VERTICAL);
        mMenu.setVisibility(GONE);
        addView(mMenu);
        // the menu lists the items by their position
        List<MenuItem> sorted = new ArrayList<>(items);
        // Sorts a copy, so the caller's list is left unchanged. The sort is stable: positions 2,
        // 1, 2 put the item at 1 first, then the two items at 2 in their given order.
        Collections.sort(sorted, (a, b) -> Integer.compare(a.position, b.position));
        for (final MenuItem item : sorted) {
            TextView view = new TextView(context);
            view.setText(item.title);
            // An icon file that can't be opened just leaves the item without an icon, and the item
            // is still added.
            try (InputStream in = context.getAssets().open(item.path)) {
                view.setCompoundDrawablesWithIntrinsicBounds(Drawable.createFromStream(in, item.path), null, null, null);
            } catch (IOException ignored) {
                // no icon
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu before acting, so it is already hidden when the listener
                    // runs or the url opens.
                    mMenu.setVisibility(GONE);
                    if (null != listener) {
                        listener.onMenuItemClick(item);
                    } else {
                        // The context here is the activity FloatingManager passed in, so
                        // startActivity can launch without a new-task flag.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
                    }
                }
            });
            mMenu.addView(view);
        }
    }
}
