/*
 * Immutable carrier of one change type, the argument that AlbumInfoManager passes to its
 * observers.
 */
package com.galsaza.model.albuminfo;

public class AlbumInfoMessage {
    private final MessageAlbumType type;

    public AlbumInfoMessage(MessageAlbumType type) {
        this.type = type;
    }

    public MessageAlbumType getType() {
        return type;
    }
}
