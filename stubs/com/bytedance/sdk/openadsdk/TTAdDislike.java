// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): the dislike callback an express ad reports to.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
