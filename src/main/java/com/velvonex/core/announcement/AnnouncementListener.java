/*
 * Project.login calls onAnnouncementClosed at once, before any login step.
 */
package com.velvonex.core.announcement;

public interface AnnouncementListener {
    void onAnnouncementClosed();
}
