/*
 * Contract the presenter calls into: it exposes the loading animation, title, ripple view and
 * context the presenter reads, and receives the state, search, idle and connect commands in the
 * order the presenter issues them.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote

import android.content.Context
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.welvazo.generalremotelib.remotes.SmartRemoteItem
import com.andexert.library.RippleView

/**
 * The presenter drives these views and actions; setIdle(true) is called on cancel.
 */
interface SmartRemoteView {

    fun getLoadingView(): LottieAnimationView

    fun getContext(): Context

    fun getTitleView(): TextView

    fun getRippleView(): RippleView

    fun setIdle(idle: Boolean)

    fun resetSearch()

    fun setState(state: Int)

    fun stopSearch()

    fun showRemoteControls()

    fun endAutoSearch()

    fun connectRemote(remoteItem: SmartRemoteItem)

}
