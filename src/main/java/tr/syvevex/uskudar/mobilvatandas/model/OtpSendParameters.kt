package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Body of the request that sends the one-time code: OtpParameters without the Code.
 */
class OtpSendParameters( val IdentityNumber:String, val PhoneNumber:String){
}
