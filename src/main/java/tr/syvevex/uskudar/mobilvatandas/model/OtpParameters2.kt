package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Same two fields as OtpParameters, but with no Code at all.
 */
class OtpParameters2( val IdentityNumber:String, val PhoneNumber:String){
}
