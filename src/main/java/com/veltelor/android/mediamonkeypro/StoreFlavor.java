/*
 * Enumerates store variants; StoreFlavorHelper.getStoreFlavor always returns GOOGLE.
 */
package com.veltelor.android.mediamonkeypro;

/**
 * Store flavors to specify specific implementation for different stores
 */
public enum StoreFlavor {
    GOOGLE,
    AMAZON
}
