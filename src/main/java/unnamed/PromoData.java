/*
 * Holds three static lists that are read together. The entries at one index describe the same app,
 * so adding to one list needs adding to all three.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The promoted apps shown on the share screen, by index. The maker's cross-promotion feed fills
 * these lists; that feed is an ad service and is not part of this app, so they start empty.
 */
public class PromoData {
    public static ArrayList<String> packageNames = new ArrayList<String>();
    public static ArrayList<String> appNames = new ArrayList<String>();
    public static ArrayList<String> iconUrls = new ArrayList<String>();
}
