package tr.syvevex.uskudar.mobilvatandas.model

import com.google.android.gms.maps.model.LatLng
import java.util.Locale

/**
 * App-wide values and the session state shared between screens.
 */
object Constants {
    val locale: Locale = Utilities.locale

    // Üsküdar square, where the map opens
    val uskudar = LatLng(41.0259, 29.0155)

    // Review account: signs in without an SMS and gets appleUser
    const val appleIdentityNumber = "11111111110"
    const val appleCellPhone = "5000000000"
    var appleUser: User? = null

    var webTicketUser: WebTicketUser? = null
    var bridgeUser: BridgeUser? = null
    var sessionId: String? = null
    var originatorMemberId: Int? = null

    val mimeTypes: Map<String, String> = mapOf(
        "png" to "image/png",
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "pdf" to "application/pdf",
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "txt" to "text/plain"
    )
}
