/*
 * Exposes the map screen's state as LiveData and fills it from Repository callbacks.
 * getArcGISToken chains into getBorder once a non-empty token arrives, so the border is loaded
 * only after authentication. getArcGISData and getPlaceList both write placeList, so whichever
 * answers last sets what observers see. Failures in those two go through stopOnError, which
 * publishes a (code, message) pair and clears loading. The token, border and gather-area fetches
 * swallow errors and just reset their own LiveData.
 */
package tr.syvevex.uskudar.mobilvatandas.ui.uskudar

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tr.syvevex.uskudar.mobilvatandas.enums.ErrorLogCode
import tr.syvevex.uskudar.mobilvatandas.interfaces.ArcgisTokenCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPointCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.EsriPolygonCallback
import tr.syvevex.uskudar.mobilvatandas.interfaces.PlaceListCallback
import tr.syvevex.uskudar.mobilvatandas.model.AuthResponse
import tr.syvevex.uskudar.mobilvatandas.model.EsriPoint
import tr.syvevex.uskudar.mobilvatandas.model.EsriPolygon
import tr.syvevex.uskudar.mobilvatandas.model.Place
import tr.syvevex.uskudar.mobilvatandas.model.PlaceListEntity
import tr.syvevex.uskudar.mobilvatandas.model.SessionParameters
import tr.syvevex.uskudar.mobilvatandas.model.UskudarMenu
import tr.syvevex.uskudar.mobilvatandas.repository.Repository

/**
 * Holds the map screen state. getArcGISData and getPlaceList read mapType, and getPlaceList
 * also sends the session parameters, so set both before calling either.
 */
class UskudarViewModel : ViewModel() {
    /**
     * Null until setSessionParameters runs; getPlaceList passes whatever is here, null included.
     */
    private var _sp = MutableLiveData<SessionParameters>()
    val initialValueLoaded = MutableLiveData<Boolean>(false)

    val response = MutableLiveData<EsriPoint>()
    val border = MutableLiveData<EsriPolygon>()
    val placeList = MutableLiveData<List<Place>>()
    val polygonList = MutableLiveData<List<Place>>()
    val borderList = MutableLiveData<List<Place>>()
    /**
     * Only getArcGISData sets this to true; getPlaceList can clear it but never raises it.
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * The first value is a numeric code, from the server or ErrorLogCode.onErrorThrowned when none
     * is given.
     */
    val error = MutableLiveData<Pair<Int, String>>()
    val list = MutableLiveData<List<UskudarMenu>>(UskudarMenu.getMenu())
    val mapType = MutableLiveData<Int>()
    /**
     * Stays null on any token failure; getBorder then sends an empty string instead.
     */
    var token = MutableLiveData<String>()

    fun setSessionParameters(sp: SessionParameters) {
        this._sp.value = sp
    }

    /**
     * Shared failure path for getArcGISData and getPlaceList, so the spinner always stops when an
     * error is shown.
     */
    private fun stopOnError(code: Int, message: String) {
        error.value = Pair(code, message)
        loading.value = false
    }

    fun getArcGISToken() {
        Repository.getInstance()
            .getArcGISToken(object : ArcgisTokenCallback {
                override fun onSuccess(entity: AuthResponse?) {
                    // A null entity or an empty token leaves both the token and the border
                    // untouched, with no error raised.
                    if (!entity?.token.isNullOrEmpty()) {
                        token.value = entity?.token
                        // getBorder reads token.value, so it must come after the assignment above;
                        // setting value on the main thread takes effect at once.
                        getBorder()
                    }
                }

                override fun onError(code: Int?, message: String?) {
                    token.value = null
                }

                override fun onErrorThrowned(message: String) {
                    token.value = null
                }
            })
    }

