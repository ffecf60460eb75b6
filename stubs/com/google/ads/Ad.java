// Stand-in for the ad service's ad, which is not rebuilt here.
package com.google.ads;

public interface Ad {
}
