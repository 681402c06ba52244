/*
 * Shows a full-screen loading dialog with an optional tips line, built on MoveableDialog.
 * Constructor values and setter values are read in onCreate and show, so the setters take effect
 * only when called before show. show moves to the UI thread, sets focusability and routes the base
 * dismiss callback through onDismiss. It then schedules an optional switch to cancelable and calls
 * realShow, posting it to the owner's decor view when a window type is set. onDismiss clears that
 * pending switch before forwarding to the listener stored by setOnDismissListener.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget.loading

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.bytedance.ttgame.tob.common.host.framework.compat.Insets
import com.bytedance.ttgame.tob.common.host.framework.util.MainThreadUtils
import com.bytedance.ttgame.tob.common.host.framework.util.UnitUtils
import com.bytedance.ttgame.tob.common.host.framework.widget.dialog.MoveableDialog
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

class LoadingDialog(activity: Activity,
                    private val tips: String,
                    private val type: MoveableDialog.DialogBeginType = MoveableDialog.DialogBeginType.TYPE_FULL_SCREEN_CENTER,
                    private val focusable: Boolean = false,
                    private val cancelable: Boolean = false,
                    private val loadingPadding: Insets? = null
) : MoveableDialog(activity, DynamicR.getResId("JaldalixTheme_Osdk_Framework_Loading_Dialog", "style"), type) {

    companion object {

        /**
         * Default delay in milliseconds for setDelayCancelableTime: 10000 ms, ten seconds.
         */
        private const val DIALOG_CANCELABLE_DELAY_TIME = 10000L
    }

    /**
     * Zero keeps the layout's own background; any other value is applied to the background root in
     * onCreate.
     */
    private var backgroundColor = 0

    /**
     * Zero keeps the default window type; otherwise onCreate sets it on the window and show posts
     * realShow to the owner's decor view.
     */
    private var windowType = 0

    /**
     * Zero or negative means the dialog never becomes cancelable by itself; a positive value makes
     * show schedule setDialogCancelable.
     */
    private var delayCancelableTime = 0L

    init {
        ownerActivity = activity
    }

    private val delayCancelableHandler = Handler(Looper.getMainLooper())

    fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
    }

    fun setWindowType(windowType: Int) {
        this.windowType = windowType
    }

    fun setDelayCancelableTime(time: Long = DIALOG_CANCELABLE_DELAY_TIME) {
        delayCancelableTime = time
    }

    /**
     * Returns without dismissing when there is no owner activity or it is finishing, and swallows
     * exceptions from the base dismiss.
     */
    override fun dismiss() {
        if (ownerActivity == null) {
            return
        }
        if (ownerActivity!!.isFinishing) {
            return
        }

        try {
            super.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
        val loadingBottomRoot = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_osdk_framework_dialog_loading_dialog", "layout"), null)
        setContentView(loadingBottomRoot)
        if (backgroundColor != 0) {
            findViewById<View>(DynamicR.getResId("ll_loading_bg_root", "id"))?.setBackgroundColor(backgroundColor)
        }
        val loadingRoot = findViewById<View>(DynamicR.getResId("rl_loading_root", "id"))
        UnitUtils.scaleIfNeed(loadingRoot)

        // With padding, the no-scale animation style is used and the content is centred in the
        // area inside the padding; e.g. top 100 and bottom 20 move it down by (100 - 20) / 2 = 40.
        if (loadingPadding != null) {
            window?.setWindowAnimations(DynamicR.getResId("JaldalixTheme_Osdk_Framework_Loading_Dialog_NOScale", "style"))
            loadingRoot.translationY = (loadingPadding.top - loadingPadding.bottom) / 2F
            loadingRoot.translationX = (loadingPadding.left - loadingPadding.right) / 2F
        }

        val tipsView = findViewById<TextView>(DynamicR.getResId("tv_loading_tips", "id"))
        // Blank tips, empty or only spaces, hide the text view.
        if (tips.isBlank()) {
            tipsView.visibility = View.GONE
        } else {
            tipsView.visibility = View.VISIBLE
            tipsView.text = tips
        }

        if (windowType != 0) {
            window?.setType(windowType)
        }
    }

    override fun show() {
        MainThreadUtils.runOnUiThread {
            if (ownerActivity == null) {
                return@runOnUiThread
            }
            if (ownerActivity!!.isFinishing) {
                return@runOnUiThread
            }
            try {

                if(focusable){
                    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }else{
                    window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    )
                }

                // Set through super so the base dialog always reports to onDismiss here; the
                // overridden setOnDismissListener only stores the caller's listener for onDismiss
                // to forward to.
                super.setOnDismissListener { dialogInterface ->
                    onDismiss(dialogInterface)
                }


                if(delayCancelableTime > 0){
                    delayCancelableHandler.postDelayed({
                        setDialogCancelable()
                    }, delayCancelableTime)
                }


                if (windowType != 0) {
                    ownerActivity?.window?.decorView?.post {
                        realShow()
                    }
                } else {
                    realShow()
                }
            } catch (e: Exception) {
            }
        }
    }

    fun onDismiss(dialogInterface: DialogInterface?) {
        try {
            // Drops the pending cancelable switch so it cannot run after dismissal.
            delayCancelableHandler.removeCallbacksAndMessages(null)
            onDismissListener?.onDismiss(dialogInterface)
        } catch (t: Throwable) {}
    }

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.onDismissListener = listener
    }

    fun realShow() {
        try {
            super.show()
            window?.let {
                val attrs = it.attributes
                attrs.width = ViewGroup.LayoutParams.MATCH_PARENT
                attrs.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.attributes = attrs
            }
        } catch (t: Throwable) {}

    }

    /**
     * Lets back press and outside touches cancel the dialog, but only if it is still showing when
     * the delay ends.
     */
    fun setDialogCancelable() {
        try {
            if(isShowing){
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
        } catch (t: Throwable) {}
    }
}
