// Stand-in for com.umeng.socialize.media.UMWeb (Umeng share): a web page to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;

    public UMWeb(String url) { this.url = url; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setDescription(String description) {}

    public void setThumb(UMImage thumb) {}

    public String toUrl() { return url; }
}
