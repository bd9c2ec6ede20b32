/*
 * On creation, starts syncing exam history progress and waits for the local document check to call
 * back. It then opens CenterActivity with the launching intent's data, skips the transition
 * animation and finishes itself.
 */
package com.evlara.tiku.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evlara.tiku.R
import com.evlara.tiku.repository.RoomRepository
import com.evlara.tiku.repository.TiKuManager

class SplashActivity : AppCompatActivity() {

    private fun goMain(){
        RoomRepository.syncExamHistoryProgress(true)
        TiKuManager.checkLocalDocument {
            startActivity(Intent(this,CenterActivity::class.java).apply {
                data = intent.data
            })
            overridePendingTransition(0,0)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        goMain()
    }
}
