/*
 * Offers a closed set of fourteen field kinds as shared instances whose values run from 0 to 13.
 * The private constructor prevents new instances, so kinds compare by identity.
 */
package tr.syvevex.uskudar.mobilvatandas.model

/**
 * Form field kinds; value is also the row's view type.
 */
class PropertyType private constructor(val value: Int) {
    /**
     * Values are consecutive from 0, so a new kind would take 14.
     */
    companion object {
        val text = PropertyType(0)
        val identityNumber = PropertyType(1)
        val number = PropertyType(2)
        val phone = PropertyType(3)
        val email = PropertyType(4)
        val password = PropertyType(5)
        val multilineText = PropertyType(6)
        val date = PropertyType(7)
        val list = PropertyType(8)
        val multiSelectList = PropertyType(9)
        val boolean = PropertyType(10)
        val imageList = PropertyType(11)
        val fileList = PropertyType(12)
        val eventContent = PropertyType(13)
    }
}
