// Stand-in for the Facebook Audience Network SDK's AdSize: ads are a service of the maker and
// are not rebuilt. Only the banner size the app asks for exists.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
