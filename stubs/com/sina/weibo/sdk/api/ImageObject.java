/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the image of a share, by path. Not the real SDK. */
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
