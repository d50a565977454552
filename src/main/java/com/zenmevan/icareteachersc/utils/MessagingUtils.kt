/*
 * Reports whether any message in the list has the given ID; null entries never match, and an empty
 * list gives false.
 */
package com.zenmevan.icareteachersc.utils

import com.zenmevan.icareteachersc.beans.messaging.MessageBean

class MessagingUtils {
    companion object {
        fun isAvailable(messageID: Int, messagesList: ArrayList<MessageBean>): Boolean {
            return messagesList.any {
                return@any it?.messageID == messageID
            }
        }
    }

}
