package tr.syvevex.uskudar.mobilvatandas

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// temporary smoke test of resa (deleted after use)
@RunWith(RobolectricTestRunner::class)
class ResaSmokeTmpTest {
    private fun idle(ms: Long = 2500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
    }
    private fun dump(v: View, out: StringBuilder, depth: Int = 0) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out.append(" [" + v.text.toString().take(40).replace("\n", " ") + "]")
        if (v is RecyclerView) out.append(" {RV " + v.resources.getResourceEntryName(v.id) + " items=" + (v.adapter?.itemCount ?: -1) + " children=" + v.childCount + "}")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), out, depth + 1)
    }

    @Test
    fun screens() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        val nav = host.navController
        fun show(label: String) {
            idle()
            val f = host.childFragmentManager.primaryNavigationFragment
            val sb = StringBuilder()
            f?.view?.let { dump(it, sb) }
            println("RESA $label -> ${f?.javaClass?.simpleName} title=${a.supportActionBar?.title}:$sb".take(900))
        }
        show("start")
        val bar = a.findViewById<BottomNavigationView>(R.id.nav_view)
        for (id in listOf(R.id.navigation_news, R.id.navigation_events, R.id.navigation_online, R.id.navigation_profile, R.id.navigation_home)) {
            bar.selectedItemId = id; show("tab " + a.resources.getResourceEntryName(id))
        }
        val steps = listOf<Pair<String, () -> Unit>>(
            "mayor" to { nav.navigate(R.id.action_home_to_mayor) },
            "mayorDetail" to { nav.navigate(R.id.action_mayor_to_mayor_detail, bundleOf("type" to 0)) },
            "back" to { nav.popBackStack() },
            "mgmtList" to { nav.navigate(R.id.action_mayor_to_management_list) },
            "back" to { nav.popBackStack() },
            "contact" to { nav.navigate(R.id.action_mayor_to_contact) },
            "back" to { nav.popBackStack() },
            "deputy" to { nav.navigate(R.id.action_mayor_to_deputy) },
            "back" to { nav.popBackStack() },
            "committee" to { nav.navigate(R.id.action_mayor_to_committee) },
            "back" to { nav.popBackStack() },
            "parliament" to { nav.navigate(R.id.action_mayor_to_parliament) },
            "home" to { nav.popBackStack(R.id.navigation_home, false) },
            "uskudar" to { nav.navigate(R.id.action_home_to_uskudar) },
            "arcgis" to { nav.navigate(R.id.action_uskudar_to_arcgis, bundleOf("mapType" to 1, "description" to "Okullar")) },
            "home" to { nav.popBackStack(R.id.navigation_home, false) },
            "projects" to { nav.navigate(R.id.action_home_to_projects) },
            "web" to { nav.popBackStack(R.id.navigation_home, false); nav.navigate(R.id.action_home_to_web, bundleOf("url" to "https://www.city.example/x", "title" to "X")) },
        )
        for ((label, step) in steps) { step(); show(label) }
    }
}
