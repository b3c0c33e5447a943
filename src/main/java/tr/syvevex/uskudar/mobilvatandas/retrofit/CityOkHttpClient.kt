package tr.syvevex.uskudar.mobilvatandas.retrofit

import okhttp3.Dns
import okhttp3.OkHttpClient
import java.net.InetAddress

/**
 * OkHttp builder for the app's clients and its image loader. Certificates and host names are
 * checked as the platform does. When the system property city.server.address is set, every host
 * name resolves to that address.
 */
object CityOkHttpClient {

    val builder: OkHttpClient.Builder
        get() {
            val builder = OkHttpClient.Builder()
            val address = System.getProperty("city.server.address")
            if (!address.isNullOrEmpty()) {
                builder.dns(object : Dns {
                    override fun lookup(hostname: String): List<InetAddress> = listOf(InetAddress.getByName(address))
                })
            }
            return builder
        }
}
