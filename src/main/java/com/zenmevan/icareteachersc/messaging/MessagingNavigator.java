/*
 * Callbacks that messaging screens and adapters use to ask for navigation or attachment actions.
 * Every method has an empty default, so an implementer overrides only what it handles and the rest
 * do nothing.
 */
package com.zenmevan.icareteachersc.messaging;

import com.zenmevan.icareteachersc.beans.homework.AttachedObjectBean;
import com.zenmevan.icareteachersc.beans.messaging.ChatBean;
import com.zenmevan.icareteachersc.beans.messaging.MessageAttachmentBean;

public interface MessagingNavigator {

    default void openContactsActivity() { }
    default void openChatMessages(ChatBean chat) { }
    default void onAttachmentClick(MessageAttachmentBean attachment) { }
    default void downloadAttachment(MessageAttachmentBean attachment) { }
    default void renderAttachedObject(AttachedObjectBean attachedObject) { }
    default void addTextToClipBoard(String text) { }

    default void showAttachmentOptions() { }
    default void dismissAttachmentActivity() { }
}
