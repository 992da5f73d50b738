/*
 * Mutable track display fields written by PlayerService.apply, which puts the artist in both
 * subtitle and artist and marks isLive when the total length is 0.
 */
package com.galsaza.model;

/** What the speaker is playing. isLive and isFollowing are "1" for yes. */
public class AlbumInfo {
    public String title;
    public String subtitle;
    public String artist;
    public String album;
    public String albumArtURI;
    public String isLive;
    public String isFollowing;
    /** TuneIn guide id of the playing station; null when the stream is not a TuneIn one. */
    public String tuneIn_songid;
}
