/*
 * Attachment on a message, read from JSON with nullable boxed ids and type, or created locally
 * with only a title and a type.
 */
package com.zenmevan.icareteachersc.beans.messaging;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageAttachmentBean implements Serializable {

    @SerializedName("attachment_id")
    public Integer attachmentID;

    @SerializedName("message_id")
    public Integer messageID;

    @SerializedName("attachment_link")
    public String attachmentLink;

    @SerializedName("attachment_title")
    public String attachmentTitle;

    @SerializedName("attachment_type")
    public Integer attachmentType;

    /**
     * Package-private no-argument constructor for Gson; code outside this package must use the
     * title-and-type constructor.
     */
    MessageAttachmentBean() {
    }

    public MessageAttachmentBean(String title, int type) {
        attachmentTitle = title;
        // The int is autoboxed into the Integer field; the attachment id, message id and link
        // remain null.
        attachmentType = type;
    }
}
