/*
 * Builds the home screen by inflating a view binding and filling a RecyclerView through
 * HomeAdapter with sections from a HomeViewModel shared across the mobile_navigation graph. The
 * adapter's callbacks are routed to navigation actions or activities. View setup runs in a fixed
 * order: sections, then adapter, then click listeners, then observers, because the listeners and
 * observers use the adapter. It also keeps a stored user only while it is under seven days old and
 * shows the QR code button only for such a user. News and services are fetched once per graph
 * lifetime, and a delayed Play update check only writes log lines.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.home

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tr.syvevex.uskudar.mobilvatandas.MainActivity
import tr.syvevex.uskudar.mobilvatandas.QRCodeActivity
import tr.syvevex.uskudar.mobilvatandas.R
import tr.syvevex.uskudar.mobilvatandas.adapter.HomeAdapter
import tr.syvevex.uskudar.mobilvatandas.adapter.QuickMenuType
import tr.syvevex.uskudar.mobilvatandas.databinding.FragmentHomeBinding
import tr.syvevex.uskudar.mobilvatandas.enums.SectionType
import tr.syvevex.uskudar.mobilvatandas.model.Constants
import tr.syvevex.uskudar.mobilvatandas.model.User
import tr.syvevex.uskudar.mobilvatandas.model.Utilities
import tr.syvevex.uskudar.mobilvatandas.model.toDate
import tr.syvevex.uskudar.mobilvatandas.ui.BaseFragment
import tr.syvevex.uskudar.mobilvatandas.ui.profile.ProfileViewModel

class HomeFragment : BaseFragment() {

    private var _binding: FragmentHomeBinding? = null
    private lateinit var homeAdapter: HomeAdapter
    /**
     * Throws if read before onCreateView or after onDestroyView has set _binding to null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the navigation graph, so lists and flags outlive this fragment's view and are
     * reused when the user comes back to home.
     */
    private val viewModel: HomeViewModel by navGraphViewModels(R.id.mobile_navigation) {
        defaultViewModelProviderFactory
    }
    private val profileViewModel: ProfileViewModel by navGraphViewModels(R.id.mobile_navigation) {
        defaultViewModelProviderFactory
    }

    //Google Play Services kontrolü yapılmayacak telefon markaları listesi
    val brandsNotToCheck = listOf(
        "Huawei"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Anasayfanda gösterilecek olan bölümlerin listesini ve sıralamasını öncele
        viewModel.setSection(requireActivity())
        setAdapter()
        setClickListener()
        observeViewModel()

        //Yükleme ekranı alanına tıklamayı engelle
        binding.loading.progress.setOnClickListener {  }

        Constants.appleUser = User("Apple", "Test User", "-", Constants.appleCellPhone,
            Constants.appleIdentityNumber, null, null, null, null, null
        )
        //Kullanıcı bilgilerini kontrol et
        val user = Utilities.getUser(requireActivity())
        // A user created three days ago is kept. At seven days or more, the user is cleared from
        // the view model and the USKUDAR_USER preference is removed, so later reads find no stored
        // user.
        if (Utilities.getDifferenceInDays(user?.createdAt?.toDate()) < 7L){
            profileViewModel.user.value = user
        }else{
            profileViewModel.user.value = null
            Utilities.removePreferences(requireActivity(), "USKUDAR_USER")
        }

        // Reads the value just set above, so the QR button appears only for a user who passed the
        // age check.
        if (profileViewModel.user.value == null){
            binding.qrcode.visibility = View.GONE
        }else{
            binding.qrcode.visibility = View.VISIBLE
        }

        //Anasayfanın ilk defa yükleniyor olup olmadığını kontrol et ve yükle
        viewModel.initialValueLoaded.value?.let { initialValueLoaded ->
            if(!initialValueLoaded){
                viewModel.initialValueLoaded.value = true
                // Fetches only when the list is null or empty. With five news items already held,
                // fetchNews is skipped; with an empty list, it is called.
                if(viewModel.newsList.value != null){
                    viewModel.newsList.value?.let { newsList ->
                        if(newsList.isEmpty()){
                            viewModel.fetchNews()
                        }
                    }
                }else{
                    viewModel.fetchNews()
                }
                // Same rule as for news, with the activity passed to the service fetch.
                if(viewModel.serviceList.value != null){
                    viewModel.serviceList.value?.let { serviceList ->
                        if(serviceList.isEmpty()){
                            viewModel.fetchServices(requireActivity())
                        }
                    }
                }else{
                    viewModel.fetchServices(requireActivity())
                }
            }
        }


        val brand: String = Build.BRAND
        Log.d("LogIdentifier", "BRAND: $brand")

        if(brand !in brandsNotToCheck && brand == "Huawei" && Utilities.isGooglePlayServicesAvailable(requireActivity())){
            Log.d("LogIdentifier", "Google Play Services Available")
        }else{
            Log.d("LogIdentifier", "Google Play Services Not Available")
        }

        // The version check waits 3000 ms on the main looper and then runs on the IO dispatcher.
        // The application context is taken now, so leaving home before then does not matter.
        val context = requireContext().applicationContext
        Handler(Looper.getMainLooper()).postDelayed({
            GlobalScope.launch(Dispatchers.IO) {
                checkAppVersion(context)
            }
        }, 3000L)
    }

    /**
     * Runs on every view creation, so each new view gets a fresh adapter built from the current
     * sections.
     */
    override fun setAdapter(){
        super.setAdapter()
        val sectionList = viewModel.sections.value ?: arrayListOf()
        homeAdapter = HomeAdapter(requireActivity(), sectionList)
        binding.recyclerView.adapter = homeAdapter
    }

    private fun setClickListener(){
        binding.qrcode.setOnClickListener {
            startActivity(Intent(requireActivity(), QRCodeActivity::class.java))
        }
        // Each of the three quick menu types maps to one navigation action.
        homeAdapter.onQuickItemClick = {
            when(it){
                QuickMenuType.MAYOR -> { showMayor() }
                QuickMenuType.USKUDAR -> { showGuide() }
                QuickMenuType.REQUEST -> { showRequest() }
            }
        }
        // The news item is sent as a Gson JSON string under "selectedContent". The detail screen
        // must read it back with the same shape.
        homeAdapter.onNewsClick = {
            val args = Bundle()
            val selectedContent = Gson().toJson(it)
            args.putString("selectedContent", selectedContent)
            findNavController().navigate(R.id.action_home_to_news_detail, args)
        }
        homeAdapter.onProjectClick = {
            val args = Bundle()
            val selectedContent = Gson().toJson(it)
            args.putString("selectedContent", selectedContent)
            findNavController().navigate(R.id.action_home_to_project_detail, args)
        }
        // The item is nullable, so a null service puts null url and title strings into the
        // arguments.
        homeAdapter.onServiceClick = {
            val args = Bundle()
            args.putString("url", it?.url)
            args.putString("title", it?.header)
            findNavController().navigate(R.id.action_home_to_web, args)
        }
        // NEWS goes through the host activity, which must be a MainActivity or the cast throws.
        // Section types other than NEWS and PROJECT are ignored.
        homeAdapter.onShowAllClick = {
            when(it){
                SectionType.NEWS -> { (requireActivity() as MainActivity).navigateToNews() }
                SectionType.PROJECT -> { findNavController().navigate(R.id.action_home_to_projects) }
                else ->{}
            }
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop at onDestroyView. Each change makes
     * the adapter re-read the whole view model rather than use the emitted value.
     */
    override fun observeViewModel(){
        viewModel.newsList.observe(viewLifecycleOwner) {
            homeAdapter.updateNews(viewModel)
        }
        viewModel.projectList.observe(viewLifecycleOwner) {
            homeAdapter.updateProjects(viewModel)
        }
        viewModel.serviceList.observe(viewLifecycleOwner) {
            homeAdapter.updateServices(viewModel)
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            if(it){
                startLoading()
            }else{
                stopLoading()
            }
        }
    }

    private fun showMayor(){
        findNavController().navigate(R.id.action_home_to_mayor)
    }

    private fun showLibrary(){

    }

    private fun showProjects(){

    }

    private fun showGuide(){
        findNavController().navigate(R.id.action_home_to_uskudar)
    }

    private fun showRequest(){
        findNavController().navigate(R.id.action_home_to_request_search)
    }

    /**
     * Alpha is set together with visibility, so the overlay is fully opaque when shown.
     */
    override fun startLoading(){
        binding.loading.progress.visibility = View.VISIBLE
        binding.loading.progress.alpha = 1f
    }

    /**
     * Hides the overlay and zeroes its alpha, the reverse of startLoading.
     */
    override fun stopLoading(){
        binding.loading.progress.visibility = View.GONE
        binding.loading.progress.alpha = 0f
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to avoid holding views
        // from a destroyed hierarchy.
        _binding = null
    }

    /**
     * Asks Play Core for update info asynchronously and only logs the outcome. The catch covers
     * IOException thrown while creating the manager or the task. Failures of the task itself
     * arrive through the failure listener instead.
     */
    private fun checkAppVersion(context: Context) {
        try {
            val appUpdateManager = AppUpdateManagerFactory.create(context)

            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                val currentVersionCode = 416  // Uygulamanızın şu anki sürümü
                val currentSdkVersion = Build.VERSION.SDK_INT
                val minSdkVersion = context.applicationInfo.minSdkVersion
                val newVersionCode = appUpdateInfo.availableVersionCode()  // Google Play'deki en güncel sürüm
                val updateAvailability = appUpdateInfo.updateAvailability()

                Log.d("LogIdentifier", "currentVersionCode: $currentVersionCode")
                Log.d("LogIdentifier", "currentSdkVersion: $currentSdkVersion")
                Log.d("LogIdentifier", "minSdkVersion: $minSdkVersion")
                Log.d("LogIdentifier", "newVersionCode: $newVersionCode")
                Log.d("LogIdentifier", "availability: $updateAvailability")

                // Reports an update only when Play says one is available and the device SDK is
                // above the app's minSdk. For example, minSdk 24 on SDK 33 logs the update
                // message, while SDK 24 equal to minSdk 24 logs "Güncelleme yok".
                if (updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && minSdkVersion < currentSdkVersion) {
                    Log.d("LogIdentifier", "Uygulamanın yeni versiyonu Google Play Store'da mevcut. Güncelleme yapınız")
                } else {
                    Log.d("LogIdentifier", "Güncelleme yok")
                }
            }.addOnFailureListener { exception ->
                Log.d("LogIdentifier", "checkAppVersion addOnFailureListener")
                // Failure is only logged, and the home screen is not affected.
                exception.printStackTrace()
                Log.d("LogIdentifier", "checkAppVersion addOnFailureListener*****")
            }
        } catch (e: IOException) {
            Log.d("LogIdentifier", "checkAppVersion IOException")
            e.printStackTrace()
            Log.d("LogIdentifier", "checkAppVersion IOException****")
        }
    }
}
