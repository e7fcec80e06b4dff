package com.cydero.help;

/**
 * Told the number of unread help notifications whenever it is fetched.
 */
public interface HelpNotificationCountListener {
    void onHelpNotificationCountReceived(Integer count);
}
