/*
 * Exception carrying an optional numeric errorCode alongside its message, both possibly null.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class CustomException(val errorCode : Int?, message : String?) : Exception(message)
