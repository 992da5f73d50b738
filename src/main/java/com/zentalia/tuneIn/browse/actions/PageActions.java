/*
 * Declares page actions on a FragmentActivity: showing a page by command or an item by index, a
 * login dialog, a message, the main menu, and a reset.
 */
package com.zentalia.tuneIn.browse.actions;

import androidx.fragment.app.FragmentActivity;

public interface PageActions {
    
    void showPage(FragmentActivity activity, int command);
    
    void showDialog(FragmentActivity activity, LoginCallback listener);
    
    void showMessage(FragmentActivity activity, String title, String message);
    
    void reset();
    
    void showMainMenu(FragmentActivity activity);
    
    void showItem(FragmentActivity activity, int index);
}
