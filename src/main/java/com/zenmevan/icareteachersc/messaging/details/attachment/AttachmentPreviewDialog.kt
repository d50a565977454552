/*
 * Shows one message attachment in a popup anchored near the top of the root view, with a download
 * button that hands the attachment back to the navigator. The constructor inflates the layout and
 * sets up touch handling once, and each call to show resizes the popup, stores the attachment for
 * the button, fills the view and then displays and dims. Image attachments load their link into a
 * zoomable view with the title hidden, and other attachments get a fixed icon chosen from the
 * title's extension with the title shown.
 */
package com.zenmevan.icareteachersc.messaging.details.attachment

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.zenmevan.icareteachersc.R
import com.zenmevan.icareteachersc.beans.messaging.MessageAttachmentBean
import com.zenmevan.icareteachersc.extensions.dimBehind
import com.zenmevan.icareteachersc.extensions.hide
import com.zenmevan.icareteachersc.extensions.load
import com.zenmevan.icareteachersc.extensions.show
import com.zenmevan.icareteachersc.extensions.toPx
import com.zenmevan.icareteachersc.messaging.MessagingNavigator
import com.zenmevan.icareteachersc.utils.FileUtils
import com.github.chrisbanes.photoview.PhotoView

/**
 * One instance can be shown again with different attachments, because show overwrites the stored
 * attachment and every view it fills.
 */
class AttachmentPreviewDialog(
        private val context: Context,
        private val rootView: ViewGroup,
        private val navigator: MessagingNavigator
) : PopupWindow(context), ViewTreeObserver.OnGlobalLayoutListener {

    private lateinit var imageView: PhotoView
    private lateinit var btnDownload: Button
    private lateinit var tvAttachmentTitle: TextView

    /**
     * Subtracted from the root width in show, so the popup never spans the full width of the root.
     */
    private val defaultHorizontalMargin = 48.toPx()
    /**
     * Written by show and read by the download button, so a click always downloads the attachment
     * most recently shown.
     */
    private var attachment: MessageAttachmentBean? = null

    init {
        initMenuView()
        initConfig()
    }

    private fun initMenuView() {
        val inflater = LayoutInflater.from(context)
        // The root is passed only for layout parameters; attachToRoot is false, so the popup owns
        // the inflated view.
        val contentView = inflater.inflate(R.layout.popup_attachment_preview, rootView, false)

        this.contentView = contentView

        // The non-null assertions make a layout lacking any of these IDs fail at construction, not
        // on first use.
        imageView = contentView.findViewById<PhotoView>(R.id.imgMessageAttachment)!!
        btnDownload = contentView.findViewById<Button>(R.id.btnDownloadAttachment)!!
        tvAttachmentTitle = contentView.findViewById<TextView>(R.id.tvAttachmentTitle)!!

        btnDownload.setOnClickListener {
            navigator.downloadAttachment(attachment)
        }
    }

    /**
     * With outside touches enabled, the popup gets ACTION_OUTSIDE events, and the interceptor
     * turns them into a dismiss.
     */
    private fun initConfig() {
        //Background
        setBackgroundDrawable(null)

        //Touch
        isOutsideTouchable = true
        // Returning true consumes only the outside touch; every other event returns false and
        // reaches the content normally.
        setTouchInterceptor(View.OnTouchListener setTouchInterceptor@{ v, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                return@setTouchInterceptor true
            }
            return@setTouchInterceptor false
        })
    }

    fun show(attachment: MessageAttachmentBean) {
        // Width is read from the root on each show, so a 1080-pixel root with a 144-pixel margin
        // gives a 936-pixel popup whose height follows its content.
        setSize(rootView.width - defaultHorizontalMargin, WRAP_CONTENT)
        this.attachment = attachment

        // Type 1 is an image; anything else is shown as a file
        when (attachment.attachmentType) {
            1 -> {
                imageView.isZoomable = true
                imageView.load(attachment.attachmentLink)

                tvAttachmentTitle.hide()
                tvAttachmentTitle.text = attachment.attachmentTitle
            }
            else -> {
                imageView.isZoomable = false

                var attachmentImage = R.drawable.ic_attachment_document_filled

                // A title without a dot yields the whole title, and any extension not listed keeps
                // the default document icon; each Word, PowerPoint and Excel pair shares one icon.
                when (FileUtils.getExtensionFromTitle(attachment.attachmentTitle)) {
                    FileUtils.FileType.DOC -> attachmentImage =
                            R.drawable.ic_attachment_word_filled

                    FileUtils.FileType.DOCX -> attachmentImage =
                            R.drawable.ic_attachment_word_filled

                    FileUtils.FileType.PDF -> attachmentImage =
                            R.drawable.ic_attachment_pdf_filled

                    FileUtils.FileType.POWER_POINT -> attachmentImage =
                            R.drawable.ic_attachment_power_point_filled

                    FileUtils.FileType.POWER_POINT_PRESENTATION -> attachmentImage =
                            R.drawable.ic_attachment_power_point_filled

                    FileUtils.FileType.EXCEL -> attachmentImage =
                            R.drawable.ic_attachment_excel_filled

                    FileUtils.FileType.EXCEL_SHEET -> attachmentImage =
                            R.drawable.ic_attachment_excel_filled
                }

                imageView.setImageResource(attachmentImage)

                tvAttachmentTitle.show()
                tvAttachmentTitle.text = attachment.attachmentTitle
            }
        }

        // Placed at the horizontal centre of the root's window, 300 pixels down from the top;
        // dimBehind is called only after the popup is showing.
        showAtLocation(rootView, Gravity.TOP, 0, 300)

        dimBehind()
    }

    private fun setSize(width: Int, height: Int) {
        setWidth(width)
        setHeight(height)
    }

    override fun onGlobalLayout() {

    }
}
