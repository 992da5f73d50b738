/*
 * Plain constants with no data; ordinal follows the declared order.
 */
package com.zentalia.tuneIn.bean;

/**
 * The pages the TuneIn menu offers, in menu order.
 */
public enum PageType {
    HOME, BROWSE, FAVORITE
}
