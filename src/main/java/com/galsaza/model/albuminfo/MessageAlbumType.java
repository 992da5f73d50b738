/*
 * The kinds of change AlbumInfoManager carries to its observers, one for each part of the
 * now-playing state.
 */
package com.galsaza.model.albuminfo;

public enum MessageAlbumType {
    TYPE_UPDATE_ALBUMINFO,
    TYPE_UPDATE_SEEKTIME,
    TYPE_UPDATE_PLAYSTATUS,
    TYPE_UPDATE_ALIAS,
    TYPE_UPDATE_COVER,
    TYPE_UPDATE_COVER_COMMON_BLURBG,
    /** Anything else changed (track source, current device): redraw everything. */
    TYPE_UPDATE_ALL
}
