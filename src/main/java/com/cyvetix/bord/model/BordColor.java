/*
 * Two board background choices; a drawing stores one as its ordinal.
 */
package com.cyvetix.bord.model;

public enum BordColor {
        GREEN,
        BLACK
}
