/*
 * Holds an identity and phone number, with Code left null unless the three-argument constructor
 * sets it.
 */
package tr.syvevex.uskudar.mobilvatandas.model

class OtpParameters(val IdentityNumber:String, val PhoneNumber:String) {
    var Code:String?=null

    constructor(identityNumber:String, phoneNumber:String, code:String):
            this(identityNumber, phoneNumber){
        this.Code = code
    }
}
