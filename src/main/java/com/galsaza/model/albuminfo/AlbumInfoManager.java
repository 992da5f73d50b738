/*
 * Process-wide Observable: notifyChange wraps a change type in an AlbumInfoMessage and delivers it
 * to every registered observer on the calling thread.
 */
package com.galsaza.model.albuminfo;

import java.util.Observable;

/** Tells its observers (AlbumInfoMessage) what of the current speaker's state changed. */
public class AlbumInfoManager extends Observable {
    private static final AlbumInfoManager instance = new AlbumInfoManager();

    public static AlbumInfoManager getInstance() {
        return instance;
    }

    public void notifyChange(MessageAlbumType type) {
        // Without setChanged, Observable.notifyObservers does nothing; it clears the flag again
        // after notifying.
        setChanged();
        notifyObservers(new AlbumInfoMessage(type));
    }
}
