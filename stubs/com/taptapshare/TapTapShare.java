/* Stand-in for the share the TapTap share SDK's builder makes (com.taptapshare). Not the real SDK; it starts no
 * TapTap page. share(Activity) records the share in TapTapShareUtil.shared and returns the setting
 * TapTapShareUtil.shareResult (0 = TapTap took it, default -1 = failed). */
package com.taptapshare;

import android.app.Activity;

public class TapTapShare {
    public final String appId;
    public final String title;
    public final String hashtagIds;
    public final String groupLabelId;

    TapTapShare(TapTapShareBuilder b) {
        appId = b.appId;
        title = b.title;
        hashtagIds = b.hashtagIds;
        groupLabelId = b.groupLabelId;
    }

    public int share(Activity activity) {
        TapTapShareUtil.shared.add(this);
        return TapTapShareUtil.shareResult;
    }
}
