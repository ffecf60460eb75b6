// Stand-in for the ad service's banner sizes, which is not rebuilt here.
package com.google.ads;

public enum AdSize {
    BANNER
}
