package com.obvezo.lib.core.base;

/**
 * Intent extra keys of the library. ActivityUtil puts the fragment class name and its arguments
 * under these keys, and CommonActivity reads them.
 */
public interface BaseExtraKeys {
    String KEY_FRAGMENT = "obvezo_fragment";
    String KEY_ARGS = "obvezo_args";
}