    fun getBorder() {
        Repository.getInstance().getArcGISBorder(token.value ?: "", object : EsriPolygonCallback {
            override fun onSuccess(entity: EsriPolygon?) {
                if (!entity?.features.isNullOrEmpty()) {
                    border.value = entity
                    // Only the first path of the first feature is kept. For a feature with paths
                    // [[a, b], [c]], the border becomes [a, b]. A first feature without geometry
                    // gives an empty outline.
                    val points = (border.value?.features?.first())?.geometry?.paths?.first() ?: arrayListOf()
                    // The outline is wrapped in a single Place with no name or address, so
                    // borderList always holds one item on success.
                    borderList.value = listOf(Place(null, null, points))
                }
            }

            override fun onError(code: Int?, message: String?) {
                border.value = null
                borderList.value = arrayListOf()
            }

            override fun onErrorThrowned(message: String) {
                border.value = null
                borderList.value = arrayListOf()
            }
        })
    }

    fun getArcGISData() {
        loading.value = true
        Repository.getInstance()
            .getArcGISData(mapType.value, object : EsriPointCallback {
                override fun onSuccess(entity: EsriPoint?) {
                    // A null entity or a response with no features counts as a failure and shows
                    // the fixed message instead of clearing the map.
                    if (entity?.features.isNullOrEmpty()) {
                        stopOnError(
                            ErrorLogCode.onErrorThrowned.value,
                            "Teknik bir hata nedeniyle i\u015fleminiz tamamlanamamam\u0131\u015ft\u0131r."
                        )
                    } else {
                        response.value = entity
                        // Each feature becomes one Place, with the geometry's y passed before its
                        // x.
                        placeList.value = response.value?.features?.map {
                            Place(
                                it.attributes?.ADI,
                                it.attributes?.ADRES,
                                it.geometry?.y,
                                it.geometry?.x
                            )
                        } ?: ArrayList<Place>()
                        loading.value = false
                    }
                }

                override fun onError(code: Int?, message: String?) {
                    // Clears earlier results so markers from a previous mapType do not stay on
                    // screen after a failure.
                    response.value = null
                    placeList.value = arrayListOf()
                    stopOnError(
                        code ?: ErrorLogCode.onErrorThrowned.value,
                        "$message."
                    )
                }

                override fun onErrorThrowned(message: String) {
                    response.value = null
                    placeList.value = arrayListOf()
                    stopOnError(
                        ErrorLogCode.onErrorThrowned.value,
                        message
                    )
                }
            })
    }

    fun getGatherArea() {
        Repository.getInstance()
            .getGatherArea(object : EsriPolygonCallback {
                override fun onSuccess(entity: EsriPolygon?) {
                    // Each polygon keeps only its first ring; a feature without geometry gets an
                    // empty ring rather than being dropped.
                    polygonList.value = entity?.features?.map {
                        Place(
                            it.attributes?.ADI,
                            it.attributes?.ADRES,
                            it.geometry?.rings?.first() ?: ArrayList()
                        )
                    } ?: ArrayList<Place>()
                }

                override fun onError(code: Int?, message: String?) {
                    polygonList.value = arrayListOf()
                }

                override fun onErrorThrowned(message: String) {
                    polygonList.value = arrayListOf()
                }
            })
    }

    fun getPlaceList() {
        Repository.getInstance()
            .getPlaceList("getPlaceList", mapType.value, _sp.value, object : PlaceListCallback {
                override fun onSuccess(entity: PlaceListEntity?) {
                    // Only code 0 counts as success. A null entity makes the code null, which is
                    // not 0, so it ends in stopOnError with the default code.
                    if (entity?.code != 0) {
                        stopOnError(
                            entity?.code ?: ErrorLogCode.onErrorThrowned.value,
                            "Teknik bir hata nedeniyle i\u015fleminiz tamamlanamamam\u0131\u015ft\u0131r."
                        )
                    } else {
                        // Overwrites the same placeList that getArcGISData fills; a missing data
                        // list becomes an empty list.
                        placeList.value = entity?.data?.list ?: ArrayList<Place>()
                        loading.value = false
                    }
                }

                override fun onError(code: Int?, message: String?) {
                    stopOnError(
                        code ?: ErrorLogCode.onErrorThrowned.value,
                        "$message."
                    )
                }

                override fun onErrorThrowned(message: String) {
                    stopOnError(
                        ErrorLogCode.onErrorThrowned.value,
                        message
                    )
                }

            })
    }


}
