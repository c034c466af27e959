/*
 * Hosts a single DimensionFragment and passes the launch intent's extras to it unchanged as the
 * fragment's arguments.
 */
package com.hy.up91.android.edu.dimension

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.nd.hy.android.hermes.assist.data.DimensionWapper
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity

class DimensionActivity : AssistSingleFragmentActivity<Fragment>() {

    companion object Launcher {
        fun start(context: Context, wapper: DimensionWapper?, isShowTime: Boolean) {
            val intent = Intent(context, DimensionActivity::class.java)
            intent.putExtra("DIMENSION", wapper)
            intent.putExtra("KEY_SHOW_TIME", isShowTime)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
        return createDimensionFragment()
    }

    protected fun createDimensionFragment(): DimensionFragment {
        val fragment = DimensionFragment()
        fragment.arguments = intent.extras
        return fragment
    }
}
