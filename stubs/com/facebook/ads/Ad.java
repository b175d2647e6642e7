// Stand-in for Facebook Audience Network, an ad service no registry here serves: an ad.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
