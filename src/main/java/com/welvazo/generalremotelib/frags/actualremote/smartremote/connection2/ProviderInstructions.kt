/*
 * Chooses an instruction dialog from the provider name in SkyConnection.manufacturerName and
 * passes it to the callback through setDialogActions. showInstructions covers the "sky" and
 * "tatasky" video guides, while showConnectionForTatasky builds the separate ADB permission dialog
 * for "tatasky" only. Only the video dialogs are kept in instructionView, so stopInstructionVideo
 * can dismiss the last one built but never the permission dialog.
 */
package com.welvazo.generalremotelib.frags.actualremote.smartremote.connection2

import android.content.Context
import app.main.R
import app.main.Strings
import com.welvazo.generalremotelib.frags.actualremote.smartremote.permissions.AdbPermissionPresenter
import com.welvazo.generalremotelib.frags.actualremote.smartremote.dialog.InstructionVideoView

/**
 * Picks and shows the instruction dialog for the provider in SkyConnection.manufacturerName, handing each
 * dialog to the callback.
 */
class ProviderInstructions(private val callback: InstructionCallback) {


    /**
     * Holds the most recently built video dialog; each show call overwrites it.
     */
    private var instructionView : InstructionVideoView? = null

    private fun showTatataskyConnection(context: Context): Boolean {


        val adbPermissionPresenter = AdbPermissionPresenter(context , callback , R.string.instructions_tatasky_connection ,  INSTR_TATASKY_CONNECTION , Strings.sky_india_instructions_connect)

        callback.setDialogActions(adbPermissionPresenter)

        return true
    }

    private fun showSkyUkInstructions(context: Context) {


        instructionView = InstructionVideoView(context , callback , R.string.instructions_sky_uk , INSTR_SKY_UK , Strings.sky_uk_instructions_2)
        callback.setDialogActions(instructionView!!)
    }



    private fun showTatataskyIpInstructions(context: Context){
        instructionView =  InstructionVideoView(context, callback, R.string.instructions_tatasky_ip, INSTR_TATASKY_IP, Strings.sky_india_instructions_ip)
        callback.setDialogActions(instructionView!!)
    }

    fun showInstructions(context: Context){
        // Any other value falls through, so no dialog reaches the callback.
        when (SkyConnection.manufacturerName){

            "sky" -> showSkyUkInstructions(context)
            "tatasky" -> showTatataskyIpInstructions(context)
        }
    }

    fun showConnectionForTatasky(context: Context) : Boolean {
        // False tells the caller that no connection dialog was set; for "tatasky" the result is
        // always true.
        if (SkyConnection.manufacturerName != "tatasky")
            return false

        return showTatataskyConnection(context)
    }


    fun stopInstructionVideo() {

        // Does nothing until a video dialog has been built.
        instructionView?.dismissDialog()
    }


    companion object {

        const val INSTR_TATASKY_IP =
            "https://media.example/instructions/instr_tatasky_ip.webm"
        private  const val INSTR_TATASKY_CONNECTION =
            "https://media.example/instructions/instr_tatasky_connection.webm"
        private const val INSTR_SKY_UK =
            "https://media.example/instructions/instr_sky_uk.webm"
    }
}
