/* Stand-in for the TapTap share SDK's builder (com.taptapshare.TapTapShareBuilder): a plain holder whose build()
 * gives a TapTapShare; the contents and footer images are accepted and kept for nothing. Not the real SDK. */
package com.taptapshare;

import android.net.Uri;

import java.util.ArrayList;

public class TapTapShareBuilder {
    String appId;
    String title;
    String hashtagIds;
    String groupLabelId;

    public TapTapShareBuilder addAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        return this;
    }

    public TapTapShareBuilder addHashtagIds(String hashtagIds) {
        this.hashtagIds = hashtagIds;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShareBuilder addFooterImageUrls(ArrayList<Uri> footerImageUrls) {
        return this;
    }

    public TapTapShare build() {
        return new TapTapShare(this);
    }
}
