/*
 * Draws a 192x64 attribution badge for a native ad and pushes it into a fullscreen or splash
 * binding. Both package constructors wrap their binding in the private Target interface, so the
 * rest of the class treats the two kinds alike. bind() shows a text-only badge at once, then
 * requests two images from the ad. Each image that arrives is stored and the badge is redrawn, and
 * clicks on the badge call the ad's unionLogoClick. release() sets a flag that turns pending image
 * callbacks, redraws and clicks into no-ops, and it recycles the last applied bitmap.
 */
package com.tapsdk.tapad.lib_bdadapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.tapsdk.tapad.group.adapter.AdapterNativeFullscreenBinding;
import com.tapsdk.tapad.group.adapter.AdapterNativeSplashBinding;

final class TapBDNativeAttribution {
    private final NativeResponse ad;
    private final Target binding;
    /**
     * Image from getBaiduLogoUrl for the left slot; while null, text is drawn there instead.
     */
    private Bitmap logo;
    /**
     * Image from getAdLogoUrl for the right slot, with the same text fallback.
     */
    private Bitmap wording;
    /**
     * Last bitmap the binding accepted; this class owns it and recycles it when it is replaced or
     * on release.
     */
    private Bitmap composed;
    /**
     * Set once by release() and never cleared.
     */
    private boolean released;

    TapBDNativeAttribution(NativeResponse ad, AdapterNativeFullscreenBinding binding) {
        // Forwards each Target call unchanged to the fullscreen binding.
        this(ad, new Target() {
            @Override
            public void load(String url, AdapterNativeFullscreenBinding.AttributionImageCallback callback) {
                binding.loadProviderAttributionImage(url, callback);
            }

            @Override
            public boolean apply(Bitmap bitmap, android.view.View.OnClickListener listener) {
                return binding.applyProviderAttributionBitmap(bitmap, listener);
            }

            @Override
            public void release() {
                binding.release();
            }
        });
    }

    TapBDNativeAttribution(NativeResponse ad, AdapterNativeSplashBinding binding) {
        // Forwards to the splash binding; its image loader still takes the fullscreen callback
        // type.
        this(ad, new Target() {
            @Override
            public void load(String url, AdapterNativeFullscreenBinding.AttributionImageCallback callback) {
                binding.loadProviderAttributionImage(url, callback);
            }

            @Override
            public boolean apply(Bitmap bitmap, android.view.View.OnClickListener listener) {
                return binding.applyProviderAttributionBitmap(bitmap, listener);
            }

            @Override
            public void release() {
                binding.release();
            }
        });
    }

    private TapBDNativeAttribution(NativeResponse ad, Target binding) {
        this.ad = ad;
        this.binding = binding;
    }

    void bind() {
        // Drawing before the loads start shows the text fallbacks immediately; each successful
        // load redraws, so the badge can be drawn up to three times.
        update();
        load(ad.getBaiduLogoUrl(), true);
        load(ad.getAdLogoUrl(), false);
    }

    private void load(String url, boolean large) {
        // A null or empty URL starts no load, so that slot keeps its text fallback.
        if (url == null || url.isEmpty()) {
            return;
        }
        binding.load(url, bitmap -> {
            // An image that arrives after release, or that is null or already recycled, is ignored
            // so it cannot repaint the badge.
            if (released || bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (large) {
                logo = bitmap;
            } else {
                wording = bitmap;
            }
            update();
        });
    }

    private void update() {
        if (released) {
            return;
        }
        // A fresh bitmap is made on every call. The slots span x 0..96 and 104..192, both at y
        // 4..60, with an 8px gap between them.
        Bitmap target = Bitmap.createBitmap(192, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(30f);
        paint.setShadowLayer(2f, 0f, 1f, Color.DKGRAY);
        draw(canvas, paint, logo, new RectF(0, 4, 96, 60), "百度");
        draw(canvas, paint, wording, new RectF(104, 4, 192, 60), "广告");
        // If the binding accepts the new bitmap, it replaces composed and the previous one is
        // recycled; if the binding refuses it, the new bitmap is recycled and the old one stays.
        if (binding.apply(target, v -> {
            // released is checked at click time, so clicks after release do nothing.
            if (!released) {
                ad.unionLogoClick();
            }
        })) {
            Bitmap previous = composed;
            composed = target;
            if (previous != null) {
                previous.recycle();
            }
        } else {
            target.recycle();
        }
    }

    private static void draw(
            Canvas canvas,
            Paint paint,
            Bitmap bitmap,
            RectF bounds,
            String fallback) {
        // A fallback word is centred in the slot; ascent is negative, so subtracting
        // (ascent+descent)/2 centres the text vertically.
        if (bitmap == null || bitmap.isRecycled()) {
            float x = bounds.centerX() - paint.measureText(fallback) / 2f;
            float y = bounds.centerY() - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(fallback, x, y, paint);
            return;
        }
        // Scales to fit the slot and keeps the aspect ratio. For example, a 200x100 image in a
        // 96x56 slot gets min(0.48, 0.56) = 0.48, becomes 96x48 and lands at (0, 8, 96, 56).
        float scale = Math.min(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        canvas.drawBitmap(bitmap, null, new RectF(
                bounds.centerX() - width / 2f,
                bounds.centerY() - height / 2f,
                bounds.centerX() + width / 2f,
                bounds.centerY() + height / 2f), null);
    }

    void release() {
        // Repeated calls return here, so the binding is released and the bitmap recycled only
        // once.
        if (released) {
            return;
        }
        released = true;
        binding.release();
        if (composed != null) {
            composed.recycle();
        }
        composed = null;
        logo = null;
        wording = null;
    }

    /**
     * The common surface of the two binding kinds, used by every method after construction.
     */
    private interface Target {
        void load(String url, AdapterNativeFullscreenBinding.AttributionImageCallback callback);

        boolean apply(Bitmap bitmap, android.view.View.OnClickListener listener);

        void release();
    }
}
