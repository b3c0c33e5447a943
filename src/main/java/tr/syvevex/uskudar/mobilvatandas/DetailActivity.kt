/*
 * Shows a paged image viewer with a position label. After inflating the binding and titling the
 * action bar from moduleTitle, it dispatches on moduleTypeId. The image path decodes the
 * ImageObject JSON with Gson, hands the list to ImagePagerAdapter and keeps the label matched to
 * the selected page through a page change listener.
 */
package tr.syvevex.uskudar.mobilvatandas

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import tr.syvevex.uskudar.mobilvatandas.adapter.ImagePagerAdapter
import tr.syvevex.uskudar.mobilvatandas.databinding.ActivityDetailBinding
import tr.syvevex.uskudar.mobilvatandas.enums.ModuleType
import tr.syvevex.uskudar.mobilvatandas.model.ImageObject

/**
 * Full-screen viewer for the module given in "moduleTypeId". IMAGE_SCROLLER pages through the
 * images of "imageObject" (ImageObject as JSON); any other module closes the screen.
 */
class DetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.title = intent.getStringExtra("moduleTitle")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        when (ModuleType.valueOf(intent.getIntExtra("moduleTypeId", -1))) {
            ModuleType.IMAGE_SCROLLER -> showImages()
            else -> finish()
        }
    }

    private fun showImages() {
        // Gson returns null for a missing extra, which the next line turns into an empty list.
        val imageObject = Gson().fromJson(intent.getStringExtra("imageObject"), ImageObject::class.java)
        val imageList = imageObject?.imageList ?: arrayListOf()
        binding.viewPager.adapter = ImagePagerAdapter(this, imageList)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showCount(position, imageList.size)
            }
        })
        // The listener does not fire for the first page, so the label for that page is set here.
        showCount(0, imageList.size)
    }

    private fun showCount(position: Int, count: Int) {
        // Position 2 of 5 reads 3 / 5; with no images the label stays empty instead of reading 1 /
        // 0.
        binding.imageCountTextView.text = if (count == 0) "" else "${position + 1} / $count"
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
