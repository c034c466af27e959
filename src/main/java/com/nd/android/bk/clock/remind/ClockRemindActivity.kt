package com.nd.android.bk.clock.remind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import com.nd.android.bk.clock.R
import com.nd.android.bk.clock.data.DailyTaskUserConfigVO
import com.nd.android.bk.clock.service.AppClient
import com.nd.hy.android.hermes.assist.view.base.BaseActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.functions.Action1

class ClockRemindActivity : BaseActivity() {

    private lateinit var mSwitch: SwitchCompat
    // While true, the next check change is not sent to the server
    private var skipNextCheckChange: Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_clock_remind

    override fun afterCreate(savedInstanceState: Bundle?) {
        super.afterCreate(savedInstanceState)
        initViews()
        setHeaderTitle(getString(R.string.task_remind))
        loadRemind()
    }

    private fun initViews() {
        mSwitch = getView(R.id.tb_clock_remind_setting) as SwitchCompat
        // The first change after the flag is set is taken to come from loadRemind or from a failed
        // save being set back, not the user, so it only clears the flag and nothing is sent.
        mSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (skipNextCheckChange) {
                skipNextCheckChange = false
            } else {
                saveRemind(isChecked)
            }
        })
    }

    private fun saveRemind(isChecked: Boolean) {
        val request = DailyTaskUserConfigVO()
        // Remind is sent as an integer: 1 for on, 0 for off.
        request.setRemind(if (isChecked) 1 else 0)
        AppClient.INSTANCE.api.saveConfig(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<Void> { }, Action1<Throwable> {
                it?.let {
                    showMessage(it.message)
                }

                // On failure, the switch is set back to its state before the toggle. Only a real
                // change fires the listener, and the flag keeps that one from being saved again.
                skipNextCheckChange = mSwitch.isChecked == isChecked
                mSwitch.isChecked = !isChecked
            })
    }

    private fun loadRemind() {
        AppClient.INSTANCE.api.getConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action1<DailyTaskUserConfigVO> {
                // A null config leaves the switch unchanged and clears the flag, so the next user
                // toggle is saved.
                if (it == null) {
                    skipNextCheckChange = false
                    return@Action1
                }

                // Checking the switch fires the listener, which uses up the skip flag. When remind
                // is off, no change fires, so the flag is cleared here and the next user toggle is
                // saved.
                if (it.isRemind) {
                    mSwitch.isChecked = true
                } else {
                    skipNextCheckChange = false
                }
            }, Action1<Throwable> {
                it?.let {
                    showMessage(it.message)
                }
                skipNextCheckChange = false
            })
    }

    companion object starter {
        fun start(context: Context) {
            context.startActivity(Intent(context, ClockRemindActivity::class.java))
        }
    }
}
